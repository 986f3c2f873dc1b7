/*
 * Binds one playlist row layout. inflate builds R.layout.item_video_play_list and passes its root
 * to bind, which finds the cover image, name text and time text and wraps them with the
 * ConstraintLayout root. Field names differ from the ids they come from (cover from
 * iv_video_cover, name from tv_video_name, time from tv_video_time), so searching by field name
 * will not find the id. A missing child stops binding with a NullPointerException naming that id.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.GlideImageView;

public final class ItemVideoPlayListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  public ItemVideoPlayListBinding(@NonNull ConstraintLayout root, @NonNull GlideImageView cover,
      @NonNull TextView name, @NonNull TextView time) {
    this.root = root;
    this.cover = cover;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemVideoPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still gives the root layout params from parent.
    // Passing true adds the root to parent immediately and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_video_play_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoPlayListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.iv_video_cover;
      GlideImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_video_time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root type in the layout throws
      // ClassCastException.
      return new ItemVideoPlayListBinding((ConstraintLayout) rootView, cover, name, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
