/*
 * Holds typed references to the views of the layout_player_progress layout so callers avoid
 * repeated id lookups. inflate builds the view tree detached and hands it to bind. bind finds the
 * five required children under the root, stops at the first absent one and throws with its
 * resource name. Otherwise it passes the children and the root to the constructor, which only
 * stores them, and getRoot returns that root.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.CustomPlayerSeekBar;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutPlayerProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbar;

  /**
   * A second CustomPlayerSeekBar kept apart from cpsSeekbar; bind resolves it by its own id,
   * cps_seekbar_touch, so the two fields hold distinct views.
   */
  @NonNull
  public final CustomPlayerSeekBar cpsSeekbarTouch;

  @NonNull
  public final TextView tvForward;

  @NonNull
  public final TextView tvRetreat;

  @NonNull
  public final RoundTextView tvSoundQuality;

  public LayoutPlayerProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomPlayerSeekBar cpsSeekbar, @NonNull CustomPlayerSeekBar cpsSeekbarTouch,
      @NonNull TextView tvForward, @NonNull TextView tvRetreat,
      @NonNull RoundTextView tvSoundQuality) {
    this.rootView = rootView;
    this.cpsSeekbar = cpsSeekbar;
    this.cpsSeekbarTouch = cpsSeekbarTouch;
    this.tvForward = tvForward;
    this.tvRetreat = tvRetreat;
    this.tvSoundQuality = tvSoundQuality;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from parent without adding the root to it yet.
    View root = inflater.inflate(R.layout.layout_player_progress, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.cps_seekbar;
      CustomPlayerSeekBar cpsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbar == null) {
        break missingId;
      }

      id = R.id.cps_seekbar_touch;
      CustomPlayerSeekBar cpsSeekbarTouch = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbarTouch == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      TextView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }

      id = R.id.tv_retreat;
      TextView tvRetreat = ViewBindings.findChildViewById(rootView, id);
      if (tvRetreat == null) {
        break missingId;
      }

      id = R.id.tv_sound_quality;
      RoundTextView tvSoundQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundQuality == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all five children are found, so a missing
      // child is reported before a root of another type could throw ClassCastException.
      return new LayoutPlayerProgressBinding((ConstraintLayout) rootView, cpsSeekbar,
          cpsSeekbarTouch, tvForward, tvRetreat, tvSoundQuality);
    }
    // getResourceName gives the full package:type/entry name. For example, if both tv_forward and
    // tv_retreat are absent, the search stops at tv_forward and only that name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
