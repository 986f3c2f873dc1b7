/*
 * Each test hands GiftModule a RoomMsg built by msg and checks the Boolean from handleIM, which
 * says whether the module claimed the message. It also checks what the single registered listener
 * recorded in heard and lastIm.
 */
package com.lordaren.rif.business.module.gift

import com.lordaren.rif.common.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto_gift_webapp.PanelUpdateIM
import proto_gift_webapp.SendGiftIM
import proto_gift_webapp.SendGiftIMBasicData
import proto_im_webapp.RoomMsg

/** The gift module claims the room's gift messages (type 200) and tells its listeners what they carry. */
@RunWith(RobolectricTestRunner::class)
class GiftModuleImTest {

    private val heard = ArrayList<String>()
    private var lastIm: SendGiftIM? = null

    private val module = GiftModule().apply {
        addListener(object : GiftListener {
            override fun onNormalGiftSend(roomMsg: RoomMsg, im: SendGiftIM?) {
                heard += "send"
                lastIm = im
            }

            override fun onComboSendStop(roomMsg: RoomMsg, im: SendGiftIM?) {
                heard += "comboStop"
                lastIm = im
            }

            override fun onGiftPkgDataChanged(im: PanelUpdateIM) {
                heard += "panel"
            }
        })
    }

    /**
     * A null data leaves mapExtByte null, so the module finds no "data" entry; otherwise the
     * object is JSON-encoded by JsonUtils under that key.
     */
    private fun msg(type: Int, subType: Int, data: Any?) = RoomMsg().apply {
        iMsgType = type
        iMsgSubType = subType
        mapExtByte = if (data == null) null else mapOf("data" to JsonUtils.encode(data))
    }

    @Test
    fun sentGiftReachesListenersWithItsText() {
        val im = SendGiftIM().apply { stBasicData = SendGiftIMBasicData().apply { strText = "sent a rose" } }

        // Subtype 1 goes to onNormalGiftSend, and the text survives the JSON round trip.
        assertTrue(module.handleIM(msg(200, 1, im)))

        assertEquals(listOf("send"), heard)
        assertEquals("sent a rose", lastIm?.stBasicData?.strText)
    }

    @Test
    fun comboStopWithoutDataStillReachesListeners() {
        // Subtype 2 with no data still calls onComboSendStop, with a null im.
        assertTrue(module.handleIM(msg(200, 2, null)))

        assertEquals(listOf("comboStop"), heard)
        assertNull(lastIm)
    }

    @Test
    fun panelUpdateWithoutDataIsClaimedButNotPassedOn() {
        // Subtype 4 is claimed even without data, but the listener hears of it only once a
        // PanelUpdateIM is attached.
        assertTrue(module.handleIM(msg(200, 4, null)))
        assertTrue(heard.isEmpty())

        assertTrue(module.handleIM(msg(200, 4, PanelUpdateIM())))
        assertEquals(listOf("panel"), heard)
    }

    @Test
    fun otherMessagesAreLeftToOtherHandlers() {
        // Subtype 3 of type 200 and a message of type 1 both return false and reach no callback.
        assertFalse(module.handleIM(msg(200, 3, null)))
        assertFalse(module.handleIM(msg(1, 1, null)))
        assertTrue(heard.isEmpty())
    }
}
