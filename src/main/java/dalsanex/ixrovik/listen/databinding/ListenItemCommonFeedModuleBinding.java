/*
 * Binds a feed-module layout rooted in a LinearLayout, made of a title view, a publish view, a
 * container, a row holding an image, and a line view. inflate builds the layout detached, attaches
 * it only on request, and then calls bind. bind resolves six child IDs one after another and
 * throws, naming the first one it cannot find. The root LinearLayout is exposed twice, as rootView
 * and as rootView1, and both refer to the same object.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.book.ui.widget.ListenBarRecommendPublishView;
import dalsanex.ixrovik.listen.book.ui.widget.ModuleTitleViewV2;
import dalsanex.ixrovik.pro.R;

public final class ListenItemCommonFeedModuleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View commonBlockBottomLine;

  @NonNull
  public final ImageView commonChangeBottomIv;

  @NonNull
  public final LinearLayout commonChangeBottomLl;

  @NonNull
  public final ListenBarRecommendPublishView listenBarPublishView;

  @NonNull
  public final LinearLayout listenCommonCustomLl;

  /**
   * bind fills this from the same root view it receives, so it is the same LinearLayout instance
   * as rootView and not a separate child.
   */
  @NonNull
  public final LinearLayout rootView1;

  @NonNull
  public final ModuleTitleViewV2 titleView;

  public ListenItemCommonFeedModuleBinding(@NonNull LinearLayout rootView,
      @NonNull View commonBlockBottomLine, @NonNull ImageView commonChangeBottomIv,
      @NonNull LinearLayout commonChangeBottomLl,
      @NonNull ListenBarRecommendPublishView listenBarPublishView,
      @NonNull LinearLayout listenCommonCustomLl, @NonNull LinearLayout rootView1,
      @NonNull ModuleTitleViewV2 titleView) {
    this.rootView = rootView;
    this.commonBlockBottomLine = commonBlockBottomLine;
    this.commonChangeBottomIv = commonChangeBottomIv;
    this.commonChangeBottomLl = commonChangeBottomLl;
    this.listenBarPublishView = listenBarPublishView;
    this.listenCommonCustomLl = listenCommonCustomLl;
    this.rootView1 = rootView1;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListenItemCommonFeedModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the module's own root instead of the parent, so bind works on
    // the right view; any attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.listen_item_common_feed_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListenItemCommonFeedModuleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // Lookups run in the order of the constructor parameters; the first absent ID ends the
      // search, so later IDs are never checked or reported.
      id = R.id.common_block_bottom_line;
      View commonBlockBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (commonBlockBottomLine == null) {
        break missingId;
      }

      id = R.id.common_change_bottom_iv;
      ImageView commonChangeBottomIv = ViewBindings.findChildViewById(rootView, id);
      if (commonChangeBottomIv == null) {
        break missingId;
      }

      id = R.id.common_change_bottom_ll;
      LinearLayout commonChangeBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (commonChangeBottomLl == null) {
        break missingId;
      }

      id = R.id.listen_bar_publish_view;
      ListenBarRecommendPublishView listenBarPublishView = ViewBindings.findChildViewById(rootView, id);
      if (listenBarPublishView == null) {
        break missingId;
      }

      id = R.id.listen_common_custom_ll;
      LinearLayout listenCommonCustomLl = ViewBindings.findChildViewById(rootView, id);
      if (listenCommonCustomLl == null) {
        break missingId;
      }

      // This step casts the root instead of looking up a child, so it never causes the
      // missing-view exception. It throws ClassCastException here if the five earlier lookups
      // succeeded and the root is not a LinearLayout.
      LinearLayout rootView1 = (LinearLayout) rootView;

      // The title view is looked up last, so its ID is reported only when every other child was
      // found.
      id = R.id.title_view;
      ModuleTitleViewV2 titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ListenItemCommonFeedModuleBinding((LinearLayout) rootView, commonBlockBottomLine,
          commonChangeBottomIv, commonChangeBottomLl, listenBarPublishView, listenCommonCustomLl,
          rootView1, titleView);
    }
    // id holds the last ID assigned before the break; the rootView1 step does not touch id, so a
    // failed title lookup still reports title_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
