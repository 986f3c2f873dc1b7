/*
 * Binds the comment view layout to typed fields: the root ConstraintLayout, which is also exposed
 * as containerLayout, and five required children. inflate creates R.layout.layout_comment_view,
 * may attach it to a parent, and passes the root to bind. bind first treats the root as the
 * container, then looks up the children in order and builds the binding, or throws for the first
 * one it cannot find.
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
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutCommentViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final ImageView emojiIcon;

  @NonNull
  public final RoundTextView commentEdit;

  @NonNull
  public final TextView edit;

  @NonNull
  public final View viewContainer;

  /**
   * When built by bind, rootView and containerLayout are the same object, so layout changes made
   * through either field affect the other.
   */
  public LayoutCommentViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView editIcon,
      @NonNull ImageView emojiIcon, @NonNull RoundTextView commentEdit, @NonNull TextView edit,
      @NonNull View viewContainer) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.editIcon = editIcon;
    this.emojiIcon = emojiIcon;
    this.commentEdit = commentEdit;
    this.edit = edit;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_comment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommentViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The container is the root itself, not a looked-up child, so no id is checked for it; the
      // cast runs before any lookup, so a root of another class throws a ClassCastException before
      // any child is checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.iv_edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView emojiIcon = ViewBindings.findChildViewById(rootView, id);
      if (emojiIcon == null) {
        break missingId;
      }

      id = R.id.tv_comment_edit;
      RoundTextView commentEdit = ViewBindings.findChildViewById(rootView, id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.view_container;
      // Declared as a plain View, this lookup accepts any view class that has the view_container
      // id.
      View viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // The root is cast a second time here; both fields receive the same reference.
      return new LayoutCommentViewBinding((ConstraintLayout) rootView, containerLayout, editIcon,
          emojiIcon, commentEdit, edit, viewContainer);
    }
    // id holds the lookup that broke out of the block; if tv_edit and view_container are both
    // absent, the message names tv_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
