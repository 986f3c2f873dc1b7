/*
 * Runs JumpOldMediaPlayInterceptor.process on postcards built by hand and checks each one's
 * destination. The redirect comes from the media_player_route preferences, which configure
 * rewrites before each case, so the cases in the test depend on running in order. Continued
 * records the postcard that is passed on and fails the test on any interrupt, so every case must
 * let navigation continue.
 */
package dalsanex.ixrovik.commonlib.pt.Interceptor

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import dalsanex.ixrovik.home.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JumpOldMediaPlayInterceptorTest {

    private class Continued : InterceptorCallback {
        var postcard: Postcard? = null
        override fun onContinue(postcard: Postcard) {
            this.postcard = postcard
        }

        override fun onInterrupt(exception: Throwable?) = throw AssertionError("interrupted", exception)
    }

    private fun route(path: String): Pair<Postcard, Continued> {
        // Any::class.java marks the untouched destination, which a redirect replaces.
        val postcard = Postcard(path, "listen").also { it.setDestination(Any::class.java) }
        val callback = Continued()
        JumpOldMediaPlayInterceptor().process(postcard, callback)
        return postcard to callback
    }

    private fun configure(enabled: Boolean, target: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("media_player_route", 0).edit()
            .putBoolean("redirect_enabled", enabled).putString("target_class", target).commit()
    }

    @Test
    fun thePlayerRouteGoesToTheConfiguredPageOnlyWhenSetAndLoadable() {
        // Off: the old page keeps the route.
        configure(false, HomeActivity::class.java.name)
        route("/listen/media_player").let { (card, cb) ->
            assertEquals(Any::class.java, card.destination)
            // assertSame shows that the postcard passed on is the very object that was routed.
            assertSame(card, cb.postcard)
        }
        // Set: the route goes to the configured page; other paths are left alone.
        configure(true, HomeActivity::class.java.name)
        // With redirection on and a loadable class name, the destination becomes that class.
        assertEquals(HomeActivity::class.java, route("/listen/media_player").first.destination)
        assertEquals(Any::class.java, route("/listen/detail/resource_detail").first.destination)
        // Set to a page the app does not hold: the old page keeps it and navigation goes on.
        configure(true, "dalsanex.ixrovik.listen.mediaplayer.ui.activity.NoSuchPlayer")
        route("/listen/media_player").let { (card, cb) ->
            assertEquals(Any::class.java, card.destination)
            assertSame(card, cb.postcard)
        }
    }
}
