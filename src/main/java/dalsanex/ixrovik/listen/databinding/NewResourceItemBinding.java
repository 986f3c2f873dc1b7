/*
 * Binds a resource card rooted in a CardView, holding a cover image, name, detail, time and count
 * labels, a subscribe label and a background view. inflate builds the card detached, adds it to
 * the parent only when asked, and passes the root to bind. bind looks up the seven children by ID
 * in a fixed order and returns a binding that holds all of them. If a child is absent, bind throws
 * a NullPointerException that names the first ID it could not find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;

public final class NewResourceItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView btnSubscribe;

  /**
   * Typed as a plain View, so bind accepts any kind of view at item_bg.
   */
  @NonNull
  public final View itemBg;

  /**
   * GlideImageView is the cover's required type; a different view class at iv_cover fails when the
   * lookup result is assigned.
   */
  @NonNull
  public final GlideImageView ivCover;

  @NonNull
  public final TextView tvAppointmentCount;

  @NonNull
  public final TextView tvResourceDetail;

  @NonNull
  public final TextView tvResourceName;

  @NonNull
  public final TextView tvTime;

  public NewResourceItemBinding(@NonNull CardView rootView, @NonNull TextView btnSubscribe,
      @NonNull View itemBg, @NonNull GlideImageView ivCover, @NonNull TextView tvAppointmentCount,
      @NonNull TextView tvResourceDetail, @NonNull TextView tvResourceName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.itemBg = itemBg;
    this.ivCover = ivCover;
    this.tvAppointmentCount = tvAppointmentCount;
    this.tvResourceDetail = tvResourceDetail;
    this.tvResourceName = tvResourceName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewResourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the card's own root rather than the parent, which bind needs; attaching, if
    // requested, happens through addView below.
    View root = inflater.inflate(R.layout.new_resource_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewResourceItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // Lookups stop at the first failure. For example, if both item_bg and tv_time are absent,
      // only item_bg is reported, because the tv_time lookup is never reached.
      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.item_bg;
      View itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_appointment_count;
      TextView tvAppointmentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointmentCount == null) {
        break missingId;
      }

      id = R.id.tv_resource_detail;
      TextView tvResourceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceDetail == null) {
        break missingId;
      }

      id = R.id.tv_resource_name;
      TextView tvResourceName = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a CardView, after all seven children
      // were found.
      return new NewResourceItemBinding((CardView) rootView, btnSubscribe, itemBg, ivCover,
          tvAppointmentCount, tvResourceDetail, tvResourceName, tvTime);
    }
    // The message carries the full resource name of the last ID tried, which is the one that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
