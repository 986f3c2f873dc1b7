/*
 * Builds the children's radio player binding directly from a CoordinatorLayout root, filling every
 * field in the constructor with findViewById. No per-view check is made and no exception names a
 * missing id. There is no public bind method, so inflate is the only way in and it always goes
 * through the private constructor. The drawer part is wrapped in its own nested binding rather
 * than exposed as plain views.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.listen.childrenradio.ui.widget.ChildrenPlayerControlsView;
import dalsanex.ixrovik.listen.childrenradio.ui.widget.ChildrenPlayerProgressView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerListenCountView;
import dalsanex.ixrovik.pro.R;

/**
 * The views of fragment_children_radio_player_v2: the player (covers, track, progress, controls)
 * in a scroll view, and the programme sheet (layout_list, the drawer layout) below it.
 */
public final class FragmentChildrenRadioPlayerV2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final CardView cardPlayingCover;

  @NonNull
  public final ImageView ivRadioCover;

  @NonNull
  public final PlayerListenCountView viewListenCount;

  @NonNull
  public final TextView tvTrackName;

  @NonNull
  public final TextView tvEntityName;

  @NonNull
  public final ChildrenPlayerProgressView progressView;

  @NonNull
  public final ChildrenPlayerControlsView controlsView;

  @NonNull
  public final View layoutBottomSheet;

  @NonNull
  public final View layoutSheetContent;

  @NonNull
  public final ListenChildrenRadioPlayerDrawerBinding layoutList;

  private FragmentChildrenRadioPlayerV2Binding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
    // findViewById searches the root itself and all its descendants, so each field gets the first
    // view in the tree with that id. The field types must match what the layout declares for each
    // id.
    this.scrollView = rootView.findViewById(R.id.scroll_view);
    this.ivCover = rootView.findViewById(R.id.iv_cover);
    this.cardPlayingCover = rootView.findViewById(R.id.card_playing_cover);
    this.ivRadioCover = rootView.findViewById(R.id.iv_radio_cover);
    this.viewListenCount = rootView.findViewById(R.id.view_listen_count);
    this.tvTrackName = rootView.findViewById(R.id.tv_track_name);
    this.tvEntityName = rootView.findViewById(R.id.tv_entity_name);
    this.progressView = rootView.findViewById(R.id.progress_view);
    this.controlsView = rootView.findViewById(R.id.controls_view);
    this.layoutBottomSheet = rootView.findViewById(R.id.layout_bottom_sheet);
    this.layoutSheetContent = rootView.findViewById(R.id.layout_sheet_content);
    // The view found by layout_list becomes the root given to
    // ListenChildrenRadioPlayerDrawerBinding.bind, so the drawer's own children are reached
    // through layoutList's fields rather than from this class.
    this.layoutList = ListenChildrenRadioPlayerDrawerBinding.bind(rootView.findViewById(R.id.layout_list));
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildrenRadioPlayerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false takes the parent's layout params without attaching.
    // addView then attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_children_radio_player_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout. All
    // lookups happen inside the constructor, after any attaching.
    return new FragmentChildrenRadioPlayerV2Binding((CoordinatorLayout) root);
  }
}
