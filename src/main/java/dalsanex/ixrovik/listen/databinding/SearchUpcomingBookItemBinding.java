/*
 * Binds the search_upcoming_book_item layout, which embeds two included sub-layouts plus two
 * direct views. bind finds each include's root by id and immediately binds it with
 * SearchUpcomingBookContentBinding.bind or SearchUpcomingBookReserveButtonBinding.bind, keeping
 * the resulting bindings as fields. It then looks up rcl_container and tv_title. Because the
 * nested binds run first, their own missing-view exceptions can surface before this binding's
 * remaining checks.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

/**
 * A view binding for {@code search_upcoming_book_item.xml}.
 */
public final class SearchUpcomingBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot is the view found with id
   * include_book_content.
   */
  @NonNull
  public final SearchUpcomingBookContentBinding includeBookContent;

  @NonNull
  public final SearchUpcomingBookReserveButtonBinding includeReserveButton;

  @NonNull
  public final RoundConstrainLayout rclContainer;

  @NonNull
  public final TextView tvTitle;

  public SearchUpcomingBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchUpcomingBookContentBinding includeBookContent,
      @NonNull SearchUpcomingBookReserveButtonBinding includeReserveButton,
      @NonNull RoundConstrainLayout rclContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.includeBookContent = includeBookContent;
    this.includeReserveButton = includeReserveButton;
    this.rclContainer = rclContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. The layout is inflated unattached so that
   * bind receives its own root, and it is added with addView only when asked.
   */
  @NonNull
  public static SearchUpcomingBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_upcoming_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUpcomingBookItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_book_content;
      // Found as a plain View, because its concrete type is checked by the nested bind, which
      // casts it to ConstraintLayout.
      View includeBookContent = ViewBindings.findChildViewById(rootView, id);
      if (includeBookContent == null) {
        break missingId;
      }
      // Runs right after the null check. If the included layout lacks one of its own views, the
      // exception thrown here names that inner id, and rcl_container and tv_title are never
      // checked.
      SearchUpcomingBookContentBinding bookContentBinding = SearchUpcomingBookContentBinding.bind(includeBookContent);

      id = R.id.include_reserve_button;
      View includeReserveButton = ViewBindings.findChildViewById(rootView, id);
      if (includeReserveButton == null) {
        break missingId;
      }
      // Same pattern as the content include: the nested bind casts this view to RoundLinearLayout
      // and may throw with tv_reserve_button or tv_reserve_count as the missing id.
      SearchUpcomingBookReserveButtonBinding reserveButtonBinding = SearchUpcomingBookReserveButtonBinding.bind(includeReserveButton);

      id = R.id.rcl_container;
      RoundConstrainLayout rclContainer = ViewBindings.findChildViewById(rootView, id);
      if (rclContainer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The outer root must be a ConstraintLayout. Any other root type throws ClassCastException
      // only here, after both nested binds and both direct lookups have succeeded.
      return new SearchUpcomingBookItemBinding((ConstraintLayout) rootView, bookContentBinding,
          reserveButtonBinding, rclContainer, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
