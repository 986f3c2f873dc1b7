package com.lordaren.rif.business.core

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.lordaren.rif.business.core.adapter.audio.AudioModuleAdapter
import com.lordaren.rif.business.core.adapter.base.BusinessFragmentProducerAdapter
import com.lordaren.rif.business.core.adapter.base.BusinessModuleAdapter
import com.lordaren.rif.business.core.adapter.video.VideoModuleAdapter
import com.lordaren.rif.business.core.ui.BusinessFragment
import com.lordaren.rif.business.delegate.topinfo.widget.scrollview.CustomScrollView
import com.lordaren.rif.business.delegate.topinfo.widget.scrollview.ScrollTextItem
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.adapter.ModuleAdapter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.core.ui.LiveRoomViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What the business side hands a room: its fragment through the fragment producers, its module
 * adapter by room type through the module producers, and the top bar's heat text.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessRegistriesTest {

    // The producers are the live client's for the process: later test classes open rooms with them.
    private val moduleProducers = ModuleAdapter.producer.toList()
    private val fragmentProducers = ArrayList<FragmentProducer>().also { kept ->
        FragmentProducer.findProducer { kept.add(it); false }
    }

    @After
    fun restoreProducers() {
        ModuleAdapter.producer.reset()
        moduleProducers.forEach { ModuleAdapter.producer.add(it) }
        FragmentProducer.clear()
        FragmentProducer.addAll(fragmentProducers)
    }

    @Test
    fun theRoomCreatesTheBusinessFragmentFromTheBusinessProducer() {
        FragmentProducer.clear()
        FragmentProducer.addAll(listOf(object : FragmentProducer() {
            override fun name() = "FrameworkProducer"
            override fun createFragment(args: Bundle?): LiveRoomFragment? = null
        }))
        FragmentProducer.addAll(BusinessFragmentProducerAdapter())

        val fragment = LiveRoomViewModel().createBizFragment()

        assertTrue("got $fragment", fragment is BusinessFragment)
    }

    @Test
    fun audioRoomTypesGetTheAudioModulesAndOthersTheVideoOnes() {
        ModuleAdapter.producer.reset()
        ModuleAdapter.producer.add(BusinessModuleAdapter.getAdapterProducer())

        assertTrue(ModuleAdapter.getAdapters(false, 3).single() is AudioModuleAdapter)
        assertTrue(ModuleAdapter.getAdapters(true, 6).single() is AudioModuleAdapter)
        assertTrue(ModuleAdapter.getAdapters(false, 5).single() is VideoModuleAdapter)
        assertEquals("BusinessModuleAdapter", ModuleAdapter.getAdapters(false, 3).single().name())
    }

    @Test
    fun theHeatViewShowsTheItemTextInItsColour() {
        val view = CustomScrollView(RuntimeEnvironment.getApplication())
        view.update(ScrollTextItem().apply {
            tag = "+250"
            setColor(Color.RED)
        }, false)

        val text = view.getChildAt(0) as TextView
        assertEquals("+250", text.text.toString())
        assertEquals(Color.RED, text.currentTextColor)
    }
}
