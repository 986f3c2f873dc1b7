/*
 * Gives typed access to an ad item: close button, cover, subtitle, tag, title and rounded
 * background. inflate hands the new view to bind. bind finds six children under the
 * ConstraintLayout root in field order, breaks out at the first missing one, and otherwise builds
 * the binding. The constructor only stores these references.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutRecommendPageAdItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeAdButton;

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RoundTextView tag;

  @NonNull
  public final TextView title;

  /**
   * This rounded background is a child found by view_bg, distinct from the root ConstraintLayout.
   */
  @NonNull
  public final RoundConstrainLayout viewBg;

  public LayoutRecommendPageAdItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeAdButton, @NonNull GlideImageView cover, @NonNull TextView subtitle,
      @NonNull RoundTextView tag, @NonNull TextView title, @NonNull RoundConstrainLayout viewBg) {
    this.rootView = rootView;
    this.closeAdButton = closeAdButton;
    this.cover = cover;
    this.subtitle = subtitle;
    this.tag = tag;
    this.title = title;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendPageAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. The root is attached afterwards, and only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_recommend_page_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendPageAdItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_close_ad;
      ImageView closeAdButton = ViewBindings.findChildViewById(rootView, id);
      if (closeAdButton == null) {
        break missingId;
      }

      // iv_cover is also used by another item layout. The lookup only searches under this root, so
      // ids shared between layouts do not clash.
      id = R.id.iv_cover;
      GlideImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The tv_tag view must be a RoundTextView here. A plain TextView at that id throws
      // ClassCastException during the assignment.
      id = R.id.tv_tag;
      RoundTextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_bg;
      RoundConstrainLayout viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all six children are found. A root of another
      // type fails at this point, not in the missing-view branch.
      return new LayoutRecommendPageAdItemBinding((ConstraintLayout) rootView, closeAdButton, cover,
          subtitle, tag, title, viewBg);
    }
    // id holds the lookup that failed. For example, if iv_close_ad is missing, the message ends
    // with its name in package:id/iv_close_ad form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
