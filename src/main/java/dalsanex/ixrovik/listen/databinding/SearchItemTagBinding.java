/*
 * Wraps the single TextView that makes up the search_item_tag layout. inflate creates it and
 * optionally attaches it to parent. bind casts that root into both fields, so rootView and
 * tagLabel refer to the same view.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

/**
 * A view binding for {@code search_item_tag.xml}.
 */
public final class SearchItemTagBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tagLabel;

  public SearchItemTagBinding(@NonNull TextView rootView, @NonNull TextView tagLabel) {
    this.rootView = rootView;
    this.tagLabel = tagLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemTagBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, with the parameter name as the message, because the casts below
    // would accept null and produce a binding that holds nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup happens here: the root must itself be a TextView, or this cast throws
    // ClassCastException.
    TextView tagLabel = (TextView) rootView;

    return new SearchItemTagBinding((TextView) rootView, tagLabel);
  }
}
