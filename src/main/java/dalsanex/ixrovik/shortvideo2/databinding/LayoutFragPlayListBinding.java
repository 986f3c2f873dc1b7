/*
 * Binds the playlist page layout, R.layout.layout_frag_play_list, whose root is a LinearLayout.
 * bind resolves, in order, the list container, the included header, the listen icon, four
 * LinearLayout rows and the listen text. It fails at the first absent id with a
 * NullPointerException naming its resource. The header is not kept as a raw view but handed to
 * LayoutPlayListDetailHeaderBinding.bind, so includeHeader gives typed access to the header's
 * cover, title and subtitle.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;

public final class LayoutFragPlayListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Field names differ from their layout ids (listContainer from fl_list_container, clearLayout
   * from ll_clear, listenText from tv_listen, and so on). Search by id when tracing a field back
   * to the layout.
   */
  @NonNull
  public final FrameLayout listContainer;

  /**
   * Holds the header's own binding; its getRoot is the view found under R.id.include_header.
   */
  @NonNull
  public final LayoutPlayListDetailHeaderBinding includeHeader;

  @NonNull
  public final ImageView listenIcon;

  @NonNull
  public final LinearLayout clearLayout;

  @NonNull
  public final LinearLayout listenLayout;

  @NonNull
  public final LinearLayout playerController;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final TextView listenText;

  public LayoutFragPlayListBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout listContainer, @NonNull LayoutPlayListDetailHeaderBinding includeHeader,
      @NonNull ImageView listenIcon, @NonNull LinearLayout clearLayout,
      @NonNull LinearLayout listenLayout, @NonNull LinearLayout playerController,
      @NonNull LinearLayout shareLayout, @NonNull TextView listenText) {
    this.root = root;
    this.listContainer = listContainer;
    this.includeHeader = includeHeader;
    this.listenIcon = listenIcon;
    this.clearLayout = clearLayout;
    this.listenLayout = listenLayout;
    this.playerController = playerController;
    this.shareLayout = shareLayout;
    this.listenText = listenText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFragPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's layout params but is attached only when asked. With attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_frag_play_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragPlayListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.fl_list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.include_header;
      View includeHeader = ViewBindings.findChildViewById(rootView, id);
      if (includeHeader == null) {
        break missingId;
      }
      // The header is bound as soon as its view is found, before the remaining lookups. If a later
      // id is missing, this header binding is discarded along with the rest and the exception
      // names the later id.
      LayoutPlayListDetailHeaderBinding binding_includeHeader = LayoutPlayListDetailHeaderBinding.bind(includeHeader);

      id = R.id.iv_listen;
      ImageView listenIcon = ViewBindings.findChildViewById(rootView, id);
      if (listenIcon == null) {
        break missingId;
      }

      id = R.id.ll_clear;
      LinearLayout clearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearLayout == null) {
        break missingId;
      }

      id = R.id.ll_listen;
      LinearLayout listenLayout = ViewBindings.findChildViewById(rootView, id);
      if (listenLayout == null) {
        break missingId;
      }

      id = R.id.ll_player_controller;
      LinearLayout playerController = ViewBindings.findChildViewById(rootView, id);
      if (playerController == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.tv_listen;
      TextView listenText = ViewBindings.findChildViewById(rootView, id);
      if (listenText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's root element must be one or this throws
      // ClassCastException.
      return new LayoutFragPlayListBinding((LinearLayout) rootView, listContainer,
          binding_includeHeader, listenIcon, clearLayout, listenLayout, playerController,
          shareLayout, listenText);
    }
    // Reached only through a break, with id set to the failed lookup; getResourceName converts it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
