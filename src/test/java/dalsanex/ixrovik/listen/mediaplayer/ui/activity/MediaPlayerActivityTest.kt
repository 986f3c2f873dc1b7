/*
 * Opens the player page through the "/listen/media_player" route for book 7, publish type 84 and
 * section 53, after pointing AppStart at a folder of server answers, and checks what the old page
 * and the V6 page show and do. openPlayer serves the folder, launches home, navigates, follows the
 * started activity and idles five times. waitUntil polls a condition up to 100 times with
 * AppStart.idle and a 20 ms sleep, about two seconds in all; it never fails by itself, so an
 * assertion follows each wait. The V6 page is reached by writing the redirect preferences before
 * the route is used. Services are stopped after each test.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.start.AppStart
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import org.junit.After
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.QualityEffectFragment
import dalsanex.ixrovik.listen.mediaplayer.utils.PendingQualityEffectManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.mediaplayer.tme.effect.TmeAudioEffectManager
import androidx.fragment.app.FragmentActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The old player page as the app's router opens it for a chapter to play. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerActivityTest {

    /**
     * The rule from AppStart.rxInline is applied around every test.
     */
    @get:Rule
    val rx = AppStart.rxInline()

    /**
     * Stopping the services after each test keeps one test's player from going on into the next.
     */
    @After
    fun stopPlayer() = AppStart.stopServices()

    /**
     * data is a folder path; the result is cast to FragmentActivity, which throws if the started
     * page is not one.
     */
    private fun openPlayer(data: String): FragmentActivity {
        AppStart.serve(File(data))
        val home = AppStart.launch(null).get()
        // The extras below name book 7, publish type 84 and section 53; the tests then expect
        // chapter 53 and the book name from the served files.
        ARouter.getInstance().build("/listen/media_player")
            .withLong("id", 7)
            .withInt("publish_type", 84)
            .withLong("section", 53)
            .navigation(home)
        AppStart.idle()
        val page = AppStart.follow(home)
        // Five idle rounds let the page's first loads settle before the caller looks at it.
        repeat(5) { AppStart.idle() }
        return page as FragmentActivity
    }

    @Test
    fun thePlayerRouteOpensTheOldPageWithTheChapterAndItsBook() {
        val page = openPlayer("src/test/resources/player/book")
        assertTrue(page is MediaPlayerActivity)
        val root = page.window.decorView
        // The printed view tree is the failure message, so a missing text shows what was on screen
        // instead.
        assertNotNull(AppStart.tree(root), AppStart.findByIdOrText(root, "Seven Seas"))
        assertNotNull(AppStart.tree(root), AppStart.findByIdOrText(root, "Chapter 53"))
    }

    @Test
    fun theOldPageShowsTheNextBooksNameWhenThePlayerMovesOnToIt() {
        // This test rewrites the detail answer, so it works on a temporary copy instead of the
        // shared resource folder.
        val data = kotlin.io.path.createTempDirectory().toFile()
        File("src/test/resources/player/book").copyRecursively(data)
        val page = openPlayer(data.path) as MediaPlayerActivity
        // Waits until chapter 53 plays and the first detail is loaded, so the later name really is
        // a change.
        waitUntil { PlayingChapterHolder.getPlayingChapter()?.chapterSection == 53 && page.resourceDetail != null }
        // From now on the detail request answers with book 8, "Eight Bells".
        File(data, "listen/resource/detailPage.json").writeText("""{"status":0,"msg":"","data":{"detail":{"id":8,"name":"Eight Bells"}}}""")
        val other = dalsanex.ixrovik.listen.book.data.ResourceChapterItem().apply { parentId = 8; chapterId = 801; chapterName = "Bell 1" }
        // The new chapter is played through the player controller directly, not through the page,
        // so the page has to follow the player's change.
        dalsanex.ixrovik.mediaplayer.PlayerManager.getInstance().controller
            .playList(listOf(dalsanex.ixrovik.mediaplayer.base.MusicItem(AppStart.wav("b1.wav", 3000).absolutePath, 1, other)), 0)
        val name = page.findViewById<android.widget.TextView>(dalsanex.ixrovik.pro.R.id.tv_res_name)
        waitUntil { name.text.toString() == "Eight Bells" }
        assertEquals("Eight Bells", name.text.toString())
    }

    @Test
    fun aBooksPlayIconOnItsFeedCardOpensThePlayerOnTheBook() {
        // The icon's jump starts the page from ARouter's context, which a shared test JVM keeps from
        // its first test; pointed at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
        AppStart.serve(File("src/test/resources/listenbar"))
        val home = AppStart.launch(null).get()
        // Waits until the feed shows the card with the book.
        waitUntil { AppStart.findByIdOrText(home.window.decorView, "书一") != null }
        // The play icon is clicked by its id name.
        assertTrue(AppStart.click(home, "iv_player_icon_bg"))
        waitUntil { org.robolectric.Shadows.shadowOf(home.application).peekNextStartedActivity() != null }
        // The served folder is switched before the player page is followed, so the player loads
        // its book from it.
        AppStart.serve(File("src/test/resources/player/book"))
        val page = AppStart.follow(home)
        assertTrue(page is MediaPlayerActivity)
        // the player's publish type of a book, so the book's chapters are asked for
        assertEquals(84, page.intent.getIntExtra("publish_type", 0))
        // Waits until the book's chapter request goes out, then checks that the album list was
        // never asked for.
        waitUntil { AppStart.backend!!.received.any { it.path == "/listen/book/chapters" } }
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/book/chapters" })
        assertTrue(AppStart.backend!!.received.none { it.path == "/listen/album/audios" })
    }

    @Test
    fun theOldPagesFunctionRowOpensTheCommentsAndMoreSheetsOfItsBook() {
        val page = openPlayer("src/test/resources/player/book") as MediaPlayerActivity
        waitUntil { page.resourceDetail != null }
        // Each tap must add its sheet under the given fragment tag.
        assertTrue(AppStart.click(page, "tv_comment"))
        assertNotNull(page.supportFragmentManager.findFragmentByTag("PlayerCommentSheetFragmentV4"))
        assertTrue(AppStart.click(page, "tv_more"))
        assertNotNull(page.supportFragmentManager.findFragmentByTag("MoreOperationBottomSheetFragment"))
    }

    @Test
    fun theOldPagesAiButtonShowsOnceTheChaptersSubtitlesLoadAndOpensThem() {
        val page = openPlayer("src/test/resources/player/book") as MediaPlayerActivity
        // The AI button is found only once the chapter's subtitles have loaded.
        waitUntil { AppStart.findByIdOrText(page.window.decorView, "iv_ai_change") != null }
        assertTrue(AppStart.click(page, "iv_ai_change"))
        // The click switches the page to its AI mode, and its current fragment to the AI style.
        assertTrue(page.isAiPage)
        assertTrue(page.currentFragment!!.isAiStyle())
    }

    @Test
    fun theOldPagesShareOpensTheLyricCardWithTheBookAndTheChapterPlaying() {
        val page = openPlayer("src/test/resources/player/book") as MediaPlayerActivity
        waitUntil { PlayingChapterHolder.getPlayingChapter()?.chapterSection == 53 && page.resourceDetail != null }
        // Either share id is tried, whichever the layout has.
        assertTrue(AppStart.click(page, "lv_share") || AppStart.click(page, "iv_share"))
        // The share is built in a coroutine before the share screen starts.
        waitUntil { org.robolectric.Shadows.shadowOf(page.application).peekNextStartedActivity() != null }
        // The followed activity is cast to the lyric card screen, and its card must show the book
        // and chapter playing.
        val card = (AppStart.follow(page) as dalsanex.ixrovik.social.share.ui.ShareLyricVideoActivity).binding.cardLyricVideo
        assertEquals("Seven Seas", card.bookName.text.toString())
        assertEquals("Chapter 53", card.chapterName.text.toString())
    }

    /** Opens the V6 page (the player switch, JumpOldMediaPlayInterceptor, set to it) on the book. */
    private fun openV6Player(): FragmentActivity {
        // With redirect on and the V6 class as target, the route opens MediaPlayerActivityV6;
        // commit writes this before navigation.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("media_player_route", 0).edit()
            .putBoolean("redirect_enabled", true).putString("target_class", MediaPlayerActivityV6::class.java.name).commit()
        return openPlayer("src/test/resources/player/book")
    }

    @Test
    fun theV6PagesShareOpensTheLyricCardWithTheBookAndTheChapterPlaying() {
        val page = openV6Player() as MediaPlayerActivityV6
        waitUntil { PlayingChapterHolder.getPlayingChapter()?.chapterSection == 53 && page.resourceDetail != null }
        assertTrue(AppStart.click(page, "lv_share") || AppStart.click(page, "iv_share"))
        val card = (AppStart.follow(page) as dalsanex.ixrovik.social.share.ui.ShareLyricVideoActivity).binding.cardLyricVideo
        assertEquals("Seven Seas", card.bookName.text.toString())
        assertEquals("Chapter 53", card.chapterName.text.toString())
    }

    @Test
    fun thePlayerSwitchOpensTheV6PageWhichPlaysTheChapter() {
        val page = openV6Player()
        assertTrue(page is MediaPlayerActivityV6)
        waitUntil { PlayingChapterHolder.getPlayingChapter()?.chapterSection == 53 }
        val playing = PlayingChapterHolder.getPlayingChapter()
        assertEquals(53, playing?.chapterSection)
        // The playing chapter carries the book's name as its parent name.
        assertEquals("Seven Seas", playing?.parentName)
    }

    @Test
    fun theSoundPanelListsTheChaptersEffectsAndALockedOneIsNotAppliedButSold() {
        val page = openPlayer("src/test/resources/player/quality")
        // Clears pending operations left from earlier tests, so the later check sees only this
        // click's.
        PendingQualityEffectManager.clearPendingOperations()
        // The panel is shown under the "quality" tag so it can be found again below.
        QualityEffectFragment.newInstance(true, 7, 0, 0, 1053, null).show(page.supportFragmentManager, "quality")
        repeat(5) { AppStart.idle() }
        // The panel's views live in the dialog's own window, not in the activity's decor view.
        val panel = (page.supportFragmentManager.findFragmentByTag("quality") as QualityEffectFragment).dialog!!.window!!.decorView
        val tree = AppStart.tree(panel)
        assertNotNull(tree, AppStart.findByIdOrText(panel, "剧场"))
        assertNotNull(tree, AppStart.findByIdOrText(panel, "高品(10.0M)"))
        // an effect the chapter can't use is not offered at all
        assertNull(tree, AppStart.findByIdOrText(panel, "不可用"))

        // the super members' effect, for a signed-in listener without that membership
        val locked = AppStart.findByIdOrText(panel, "超级")!!
        var row: View = locked
        // Climbs from the text to the view the RecyclerView holds, which is the item that takes
        // the click.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        // Reset, so lastAction reflects only this click.
        scene.LoginSceneTracker.reset()
        row.performClick()
        // the super members' purchase panel (SvipPurchaseHelper) opens once the resource's kept
        // detail was read off the main thread; it marks the sign-in scene as gone on to buy
        for (i in 0 until 100) {
            // Polls like waitUntil, here waiting for the sign-in scene's action to become 1.
            if (scene.LoginSceneTracker.lastAction == 1) break
            AppStart.idle()
            Thread.sleep(20)
        }

        // The locked effect was not selected; a pending operation is kept instead, and the scene
        // shows the purchase step.
        assertNull(QualityEffectUtils.getSelectedEffectItem())
        assertTrue(PendingQualityEffectManager.hasPendingOperations())
        assertEquals(1, scene.LoginSceneTracker.lastAction)
    }

    /** Opens the sound panel over [page], then the server answers from [answers] and the theater effect is picked. */
    private fun clickTheaterInTheQualityPanel(page: FragmentActivity, answers: String) {
        // Same panel as above, loaded from the folder served when the page opened.
        QualityEffectFragment.newInstance(true, 7, 0, 0, 1053, null).show(page.supportFragmentManager, "quality")
        repeat(5) { AppStart.idle() }
        val panel = (page.supportFragmentManager.findFragmentByTag("quality") as QualityEffectFragment).dialog!!.window!!.decorView
        // The answers are switched after the panel's list loaded, so only the click's request
        // reads the new folder.
        AppStart.serve(File(answers))
        var theater: View = AppStart.findByIdOrText(panel, "剧场")!!
        // Climbs to the RecyclerView's item, as in the locked-effect test.
        while (theater.parent !is androidx.recyclerview.widget.RecyclerView) theater = theater.parent as View
        theater.performClick()
    }

    /**
     * Returns after 100 rounds whether or not done() held; the caller's own assertion decides.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) break
            AppStart.idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aSuperMembersEffectInUseIsTurnedOffWhenTheMembershipRanOut() {
        val page = openPlayer("src/test/resources/player/quality")
        PendingQualityEffectManager.clearPendingOperations()
        // the super members' sound effect is in use, shown on the function row
        sp.SpHelper.putString(
            "selected_effect_item",
            json.JsonSerializer().toJson(QualityEffectItem(moduleStyle = 1002, type = 201, name = "超级", tag = 2))
        )
        // The effect row is marked selected by hand, as it would show while the stored effect is
        // in use.
        val row = AppStart.findByIdOrText(page.window.decorView, "iv_effect")!!
        row.isSelected = true
        // the server now answers that the listener's membership ran out
        clickTheaterInTheQualityPanel(page, "src/test/resources/player/quality-expired")
        // Waits for the expiry answer to clear the row's selection.
        waitUntil { !row.isSelected }

        // The stored effect is gone, a pending operation is kept, and the row is no longer
        // selected.
        assertNull(QualityEffectUtils.getSelectedEffectItem())
        assertTrue(PendingQualityEffectManager.hasPendingOperations())
        assertTrue(!row.isSelected)
        // the panel asked for its list again
        waitUntil { AppStart.backend!!.received.any { it.path == "/listen/resource/qualityEffects" } }
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/resource/qualityEffects" })
    }

    @Test
    fun aSoundPanelCardThatShowedTheSuperMembersQualityShowsAPlainOneWithoutItsBadgeOrColours() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The adapter is built on the application context alone, with no page.
        val adapter = dalsanex.ixrovik.listen.mediaplayer.ui.adapter.QualityEffectAdapter(context)
        adapter.setDataList(listOf(QualityEffectItem(1001, 4, "臻品", childStyle = 2003), QualityEffectItem(1001, 1, "标准", childStyle = 2003)))
        // View type 2003 matches both items' childStyle, so both bind to this one card.
        val card = adapter.onCreateViewHolder(android.widget.FrameLayout(context), 2003)
            as dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.QualityEffectViewHolder
        // Binding item 0 and then item 1 to the same holder copies how a recycled card is reused.
        adapter.onBindViewHolder(card, 0)
        adapter.onBindViewHolder(card, 1)
        // After item 1, the card must carry neither item 0's badge nor its title colour.
        assertEquals(View.GONE, card.svipIcon.visibility)
        assertTrue(card.nameView.currentTextColor != context.getColor(dalsanex.ixrovik.pro.R.color.color_svip_title))
    }

    @Test
    fun aSoundEffectTheServerGrantsIsSwitchedOnInTheSoundSdk() {
        val page = openPlayer("src/test/resources/player/quality")
        PendingQualityEffectManager.clearPendingOperations()
        clickTheaterInTheQualityPanel(page, "src/test/resources/player/quality-granted")
        val sdkTheater = TmeAudioEffectManager.theater()
        // Waits until the sound SDK reports its own theater effect as selected.
        waitUntil { TmeAudioEffectManager.isSuperSoundSelected(sdkTheater.effectType, sdkTheater.effectId) }

        assertTrue(TmeAudioEffectManager.isSuperSoundSelected(sdkTheater.effectType, sdkTheater.effectId))
        // The app's stored selection is the theater effect too.
        assertEquals(QualityEffectItem.EFFECT_THEATER, QualityEffectUtils.getSelectedEffectItem()?.type)
    }
}
