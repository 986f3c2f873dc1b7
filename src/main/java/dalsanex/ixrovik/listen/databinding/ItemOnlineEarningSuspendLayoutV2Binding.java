/*
 * Holds the float window's views under a FrameLayout root. The constructor fills each field with
 * findViewById and makes no per-view check. bind casts the root and passes the same view twice,
 * once as the typed root and once as the tree to search. inflate creates the tree and hands it to
 * bind, so both entry points end in the same constructor.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.listen.earning.widget.EarningProgressBar;
import dalsanex.ixrovik.listen.earning.widget.EarningStatusView;
import dalsanex.ixrovik.pro.R;

/**
 * The bubble-style online-earning float window: the coin with its five states and progress ring,
 * its button, and the panel that slides out beside it.
 */
public final class ItemOnlineEarningSuspendLayoutV2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final FrameLayout suspendContainer;
  @NonNull
  public final FrameLayout normalContainerCl;
  @NonNull
  public final EarningStatusView loginStatusView;
  @NonNull
  public final EarningStatusView signStatusView;
  @NonNull
  public final EarningStatusView listenStatusView;
  @NonNull
  public final EarningStatusView receiveStatusView;
  @NonNull
  public final EarningStatusView gameStatusView;
  @NonNull
  public final EarningProgressBar progressBar;
  @NonNull
  public final TextView btnTv;
  @NonNull
  public final TextView tvBtnTip;
  @NonNull
  public final ImageView ivBottomLine;
  @NonNull
  public final View viewExpBgPlace;
  @NonNull
  public final View viewExpPanelBg;
  @NonNull
  public final TextView tvExpandTitle;
  @NonNull
  public final TextView tvExpandBtn;

  /**
   * When called from bind, rootView and root are the same object. root is used only to search for
   * the children.
   */
  private ItemOnlineEarningSuspendLayoutV2Binding(@NonNull FrameLayout rootView, @NonNull View root) {
    this.rootView = rootView;
    // findViewById searches root itself and all of its descendants, unlike the findChildViewById
    // lookups in the other bindings, which skip the root. Each field gets the first view with its
    // id.
    this.suspendContainer = root.findViewById(R.id.suspend_container);
    this.normalContainerCl = root.findViewById(R.id.normal_container_cl);
    this.loginStatusView = root.findViewById(R.id.login_status_view);
    this.signStatusView = root.findViewById(R.id.sign_status_view);
    this.listenStatusView = root.findViewById(R.id.listen_status_view);
    this.receiveStatusView = root.findViewById(R.id.receive_status_view);
    this.gameStatusView = root.findViewById(R.id.game_status_view);
    this.progressBar = root.findViewById(R.id.progress_bar);
    this.btnTv = root.findViewById(R.id.btn_tv);
    this.tvBtnTip = root.findViewById(R.id.tv_btn_tip);
    this.ivBottomLine = root.findViewById(R.id.iv_bottom_line);
    this.viewExpBgPlace = root.findViewById(R.id.view_exp_bg_place);
    this.viewExpPanelBg = root.findViewById(R.id.view_exp_panel_bg);
    this.tvExpandTitle = root.findViewById(R.id.tv_expand_title);
    this.tvExpandBtn = root.findViewById(R.id.tv_expand_btn);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineEarningSuspendLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation. addView attaches the root when asked
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_online_earning_suspend_layout_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineEarningSuspendLayoutV2Binding bind(@NonNull View rootView) {
    // Casting null would not throw, so this check makes a null root fail here with the message
    // rootView instead of later inside the constructor's first lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    return new ItemOnlineEarningSuspendLayoutV2Binding((FrameLayout) rootView, rootView);
  }
}
