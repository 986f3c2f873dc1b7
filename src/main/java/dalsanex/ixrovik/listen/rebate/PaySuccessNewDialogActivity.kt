package dalsanex.ixrovik.listen.rebate

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.commonlib.baseui.BaseActivity

/**
 * The page a paid purchase ends on: its title ("title_tip"), two lines ("desc_1", "desc_2") and a
 * button ("button_text") that closes it; "share_bundle" ([createBundle]) names what was bought.
 */
@Route(path = "/pay/rebate_new")
class PaySuccessNewDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf("title_tip", "desc_1", "desc_2").forEach { key ->
            content.addView(TextView(this).apply { text = intent.getStringExtra(key) })
        }
        content.addView(Button(this).apply {
            text = intent.getStringExtra("button_text")
            setOnClickListener { finish() }
        })
        setContentView(content)
    }

    companion object {
        /** What a purchase shares once paid: the resource, its cover and the share's kind. */
        @JvmStatic
        fun createBundle(
            shareCover: String?, shareType: Int, activityId: Long, entityType: Int,
            entityId: Long, entityName: String?, announcer: String?, needHandsel: Boolean
        ): Bundle = Bundle().apply {
            putString("shareCover", shareCover)
            putInt("shareType", shareType)
            putLong("activityId", activityId)
            putInt("entityType", entityType)
            putLong("entityId", entityId)
            putString("entityName", entityName)
            putString("announcer", announcer)
            putBoolean("needHandsel", needHandsel)
        }
    }
}
