/*
 * Binds the layout_quality_effect layout to typed fields. inflate builds the tree under an
 * optional parent and passes the root to bind. The root ConstraintLayout is exposed as both
 * rootView and contentLayout, and bind then finds eight children beneath it in a fixed order:
 * effect container, close icon, svip icon, recycler, recharge text, title, countdown view and top
 * background. The first child not found stops the lookups and ends in a NullPointerException
 * naming its id. A binding that bind returns therefore holds every view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.QfCountDownView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutQualityEffectBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Points to the same object as rootView; bind passes the root for both fields.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout effectContainer;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivSvipIcon;

    @NonNull
    public final RecyclerView qualityEffectRecycler;

    @NonNull
    public final RoundTextView tvVipRecharge;

    @NonNull
    public final TextView tvVipTitle;

    @NonNull
    public final QfCountDownView viewCountdown;

    @NonNull
    public final View viewVipTopBg;

    public LayoutQualityEffectBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout effectContainer,
                                      @NonNull ImageView ivClose, @NonNull ImageView ivSvipIcon,
                                      @NonNull RecyclerView qualityEffectRecycler, @NonNull RoundTextView tvVipRecharge,
                                      @NonNull TextView tvVipTitle, @NonNull QfCountDownView viewCountdown,
                                      @NonNull View viewVipTopBg) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.effectContainer = effectContainer;
        this.ivClose = ivClose;
        this.ivSvipIcon = ivSvipIcon;
        this.qualityEffectRecycler = qualityEffectRecycler;
        this.tvVipRecharge = tvVipRecharge;
        this.tvVipTitle = tvVipTitle;
        this.viewCountdown = viewCountdown;
        this.viewVipTopBg = viewVipTopBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutQualityEffectBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Casting here, before any lookup, means a root that is not a ConstraintLayout throws
            // ClassCastException even when all children are present.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The id is fl_effect_container while the field is effectContainer; the id must match
            // the layout, not the field name.
            id = R.id.fl_effect_container;
            FrameLayout effectContainer = ViewBindings.findChildViewById(rootView, id);
            if (effectContainer == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_svip_icon;
            ImageView ivSvipIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSvipIcon == null) {
                break missingId;
            }

            id = R.id.quality_effect_recycler;
            RecyclerView qualityEffectRecycler = ViewBindings.findChildViewById(rootView, id);
            if (qualityEffectRecycler == null) {
                break missingId;
            }

            id = R.id.tv_vip_recharge;
            // tvVipRecharge must be a RoundTextView in the layout; a plain TextView here throws
            // ClassCastException.
            RoundTextView tvVipRecharge = ViewBindings.findChildViewById(rootView, id);
            if (tvVipRecharge == null) {
                break missingId;
            }

            id = R.id.tv_vip_title;
            TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvVipTitle == null) {
                break missingId;
            }

            id = R.id.view_countdown;
            // The countdown is a QfCountDownView, which may itself have its own binding for its
            // inner layout.
            QfCountDownView viewCountdown = ViewBindings.findChildViewById(rootView, id);
            if (viewCountdown == null) {
                break missingId;
            }

            id = R.id.view_vip_top_bg;
            // Held as plain View, so any view class under view_vip_top_bg is accepted.
            View viewVipTopBg = ViewBindings.findChildViewById(rootView, id);
            if (viewVipTopBg == null) {
                break missingId;
            }

            return new LayoutQualityEffectBinding((ConstraintLayout) rootView, contentLayout,
                    effectContainer, ivClose, ivSvipIcon, qualityEffectRecycler, tvVipRecharge, tvVipTitle,
                    viewCountdown, viewVipTopBg);
        }
        // Example: if quality_effect_recycler is missing, id still equals
        // R.id.quality_effect_recycler, the four later lookups never run, and the message ends
        // with id/quality_effect_recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutQualityEffectBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent supplies layout params; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_quality_effect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
