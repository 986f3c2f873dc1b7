/*
 * Binds a layout whose root is itself the single text view, so bind performs no child lookups. It
 * casts the root and stores that same object as both rootView and tvUpcomingBook. inflate builds
 * the view detached, optionally adds it to the parent, and then binds it.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class ResourceTagUpcomingBookBinding implements ViewBinding {
  @NonNull
  public final RoundTextView rootView;

  @NonNull
  public final RoundTextView tvUpcomingBook;

  public ResourceTagUpcomingBookBinding(@NonNull RoundTextView rootView,
      @NonNull RoundTextView tvUpcomingBook) {
    this.rootView = rootView;
    this.tvUpcomingBook = tvUpcomingBook;
  }

  @Override
  @NonNull
  public RoundTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagUpcomingBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the tag itself rather than the parent, which bind requires
    // because it casts that view directly.
    View root = inflater.inflate(R.layout.resource_tag_upcoming_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagUpcomingBookBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would pass both casts and
    // yield a binding that holds nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a RoundTextView; tvUpcomingBook and
    // rootView end up as the same instance.
    RoundTextView tvUpcomingBook = (RoundTextView) rootView;

    return new ResourceTagUpcomingBookBinding((RoundTextView) rootView, tvUpcomingBook);
  }
}
