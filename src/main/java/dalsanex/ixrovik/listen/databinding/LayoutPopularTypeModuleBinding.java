/*
 * Binds the layout_popular_type_module layout to typed fields: a ConstraintLayout root holding a
 * scrolling recycler view and a title view. inflate builds the tree under an optional parent and
 * passes the root to bind. bind finds the recycler first and then the title. A missing child ends
 * in a NullPointerException naming that child's id, so a returned binding always holds both views.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.CommonScrollRecyclerView;
import dalsanex.ixrovik.listen.book.ui.widget.ModuleTitleViewV2;
import dalsanex.ixrovik.pro.R;

public final class LayoutPopularTypeModuleBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CommonScrollRecyclerView recycleContentView;

    @NonNull
    public final ModuleTitleViewV2 titleView;

    public LayoutPopularTypeModuleBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull CommonScrollRecyclerView recycleContentView, @NonNull ModuleTitleViewV2 titleView) {
        this.rootView = rootView;
        this.recycleContentView = recycleContentView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPopularTypeModuleBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a break leaves it naming the missing view.
        int id;
        missingId:
        {
            id = R.id.recycle_content_view;
            // The assignment fixes the expected class; a plain RecyclerView under this id would
            // throw ClassCastException, not break out.
            CommonScrollRecyclerView recycleContentView = ViewBindings.findChildViewById(rootView, id);
            if (recycleContentView == null) {
                break missingId;
            }

            // Only reached once the recycler was found, so when both are missing only
            // recycle_content_view is reported.
            id = R.id.title_view;
            ModuleTitleViewV2 titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new LayoutPopularTypeModuleBinding((ConstraintLayout) rootView, recycleContentView,
                    titleView);
        }
        // Example: recycler found, title missing: id is R.id.title_view and the message ends with
        // id/title_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPopularTypeModuleBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_popular_type_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
