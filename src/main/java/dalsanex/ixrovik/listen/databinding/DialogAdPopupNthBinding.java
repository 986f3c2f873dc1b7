/*
 * Binds the dialog_ad_popup_nth layout to eighteen typed view fields plus its FrameLayout root. It
 * has the same child views as the free-time popup binding and adds ll_close and tv_down_time.
 * inflate builds the tree and always passes the root to bind. bind resolves each child by id in a
 * fixed order and constructs the object only when every lookup succeeds, so a finished instance
 * never holds a null view. The first absent view stops binding with a NullPointerException that
 * carries its resource name.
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
import dalsanex.ixrovik.widget.round.RoundLinearLayout;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Read-only holder: all references are final public fields, set once by the constructor.
 */
public final class DialogAdPopupNthBinding implements ViewBinding {
/**
 * Top view of the layout. bind casts the passed view to FrameLayout, so this layout must have a
 * FrameLayout root.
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

/**
 * One of the two views this binding requires beyond the free-time popup layout. Its lookup sits
 * between ll_auto_open_ad_switch and switch_iv.
 */
public final @NonNull RoundLinearLayout llClose;

public final @NonNull SwitchButton switchIv;

public final @NonNull TextView tvAdDesc;

public final @NonNull RoundTextView tvAdLabel;

public final @NonNull TextView tvAdName;

public final @NonNull TextView tvAutoOpenAd;

public final @NonNull TextView tvBottomTip;

/**
 * The second additional required view. Its lookup comes after tv_bottom_tip, so it is reported
 * only when every earlier view was found.
 */
public final @NonNull TextView tvDownTime;

public final @NonNull RoundTextView tvOpenAd;

/**
 * Typed as View rather than a text widget, so any widget class with this id satisfies the binding.
 */
public final @NonNull View tvOpenAdOverlay;

public final @NonNull RoundTextView tvPurchaseVip;

public final @NonNull TextView tvTitle;

/**
 * Copies its arguments into the fields without checks. Only bind guarantees that every argument
 * came from a successful lookup.
 */
public DialogAdPopupNthBinding(
        @NonNull FrameLayout rootView,
        @NonNull RoundConstrainLayout adCardContainer,
        @NonNull RoundConstrainLayout clContainer,
        @NonNull GlideImageView ivAdIcon, @NonNull ImageView ivClose,
        @NonNull ShapeableImageView ivContainerBg,
        @NonNull LinearLayout llAutoOpenAdSwitch,
        @NonNull RoundLinearLayout llClose, @NonNull SwitchButton switchIv,
        @NonNull TextView tvAdDesc, @NonNull RoundTextView tvAdLabel,
        @NonNull TextView tvAdName, @NonNull TextView tvAutoOpenAd,
        @NonNull TextView tvBottomTip, @NonNull TextView tvDownTime,
        @NonNull RoundTextView tvOpenAd, @NonNull View tvOpenAdOverlay,
        @NonNull RoundTextView tvPurchaseVip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adCardContainer = adCardContainer;
    this.clContainer = clContainer;
    this.ivAdIcon = ivAdIcon;
    this.ivClose = ivClose;
    this.ivContainerBg = ivContainerBg;
    this.llAutoOpenAdSwitch = llAutoOpenAdSwitch;
    this.llClose = llClose;
    this.switchIv = switchIv;
    this.tvAdDesc = tvAdDesc;
    this.tvAdLabel = tvAdLabel;
    this.tvAdName = tvAdName;
    this.tvAutoOpenAd = tvAutoOpenAd;
    this.tvBottomTip = tvBottomTip;
    this.tvDownTime = tvDownTime;
    this.tvOpenAd = tvOpenAd;
    this.tvOpenAdOverlay = tvOpenAdOverlay;
    this.tvPurchaseVip = tvPurchaseVip;
    this.tvTitle = tvTitle;
}

/**
 * Returns the stored root as a FrameLayout, which narrows the View return type of ViewBinding.
 */
@Override
@NonNull
public FrameLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogAdPopupNthBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root itself rather than parent, and
    // uses parent only to create the root's layout params.
    View root = inflater.inflate(R.layout.dialog_ad_popup_nth, parent, false);
    // A true flag with a null parent fails in addView. Attaching happens before bind, so a bind
    // failure leaves the new root in parent.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

/**
 * Lookups run in a fixed order, and the first null one ends the search. If ll_close and
 * tv_down_time are both absent, id is left at ll_close, because that lookup comes first.
 */
@NonNull
public static DialogAdPopupNthBinding bind(@NonNull View rootView) {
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

        id = R.id.ll_close;
        RoundLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
        if (llClose == null) {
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

        id = R.id.tv_down_time;
        TextView tvDownTime = ViewBindings.findChildViewById(rootView, id);
        if (tvDownTime == null) {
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

        // Reached only when all eighteen lookups returned views. A rootView that is not a
        // FrameLayout makes this cast throw ClassCastException.
        return new DialogAdPopupNthBinding((FrameLayout) rootView, adCardContainer, clContainer,
                ivAdIcon, ivClose, ivContainerBg, llAutoOpenAdSwitch, llClose, switchIv, tvAdDesc,
                tvAdLabel, tvAdName, tvAutoOpenAd, tvBottomTip, tvDownTime, tvOpenAd, tvOpenAdOverlay,
                tvPurchaseVip, tvTitle);
    }
    // Reached only by a break, with id set to the view that could not be found. Its full resource
    // name forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
