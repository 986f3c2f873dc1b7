/*
 * Holds typed references to the views of the share screen and builds them from an already inflated
 * root view. bind() looks up each required child by id in a fixed order and binds the nested card
 * through ItemLyricVideoCardBinding.bind. If a lookup fails, it throws a NullPointerException that
 * names the first id it could not find. The root must be a RelativeLayout, because bind casts it
 * to fill both rootView and shareRoot.
 */
package dalsanex.ixrovik.social.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.social.R;

public final class ActivityShareLyricVideoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ItemLyricVideoCardBinding cardLyricVideo;

  @NonNull
  public final LinearLayout llShareContent;

  /**
   * This is the same object as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final RelativeLayout shareRoot;

  @NonNull
  public final RecyclerView sharePanel;

  @NonNull
  public final TextView tvShareMoreTitle;

  @NonNull
  public final TextView tvShareTitle;

  public ActivityShareLyricVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemLyricVideoCardBinding cardLyricVideo, @NonNull LinearLayout llShareContent,
      @NonNull RelativeLayout shareRoot, @NonNull RecyclerView sharePanel,
      @NonNull TextView tvShareMoreTitle, @NonNull TextView tvShareTitle) {
    this.rootView = rootView;
    this.cardLyricVideo = cardLyricVideo;
    this.llShareContent = llShareContent;
    this.shareRoot = shareRoot;
    this.sharePanel = sharePanel;
    this.tvShareMoreTitle = tvShareMoreTitle;
    this.tvShareTitle = tvShareTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareLyricVideoBinding bind(@NonNull View rootView) {
    // Keeps the id of the most recent lookup, so that after a break the error message names the
    // view that failed.
    int id;
    missingId: {
      id = R.id.card_lyric_video;
      View cardLyricVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardLyricVideo == null) {
        break missingId;
      }
      // A missing view inside the card is reported by the nested bind's own exception, not by the
      // missingId path below.
      ItemLyricVideoCardBinding bindingCardLyricVideo = ItemLyricVideoCardBinding.bind(cardLyricVideo);

      id = R.id.ll_share_content;
      LinearLayout llShareContent = ViewBindings.findChildViewById(rootView, id);
      if (llShareContent == null) {
        break missingId;
      }

      // Any root that is not a RelativeLayout fails here with a ClassCastException, before the
      // remaining lookups run.
      RelativeLayout shareRoot = (RelativeLayout) rootView;

      id = R.id.sharePanelView;
      RecyclerView sharePanel = ViewBindings.findChildViewById(rootView, id);
      if (sharePanel == null) {
        break missingId;
      }

      id = R.id.tv_share_more_title;
      TextView tvShareMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareMoreTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      return new ActivityShareLyricVideoBinding((RelativeLayout) rootView, bindingCardLyricVideo,
          llShareContent, shareRoot, sharePanel, tvShareMoreTitle, tvShareTitle);
    }
    // Turns the numeric id into its full resource name, so the message reads as package, type and
    // entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
