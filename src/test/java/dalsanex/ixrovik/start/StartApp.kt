package dalsanex.ixrovik.start

import android.os.Environment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The start command (see README): launches the app, or the activity named by -Dstart.activity with
 * the extras of -Dstart.extras ("name=value;name:int=1"), the backend stand-in serving the folder of
 * -Dstart.data; clicks each view of -Dstart.click (id names or texts, comma-separated), letting a
 * second or two of the main thread's time pass after the start and each click; prints the view tree
 * of each window (the topmost last), each view's place and size, and what the backend was sent; writes
 * the screen to -Dstart.png (target/screen.png). The screen is a phone's, 360 by 740 dp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val data = System.getProperty("start.data")?.takeIf { it.isNotBlank() }?.let { File(it).absoluteFile }
        AppStart.serve(data)
        // A device user allows what the app asks for (the live room asks for storage first).
        AppStart.grantPermissions()
        // The shared storage is mounted, as a phone has it (serve put the folder's sdcard/ on it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        try {
            val extras = System.getProperty("start.extras").orEmpty().split(';').filter { it.isNotBlank() }
            var activity = AppStart.launch(System.getProperty("start.activity")?.takeIf { it.isNotBlank() }, extras).get()
            AppStart.signInLive()
            AppStart.waitFrames()
            for (key in System.getProperty("start.click").orEmpty().split(',').filter { it.isNotBlank() }) {
                println(if (AppStart.click(activity, key.trim(), settle = false)) "clicked: $key" else "not found: $key")
                AppStart.pass()
                val next = AppStart.follow(activity)
                if (next !== activity) AppStart.waitFrames()
                activity = next
            }
            println("activity: ${activity.javaClass.name}")
            AppStart.windows(activity).forEachIndexed { i, window -> print((if (i > 0) "window ${i + 1}:\n" else "") + AppStart.tree(window, bounds = true)) }
            AppStart.backend?.received?.toList()?.forEach { println("backend got: ${it.method} ${it.path}${it.query?.let { q -> "?$q" } ?: ""}") }
            val png = File(System.getProperty("start.png")?.takeIf { it.isNotBlank() } ?: "target/screen.png")
            AppStart.writePng(activity, png)
            println("screen: ${png.absolutePath}")
        } finally {
            AppStart.serve(null)
        }
    }
}
