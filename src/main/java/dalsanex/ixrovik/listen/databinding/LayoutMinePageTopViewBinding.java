/*
 * Binds the mine page's top area to ten typed fields, the root and nine children. inflate builds
 * the tree from layout_mine_page_top_view and hands it to bind. bind fetches all nine children
 * first and checks them together afterwards, so it either returns a complete binding or throws one
 * NullPointerException. Fields are final and set only in the constructor.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.listen.vip.widget.VipSymbolView;
import dalsanex.ixrovik.pro.R;

/** View binding of layout/layout_mine_page_top_view.xml (the mine page's top: head, name, VIP symbol, icons). */
public final class LayoutMinePageTopViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView under a public name; no child lookup is done for it.
   */
  @NonNull
  public final ConstraintLayout rootBg;

  @NonNull
  public final ImageView ivTitleBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivHeadDecor;

  @NonNull
  public final TextView tvNickName;

  /**
   * Typed as VipSymbolView, so if the view with this id is of another class, the assignment in
   * bind throws ClassCastException rather than returning null.
   */
  @NonNull
  public final VipSymbolView ivInclude;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final TextView tvMsgCount;

  @NonNull
  public final ImageView ivDressing;

  private LayoutMinePageTopViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTitleBg, @NonNull ImageView ivIcon, @NonNull ImageView ivHeadDecor,
      @NonNull TextView tvNickName, @NonNull VipSymbolView ivInclude, @NonNull ImageView ivSetting,
      @NonNull ImageView ivMsg, @NonNull TextView tvMsgCount, @NonNull ImageView ivDressing) {
    this.rootView = rootView;
    this.rootBg = rootView;
    this.ivTitleBg = ivTitleBg;
    this.ivIcon = ivIcon;
    this.ivHeadDecor = ivHeadDecor;
    this.tvNickName = tvNickName;
    this.ivInclude = ivInclude;
    this.ivSetting = ivSetting;
    this.ivMsg = ivMsg;
    this.tvMsgCount = tvMsgCount;
    this.ivDressing = ivDressing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageTopViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here on purpose: parent only provides layout params, and the add below runs
    // only when the caller asks for it.
    View root = inflater.inflate(R.layout.layout_mine_page_top_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMinePageTopViewBinding bind(@NonNull View rootView) {
    // All nine lookups run before any check, so a missing view does not stop the later lookups;
    // each one that is absent comes back as null.
    ImageView ivTitleBg = ViewBindings.findChildViewById(rootView, R.id.iv_title_bg);
    ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
    ImageView ivHeadDecor = ViewBindings.findChildViewById(rootView, R.id.iv_head_decor);
    TextView tvNickName = ViewBindings.findChildViewById(rootView, R.id.tv_nick_name);
    VipSymbolView ivInclude = ViewBindings.findChildViewById(rootView, R.id.iv_include);
    ImageView ivSetting = ViewBindings.findChildViewById(rootView, R.id.iv_setting);
    ImageView ivMsg = ViewBindings.findChildViewById(rootView, R.id.iv_msg);
    TextView tvMsgCount = ViewBindings.findChildViewById(rootView, R.id.tv_msg_count);
    ImageView ivDressing = ViewBindings.findChildViewById(rootView, R.id.iv_dressing);
    // A single combined check: any one null among the nine sends control to the throw.
    if (ivTitleBg == null || ivIcon == null || ivHeadDecor == null || tvNickName == null
        || ivInclude == null || ivSetting == null || ivMsg == null || tvMsgCount == null
        || ivDressing == null) {
      // The message names the layout, not the id, so finding the absent view means checking each
      // of the nine ids in the layout.
      throw new NullPointerException("Missing required view in layout_mine_page_top_view");
    }
    // Reached only when all nine are non-null; the root must itself be a ConstraintLayout or the
    // cast fails.
    return new LayoutMinePageTopViewBinding((ConstraintLayout) rootView, ivTitleBg, ivIcon,
        ivHeadDecor, tvNickName, ivInclude, ivSetting, ivMsg, tvMsgCount, ivDressing);
  }
}
