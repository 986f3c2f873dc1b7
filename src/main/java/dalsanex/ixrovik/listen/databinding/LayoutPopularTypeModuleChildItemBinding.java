/*
 * Binds the layout_popular_type_module_child_item layout, a ConstraintLayout with six required
 * children, to typed fields. inflate builds the tree under an optional parent and passes the root
 * to bind. bind looks up the cover image, tab container, three text views and the hot value view
 * in that order, each searched beneath the root. The first child not found stops the lookups and
 * ends in a NullPointerException naming its id. A binding that bind returns therefore always holds
 * all six views.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;

public final class LayoutPopularTypeModuleChildItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final GlideImageView ivCover;

    @NonNull
    public final LinearLayout llTabContainer;

    @NonNull
    public final TextView tvBookName;

    @NonNull
    public final TextView tvCoverTag;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final CommonHotValueView viewBookHotValue;

    public LayoutPopularTypeModuleChildItemBinding(@NonNull ConstraintLayout rootView,
                                                   @NonNull GlideImageView ivCover, @NonNull LinearLayout llTabContainer,
                                                   @NonNull TextView tvBookName, @NonNull TextView tvCoverTag, @NonNull TextView tvDesc,
                                                   @NonNull CommonHotValueView viewBookHotValue) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.llTabContainer = llTabContainer;
        this.tvBookName = tvBookName;
        this.tvCoverTag = tvCoverTag;
        this.tvDesc = tvDesc;
        this.viewBookHotValue = viewBookHotValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPopularTypeModuleChildItemBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup; the error path reads it after the labeled block is
        // left.
        int id;
        missingId:
        {
            id = R.id.iv_cover;
            // The cover must be a GlideImageView in the layout; another class under iv_cover
            // throws ClassCastException on this assignment.
            GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.ll_tab_container;
            // The tab container is typed as LinearLayout, so the layout must use that class or a
            // subclass for ll_tab_container.
            LinearLayout llTabContainer = ViewBindings.findChildViewById(rootView, id);
            if (llTabContainer == null) {
                break missingId;
            }

            id = R.id.tv_book_name;
            TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
            if (tvBookName == null) {
                break missingId;
            }

            id = R.id.tv_cover_tag;
            TextView tvCoverTag = ViewBindings.findChildViewById(rootView, id);
            if (tvCoverTag == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            // Last of the six checks; reaching it means the five earlier views were all found.
            id = R.id.view_book_hot_value;
            CommonHotValueView viewBookHotValue = ViewBindings.findChildViewById(rootView, id);
            if (viewBookHotValue == null) {
                break missingId;
            }

            // Casting the root last means a wrong root class is only reported once all children
            // have been found.
            return new LayoutPopularTypeModuleChildItemBinding((ConstraintLayout) rootView, ivCover,
                    llTabContainer, tvBookName, tvCoverTag, tvDesc, viewBookHotValue);
        }
        // Example: if tv_book_name is missing, id still equals R.id.tv_book_name, tv_cover_tag and
        // later ids are never tried, and the message ends with id/tv_book_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPopularTypeModuleChildItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent supplies layout params only; attaching requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_popular_type_module_child_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
