/*
 * Shows advertising tips to the user as a toast or as a system notification, implementing
 * ToastAndPushProxy. push always posts a notification, toast always shows a toast, and pushOrToast
 * chooses between them by checking AppForegroundUtil.isForeground at call time. Notifications are
 * built by pushNotification through NotificationFactory and NotificationSender; tapping one starts
 * launchIntent, which is built once when the proxy is constructed and gets a "uri" extra on each
 * push.
 */
package dalsanex.ixrovik.ad.tme

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import dalsanex.ixrovik.baseutil.notification.NotificationFactory
import dalsanex.ixrovik.baseutil.notification.NotificationSender
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil

import cl.LogConfig
import cl.LogFactory

import com.norratra.ad.integration.ToastAndPushProxy

import ph.LaunchIntentUtil

import dalsanex.ixrovik.pro.R

/**
 * 腾讯广告推送\toast通知
 *
 */
class TMEToastAndPushProxy : ToastAndPushProxy {
    /**
     * 默认启动intent
     */
    private val launchIntent: Intent? = getLaunchIntent()

    /**
     * 构建launchIntent
     *
     * @return Intent
     */
    private fun getLaunchIntent(): Intent {
        // Targets a fixed activity class inside this app's own package, so the intent is explicit
        // and needs no lookup through the package manager.
        val launchIntent = Intent()
        launchIntent.component = ComponentName(AppContextHolder.get().packageName, "dalsanex.ixrovik.listen.guide.ui.activity.LOGOActivity")
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK lets the activity start from the notification's non-activity context; together
        // with the launcher category, RESET_TASK_IF_NEEDED makes a tap act like opening the app
        // from its launcher icon.
        launchIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        return launchIntent
    }

    /**
     * 系统通知栏通知
     * @param title 通知标题
     * @param content 通知内容，暂时不用
     * @param originUrl 跳转页面，暂时不用
     * @param id 通知id
     * @param type 补充参数，暂时不用
     * @param silent 是否静默
     * @param extra 补充参数，暂时不用
     */
    private fun pushNotification(
        title: String,
        content: String,
        originUrl: String,
        id: Int,
        type: Int,
        silent: Boolean,
        extra: Int
    ) {
        var launchIntent = this.launchIntent
        if (launchIntent == null) {
            launchIntent = LaunchIntentUtil.getLaunchIntentForPackage(AppContextHolder.get().packageManager, AppContextHolder.get().packageName)
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "TMEToastAndPushProxy", "[pushNotification],LaunchIntent=$launchIntent"
        )
        // putExtra writes into the single intent held by the field, so each call overwrites the
        // same extra with the same value.
        launchIntent?.putExtra("uri", "lazyaudio://system_push_show_ad")

        val requestCode = 0
        val intentFlags = 0
        // Request code and flags are both 0 and the intent is the same on every call, so every
        // notification resolves to one matching PendingIntent rather than a new one per id.
        val contentIntent = PendingIntent.getActivity(AppContextHolder.get(), requestCode, launchIntent, intentFlags)
        // Uses a fixed channel id, and the body text is a constant string, so the content argument
        // never reaches the notification.
        val notification = NotificationFactory.createBuilder("lrts.ad.reward_tips") { builder: NotificationCompat.Builder ->
            builder.setContentTitle(title)
                .setContentText("懒人听书")
                .setSmallIcon(R.mipmap.icon)
                .setAutoCancel(true)
                .setSilent(silent)

            if (contentIntent != null) {
                builder.setContentIntent(contentIntent)
            }
        }
        NotificationSender.send(notification, id)
    }

    override fun push(
        title: String,
        content: String,
        originUrl: String,
        id: Int,
        type: Int,
        silent: Boolean,
        extra: Int
    ) {
        pushNotification(title, content, originUrl, id, type, silent, extra)
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "TMEToastAndPushProxy", "[push]:$title,$content"
        )
    }

    override fun pushOrToast(
        context: Context?,
        title: String,
        content: String,
        originUrl: String,
        id: Int,
        type: Int,
        silent: Boolean,
        extra: Int
    ) {
        // In the foreground only the content text is toasted, with a duration of 1; title, id,
        // silent and the other notification arguments are ignored.
        if (AppForegroundUtil.isForeground()) {
            toastTips(content, 1)
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                "TMEToastAndPushProxy", "[pushOrToast],app on foreground,toast tips:$content"
            )
        } else {
            pushNotification(title, content, originUrl, id, type, silent, extra)
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                "TMEToastAndPushProxy",
                "[pushOrToast],app on background,notification tips:title=$title,content=$content"
            )
        }
    }

    /**
     * The context parameter is ignored; ToastUtil.show is called with only the text and duration.
     */
    override fun toast(context: Context?, text: String, duration: Int) {
        toastTips(text, duration)
        LogFactory.getLogger(LogConfig.DEFAULT).d("TMEToastAndPushProxy", "[toast]:$text")
    }

    /**
     * toast提示消息
     *
     * @param text 弹出提示文字
     * @param duration 展示时长
     */
    private fun toastTips(text: String, duration: Int) {
        ToastUtil.show(text, duration)
    }
}
