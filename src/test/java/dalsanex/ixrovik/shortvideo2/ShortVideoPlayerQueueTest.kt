/*
 * Exercises the short-video player controller's queue, index and repeat handling. It also covers
 * the pool that creates a player for a key and loads its item's path into ExoPlayer, and
 * PlayerManager's view of a bound controller. Each test instance makes one controller, which is
 * released after the test and unbound from PlayerManager.
 */
package dalsanex.ixrovik.shortvideo2

import android.os.Looper
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.player.DefaultPlayerFactory
import dalsanex.ixrovik.shortvideo2.player.ExoPlayerAdapter
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.player.controller.ShortVideoPlayerController
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortVideoPlayerQueueTest {
    private val controller = ShortVideoPlayerController(RuntimeEnvironment.getApplication())

    /**
     * Three items with ids 1 to 3 in collection 9, each with a path built from its id, so index i
     * holds id i+1.
     */
    private val queue = (1L..3L).map { id ->
        VideoPlayItem<VideoItem>().apply {
            data = VideoItem(null, VideoView(videoId = id, collectionId = 9), VideoPath(id, "http://media.example/$id.mp4"))
        }
    }

    @After
    fun tearDown() {
        controller.release()
        PlayerManager.bindOutPlayController(null)
    }

    @Test
    fun queueMovesAndWrapsInListRepeat() {
        controller.setPlayList(queue, 1)
        assertSame(queue[1], controller.getCurrentItem())

        // Moves from index 1 to index 2 under the default repeat mode.
        controller.playNext(false)
        assertEquals(2, controller.getCurrentIndex())

        // At the end, list repeat (2) wraps to the first episode.
        controller.setRepeatMode(2)
        controller.playNext(false)
        assertEquals(0, controller.getCurrentIndex())
        assertSame(queue[0], controller.getCurrentItem())
    }

    @Test
    fun outOfRangeIndexKeepsTheCurrentItem() {
        controller.setPlayList(queue, 0)
        // Index 5 lies past the end of the two-item list: the list is still replaced, but the
        // index stays 0.
        controller.setPlayList(queue.take(2), 5)
        assertEquals(0, controller.getCurrentIndex())
        assertEquals(2, controller.getPlayList().size)
    }

    @Test
    fun poolLoadsTheItemsPathIntoThePlayerOfANewKey() {
        // A pool of size 1 built on the default factory; acquiring key 9_2 with the second item's
        // data makes a new controller.
        val player = VideoPlayerPool(1, DefaultPlayerFactory(RuntimeEnvironment.getApplication()))
            .acquire("9_2", queue[1].data, null) as ShortVideoPlayerController
        // Idling lets the path load reach ExoPlayer before its media item is read.
        shadowOf(Looper.getMainLooper()).idle()
        val exo = (player.playerAdapter as ExoPlayerAdapter).player!!
        assertEquals("http://media.example/2.mp4", exo.currentMediaItem?.localConfiguration?.uri.toString())
        player.release()
    }

    @Test
    fun managerFollowsTheBoundControllersItem() {
        PlayerManager.bindOutPlayController(controller)
        controller.setPlayList(queue, 2)
        // Index 2 holds the item with videoId 3, which PlayerManager reads back from the bound
        // controller.
        assertEquals(3L, PlayerManager.getCurrentVideoItem()?.episodeInfo?.videoId)
    }
}
