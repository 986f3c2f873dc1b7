package dalsanex.ixrovik.listen.childrenradio.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.childrenradio.ui.fragment.ChildrenRadioPlayerFragmentV2
import dalsanex.ixrovik.listen.databinding.ActivityChildrenRadioBinding

/**
 * The children's radio player page: a title bar with the radio's name over the player fragment,
 * for radio "id" (none: the radio playing now). Swiping back closes it unless the fragment's
 * programme sheet or scroll takes the gesture.
 */
@Route(path = ChildrenRadioPlayerActivity.PATH)
class ChildrenRadioPlayerActivity : BaseActivity() {

    private lateinit var binding: ActivityChildrenRadioBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChildrenRadioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        if (savedInstanceState == null) {
            val id = intent.getLongExtra("id", 0L).takeIf { it > 0L }
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainerView.id, ChildrenRadioPlayerFragmentV2.createInstance(id))
                .commitNow()
        }
    }

    /** Shows the radio's name in the title bar. */
    fun refreshUI(radioName: String) {
        binding.tvRadioName.text = radioName
    }

    fun updateSwipeBackEnable(enable: Boolean) {
        binding.swipeBackLayout.setEnable(enable)
    }

    companion object {
        const val PATH = "/listen/children_radio/player"
    }
}
