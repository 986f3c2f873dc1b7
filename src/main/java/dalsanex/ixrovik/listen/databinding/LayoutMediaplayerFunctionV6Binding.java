/*
 * Gives typed access to the ten children of the V6 function row, five icon and label pairs, plus
 * the root. inflate creates the tree from layout_mediaplayer_function_v6 and binds it straight
 * away. bind walks the ids in pair order and stops at the first one it cannot find. The resulting
 * binding holds only final references and keeps no other state.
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

import dalsanex.ixrovik.pro.R;

/** The V6 player's function row (layout_mediaplayer_function_v6): timer, background sound, skip, voice enhance and more, each an icon over its label. */
public final class LayoutMediaplayerFunctionV6Binding implements ViewBinding {
  /**
   * Backs getRoot; it is the view passed to bind, cast to LinearLayout, so a layout whose top
   * element is another type fails in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Another name for rootView rather than a separate child; both fields point to the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final TextView tvSound;

  @NonNull
  public final ImageView ivSkip;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final ImageView ivSuperSound;

  @NonNull
  public final TextView tvSuperSound;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvMore;

  /**
   * Only bind calls this, after every lookup has returned non-null, so the NonNull marks hold for
   * every binding built here.
   */
  private LayoutMediaplayerFunctionV6Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClock, @NonNull TextView tvClock, @NonNull ImageView ivSound,
      @NonNull TextView tvSound, @NonNull ImageView ivSkip, @NonNull TextView tvSkip,
      @NonNull ImageView ivSuperSound, @NonNull TextView tvSuperSound, @NonNull ImageView ivMore,
      @NonNull TextView tvMore) {
    this.rootView = rootView;
    this.functionLayout = rootView;
    this.ivClock = ivClock;
    this.tvClock = tvClock;
    this.ivSound = ivSound;
    this.tvSound = tvSound;
    this.ivSkip = ivSkip;
    this.tvSkip = tvSkip;
    this.ivSuperSound = ivSuperSound;
    this.tvSuperSound = tvSuperSound;
    this.ivMore = ivMore;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaplayerFunctionV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach, and the add is done by hand below, so bind runs
    // on the same tree whether or not it was attached.
    View root = inflater.inflate(R.layout.layout_mediaplayer_function_v6, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaplayerFunctionV6Binding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the return and lands on the throw; id still names
    // the lookup that came back null, e.g. R.id.iv_sound if only that child is absent.
    missingId: {
      id = R.id.iv_clock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) break missingId;
      id = R.id.tv_clock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) break missingId;
      id = R.id.iv_sound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) break missingId;
      id = R.id.tv_sound;
      TextView tvSound = ViewBindings.findChildViewById(rootView, id);
      if (tvSound == null) break missingId;
      id = R.id.iv_skip;
      ImageView ivSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivSkip == null) break missingId;
      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) break missingId;
      id = R.id.iv_super_sound;
      ImageView ivSuperSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperSound == null) break missingId;
      id = R.id.tv_super_sound;
      TextView tvSuperSound = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperSound == null) break missingId;
      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) break missingId;
      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) break missingId;
      // Reached only after all ten lookups succeed; the cast assumes the root itself is a
      // LinearLayout.
      return new LayoutMediaplayerFunctionV6Binding((LinearLayout) rootView, ivClock, tvClock,
          ivSound, tvSound, ivSkip, tvSkip, ivSuperSound, tvSuperSound, ivMore, tvMore);
    }
    // Resolves the failed int id to its resource name so the NullPointerException text names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
