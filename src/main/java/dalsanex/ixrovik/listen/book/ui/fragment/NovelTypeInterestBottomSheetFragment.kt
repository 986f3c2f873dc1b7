/*
 * Builds the sheet from its arguments: newInstance packs the folder id and a copy of the types
 * into a Bundle, and onCreateView reads the types back and hands them, with the stored last
 * choice, to the adapter of a plain vertical list. When the user picks a type, the listener posts
 * it on the EventBus and then dismisses the sheet.
 */
package dalsanex.ixrovik.listen.book.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.listen.book.data.PreferenceData
import dalsanex.ixrovik.listen.book.ui.adapter.NovelTypeInterestAdapter
import novelevent.NovelSelectTypeEvent
import org.greenrobot.eventbus.EventBus
import preference.SpHelper

/**
 * The novel channel's preference sheet: the preference types it was handed, the one chosen last
 * (kept as "last_select_type") marked; picking one tells the channel ([NovelSelectTypeEvent]) and
 * closes the sheet.
 */
class NovelTypeInterestBottomSheetFragment : BottomSheetDialogFragment() {

    companion object showMangeDialog {
        private const val ARG_FOLDER_ID = "folder_id"
        private const val ARG_TYPES = "preference_types"

        fun newInstance(folderId: Long, types: List<PreferenceData>?): NovelTypeInterestBottomSheetFragment =
            NovelTypeInterestBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_FOLDER_ID, folderId)
                    // The list is copied into an ArrayList so it can go into the Bundle as a
                    // Serializable; a null list is stored as an empty one.
                    putSerializable(ARG_TYPES, ArrayList(types.orEmpty()))
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val types = arguments?.getSerializable(ARG_TYPES) as? List<PreferenceData>
        val adapter = NovelTypeInterestAdapter().apply {
            setSelectedPreferenceType(SpHelper.getString("last_select_type", ""))
            setDataList(types, true)
            setOnPreferenceSelectListener(object : NovelTypeInterestAdapter.OnPreferenceSelectListener {
                override fun onPreferenceSelected(preference: PreferenceData) {
                    EventBus.getDefault().post(NovelSelectTypeEvent(preference.preferenceType))
                    // Allowing state loss lets the sheet close even when the pick lands after the
                    // host has saved its state.
                    dismissAllowingStateLoss()
                }
            })
        }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            this.adapter = adapter
        }
    }
}
