/*
 * Hosts the comment list of an SVIP detail entity inside a FrameLayout it creates itself, with the
 * entity fields carried in its arguments bundle. newInstance writes the bundle, onCreate copies it
 * into the fields, and onViewCreated adds a SvipDetailCommentFragment built from those fields into
 * the frame. updateParams later replaces the fields and, once a view exists, either adds the child
 * or pushes the new values into the existing one.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment

class SvipCommentTabFragment : ReportAndroidXFragment() {

    var entityId = 0L
    var entityName: String? = null
    var typeId = 0
    var publishType = 0
    var bgColor = ""

    companion object {
        private const val ARG_ENTITY_ID = "entity_id"
        private const val ARG_ENTITY_NAME = "entity_name"
        private const val ARG_TYPE_ID = "type_id"
        private const val ARG_PUBLISH_TYPE = "publish_type"
        private const val ARG_BG_COLOR = "bg_color"

        fun newInstance(
            entityId: Long,
            entityName: String?,
            typeId: Int,
            publishType: Int,
            bgColor: String?
        ): SvipCommentTabFragment {
            return SvipCommentTabFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ENTITY_ID, entityId)
                    putString(ARG_ENTITY_NAME, entityName)
                    putInt(ARG_TYPE_ID, typeId)
                    putInt(ARG_PUBLISH_TYPE, publishType)
                    // A null bgColor leaves the key out; readArguments then falls back to an empty
                    // string.
                    bgColor?.let { putString(ARG_BG_COLOR, it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    fun readArguments() {
        // Missing arguments or keys leave each number at zero, bgColor empty and entityName null.
        entityId = arguments?.getLong(ARG_ENTITY_ID, 0L) ?: 0L
        entityName = arguments?.getString(ARG_ENTITY_NAME)
        typeId = arguments?.getInt(ARG_TYPE_ID, 0) ?: 0
        publishType = arguments?.getInt(ARG_PUBLISH_TYPE, 0) ?: 0
        bgColor = arguments?.getString(ARG_BG_COLOR, "") ?: ""
    }

    fun updateParams(
        entityId: Long,
        entityName: String?,
        typeId: Int,
        publishType: Int,
        bgColor: String?
    ) {
        this.entityId = entityId
        this.entityName = entityName
        this.typeId = typeId
        this.publishType = publishType
        this.bgColor = bgColor.orEmpty()
        // Before the view exists the new values are only stored; onViewCreated later builds the
        // child from them.
        if (view == null) return
        val current = childFragmentManager.findFragmentById(R.id.svip_comment_host)
        if (current == null) {
            addCommentFragment()
        } else if (current is SvipDetailCommentFragment) {
            current.updateEntityParams(publishType, this.entityId, this.entityName, this.typeId, publishType, this.bgColor)
            current.setBgColor(this.bgColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext()).apply {
            id = R.id.svip_comment_host
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            clipToPadding = false
            // Bottom padding with clipToPadding off lets the child's content draw into the padded
            // strip instead of being cut at its edge.
            val bottomPadding = resources.getDimensionPixelSize(R.dimen.dimen_52)
            setPadding(0, 0, 0, bottomPadding)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addCommentFragment()
    }

    fun addCommentFragment() {
        // Keeps one child per host: both onViewCreated and updateParams call this, and a child the
        // fragment manager already restored is kept as is.
        if (childFragmentManager.findFragmentById(R.id.svip_comment_host) != null) return
        val isEpub = PublishTypeUtil.isEpub(publishType)
        val isNewCommunity = false
        // Epub publish types get comment type 4, all others 2.
        val commentType = if (isEpub) 4 else 2
        val fragment = SvipDetailCommentFragment.FACTORY.newInstance(
            publishType, entityId, commentType, 1,
            isNewCommunity,
            entityName,
            true,
            0,
            typeId,
            publishType,
            0L,
            0L,
            bgColor
        )
        // commitAllowingStateLoss lets the add run even after state is saved, in which case the
        // transaction may not survive a restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.svip_comment_host, fragment)
            .commitAllowingStateLoss()
    }
}
