package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.listen.databinding.FragmentPlayerRecommendV6Binding

/**
 * The V6 player's first page (index 0, left of the player page): a scrolling column that holds
 * the recommendations shown next to the playing chapter.
 */
class PlayerRecommendFragmentV6 : Fragment() {

    private lateinit var viewBinding: FragmentPlayerRecommendV6Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentPlayerRecommendV6Binding.inflate(inflater, container, false)
        return viewBinding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlayerRecommendFragmentV6 = PlayerRecommendFragmentV6()
    }
}
