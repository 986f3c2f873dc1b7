/*
 * Binds a layout rooted in a ConstraintLayout that holds an image, a MagicIndicator and a text
 * view. inflate produces the root and delegates to bind, which resolves the three children by id
 * in a fixed order. It either builds the binding or reports the first id that is absent.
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

import dalsanex.ixrovik.pro.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutListenBarNovelIndicatorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView maskImage;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final TextView interestText;

  public LayoutListenBarNovelIndicatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView maskImage, @NonNull MagicIndicator magicIndicator,
      @NonNull TextView interestText) {
    this.rootView = rootView;
    this.maskImage = maskImage;
    this.magicIndicator = magicIndicator;
    this.interestText = interestText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenBarNovelIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's root rather than the parent, so bind
    // always receives the view it expects.
    View root = inflater.inflate(R.layout.layout_listen_bar_novel_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenBarNovelIndicatorBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // The lookups run in order mask, indicator, text, and id always holds the one being tried. If
    // iv_mask is present but magic_indicator is not, the loop exits with id set to
    // magic_indicator, and tv_interest is never looked up.
    missingId: {
      id = R.id.iv_mask;
      ImageView maskImage = ViewBindings.findChildViewById(rootView, id);
      if (maskImage == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.tv_interest;
      TextView interestText = ViewBindings.findChildViewById(rootView, id);
      if (interestText == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so the layout's root element must be of that class.
      return new LayoutListenBarNovelIndicatorBinding((ConstraintLayout) rootView, maskImage,
          magicIndicator, interestText);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message names
    // the view, for example a name ending in id/tv_interest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
