/*
 * Sets up the default UI resources at startup. init registers one default implementation per
 * resource interface with ResourceManager, keyed by that interface's class. It then asks the
 * optional ResourceProvider to map two ResourceType codes to string names. init must run with a
 * Context before code looks these resources up through ResourceManager. Each default
 * implementation keeps the Context it was built with.
 */
package com.lordaren.rif.business.init.resource

import android.content.Context
import com.lordaren.rif.business.init.resource.comment.CommentResource
import com.lordaren.rif.business.init.resource.comment.DefaultCommentResourceImpl
import com.lordaren.rif.business.init.resource.common.DefaultCommonResource
import com.lordaren.rif.business.init.resource.exit.DefaultExitResourceImpl
import com.lordaren.rif.business.init.resource.exit.ExitResource
import com.lordaren.rif.business.init.resource.gift.DefaultGiftResourceImpl
import com.lordaren.rif.business.init.resource.gift.GiftResource
import com.lordaren.rif.business.init.resource.link.DefaultLinkResourceImpl
import com.lordaren.rif.business.init.resource.link.LinkResource
import com.lordaren.rif.business.init.resource.pk.DefaultPKResourceImpl
import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.business.init.resource.song.DefaultSongResourceImpl
import com.lordaren.rif.business.init.resource.song.SongResource
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.resource.ResourceProvider
import com.lordaren.rif.service.log.Logger

object ResourceRegistry {

    /**
     * Fetched from ProviderManager on first use, which is the first init call. It may be null, in
     * which case no type mappers are registered.
     */
    private val resourceProvider by lazy {
        ProviderManager.getProvider(ResourceProvider::class.java)
    }

    /**
     * Seven registrations, each pairing an interface class with a default implementation built
     * from the same Context.
     */
    private fun registerResources(context: Context) {
        ResourceManager.register(CommonResource::class.java, DefaultCommonResource(context))
        ResourceManager.register(GiftResource::class.java, DefaultGiftResourceImpl(context))
        ResourceManager.register(PKResource::class.java, DefaultPKResourceImpl(context))
        ResourceManager.register(LinkResource::class.java, DefaultLinkResourceImpl(context))
        ResourceManager.register(SongResource::class.java, DefaultSongResourceImpl(context))
        ResourceManager.register(CommentResource::class.java, DefaultCommentResourceImpl(context))
        ResourceManager.register(ExitResource::class.java, DefaultExitResourceImpl(context))
    }

    /**
     * Links RES_GIFT to the name gift and RES_PULSE to pulse. The other ResourceType codes get no
     * mapping here, and the ?. calls make both lines do nothing when no provider was found.
     */
    private fun registerTypeMappers() {
        resourceProvider?.registerTypeMapper(ResourceType.RES_GIFT, "gift")
        resourceProvider?.registerTypeMapper(ResourceType.RES_PULSE, "pulse")
    }

    /**
     * Logs first, then registers the resources before the type mappers. Neither step uses the
     * other's result.
     */
    fun init(context: Context) {
        Logger.i("ResourceRegistry", "[init]")
        registerResources(context)
        registerTypeMappers()
    }
}
