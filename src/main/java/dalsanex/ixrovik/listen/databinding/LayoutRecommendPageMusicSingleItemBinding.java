/*
 * Binds layout_recommend_page_music_single_item, a FrameLayout root containing a
 * RecommendMusicSingleView and a PageLongTouchView. inflate and bind share one path: inflate
 * creates the views and calls bind. bind resolves both ids in order and either builds the binding
 * or throws on the first missing one.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView;
import dalsanex.ixrovik.listen.book.ui.widget.RecommendMusicSingleView;
import dalsanex.ixrovik.pro.R;

/**
 * Binds layout_recommend_page_music_single_item: a song card of the feed with its long-press layer.
 */
public final class LayoutRecommendPageMusicSingleItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecommendMusicSingleView musicSingleView;

    @NonNull
    public final PageLongTouchView touchView;

    /**
     * Reached only from bind, after both children were found.
     */
    private LayoutRecommendPageMusicSingleItemBinding(@NonNull FrameLayout rootView,
                                                      @NonNull RecommendMusicSingleView musicSingleView,
                                                      @NonNull PageLongTouchView touchView) {
        this.rootView = rootView;
        this.musicSingleView = musicSingleView;
        this.touchView = touchView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRecommendPageMusicSingleItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params, but attaching waits for the addView below; attachToParent
        // true with a null parent fails there.
        View root = inflater.inflate(R.layout.layout_recommend_page_music_single_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRecommendPageMusicSingleItemBinding bind(@NonNull View rootView) {
        // Carries the id of the lookup in progress so the throw can report it.
        int id;
        missingId:
        {
            id = R.id.music_single_view;
            RecommendMusicSingleView musicSingleView = ViewBindings.findChildViewById(rootView, id);
            if (musicSingleView == null) {
                break missingId;
            }
            id = R.id.touch_view;
            PageLongTouchView touchView = ViewBindings.findChildViewById(rootView, id);
            if (touchView == null) {
                break missingId;
            }
            // The root must be a FrameLayout for this cast to succeed.
            return new LayoutRecommendPageMusicSingleItemBinding((FrameLayout) rootView, musicSingleView, touchView);
        }
        // If music_single_view is missing, touch_view is never looked up and the message names
        // music_single_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
