/*
 * A bottom sheet that holds MusicSingerHomePageFragment as a fixed panel. It can't be dragged, has
 * zero peek height and doesn't expand, and its drag handle view is hidden once the view exists.
 * newInstance stores the MusicModel in the arguments, and createContentFragment passes that same
 * bundle on to the content fragment.
 */
package dalsanex.ixrovik.listen.musicradio.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.BaseBottomSheetFragment
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.pro.R

class MusicSingerHomePageBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * The whole arguments Bundle is handed over as it is, so the child reads the model under the
     * same "musicModel" key.
     */
    override fun createContentFragment(): Fragment =
        MusicSingerHomePageFragment.newInstance(arguments)

    override fun isDraggable() = false

    override fun getPeekHeight() = 0

    override fun isExpandable() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 将拖动控制的UI元素隐藏掉
        view.findViewById<View?>(R.id.iv_line)?.isVisible = false
    }

    companion object {
        // Fragment参数
        // "musicModel": MusicModel
         fun newInstance(musicModel: MusicModel): MusicSingerHomePageBottomSheetFragment {
            return MusicSingerHomePageBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read back in
                    // MusicSingerHomePageFragment.onCreateView.
                    putSerializable("musicModel", musicModel)
                }
            }
        }
    }
}
