/*
 * Looks up eight views by ID under a LinearLayout root and keeps them, with the root, in public
 * final fields so callers get typed references without repeated searching. inflate builds the tree
 * from its layout and hands it to bind. bind runs every lookup and is the only caller of the
 * private constructor, so an instance always holds all eight views. A lookup that returns null
 * stops binding and throws, naming the first ID that was not found; there is no one-argument
 * inflate here, so callers always pass a parent and an attach flag.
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
 * Binds layout_vip_card_menu_view: the right half is hidden when there is one column.
 */
public final class LayoutVipCardMenuViewBinding implements ViewBinding {
    /**
     * The same object getRoot returns; it is public, so callers can also read it directly.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * Typed only as View, so any widget carrying this ID satisfies bind; callers that need a
     * specific subclass must cast it themselves.
     */
    @NonNull
    public final View vipCardMenuRightGroup;
    @NonNull
    public final ImageView vipCardMenuLeftIcon;
    @NonNull
    public final ImageView vipCardMenuRightIcon;
    @NonNull
    public final TextView vipCardMenuLeftTitle;
    @NonNull
    public final TextView vipCardMenuRightTitle;
    @NonNull
    public final View vipCardMenuLeft;
    @NonNull
    public final View vipCardMenuRight;
    @NonNull
    public final View vipCardMenuLine;

    /**
     * Private: instances come only from bind, after each argument has been checked for null.
     */
    private LayoutVipCardMenuViewBinding(@NonNull LinearLayout rootView, @NonNull View vipCardMenuRightGroup,
                                         @NonNull ImageView vipCardMenuLeftIcon, @NonNull ImageView vipCardMenuRightIcon,
                                         @NonNull TextView vipCardMenuLeftTitle, @NonNull TextView vipCardMenuRightTitle,
                                         @NonNull View vipCardMenuLeft, @NonNull View vipCardMenuRight,
                                         @NonNull View vipCardMenuLine) {
        this.rootView = rootView;
        this.vipCardMenuRightGroup = vipCardMenuRightGroup;
        this.vipCardMenuLeftIcon = vipCardMenuLeftIcon;
        this.vipCardMenuRightIcon = vipCardMenuRightIcon;
        this.vipCardMenuLeftTitle = vipCardMenuLeftTitle;
        this.vipCardMenuRightTitle = vipCardMenuRightTitle;
        this.vipCardMenuLeft = vipCardMenuLeft;
        this.vipCardMenuRight = vipCardMenuRight;
        this.vipCardMenuLine = vipCardMenuLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVipCardMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Passing the parent with attachToRoot false lets LayoutInflater build layout params from
        // that parent while leaving the new tree detached; attaching is done separately below.
        View root = inflater.inflate(R.layout.layout_vip_card_menu_view, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Because addView runs first, a failed lookup in bind throws after the view has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static LayoutVipCardMenuViewBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it still names the view that was
        // missing, which the message below reports.
        int id;
        // Each null result breaks out of this labeled block, skipping the return and falling
        // through to the throw. Lookups run in this order, so only the first missing ID is
        // reported: if both the left icon and the line are absent, the break happens with id equal
        // to R.id.vip_card_menu_left_icon and the line is never searched.
        missingId:
        {
            id = R.id.vip_card_menu_right_group;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself.
            View vipCardMenuRightGroup = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuRightGroup == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left_icon;
            ImageView vipCardMenuLeftIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuLeftIcon == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right_icon;
            ImageView vipCardMenuRightIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuRightIcon == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left_title;
            TextView vipCardMenuLeftTitle = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuLeftTitle == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right_title;
            TextView vipCardMenuRightTitle = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuRightTitle == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_left;
            View vipCardMenuLeft = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuLeft == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_right;
            View vipCardMenuRight = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuRight == null) {
                break missingId;
            }
            id = R.id.vip_card_menu_line;
            View vipCardMenuLine = ViewBindings.findChildViewById(rootView, id);
            if (vipCardMenuLine == null) {
                break missingId;
            }
            // The cast throws ClassCastException if rootView is not a LinearLayout, even when
            // every ID was found.
            return new LayoutVipCardMenuViewBinding((LinearLayout) rootView, vipCardMenuRightGroup,
                    vipCardMenuLeftIcon, vipCardMenuRightIcon, vipCardMenuLeftTitle, vipCardMenuRightTitle,
                    vipCardMenuLeft, vipCardMenuRight, vipCardMenuLine);
        }
        // getResourceName turns the numeric ID into its readable package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
