package com.lordaren.rif.business.core

import android.view.LayoutInflater
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.bribetro.ui.MultiLyricView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.core.adapter.audio.AudioDelegateAdapter
import com.lordaren.rif.business.core.adapter.base.BusinessDelegateAdapter
import com.lordaren.rif.business.core.ui.BusinessFragment
import com.lordaren.rif.business.delegate.bottomoperation.BottomOperationDelegate
import com.lordaren.rif.business.delegate.comment.AudioCommentDelegate
import com.lordaren.rif.business.delegate.exit.AudioExitDelegate
import com.lordaren.rif.business.delegate.link.AudioLinkPKPanelDelegate
import com.lordaren.rif.business.delegate.song.SongDelegate
import com.lordaren.rif.business.init.resource.ResourceRegistry
import com.lordaren.rif.framework.core.data.DelegateSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The room's business page takes its delegates and content view from the business delegate
 * producer: an audio room gets the shared delegates, then its comment list and link/PK panel, on a
 * content view holding what they look up.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessDelegateAdapterTest {

    private val fragment = BusinessFragment()

    @Before
    fun setUp() {
        // As the live client's start does.
        ResourceRegistry.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun anAudioRoomGetsTheSharedAndAudioDelegatesOnItsContentView() {
        val adapter = BusinessDelegateAdapter.getAdapterProducer().createAdapter(false, 3, fragment)
        assertTrue("got $adapter", adapter is AudioDelegateAdapter)

        val delegates = ArrayList<Any>()
        val set = DelegateSet()
        adapter!!.loadDelegates(set)
        set.forEach { delegates += it }

        assertEquals(17, delegates.size)
        assertTrue(delegates.first() is AudioExitDelegate)
        assertTrue(delegates.any { it is SongDelegate } && delegates.any { it is BottomOperationDelegate })
        assertTrue(delegates[15] is AudioCommentDelegate)
        assertTrue(delegates[16] is AudioLinkPKPanelDelegate)
        assertTrue(delegates.all { (it as com.lordaren.rif.framework.delegate.BaseDelegate).fragment === fragment })

        val content = adapter.createContentView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null)!!
        assertNotNull(content.findViewById<RecyclerView>(R.id.rif_business_fragment_comment_list))
        assertNotNull(content.findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list))
        assertNotNull(content.findViewById<MultiLyricView>(R.id.rif_business_fragment_lyric))
        assertNotNull(content.findViewById<ViewStub>(R.id.rif_business_fragment_link).inflate()
            .findViewById<android.view.View>(R.id.rif_business_link_audio_pannel_rootview))
    }

    @Test
    fun otherRoomTypesGetNoBusinessDelegates() {
        assertNull(BusinessDelegateAdapter.createAdapter(true, 5, fragment))
        assertNull(BusinessDelegateAdapter.getAdapterProducer().createAdapter(false, 0, fragment))
    }
}
