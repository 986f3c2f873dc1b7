/*
 * Binds the four views of the mine page's top advert to typed fields. inflate creates the tree
 * from its layout and delegates to bind. bind looks each id up in turn and reports the first one
 * that is missing.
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

/**
 * Binds layout_mine_page_top_ad: the mine page's top advert (icon, title, subtitle, close button).
 */
public final class LayoutMinePageTopAdBinding implements ViewBinding {
    /**
     * Public here, so callers can read the root directly as well as through getRoot; both give the
     * same LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivAdIcon;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvAdSubTitle;

    @NonNull
    public final TextView tvAdTitle;

    /**
     * Private; bind is the only place that supplies these views, after null checks.
     */
    private LayoutMinePageTopAdBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdIcon,
                                       @NonNull ImageView ivClose, @NonNull TextView tvAdSubTitle,
                                       @NonNull TextView tvAdTitle) {
        this.rootView = rootView;
        this.ivAdIcon = ivAdIcon;
        this.ivClose = ivClose;
        this.tvAdSubTitle = tvAdSubTitle;
        this.tvAdTitle = tvAdTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMinePageTopAdBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for its layout params but never attaches during inflation;
        // attaching is a separate step.
        View root = inflater.inflate(R.layout.layout_mine_page_top_ad, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMinePageTopAdBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup, so the failure path names the first missing child in the
        // order icon, close, subtitle, title; e.g. a layout lacking both titles reports
        // tv_ad_sub_title.
        missingId:
        {
            id = R.id.iv_ad_icon;
            ImageView ivAdIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAdIcon == null) {
                break missingId;
            }
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.tv_ad_sub_title;
            TextView tvAdSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdSubTitle == null) {
                break missingId;
            }
            id = R.id.tv_ad_title;
            TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdTitle == null) {
                break missingId;
            }
            // Reached only when all four lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new LayoutMinePageTopAdBinding((LinearLayout) rootView, ivAdIcon, ivClose, tvAdSubTitle, tvAdTitle);
        }
        // Converts the int id to its resource name for a readable error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
