/*
 * Builds the base set of room feature modules and chooses the concrete module adapter for a room
 * type. loadModules walks nineteen modules in a fixed order. Each module is constructed and
 * checked with needLoadLazy(). If it is not lazy, it is registered in the shared modules registry
 * under its interface class and then created with moduleContext. Lazy modules are only logged and
 * are neither registered nor created here. The companion's lazily built producer forwards to
 * createAdapter, which returns AudioModuleAdapter for room types 3 and 6 and VideoModuleAdapter
 * for any other value.
 */
package com.lordaren.rif.business.core.adapter.base

import androidx.annotation.CallSuper
import com.lordaren.rif.business.core.adapter.audio.AudioModuleAdapter
import com.lordaren.rif.business.core.adapter.video.VideoModuleAdapter
import com.lordaren.rif.business.module.advert.AdvertModule
import com.lordaren.rif.business.module.advert.IAdvertModule
import com.lordaren.rif.business.module.anim.AnimModule
import com.lordaren.rif.business.module.anim.IAnimModule
import com.lordaren.rif.business.module.bottomoperation.BottomOperationModule
import com.lordaren.rif.business.module.bottomoperation.IBottomOperationModule
import com.lordaren.rif.business.module.comment.CommentModule
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.enterroomnotice.EnterRoomNoticeModule
import com.lordaren.rif.business.module.enterroomnotice.IEnterRoomNoticeModule
import com.lordaren.rif.business.module.exit.ExitModule
import com.lordaren.rif.business.module.exit.IExitModule
import com.lordaren.rif.business.module.gamecenter.GameCenterModule
import com.lordaren.rif.business.module.gamecenter.IGameCenterModule
import com.lordaren.rif.business.module.gift.GiftModule
import com.lordaren.rif.business.module.gift.IGiftModule
import com.lordaren.rif.business.module.infocard.IInfoCardModule
import com.lordaren.rif.business.module.infocard.InfoCardModule
import com.lordaren.rif.business.module.link.ILinkModule
import com.lordaren.rif.business.module.link.LinkModule
import com.lordaren.rif.business.module.lyric.ILyricModule
import com.lordaren.rif.business.module.lyric.LyricModule
import com.lordaren.rif.business.module.pendant.IPendantModule
import com.lordaren.rif.business.module.pendant.PendantModule
import com.lordaren.rif.business.module.pk.IPKModule
import com.lordaren.rif.business.module.pk.PKModule
import com.lordaren.rif.business.module.privilege.IPrivilegeModule
import com.lordaren.rif.business.module.privilege.PrivilegeModule
import com.lordaren.rif.business.module.rank.IRankModule
import com.lordaren.rif.business.module.rank.RankModule
import com.lordaren.rif.business.module.roommanagement.IRoomManagementModule
import com.lordaren.rif.business.module.roommanagement.RoomManagementModule
import com.lordaren.rif.business.module.share.IShareModule
import com.lordaren.rif.business.module.share.ShareModule
import com.lordaren.rif.business.module.song.play.ISongModule
import com.lordaren.rif.business.module.song.play.SongModule
import com.lordaren.rif.business.module.topinfo.ITopInfoModule
import com.lordaren.rif.business.module.topinfo.TopInfoModule
import com.lordaren.rif.framework.core.adapter.ModuleAdapter
import com.lordaren.rif.service.log.Logger

