/*
 * Wraps the view tree of one layout whose root is a FrameLayout and gives typed access to its
 * single RecyclerView. inflate builds the tree and passes the root to bind. bind looks the child
 * up by id and either returns a binding holding both references or throws, naming the id it could
 * not find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class LayoutListenBarNovelBigPicBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView bigPicRecyclerView;

  public LayoutListenBarNovelBigPicBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView bigPicRecyclerView) {
    this.rootView = rootView;
    this.bigPicRecyclerView = bigPicRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenBarNovelBigPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind has to cast.
    // The parent only supplies layout params here, and attaching is done by hand on the next line.
    View root = inflater.inflate(R.layout.layout_listen_bar_novel_big_pic, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenBarNovelBigPicBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    missingId: {
      id = R.id.big_pic_recycler_view;
      RecyclerView bigPicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bigPicRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException instead of the missing-id error.
      return new LayoutListenBarNovelBigPicBinding((FrameLayout) rootView, bigPicRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
