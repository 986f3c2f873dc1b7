/*
 * Binds a list item that holds a radio button and a text label under a ConstraintLayout root.
 * inflate creates the view detached, optionally adds it to the parent, and passes the root to
 * bind. bind finds the button and then the label by ID, and throws, naming the resource of
 * whichever it fails to find first.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class ListenItemFeedbackErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton feedbackChooseRb;

  @NonNull
  public final TextView tvErrorContent;

  public ListenItemFeedbackErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton feedbackChooseRb, @NonNull TextView tvErrorContent) {
    this.rootView = rootView;
    this.feedbackChooseRb = feedbackChooseRb;
    this.tvErrorContent = tvErrorContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListenItemFeedbackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item's own root so bind can search it; attachToParent is
    // honoured only by the addView call below.
    View root = inflater.inflate(R.layout.listen_item_feedback_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListenItemFeedbackErrorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // The radio button is checked first; if both children are absent, the reported name is that
      // of feedback_choose_rb.
      id = R.id.feedback_choose_rb;
      RadioButton feedbackChooseRb = ViewBindings.findChildViewById(rootView, id);
      if (feedbackChooseRb == null) {
        break missingId;
      }

      id = R.id.tv_error_content;
      TextView tvErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorContent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new ListenItemFeedbackErrorBinding((ConstraintLayout) rootView, feedbackChooseRb,
          tvErrorContent);
    }
    // getResourceName turns the failing numeric ID into its full resource name for the message;
    // for an ID unknown to these resources it would itself throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
