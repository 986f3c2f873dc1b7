/*
 * Both entry points request the dialog by TAG from HostingDialogManager with a KEY_EDITABLE flag,
 * and the editable one also passes the content. bind reads those arguments on view creation and
 * again on onNewArguments, so a reused dialog is rebound. The listener lives in a field that bind
 * clears for read-only use. The confirm button consults it and dismisses unless it returns true.
 */
package com.lordaren.rif.business.delegate.roommanagement.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.common.ui.click
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The room announcement: [showWithContent] opens it as an editor holding the current text, whose
 * confirm button hands the text to the listener; [show] opens it to read the announcement only.
 */
@DialogRouter(tag = "AnnouncementEditFragment")
class AnnouncementEditFragment : BaseDialogFragment() {

    /**
     * The listener is kept in this dialog's own field and only called from the confirm button.
     */
    interface AnnouncementListener : DialogListener {
        /**
         * @return true keeps the editor open, false closes it
         */
        fun onContentConfirmed(newContent: String): Boolean
    }

    companion object {
        private const val TAG = "AnnouncementEditFragment"
        private const val KEY_CONTENT = "KEY_CONTENT"
        private const val KEY_EDITABLE = "KEY_EDITABLE"

        fun showWithContent(fragment: LiveRoomFragment, listener: AnnouncementListener, content: String) {
            val dialog = HostingDialogManager.get().request(fragment, TAG)
                .setArguments(Bundle().apply {
                    putString(KEY_CONTENT, content)
                    putBoolean(KEY_EDITABLE, true)
                })
                .show() as? AnnouncementEditFragment
            // The listener goes both to the base class's setListener4 and to this class's field;
            // only the field is read here. If show() returns something other than this class,
            // neither is set.
            dialog?.setListener4(listener)
            dialog?.listener = listener
        }

        /**
         * No KEY_CONTENT is passed, so bind leaves the editor's text as it already was.
         */
        fun show(fragment: LiveRoomFragment) {
            HostingDialogManager.get().request(fragment, TAG)
                .setArguments(Bundle().apply { putBoolean(KEY_EDITABLE, false) })
                .show()
        }
    }

    /**
     * Bind sets this to null whenever the arguments are not editable.
     */
    private var listener: AnnouncementListener? = null
    private var contentView: View? = null

    /**
     * The dialog is centred, dims what is behind it, and cannot be dismissed by a tap outside.
     */
    override fun createBuilder(context: Context): Builder {
        val radius = context.resources.getDimension(R.dimen.rif_widget_fragment_edit_radius)
        return Builder()
            .setStyle2(STYLE_NO_TITLE)
            .setTheme(R.style.MLiveDialogStyle)
            .setGravity(Gravity.CENTER)
            .setBackgroundColor(Color.WHITE)
            .setDimBehind(true)
            .setCanceledOnTouchOutside(false)
            .setCornerRadii(radius, radius, radius, radius)
    }

    override fun createContentView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View? {
        contentView = inflater.inflate(R.layout.rif_widget_fragment_edit, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(arguments)
    }

    override fun onNewArguments(arguments: Bundle?) {
        super.onNewArguments(arguments)
        bind(arguments)
    }

    private fun bind(args: Bundle?) {
        val root = contentView ?: return
        // Missing arguments or a missing flag mean read-only.
        val editable = args?.getBoolean(KEY_EDITABLE, false) ?: false
        // Clearing the listener makes confirm in read-only mode simply close the dialog.
        if (!editable) listener = null
        val editor = root.findViewById<EditText>(R.id.rif_widget_fragment_edit_editor)
        root.findViewById<TextView>(R.id.rif_widget_fragment__edit_title)
            .setText(R.string.rif_business_bottom_operation_title_announcement)
        args?.getString(KEY_CONTENT)?.let { editor.setText(it) }
        editor.isEnabled = editable
        // The clear button empties the editor even when the editor is disabled.
        root.findViewById<View>(R.id.rif_widget_fragment_edit_clear).click { editor.setText("") }
        val negative = root.findViewById<TextView>(R.id.rif_widget_fragment_edit_negative)
        negative.setText(R.string.rif_common_cancel)
        negative.click { dismiss() }
        val positive = root.findViewById<TextView>(R.id.rif_widget_fragment_edit_positive)
        positive.setText(R.string.rif_common_confirm)
        positive.click {
            // A null listener, or one returning false, dismisses; only a true result keeps the
            // dialog open.
            if (listener?.onContentConfirmed(editor.text.toString()) != true) {
                dismiss()
            }
        }
    }
}
