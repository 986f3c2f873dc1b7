/*
 * Holds the views of search_item_tab_moudle_music_child_empty: a LinearLayout root with seven
 * required children. These are two ImageViews, a RoundTextView mask, a TextView tvPlay, a
 * LottieAnimationView and two name TextViews. Compared with the music child binding it has no
 * download button or action layout, and it adds tvPlay. inflate creates the hierarchy and
 * delegates to bind, which looks the children up in a fixed order and throws at the first one
 * absent.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

/**
 * Binding for R.layout.search_item_tab_moudle_music_child_empty.
 */
public final class SearchItemTabMoudleMusicChildEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RoundTextView tvMask;

  /**
   * A TextView under tv_play, separate from the ivPlay ImageView; both must be present for bind to
   * succeed.
   */
  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final LottieAnimationView tvPlayStateContainerFl;

  @NonNull
  public final TextView tvSingerName;

  @NonNull
  public final TextView tvSongName;

  private SearchItemTabMoudleMusicChildEmptyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull ImageView ivPlay, @NonNull RoundTextView tvMask, @NonNull TextView tvPlay, @NonNull LottieAnimationView tvPlayStateContainerFl, @NonNull TextView tvSingerName, @NonNull TextView tvSongName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.tvMask = tvMask;
    this.tvPlay = tvPlay;
    this.tvPlayStateContainerFl = tvPlayStateContainerFl;
    this.tvSingerName = tvSingerName;
    this.tvSongName = tvSongName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemTabMoudleMusicChildEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is only used for layout params during inflation. attachToParent true triggers the
    // addView below and so requires a non-null parent.
    View root = inflater.inflate(R.layout.search_item_tab_moudle_music_child_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemTabMoudleMusicChildEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Worked case: a root with iv_cover, iv_play and tv_mask but no tv_play leaves the block
      // with id on tv_play. The last three lookups are skipped, and tv_play is reported by its
      // full resource name.
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tv_mask;
      RoundTextView tvMask = ViewBindings.findChildViewById(rootView, id);
      if (tvMask == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_play_state_container_fl;
      LottieAnimationView tvPlayStateContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayStateContainerFl == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null. The root cast throws
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new SearchItemTabMoudleMusicChildEmptyBinding((LinearLayout) rootView, ivCover, ivPlay, tvMask, tvPlay, tvPlayStateContainerFl, tvSingerName, tvSongName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
