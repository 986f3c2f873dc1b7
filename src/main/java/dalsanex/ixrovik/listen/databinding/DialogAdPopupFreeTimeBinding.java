/*
 * Holds typed references to the views of the dialog_ad_popup_free_time layout, so callers reach
 * its sixteen named child views without looking up ids again. Code enters through inflate, which
 * builds the view tree and passes its root to bind, or calls bind directly on a tree that is
 * already inflated. bind looks up every required child by id in a fixed order and builds an
 * instance only after all of them are found, so no field of a built instance is null. If a view is
 * missing, binding ends with a NullPointerException that names its resource.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Instances do not change after construction: each view is assigned once in the constructor and
 * exposed as a public final field.
 */
public final class DialogAdPopupFreeTimeBinding implements ViewBinding {
/**
 * The root of the inflated layout. bind casts the view it receives to FrameLayout, so the layout's
 * top element has to be a FrameLayout or a subclass of it.
 */
@NonNull
public final FrameLayout rootView;

@NonNull
public final RoundConstrainLayout adCardContainer;

public final @NonNull RoundConstrainLayout clContainer;

public final @NonNull GlideImageView ivAdIcon;

public final @NonNull ImageView ivClose;

public final @NonNull ShapeableImageView ivContainerBg;

public final @NonNull LinearLayout llAutoOpenAdSwitch;

public final @NonNull SwitchButton switchIv;

public final @NonNull TextView tvAdDesc;

public final @NonNull RoundTextView tvAdLabel;

public final @NonNull TextView tvAdName;

public final @NonNull TextView tvAutoOpenAd;

public final @NonNull TextView tvBottomTip;

public final @NonNull RoundTextView tvOpenAd;

/**
 * Bound as a plain View, so callers have only View methods on it unless they cast.
 */
public final @NonNull View tvOpenAdOverlay;

public final @NonNull RoundTextView tvPurchaseVip;

public final @NonNull TextView tvTitle;

/**
 * Stores the given views as they are and does no lookup or null check of its own. The non-null
 * guarantee of the fields comes from bind, which calls this only after it has found every view.
 */
public DialogAdPopupFreeTimeBinding(
        @NonNull FrameLayout rootView,
        @NonNull RoundConstrainLayout adCardContainer,
        @NonNull RoundConstrainLayout clContainer,
        @NonNull GlideImageView ivAdIcon, @NonNull ImageView ivClose,
        @NonNull ShapeableImageView ivContainerBg,
        @NonNull LinearLayout llAutoOpenAdSwitch,
        @NonNull SwitchButton switchIv, @NonNull TextView tvAdDesc,
        @NonNull RoundTextView tvAdLabel, @NonNull TextView tvAdName,
        @NonNull TextView tvAutoOpenAd, @NonNull TextView tvBottomTip,
        @NonNull RoundTextView tvOpenAd, @NonNull View tvOpenAdOverlay,
        @NonNull RoundTextView tvPurchaseVip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adCardContainer = adCardContainer;
    this.clContainer = clContainer;
    this.ivAdIcon = ivAdIcon;
    this.ivClose = ivClose;
    this.ivContainerBg = ivContainerBg;
    this.llAutoOpenAdSwitch = llAutoOpenAdSwitch;
    this.switchIv = switchIv;
    this.tvAdDesc = tvAdDesc;
    this.tvAdLabel = tvAdLabel;
    this.tvAdName = tvAdName;
    this.tvAutoOpenAd = tvAutoOpenAd;
    this.tvBottomTip = tvBottomTip;
    this.tvOpenAd = tvOpenAd;
    this.tvOpenAdOverlay = tvOpenAdOverlay;
    this.tvPurchaseVip = tvPurchaseVip;
    this.tvTitle = tvTitle;
}

/**
 * Meets the ViewBinding contract by returning the root stored at construction, typed as
 * FrameLayout rather than View.
 */
@Override
@NonNull
public FrameLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogAdPopupFreeTimeBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Inflating with false makes inflate return the layout's own root instead of parent, which is
    // the view bind needs. parent is still passed so that the root gets layout params built from
    // it.
    View root = inflater.inflate(R.layout.dialog_ad_popup_free_time, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // root is added before bind runs, so if bind throws, the root stays attached.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

/**
 * The order of the lookups decides which id is reported. For example, if tv_ad_name and tv_title
 * are both absent, the block breaks at the tv_ad_name lookup, and only that name appears in the
 * exception message.
 */
@NonNull
public static DialogAdPopupFreeTimeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
        id = R.id.ad_card_container;
        RoundConstrainLayout adCardContainer = ViewBindings.findChildViewById(rootView, id);
        if (adCardContainer == null) {
            break missingId;
        }

        id = R.id.cl_container;
        RoundConstrainLayout clContainer = ViewBindings.findChildViewById(rootView, id);
        if (clContainer == null) {
            break missingId;
        }

        id = R.id.iv_ad_icon;
        GlideImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivAdIcon == null) {
            break missingId;
        }

        id = R.id.iv_close;
        ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
            break missingId;
        }

        id = R.id.iv_container_bg;
        ShapeableImageView ivContainerBg = ViewBindings.findChildViewById(rootView, id);
        if (ivContainerBg == null) {
            break missingId;
        }

        id = R.id.ll_auto_open_ad_switch;
        LinearLayout llAutoOpenAdSwitch = ViewBindings.findChildViewById(rootView, id);
        if (llAutoOpenAdSwitch == null) {
            break missingId;
        }

        id = R.id.switch_iv;
        SwitchButton switchIv = ViewBindings.findChildViewById(rootView, id);
        if (switchIv == null) {
            break missingId;
        }

        id = R.id.tv_ad_desc;
        TextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
        if (tvAdDesc == null) {
            break missingId;
        }

        id = R.id.tv_ad_label;
        RoundTextView tvAdLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvAdLabel == null) {
            break missingId;
        }

        id = R.id.tv_ad_name;
        TextView tvAdName = ViewBindings.findChildViewById(rootView, id);
        if (tvAdName == null) {
            break missingId;
        }

        id = R.id.tv_auto_open_ad;
        TextView tvAutoOpenAd = ViewBindings.findChildViewById(rootView, id);
        if (tvAutoOpenAd == null) {
            break missingId;
        }

        id = R.id.tv_bottom_tip;
        TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
        if (tvBottomTip == null) {
            break missingId;
        }

        id = R.id.tv_open_ad;
        RoundTextView tvOpenAd = ViewBindings.findChildViewById(rootView, id);
        if (tvOpenAd == null) {
            break missingId;
        }

        id = R.id.tv_open_ad_overlay;
        View tvOpenAdOverlay = ViewBindings.findChildViewById(rootView, id);
        if (tvOpenAdOverlay == null) {
            break missingId;
        }

        id = R.id.tv_purchase_vip;
        RoundTextView tvPurchaseVip = ViewBindings.findChildViewById(rootView, id);
        if (tvPurchaseVip == null) {
            break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            break missingId;
        }

        // Reached only when every lookup above returned a view. The cast throws ClassCastException
        // if rootView is not a FrameLayout.
        return new DialogAdPopupFreeTimeBinding((FrameLayout) rootView, adCardContainer,
                clContainer, ivAdIcon, ivClose, ivContainerBg, llAutoOpenAdSwitch, switchIv,
                tvAdDesc, tvAdLabel, tvAdName, tvAutoOpenAd, tvBottomTip, tvOpenAd,
                tvOpenAdOverlay, tvPurchaseVip, tvTitle);
    }
    // Runs only after a break, so id still holds the id of the view that was not found.
    // getResourceName turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
