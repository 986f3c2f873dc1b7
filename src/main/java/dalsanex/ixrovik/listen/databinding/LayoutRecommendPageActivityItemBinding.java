/*
 * Gives typed access to an activity item whose content is supplied later through two view stubs.
 * bind uses the rounded root directly as the content layout, finds both stubs beneath it, and
 * stores all three. inflate reaches the same bind path after inflating the layout.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutRecommendPageActivityItemBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final RoundConstrainLayout contentLayout;

  /**
   * Once a ViewStub is inflated it replaces itself in its parent. This field keeps pointing at the
   * stub, not at the view that took its place.
   */
  @NonNull
  public final ViewStub picStub;

  @NonNull
  public final ViewStub picTitleDescStub;

  public LayoutRecommendPageActivityItemBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull RoundConstrainLayout contentLayout, @NonNull ViewStub picStub,
      @NonNull ViewStub picTitleDescStub) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.picStub = picStub;
    this.picTitleDescStub = picTitleDescStub;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendPageActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. Attaching is done separately below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_recommend_page_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendPageActivityItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The content layout is the root itself, so it is never searched for. A
      // non-RoundConstrainLayout root throws ClassCastException before either stub is checked.
      RoundConstrainLayout contentLayout = (RoundConstrainLayout) rootView;

      id = R.id.pic_stub;
      ViewStub picStub = ViewBindings.findChildViewById(rootView, id);
      if (picStub == null) {
        break missingId;
      }

      id = R.id.pic_title_desc_stub;
      ViewStub picTitleDescStub = ViewBindings.findChildViewById(rootView, id);
      if (picTitleDescStub == null) {
        break missingId;
      }

      // contentLayout and rootView are always the same instance here.
      return new LayoutRecommendPageActivityItemBinding((RoundConstrainLayout) rootView,
          contentLayout, picStub, picTitleDescStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
