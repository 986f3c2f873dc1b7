/*
 * Binds a screen whose LinearLayout root holds a title bar and three text views. inflate builds
 * the layout and hands the root to bind. bind looks up the four child views in order and, if any
 * is absent, throws naming the first missing id. rootView and container are the same object.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.TitleBarView;
import dalsanex.ixrovik.pro.R;

public final class ActivityShiplyTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The root itself, assigned from it in bind rather than found among its children.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvConfig;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvRes;

  @NonNull
  public final TitleBarView viewTitle;

  public ActivityShiplyTestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView tvConfig, @NonNull TextView tvDevice,
      @NonNull TextView tvRes, @NonNull TitleBarView viewTitle) {
    this.rootView = rootView;
    this.container = container;
    this.tvConfig = tvConfig;
    this.tvDevice = tvDevice;
    this.tvRes = tvRes;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShiplyTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShiplyTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shiply_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShiplyTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First step, before id is ever set. The cast needs no lookup, because the child search
      // would skip the root, and a root that is not a LinearLayout throws ClassCastException here.
      // No break comes before the first id assignment, so id is always set when the code after the
      // block runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tv_config;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_res;
      TextView tvRes = ViewBindings.findChildViewById(rootView, id);
      if (tvRes == null) {
        break missingId;
      }

      id = R.id.view_title;
      // Found by the same descendant search and cast on assignment, so another view class under
      // view_title throws ClassCastException.
      TitleBarView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      return new ActivityShiplyTestBinding((LinearLayout) rootView, container, tvConfig, tvDevice,
          tvRes, viewTitle);
    }
    // Reached only through a break, so id names the missing view, resolved to its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
