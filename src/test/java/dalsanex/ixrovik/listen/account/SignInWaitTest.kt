/*
 * Builds a one-row children's radio list in a Robolectric activity, taps the row's like view and
 * reads through CollectUtils whether entity 77 became collected. With no account stored, the taps
 * wait until a LoginSucceedEvent is posted on the default EventBus. With a user stored in the
 * "account" preferences, a single tap collects at once. AppStart.idle between steps runs queued
 * work so each assertion sees its result.
 */
package dalsanex.ixrovik.listen.account

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.listen.book.utils.CollectUtils
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioEntityItem
import dalsanex.ixrovik.listen.childrenradio.ui.adapter.ChildrenRadioBookAdapter
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An action that needs an account waits for the sign-in (here the children's radio collect). */
@RunWith(RobolectricTestRunner::class)
class SignInWaitTest {

    /**
     * Lays out the single row and returns its like view; AppStart.idle runs first so the
     * RecyclerView has created and bound that row before findViewById searches the list.
     */
    private fun likeButton(): android.view.View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = ChildrenRadioBookAdapter(listOf(ChildrenRadioEntityItem(entityId = 77, entityType = 1, entityName = "故事"))) {}
        }
        activity.setContentView(list)
        AppStart.idle()
        return list.findViewById(R.id.iv_like)
    }

    /**
     * Checks entity 77, the id of the only row built in likeButton.
     */
    private fun collected() = CollectUtils.isCollected(77, 0)

    @Test
    fun signedOutCollectRunsOnceAfterTheSignIn() {
        val like = likeButton()
        like.performClick()
        like.performClick() // a newer request replaces the waiting one
        AppStart.idle()
        // Nothing is collected before the sign-in event, so the taps are held rather than carried
        // out while signed out.
        assertFalse(collected())
        EventBus.getDefault().post(LoginSucceedEvent())
        AppStart.idle()
        assertTrue(collected())
    }

    @Test
    fun signedInCollectRunsAtOnce() {
        // commit writes synchronously, so the stored user is in place before the click reads the
        // account.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":5}""").commit()
        likeButton().performClick()
        assertTrue(collected())
    }
}
