/*
 * Binds the search_upcoming_book_reserve_button layout, a RoundLinearLayout root holding two
 * TextViews. Like the content binding, it has no inflate; in this document
 * SearchUpcomingBookItemBinding binds it from the view with id include_reserve_button. A missing
 * child makes bind throw a NullPointerException naming that id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundLinearLayout;

public final class SearchUpcomingBookReserveButtonBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final TextView tvReserveButton;

  @NonNull
  public final TextView tvReserveCount;

  public SearchUpcomingBookReserveButtonBinding(@NonNull RoundLinearLayout rootView,
      @NonNull TextView tvReserveButton, @NonNull TextView tvReserveCount) {
    this.rootView = rootView;
    this.tvReserveButton = tvReserveButton;
    this.tvReserveCount = tvReserveCount;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUpcomingBookReserveButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tv_reserve_button is checked before tv_reserve_count, so if both are absent, the message
      // names tv_reserve_button.
      id = R.id.tv_reserve_button;
      TextView tvReserveButton = ViewBindings.findChildViewById(rootView, id);
      if (tvReserveButton == null) {
        break missingId;
      }

      id = R.id.tv_reserve_count;
      TextView tvReserveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReserveCount == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a RoundLinearLayout throws ClassCastException
      // only after both TextViews were found.
      return new SearchUpcomingBookReserveButtonBinding((RoundLinearLayout) rootView,
          tvReserveButton, tvReserveCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
