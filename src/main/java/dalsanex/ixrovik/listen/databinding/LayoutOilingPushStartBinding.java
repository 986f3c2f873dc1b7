// Generated-style view binding for R.layout.layout_oiling_push_start (its layout holds just these views).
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
 * Holds typed references to the push-start card's five children plus its root, filled once by bind
 * and never changed.
 */
public final class LayoutOilingPushStartBinding implements ViewBinding {
  /**
   * Backs getRoot; bind casts its argument to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvEntityName;

  /**
   * A TextView in the layout, not a Button; the lookup in bind is typed to TextView.
   */
  @NonNull
  public final TextView btnGoRecommend;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private, so each binding comes from bind, after every child has been found.
   */
  private LayoutOilingPushStartBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView ivCover, @NonNull TextView tvEntityName, @NonNull TextView btnGoRecommend, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivCover = ivCover;
    this.tvEntityName = tvEntityName;
    this.btnGoRecommend = btnGoRecommend;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOilingPushStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout params from parent; attaching stays
    // a separate step below.
    View root = inflater.inflate(R.layout.layout_oiling_push_start, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOilingPushStartBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, cover, name, button, close; on the first null, id still holds that id,
    // e.g. R.id.btn_go_recommend if only the button is missing.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }
      id = R.id.tv_entity_name;
      TextView tvEntityName = ViewBindings.findChildViewById(rootView, id);
      if (tvEntityName == null) {
        break missingId;
      }
      id = R.id.btn_go_recommend;
      TextView btnGoRecommend = ViewBindings.findChildViewById(rootView, id);
      if (btnGoRecommend == null) {
        break missingId;
      }
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }
      // Reached when all five are non-null; the cast throws ClassCastException for a
      // non-LinearLayout root.
      return new LayoutOilingPushStartBinding((LinearLayout) rootView, tvTitle, ivCover, tvEntityName, btnGoRecommend, ivClose);
    }
    // Resolves the failing id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
