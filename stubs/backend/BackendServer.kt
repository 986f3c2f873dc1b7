// Stand-in for the app's backend servers, which can't be had: one small local HTTP server that
// answers each request path from the JSON files of a data folder that the run names
// (GET /a/b?x=1 -> <data>/a/b.json; <data>/a/b.sse is sent as an event stream), and records each
// request it was sent.
package backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class BackendServer(private val dataDir: File) {

    data class Received(val method: String, val path: String, val query: String?, val body: String)

    val received: MutableList<Received> = CopyOnWriteArrayList()
    private var server: HttpServer? = null

    /** Starts the server on a free port of this machine; returns its base URL. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            received.add(Received(exchange.requestMethod, uri.path, uri.rawQuery, body))
            val file = answerFile(uri.path)
            val (code, bytes) = RoomImServer.answer(dataDir, body)?.let { 200 to it }
                ?: if (file != null) 200 to file.readBytes() else 404 to ByteArray(0)
            val type = if (file?.extension == "sse") "text/event-stream" else "application/json; charset=utf-8"
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answerFile(path: String): File? {
        val clean = path.trim('/').split('/').filter { it.isNotEmpty() && it != ".." }.joinToString("/")
        if (clean.isEmpty()) return null
        return listOf(File(dataDir, "$clean.json"), File(dataDir, "$clean.sse"), File(dataDir, clean)).firstOrNull { it.isFile }
    }
}