abstract class BusinessModuleAdapter : ModuleAdapter() {
    @CallSuper
    override fun loadModules() {
        // 退出模块
        (ExitModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                // needLoadLazy() is asked of an instance that is already constructed, so each
                // module's constructor runs on every loadModules call, even when the module is
                // then skipped. A lazy module only gets this log line and is dropped without being
                // added to modules or receiving performCreate.
                Logger.debug("ModuleAdapter", "[load] ${IExitModule::class.simpleName} need load lazy")
                // return@also leaves only this lambda, not loadModules, so loading continues with
                // the next block.
                return@also
            }

            // The log names the interface rather than the concrete class, matching the key used
            // for registration.
            Logger.debug("ModuleAdapter", "[load] ${IExitModule::class.simpleName}")
            // The module is keyed by its interface class. Adding it before performCreate means it
            // is already in modules under that key while its own performCreate runs.
            modules.add(IExitModule::class.java, it)
            // Every module is created with the same moduleContext held by this adapter.
            it.performCreate(moduleContext)
        })

        // 动画模块
        (AnimModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IAnimModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IAnimModule::class.simpleName}")
            modules.add(IAnimModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 评论模块
        (CommentModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${ICommentModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${ICommentModule::class.simpleName}")
            // CommentModule has no matching delegate among those
            // BusinessDelegateAdapter.addDelegates registers. The same is true of PrivilegeModule,
            // GameCenterModule and ShareModule.
            modules.add(ICommentModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 顶部栏模块
        (TopInfoModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${ITopInfoModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${ITopInfoModule::class.simpleName}")
            // The top bar module loads third here, after CommentModule. On the delegate side,
            // BaseTopInfoDelegate is added right after AnimDelegate.
            modules.add(ITopInfoModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 榜单模块
        (RankModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IRankModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IRankModule::class.simpleName}")
            modules.add(IRankModule::class.java, it)
            it.performCreate(moduleContext)
        })
        // 礼物模块
        (GiftModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IGiftModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IGiftModule::class.simpleName}")
            modules.add(IGiftModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 点歌模块
        (SongModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${ISongModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${ISongModule::class.simpleName}")
            // ISongModule and SongModule come from the song.play package, while every other module
            // here sits directly in its feature package.
            modules.add(ISongModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 特权模块
        (PrivilegeModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IPrivilegeModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IPrivilegeModule::class.simpleName}")
            modules.add(IPrivilegeModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 信息卡模块
        (InfoCardModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IInfoCardModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IInfoCardModule::class.simpleName}")
            modules.add(IInfoCardModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 底部操作栏模块
        (BottomOperationModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IBottomOperationModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IBottomOperationModule::class.simpleName}")
            modules.add(IBottomOperationModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 游戏模块
        (GameCenterModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IGameCenterModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IGameCenterModule::class.simpleName}")
            modules.add(IGameCenterModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 连麦模块
        (LinkModule().also {
            // The Link and PK blocks run the same lazy check as the others, even though they lack
            // the marker comment.
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${ILinkModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${ILinkModule::class.simpleName}")
            modules.add(ILinkModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // PK模块
        (PKModule().also {
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IPKModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IPKModule::class.simpleName}")
            modules.add(IPKModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 进房提示模块
        (EnterRoomNoticeModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IEnterRoomNoticeModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IEnterRoomNoticeModule::class.simpleName}")
            modules.add(IEnterRoomNoticeModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 房管模块
        (RoomManagementModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IRoomManagementModule::class.simpleName} need load lazy")
                return@also
            }

            // RoomManagementModule loads before LyricModule, while BusinessDelegateAdapter adds
            // LyricDelegate before RoomManagementDelegate, so the two lists do not share one
            // order.
            Logger.debug("ModuleAdapter", "[load] ${IRoomManagementModule::class.simpleName}")
            modules.add(IRoomManagementModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 歌词模块
        (LyricModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${ILyricModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${ILyricModule::class.simpleName}")
            modules.add(ILyricModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 分享模块
        (ShareModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IShareModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IShareModule::class.simpleName}")
            modules.add(IShareModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 广告模块
        (AdvertModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IAdvertModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IAdvertModule::class.simpleName}")
            modules.add(IAdvertModule::class.java, it)
            it.performCreate(moduleContext)
        })

        // 挂件模块
        (PendantModule().also {
            // 懒加载
            if (it.needLoadLazy()) {
                Logger.debug("ModuleAdapter", "[load] ${IPendantModule::class.simpleName} need load lazy")
                return@also
            }

            Logger.debug("ModuleAdapter", "[load] ${IPendantModule::class.simpleName}")
            // PendantModule is the last module registered here. When its performCreate runs, every
            // other non-lazy module of this list is already in modules.
            modules.add(IPendantModule::class.java, it)
            it.performCreate(moduleContext)
        })
    }

    companion object {
        private val producer : Lazy<ModuleAdapter.ModuleProducer> = lazy {
            object : ModuleAdapter.ModuleProducer() {
                override fun createAdapter(isAnchor: Boolean, roomType: Int): ModuleAdapter? {
                    // The producer is built once on first access. Its createAdapter only forwards
                    // to the companion, so the producer and direct calls pick the same adapter
                    // class.
                    return BusinessModuleAdapter.Companion.createAdapter(isAnchor, roomType)
                }
            }
        }

        /**
         * Because of the else branch, every roomType gets an adapter, unlike
         * BusinessDelegateAdapter.createAdapter. For example, roomType 6 gives an
         * AudioModuleAdapter and roomType 1 gives a VideoModuleAdapter. A new adapter is built on
         * every call.
         */
        fun createAdapter(isAnchor: Boolean, roomType: Int): BusinessModuleAdapter? {
            // The request is logged before the choice is made, so both inputs are recorded on each
            // call. This includes isAnchor, which does not affect which adapter is returned.
            Logger.info("BusinessModuleAdapter", "[getAdapter] isAnchor:$isAnchor, roomType:$roomType")
            return when (roomType) {
                3, 6 -> AudioModuleAdapter()
                else -> VideoModuleAdapter()
            }
        }

        /**
         * Returns the single lazily created producer, so each call gives the same object.
         */
        fun getAdapterProducer(): ModuleAdapter.ModuleProducer {
            return producer.value
        }
    }

    /**
     * This is a fixed name that overrides the ModuleAdapter property. Subclasses report it unless
     * they override it again.
     */
    override val adapterName: String
        get() {
            return "BusinessModuleAdapter"
        }

}
