/*
 * Binds the transport row to eight typed child fields plus its root. inflate builds the tree from
 * layout_player_controll and passes it to bind. bind looks the children up in the same
 * alphabetical order as the fields and either returns a complete binding or throws, naming the
 * first id it could not find. All fields are final and set once.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerLoadingPagView;
import dalsanex.ixrovik.pro.R;

/**
 * Binds layout_player_controll: the old player page's transport row (speed with its label and
 * set mark, previous, play with its loading animation, next, chapters).
 */
public final class LayoutPlayerControllBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is bind's argument cast to LinearLayout, so a different root type
   * fails in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChapter;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final ImageView ivSpeedSetting;

  /**
   * Typed as PlayerLoadingPagView; if pag_loading belongs to another view class, the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final PlayerLoadingPagView pagLoading;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Private; arguments reach it only from bind, after each null check has passed.
   */
  private LayoutPlayerControllBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChapter, @NonNull ImageView ivNext, @NonNull ImageView ivPlay, @NonNull ImageView ivPre, @NonNull ImageView ivSpeed, @NonNull ImageView ivSpeedSetting, @NonNull PlayerLoadingPagView pagLoading, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivChapter = ivChapter;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivPre = ivPre;
    this.ivSpeed = ivSpeed;
    this.ivSpeedSetting = ivSpeedSetting;
    this.pagLoading = pagLoading;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerControllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attach false gives the root parent-appropriate layout params while
    // leaving the attach decision to the next lines.
    View root = inflater.inflate(R.layout.layout_player_controll, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerControllBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported: with iv_next and iv_pre both absent, iv_next
    // comes first, so the message names iv_next.
    missingId: {
      id = R.id.iv_chapter;
      ImageView ivChapter = ViewBindings.findChildViewById(rootView, id);
      if (ivChapter == null) {
        break missingId;
      }
      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }
      id = R.id.iv_pre;
      ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
      if (ivPre == null) {
        break missingId;
      }
      id = R.id.iv_speed;
      ImageView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }
      id = R.id.iv_speed_setting;
      ImageView ivSpeedSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedSetting == null) {
        break missingId;
      }
      id = R.id.pag_loading;
      PlayerLoadingPagView pagLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagLoading == null) {
        break missingId;
      }
      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }
      // Runs only when all eight lookups succeeded; it casts the root to LinearLayout.
      return new LayoutPlayerControllBinding((LinearLayout) rootView, ivChapter, ivNext, ivPlay, ivPre, ivSpeed, ivSpeedSetting, pagLoading, tvSpeed);
    }
    // Translates the int id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
