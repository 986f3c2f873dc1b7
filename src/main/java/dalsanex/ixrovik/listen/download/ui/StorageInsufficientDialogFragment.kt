/*
 * Shows a one-button alert about too little storage and appends the needed size to the message.
 * The byte count travels in the fragment's arguments, so it survives re-creation. show does
 * nothing while a dialog with the same tag is already in the manager.
 */
package dalsanex.ixrovik.listen.download.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.format.Formatter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.pro.R

/** Tells the user that the device lacks room for the downloads, and how much they need. */
class StorageInsufficientDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing bundle or key reads as 0, so the message shows a zero size instead of failing.
        val size = arguments?.getLong(ARG_SIZE) ?: 0L
        // Formatter.formatFileSize turns the raw byte count into a readable unit such as MB,
        // placed in brackets after the message.
        val message = getString(R.string.listen_chapter_sdcard_space_message) + " (" + Formatter.formatFileSize(requireContext(), size) + ")"
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_SIZE = "totalStdSize"
        private const val TAG = "StorageInsufficientDialog"

        fun show(manager: FragmentManager, totalStdSize: Long) {
            // A dialog already added under TAG blocks a second one. This includes one the manager
            // restored after re-creation.
            if (manager.findFragmentByTag(TAG) != null) return
            StorageInsufficientDialogFragment().apply {
                arguments = Bundle().apply { putLong(ARG_SIZE, totalStdSize) }
            }.show(manager, TAG)
        }
    }
}
