/*
 * Gives typed access to the interest-type item layout: a description, a selection icon and a title
 * inside a RoundConstrainLayout root. inflate builds the tree and passes its root to bind. bind
 * looks up desc, iv_select and title by id, and assigns root directly from the view it was given.
 * Any missing lookup ends in a NullPointerException naming that id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class ItemNovelTypeInterestBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView ivSelect;

  /**
   * The same object as rootView, assigned in bind by casting the root rather than by lookup.
   */
  @NonNull
  public final RoundConstrainLayout root;

  @NonNull
  public final TextView title;

  public ItemNovelTypeInterestBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull TextView desc, @NonNull ImageView ivSelect, @NonNull RoundConstrainLayout root,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.ivSelect = ivSelect;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNovelTypeInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_novel_type_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNovelTypeInterestBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // If iv_select is absent, desc is found first, id ends as R.id.iv_select, and the message
    // names that id.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // Comes from the root by cast, because findChildViewById never returns rootView itself. A
      // root of another type throws ClassCastException here, before the title lookup.
      RoundConstrainLayout root = (RoundConstrainLayout) rootView;

      // Unlike the other ids, this one comes from the com.qq.e.R class, so the title child is
      // matched by that class's id value; a failure reports that id's resource name.
      id = com.qq.e.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and root receive the same object.
      return new ItemNovelTypeInterestBinding((RoundConstrainLayout) rootView, desc, ivSelect, root,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
