/*
 * Builds the callbacks and objects the live module calls into, and keeps one LiveParamImpl for as
 * long as the object exists. Navigation passes through a permission check on the top activity, and
 * room events can mark the media session's live state as stopped.
 */
package dalsanex.ixrovik.home.impl

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import dalsanex.ixrovik.commonlib.proxy.live.model.ActivityArgsBuilder
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import kit.app.common.live.player.LivePlayerManager
import permissionhelper.PermissionRequester

import ixrovik.dalsanex.mediasupport.LiveMediaNotificationManager
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.setLiveStopped

object LiveInterfaceImplFactory {

    /**
     * Created once with the object, so each getLiveParam call returns this same instance.
     */
    private val liveParamImpl = LiveParamImpl()

    init {
        object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                LivePlayerManager.refreshNotification()
            }
        }
    }

    fun getJumpActivityImpl(): ((ActivityArgsBuilder, Array<String>?, ((ActivityArgsBuilder) -> Unit)?) -> Unit)? {
        return { activityArgsBuilder: ActivityArgsBuilder, permissions: Array<String>?, jumpAction: ((ActivityArgsBuilder) -> Unit)? ->
            if (permissions?.isNotEmpty() == true) {
                // 需要权限时先在栈顶页面申请，授权后再跳转
                ActivityStack.getTopActivity()?.run {
                    // If no activity is on top, no request is made and the jump never happens.
                    PermissionRequester.getInstance().request(this, {
                        // A denied request or a null jumpAction ends without jumping.
                        if (it.granted && jumpAction != null) {
                            jumpAction(activityArgsBuilder)
                        }
                    }, *permissions)
                }
            } else {
                // A null or empty permission array jumps at once, or does nothing if jumpAction is
                // null.
                jumpAction?.invoke(activityArgsBuilder)
            }
        }
    }

    fun getNotificationListener(): LiveMediaNotificationManager.NotificationCallback {
        // Overrides no members, so it keeps whatever defaults the interface supplies.
        return object : LiveMediaNotificationManager.NotificationCallback {

        }
    }

    fun getLiveParam(): LiveParamImpl {
        return liveParamImpl
    }

    fun getLivingRoomGlobalEvent(): (NotificationRoomInfo?) -> Unit {
        return {
            // Marks live as stopped when the info is null, when its enterRoom is true, or when the
            // player is not playing. Otherwise the session is left unchanged.
            if (it == null || it.enterRoom || !LivePlayerManager.isPlaying()) {
                MediaSessionManager.setLiveStopped(true)
            }
        }
    }

}
