/*
 * Binds the views of the VIP level symbol layout. inflate inflates the layout without attaching
 * it, adds it to the parent only when asked, and hands the root to bind. bind looks up the five
 * child views by id and builds the binding only when every one is found; otherwise it throws with
 * the resource name of the first missing one. The root itself must be a SweepLightLayout, and it
 * serves as both getRoot() and clRoot.
 */
package dalsanex.ixrovik.comment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.listen.vip.widget.SweepLightLayout;
import dalsanex.ixrovik.pro.R;

/** View binding of layout/vip_level_explicit.xml (the VIP symbol: icon, level text, svip background). */
public final class VipLevelExplicitBinding implements ViewBinding {
  @NonNull
  private final SweepLightLayout rootView;

  @NonNull
  public final SweepLightLayout clRoot;

  @NonNull
  public final SweepLightLayout clContentContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSvipBac;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent2;

  private VipLevelExplicitBinding(@NonNull SweepLightLayout rootView,
      @NonNull SweepLightLayout clContentContainer, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSvipBac, @NonNull TextView tvContent, @NonNull TextView tvContent2) {
    this.rootView = rootView;
    // clRoot is the root view itself, not a separate child, so both fields point to the same
    // layout.
    this.clRoot = rootView;
    this.clContentContainer = clContentContainer;
    this.ivIcon = ivIcon;
    this.ivSvipBac = ivSvipBac;
    this.tvContent = tvContent;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public SweepLightLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipLevelExplicitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand afterwards. With attachToParent true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.vip_level_explicit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipLevelExplicitBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up. When a lookup misses, the nested checks fall through
    // with id still naming that view, and the error message reports it.
    int id = R.id.cl_content_container;
    SweepLightLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
    if (clContentContainer != null) {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon != null) {
        id = R.id.iv_svip_bac;
        ImageView ivSvipBac = ViewBindings.findChildViewById(rootView, id);
        if (ivSvipBac != null) {
          id = R.id.tv_content;
          TextView tvContent = ViewBindings.findChildViewById(rootView, id);
          if (tvContent != null) {
            id = R.id.tv_content2;
            TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
            if (tvContent2 != null) {
              // The cast throws ClassCastException if the layout's root is not a SweepLightLayout.
              return new VipLevelExplicitBinding((SweepLightLayout) rootView, clContentContainer,
                  ivIcon, ivSvipBac, tvContent, tvContent2);
            }
          }
        }
      }
    }
    // For example, if tv_content is missing, id is still R.id.tv_content and the message carries
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
