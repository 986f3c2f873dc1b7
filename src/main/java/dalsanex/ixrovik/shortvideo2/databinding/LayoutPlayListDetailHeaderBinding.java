/*
 * Wraps an already-inflated playlist header view, giving typed access to its cover image, subtitle
 * and title. It offers only bind, so the view must be built elsewhere;
 * LayoutFragPlayListBinding.bind passes it the view found under R.id.include_header. Lookups run
 * cover, subtitle, title, and the first absent id throws a NullPointerException naming that
 * resource.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.GlideImageView;

public final class LayoutPlayListDetailHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public LayoutPlayListDetailHeaderBinding(@NonNull ConstraintLayout root,
      @NonNull GlideImageView cover, @NonNull TextView subtitle, @NonNull TextView title) {
    this.root = root;
    this.cover = cover;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutPlayListDetailHeaderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Each break leaves the block with id set to the lookup that failed, and the lines after the
    // block turn that id into a resource name.
    missingId: {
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

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException.
      return new LayoutPlayListDetailHeaderBinding((ConstraintLayout) rootView, cover, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
