/*
 * Collects the five child views of the recommendation dialog under a LinearLayout root. Only a
 * three-argument inflate exists here, so callers always state the parent and whether to attach.
 * inflate hands the new tree to bind, which either finds all five children or throws before any
 * binding is built.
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

import dalsanex.ixrovik.pro.R;

/**
 * Binds dialog_recommendation: the player's dialog for a book that an outside link asked for while
 * another one plays (its cover and name, continue listening, see the details, cancel).
 */
public final class DialogRecommendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final TextView detailButton;

  @NonNull
  public final TextView goPlayButton;

  @NonNull
  public final TextView nameTextView;

  private DialogRecommendationBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton, @NonNull ImageView coverImageView, @NonNull TextView detailButton, @NonNull TextView goPlayButton, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.coverImageView = coverImageView;
    this.detailButton = detailButton;
    this.goPlayButton = goPlayButton;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecommendationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but false gives the root the parent's layout params without
    // attaching it. addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecommendationBinding bind(@NonNull View rootView) {
    int id;
    // Five ids are checked in the order cancel, cover, detail, go-play, name, and id is updated
    // before each one. If, say, the cover and name views are both absent, the break happens at the
    // cover lookup and only cover_image_view is reported.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.cover_image_view;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }
      id = R.id.detail_button;
      TextView detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }
      id = R.id.go_play_button;
      TextView goPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (goPlayButton == null) {
        break missingId;
      }
      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }
      // Reached only when every lookup returned a view. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogRecommendationBinding((LinearLayout) rootView, cancelButton, coverImageView, detailButton, goPlayButton, nameTextView);
    }
    // getResourceName gives the package:type/entry form of the id that failed, which goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
