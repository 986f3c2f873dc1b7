/*
 * Exposes the four required children of the detail drawer head single purchase entrance layout,
 * along with its RoundConstrainLayout root, as typed fields. inflate creates the layout, may add
 * it to a parent, and passes the root to bind. bind resolves the title container, the payment text
 * and the two titles in that order, then casts the root and builds the binding.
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

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutDetailDrawerHeadSinglePurchaseEntranceBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final RoundTextView gotoPaymentText;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Assigns the references without validation; only bind guarantees that each one came from the
   * root.
   */
  public LayoutDetailDrawerHeadSinglePurchaseEntranceBinding(
      @NonNull RoundConstrainLayout rootView, @NonNull LinearLayout titleContainer,
      @NonNull RoundTextView gotoPaymentText, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.titleContainer = titleContainer;
    this.gotoPaymentText = gotoPaymentText;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailDrawerHeadSinglePurchaseEntranceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent provide layout parameters; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_detail_drawer_head_single_purchase_entrance,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static LayoutDetailDrawerHeadSinglePurchaseEntranceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ll_title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tv_goto_payment;
      // Unlike the two title fields, this child must be a RoundTextView; a view of another class
      // with this id throws a ClassCastException.
      RoundTextView gotoPaymentText = ViewBindings.findChildViewById(rootView, id);
      if (gotoPaymentText == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a RoundConstrainLayout fails this cast, but only after all four
      // children are found.
      return new LayoutDetailDrawerHeadSinglePurchaseEntranceBinding(
          (RoundConstrainLayout) rootView, titleContainer, gotoPaymentText, subTitle, title);
    }
    // id is the last lookup attempted; with tv_sub_title and tv_title both absent, tv_sub_title is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
