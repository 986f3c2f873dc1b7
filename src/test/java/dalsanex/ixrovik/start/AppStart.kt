package dalsanex.ixrovik.start

import android.app.Activity
import android.app.Service
import android.content.pm.PackageManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.TextView
import backend.BackendServer
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.service.account.LiveAccount
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.android.controller.ActivityController
import android.os.IBinder
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * Starts the app under Robolectric as Android would: the Application from the manifest (made by
 * Robolectric), then the launcher or a named activity with its extras, with the backend stand-in
 * serving a data folder. Used by the start command (StartApp) and by the tests.
 */
object AppStart {

    var backend: BackendServer? = null
        private set

    /**
     * Serves [dataDir] (if any) and points the app's server calls at it; seeds the device files: its
     * device/ folder into the app's data folder, its sdcard/ folder onto the shared storage.
     */
    fun serve(dataDir: File?) {
        backend?.stop()
        backend = null
        System.clearProperty(OkHttpUtils.BACKEND_PROPERTY)
        if (dataDir == null) return
        val server = BackendServer(dataDir)
        System.setProperty(OkHttpUtils.BACKEND_PROPERTY, server.start())
        backend = server
        val device = File(dataDir, "device")
        if (device.isDirectory) device.copyRecursively(RuntimeEnvironment.getApplication().dataDir, overwrite = true)
        File(dataDir, "sdcard").takeIf { it.isDirectory }?.copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true)
        // The app may have read its preferences at its start, before the folder's were copied: reload them.
        File(device, "shared_prefs").listFiles()?.forEach {
            @Suppress("DEPRECATION")
            RuntimeEnvironment.getApplication().getSharedPreferences(it.nameWithoutExtension, Context.MODE_MULTI_PROCESS)
        }
    }

    /** Grants each permission the manifest asks for, as a device user who allows each prompt. */
    fun grantPermissions() {
        val app = RuntimeEnvironment.getApplication()
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
    }

    /**
     * The live client is set up, and signs in, on the app's background pool at the app's start,
     * before the data folder (and its signed-in account) is served: once it is set up, it signs in
     * again, as the app does at its start, and this waits until it holds the served user.
     */
    fun signInLive() {
        repeat(200) { if (!LiveClient.hasInitiated()) Thread.sleep(25) }
        val uid = if (AccountHelper.isLogin()) AccountHelper.getUserId() else 0L
        repeat(20) {
            if (LiveAccount.getUid() != uid) {
                LiveFragmentProxy.login()
                // The live client keeps the account on the main thread.
                idle(10)
            }
        }
    }

    /** Starts the app on [data] with the live client signed in as its user 1001; gives the home screen. */
    fun startSignedIn(data: File): Activity {
        serve(data)
        grantPermissions()
        val home = launch(null).get()
        // Signed in as the data folder's user (its preferences may have been read, and kept, by
        // an earlier test of this process before the folder was copied).
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"nickname":"听友小王"}""").commit()
        signInLive()
        check(LiveAccount.getUid() == 1001L) { "live client not signed in" }
        return home
    }

    /**
     * Starts the app on [data], signed in as its user 1001, and opens the room [title] from the
     * live tab, as a finger would; gives the room's activity.
     */
    fun openLiveRoom(data: File, title: String): Activity {
        val home = startSignedIn(data)
        check(click(home, "直播"))
        waitFrames()
        check(click(home, title)) { "no room $title" }
        waitFrames()
        val room = follow(home)
        waitFrames()
        return room
    }

    /**
     * Starts the app on [data], signed in as its user 1001, who opened a show before (the create page
     * keeps that show's cover, a picture in [data], and title, and the agreement read); the user opens
     * the create page from the app and starts the show, as a finger would; gives the anchor's room.
     */
    fun createLiveRoom(data: File): Activity {
        val home = startSignedIn(data)
        val cover = File(data, "cover.png")
        cover.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Kept where the create page keeps them (stores that outlive a test in this process).
        val store = com.lordaren.rif.service.ServiceManager.instance
            .getRequired(com.lordaren.rif.service.storage.StorageService::class.java).spHelper
        store.putString("CREATE_COVER_1", cover.absolutePath)
        store.putString("CREATE_TITLE_1", "小王的读书会")
        com.blankj.utilcode.util.SPUtils.getInstance().put("READ_USER_AGREEMENT_1001", 1)
        LiveFragmentProxy.getLiveProxy()!!.openLive(home)
        waitFrames()
        val create = follow(home)
        waitFrames()
        check(click(create, "开始直播")) { "no create page" }
        waitFrames()
        val room = follow(create)
        waitFrames()
        return room
    }

    /** Leaves the room, as the user would (the live client keeps its rooms for the process), and stops serving. */
    fun leaveRoom() {
        LiveClient.exitRoom().execute()
        idle()
        serve(null)
    }

    /**
     * Pushes [messages] (room messages as JSON) to a room's [group] file (im/<group>.json of the
     * served data folder), after what it holds, and lets the room's poll fetch them.
     */
    fun pushRoomMessages(group: File, vararg messages: String) {
        group.writeText(group.readText().trimEnd().removeSuffix("]").trimEnd() + ",\n" + messages.joinToString(",\n") + "\n]")
        waitFrames()
    }

    /** Lets [rounds] frames of the main thread's time pass, waiting a little for background answers. */
    fun waitFrames(rounds: Int = 40) = repeat(rounds) {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Lets [rounds] times 50 ms of the main thread's time pass and no more, running each task as its
     * time comes (idling runs a running animation to its end, the clock going along with its frames).
     */
    fun pass(rounds: Int = 40) = repeat(rounds) {
        Thread.sleep(25)
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + 50
        while (!looper.isIdle && SystemClock.uptimeMillis() < end) looper.runOneTask()
        val left = end - SystemClock.uptimeMillis()
        if (left > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(left))
    }

    /** The texts [root] shows, after laying it out on a phone's screen. */
    fun texts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return shownTexts(root)
    }

    private fun shownTexts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    } else listOfNotNull((view as? TextView)?.text?.toString())

    /** The launcher when [activityClass] is null; extras are "name=value" (name:int, :long, :bool for typed ones). */
    fun launch(activityClass: String?, extras: List<String> = emptyList()): ActivityController<Activity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = if (activityClass == null) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        } else {
            Intent().setComponent(ComponentName(context, activityClass))
        }
        val component: ComponentName = intent.component
            ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        intent.component = component
        extras.forEach { putExtra(intent, it) }
        registerServices()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        openScreens.add(controller)
        idle()
        return controller
    }

    /** Sends [activity] (a screen [launch] or [follow] opened) to the background and back, as a Home press and return would. */
    fun pauseAndResume(activity: Activity) {
        val screen = openScreens.single { it.get() === activity }
        screen.pause()
        idle()
        screen.resume()
        idle()
    }

    /** The screens [launch] and [follow] opened that are not closed yet. */
    private val openScreens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes the screens that earlier tests opened and left open, as Android does when their task goes:
     * paused, stopped and destroyed through their own lifecycle, their views taken off the window (and
     * with them their subscriptions to the app's events, which outlive a test under Robolectric).
     */
    fun closeScreens() {
        for (screen in openScreens) {
            val activity = screen.get()
            if (activity.isDestroyed) continue
            val state = (activity as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState
            if (state == null || state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) runCatching { screen.pause() }
            if (state == null || state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) runCatching { screen.stop() }
            runCatching { screen.destroy() }
            // Between two tests no display is left to take the window off: its views go as the window manager's would.
            val root = activity.window?.decorView?.takeIf { it.isAttachedToWindow }?.viewRootImpl ?: continue
            runCatching { root.javaClass.getDeclaredMethod("die", Boolean::class.javaPrimitiveType).apply { isAccessible = true }.invoke(root, true) }
        }
        openScreens.clear()
    }

    /**
     * Robolectric binds no service by itself: each service the manifest declares is created as
     * Android would and its binder registered, so that the app's bindService calls connect.
     */
    private val startedServices = mutableListOf<ServiceController<out Service>>()

    /**
     * Destroys the services [launch] created, as Android does when the app goes away, and the playback
     * manager forgets its binding to them (the manager outlives a test; the app's process would not).
     */
    fun stopServices() {
        // A service of an earlier test goes as far as that test's torn-down environment lets it.
        startedServices.forEach { runCatching { it.destroy() } }
        startedServices.clear()
        val manager = PlayerManager.getInstance()
        for ((name, value) in listOf("controller" to null, "binding" to false)) {
            PlayerManager::class.java.getDeclaredField(name)
                .apply { isAccessible = true }.set(manager, value)
        }
    }

    /**
     * A fresh playback service's controller, the service created as Android would, after the services
     * of earlier tests went (a player left playing would broadcast its states into this test).
     */
    fun newPlayer(): PlayerController {
        stopServices()
        return Robolectric.buildService(MediaPlayerService::class.java).create()
            .also { startedServices.add(it) }.get().onBind(null) as PlayerController
    }

    /**
     * A fresh playback service (after the services of earlier tests went), its binder registered and
     * bound through the app's PlayerManager, as a screen does; gives the connected controller.
     */
    fun bindPlayer(): PlayerController {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayerService::class.java), newPlayer() as IBinder)
        var bound: PlayerController? = null
        PlayerManager.getInstance().bindService(app, object : PlayerManager.RecommendListener {
            override fun getServiceKey() = "test"
            override fun onServiceConnected(controller: PlayerController) {
                bound = controller
            }
            override fun onServiceDisconnected() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        return bound!!
    }

    /** A mono 16-bit PCM WAV file of [millis] of silence in the app's cache: a chapter's audio. */
    fun wav(name: String, millis: Int): File {
        val samples = 8000 * millis / 1000
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        return File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(buf.array()) }
    }

    /** Lets the main thread's time pass until [what] holds, for ten seconds at most. */
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * A test rule: the app's io and main-thread Rx work runs inline on the test's thread; after the
     * test the schedulers are put back and the backend stops serving.
     */
    fun rxInline(): TestRule = object : ExternalResource() {
        override fun before() {
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        }

        override fun after() {
            RxJavaPlugins.reset()
            RxAndroidPlugins.reset()
            serve(null)
        }
    }

    private fun registerServices() {
        stopServices()
        val app = RuntimeEnvironment.getApplication()
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        for (info in services) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<Service>
            val service = Robolectric.buildService(cls).create().also { startedServices.add(it) }.get()
            // Registered for the service's own intent: a component-only registration is one default shared by all.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(app, cls), ComponentName(app, cls), service.onBind(Intent(app, cls)))
        }
    }

    private fun putExtra(intent: Intent, spec: String) {
        val (key, value) = spec.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when {
            key.endsWith(":int") -> intent.putExtra(key.removeSuffix(":int"), value.toInt())
            key.endsWith(":long") -> intent.putExtra(key.removeSuffix(":long"), value.toLong())
            key.endsWith(":bool") -> intent.putExtra(key.removeSuffix(":bool"), value.toBoolean())
            else -> intent.putExtra(key, value)
        }
    }

    /** Runs what is due on the main thread, waiting a little for background answers. */
    fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity that [activity] asked for last, as Android would; [activity] when it asked for none. */
    fun follow(activity: Activity): Activity {
        val next = shadowOf(activity.application).nextStartedActivity ?: return activity
        val component = next.component ?: return activity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val started = Robolectric.buildActivity(cls, next).setup().also { openScreens.add(it) }.get()
        idle()
        return started
    }

    fun findByIdOrText(root: View, key: String): View? {
        if (root.isShown) {
            val idName = idName(root)
            if (idName == key || (root is TextView && root.text?.toString() == key)) return root
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) findByIdOrText(root.getChildAt(i), key)?.let { return it }
        return null
    }

    /**
     * The windows [activity] shows, bottom first: its own, then each dialog, sheet or popup opened on
     * it, in the order they were added (the topmost last).
     */
    fun windows(activity: Activity): List<View> = listOf(activity.window.decorView) +
        WindowManagerGlobal.getInstance().windowViews.filter { it !== activity.window.decorView && it.isShown && ownerOf(it.context) === activity }

    private tailrec fun ownerOf(context: Context?): Context? =
        if (context is ContextWrapper && context !is Activity) ownerOf(context.baseContext) else context

    /**
     * Clicks the view [key] names in [activity]'s topmost window that shows one, as a finger would;
     * then, when [settle], runs what is due, animations to their end.
     */
    fun click(activity: Activity, key: String, settle: Boolean = true): Boolean {
        val view = windows(activity).asReversed().firstNotNullOfOrNull { findByIdOrText(it, key) } ?: return false
        var target: View? = view
        while (target != null && !target.hasOnClickListeners() && target.parent !is AdapterView<*>) target = target.parent as? View
        // A row of a list with no click of its own answers through the list's item click, as a tap on it does.
        val list = target?.takeUnless { it.hasOnClickListeners() }?.parent as? AdapterView<*>
        if (list != null) list.getPositionForView(target).let { list.performItemClick(target, it, list.getItemIdAtPosition(it)) }
        else (target ?: view).performClick()
        if (settle) idle()
        return true
    }

    fun idName(view: View): String? = if (view.id == View.NO_ID) null else try {
        view.resources.getResourceEntryName(view.id)
    } catch (e: Exception) {
        null
    }

    /** The view tree: class, id name, text, visibility, one view a line; with [bounds], each view's place and size in px. */
    fun tree(root: View, bounds: Boolean = false): String = StringBuilder().also { appendTree(it, root, 0, bounds) }.toString()

    private fun appendTree(out: StringBuilder, view: View, depth: Int, bounds: Boolean) {
        out.append("  ".repeat(depth)).append(view.javaClass.name)
        idName(view)?.let { out.append(" #").append(it) }
        if (view is TextView && !view.text.isNullOrEmpty()) out.append(" \"").append(view.text).append('"')
        when (view.visibility) {
            View.GONE -> out.append(" [gone]")
            View.INVISIBLE -> out.append(" [invisible]")
        }
        if (bounds) IntArray(2).also { view.getLocationOnScreen(it) }.let { out.append(" @${it[0]},${it[1]} ${view.width}x${view.height}") }
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) appendTree(out, view.getChildAt(i), depth + 1, bounds)
    }

    /** Draws [activity]'s windows, each over the one below it, placed as their gravity asks. */
    fun writePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows(activity)) {
            val frame = Rect()
            Gravity.apply((window.layoutParams as? WindowManager.LayoutParams)?.gravity ?: 0,
                window.width, window.height, Rect(0, 0, width, height), frame)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
