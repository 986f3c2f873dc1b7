/*
 * Holds typed references to a drawer layout's root and its three required children: a list, a
 * time-axis view and an indicator label. The static bind looks each child up by resource ID under
 * a root that is already inflated, in a fixed order. It either returns a binding that wraps all of
 * them or throws, naming the first child it could not find. The class has no inflate method, so
 * callers must inflate the layout themselves before calling bind.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.childrenradio.ui.widget.ChildrenRadioTimeAxisView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class ListenChildrenRadioPlayerDrawerBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ChildrenRadioTimeAxisView timeAxisView;

  @NonNull
  public final RoundTextView tvIndicator;

  public ListenChildrenRadioPlayerDrawerBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull RecyclerView rvList, @NonNull ChildrenRadioTimeAxisView timeAxisView,
      @NonNull RoundTextView tvIndicator) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.timeAxisView = timeAxisView;
    this.tvIndicator = tvIndicator;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup overwrites id before it searches, so when a lookup fails, id still holds the ID
   * that was not found; the root itself is cast, not searched for.
   */
  @NonNull
  public static ListenChildrenRadioPlayerDrawerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.time_axis_view;
      ChildrenRadioTimeAxisView timeAxisView = ViewBindings.findChildViewById(rootView, id);
      if (timeAxisView == null) {
        break missingId;
      }

      id = R.id.tv_indicator;
      RoundTextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root passed in is not a RoundConstrainLayout,
      // even when all three children were found.
      return new ListenChildrenRadioPlayerDrawerBinding((RoundConstrainLayout) rootView, rvList,
          timeAxisView, tvIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
