/*
 * Shows a bottom drawer whose only content is a HippyCommonFragment, placed into a FrameLayout
 * built in code. newInstance packs the page name, the four flags and any extras into the
 * arguments. onViewCreated hands a copy of those arguments to the child page. The container's view
 * id is saved with the instance state, so a child page restored by the FragmentManager finds the
 * same container again.
 */
package dalsanex.ixrovik.listen.earning.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.lib.hippy.ui.fragment.HippyCommonFragment

/**
 * 网赚抽屉：从底部弹出，承载在线赚金的 Hippy 页面（页面名由远端配置给出）。
 * The page gets the drawer's arguments: how it was entered, whether it is the new drawer, whether
 * to sign in on opening and whether it opened by itself (1) or by the user (0).
 */
class OnlineEarningDialogFragment : BaseDialogFragment2() {

    /**
     * Starts from the id generated once per process. An id saved before re-creation replaces it in
     * onCreateView.
     */
    private var pageContainerId = PAGE_CONTAINER_ID

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            // After re-creation the saved id wins, because the restored child page is attached
            // under the id it was first added with. A new process may generate a different value.
            pageContainerId = savedInstanceState?.getInt(KEY_PAGE_CONTAINER_ID, pageContainerId) ?: pageContainerId
            id = pageContainerId
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE_CONTAINER_ID, pageContainerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on a fresh start: on re-creation the FragmentManager restores the child
        // itself, and adding it again would stack a second page. commitAllowingStateLoss does not
        // throw if the state was already saved.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(pageContainerId, HippyCommonFragment.getInstance(Bundle(requireArguments())))
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog's window exists, so the drawer spans the full width
        // while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private val PAGE_CONTAINER_ID = View.generateViewId()
        private const val KEY_PAGE_CONTAINER_ID = "pageContainerId"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            pageName: String?,
            entranceType: Int,
            newDrawer: Int,
            autoSignIn: Int,
            autoOpen: Int,
            extras: Bundle? = null
        ): OnlineEarningDialogFragment = OnlineEarningDialogFragment().apply {
            arguments = Bundle().apply {
                // Extras go in first, so the named keys below overwrite any extra with the same
                // name.
                extras?.let { putAll(it) }
                putString("pageName", pageName)
                putInt("entranceType", entranceType)
                putInt("newDrawer", newDrawer)
                putInt("autoSignIn", autoSignIn)
                putInt("autoOpen", autoOpen)
            }
        }
    }
}
