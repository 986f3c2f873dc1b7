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
 * Binds layout_vip_card_menu_view, under the short names its caller uses: b the right half (hidden
 * when there is one column), c/d the left/right icons, e/f the left/right titles, g/h the left/right
 * items, i the line below; c(...) inflates.
 */
public final class LayoutVipCardMenuViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout a;
    @NonNull
    public final View b;
    @NonNull
    public final ImageView c;
    @NonNull
    public final ImageView d;
    @NonNull
    public final TextView e;
    @NonNull
    public final TextView f;
    @NonNull
    public final View g;
    @NonNull
    public final View h;
    @NonNull
    public final View i;

    private LayoutVipCardMenuViewBinding(@NonNull LinearLayout a, @NonNull View b, @NonNull ImageView c,
                                         @NonNull ImageView d, @NonNull TextView e, @NonNull TextView f,
                                         @NonNull View g, @NonNull View h, @NonNull View i) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return a;
    }

    @NonNull
    public static LayoutVipCardMenuViewBinding c(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_vip_card_menu_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutVipCardMenuViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.vip_card_menu_right_group;
            View b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left_icon;
            ImageView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right_icon;
            ImageView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left_title;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right_title;
            TextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left;
            View g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right;
            View h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_line;
            View i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            return new LayoutVipCardMenuViewBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
