// Stand-in for the live servers' room message channel (the IM server a room polls for what was
// pushed to its group: comments, gifts, entries, PK): a poll, a proto_room_im.GetMessageReq under
// whatever command the room's join named, is answered with the group's messages of the data
// folder (im/<group id>.json, a list of room messages, oldest first) that came after the poll's
// passback, echoing the poll's client sequence and group as the server does. Each message's
// mapExtByte entries (JSON in the data file) travel as the bytes of their JSON text.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

object RoomImServer {

    private const val POLL_TYPE = "proto_room_im.GetMessageReq"
    private const val REPLY_TYPE = "proto_room_im.GetMessageRsp"

    /** How often the room is asked to poll again, in ms. */
    private const val INTERVAL_MS = 500

    /** The reply to the request [body] when it is a room's message poll; null for any other request. */
    fun answer(dataDir: File, body: String): ByteArray? {
        val root = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return null
        val (key, entry) = root.entrySet()
            .firstOrNull { (it.value as? JsonObject)?.get("type")?.asString == POLL_TYPE } ?: return null
        val poll = entry.asJsonObject["value"].asJsonObject
        val group = poll["strKGroupId"]?.asString.orEmpty()
        val passback = poll["passback"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val file = File(dataDir, "im/$group.json")
        val all = if (group.isNotEmpty() && file.isFile) {
            JsonParser.parseString(file.readText()).asJsonArray.map { it.asJsonObject }
        } else emptyList()
        // The passback is the id of the last message handed over; an unknown one starts again.
        val fresh = all.drop(all.indexOfFirst { it["strMsgId"]?.asString == passback } + 1)
        val items = JsonArray()
        fresh.forEach { items.add(item(it)) }
        val reply = JsonObject().apply {
            addProperty("interval_ms", INTERVAL_MS)
            addProperty("passback", fresh.lastOrNull()?.get("strMsgId")?.asString ?: passback)
            add("vecMsg", items)
            add("lClientSeq", poll["lClientSeq"])
            addProperty("strKGroupId", group)
        }
        val typed = JsonObject().apply {
            addProperty("type", REPLY_TYPE)
            add("value", reply)
        }
        return JsonObject().apply { add(key, typed) }.toString().toByteArray(Charsets.UTF_8)
    }

    /** One polled item: the message's keys, and the message itself as its content. */
    private fun item(msg: JsonObject): JsonObject {
        val content = msg.deepCopy()
        msg["mapExtByte"]?.takeIf { it.isJsonObject }?.let { ext ->
            content.add("mapExtByte", JsonObject().apply {
                ext.asJsonObject.entrySet().forEach { (name, value) -> add(name, bytes(value)) }
            })
        }
        return JsonObject().apply {
            add("iMsgType", msg["iMsgType"])
            add("iMsgSubType", msg["iMsgSubType"])
            add("strMsgId", msg["strMsgId"])
            addProperty("content", content.toString())
        }
    }

    private fun bytes(value: JsonElement): JsonArray = JsonArray().apply {
        val text = if (value.isJsonPrimitive) value.asString else value.toString()
        text.toByteArray(Charsets.UTF_8).forEach { add(it) }
    }
}
