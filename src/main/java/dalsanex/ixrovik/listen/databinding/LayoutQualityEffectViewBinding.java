/*
 * Binds the layout_quality_effect_view layout, a RoundConstrainLayout root holding one recycler,
 * to a typed field. inflate builds the tree under an optional parent and passes the root to bind.
 * bind finds the recycler, or throws a NullPointerException naming its id if the recycler is
 * absent.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutQualityEffectViewBinding implements ViewBinding {
    @NonNull
    public final RoundConstrainLayout rootView;

    @NonNull
    public final NoScrollRecyclerView recycleView;

    public LayoutQualityEffectViewBinding(@NonNull RoundConstrainLayout rootView,
                                          @NonNull NoScrollRecyclerView recycleView) {
        this.rootView = rootView;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public RoundConstrainLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutQualityEffectViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The id is set before the lookup so the error path can name it if the recycler is
            // absent.
            id = R.id.recycle_view;
            // The recycler must be a NoScrollRecyclerView; a plain RecyclerView under this id
            // throws ClassCastException.
            NoScrollRecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            // The root cast throws if the layout's root is not a RoundConstrainLayout.
            return new LayoutQualityEffectViewBinding((RoundConstrainLayout) rootView, recycleView);
        }
        // Reached only by the break, so the message always names recycle_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutQualityEffectViewBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent only if attachToParent is true, which requires
        // parent to be non-null.
        View root = inflater.inflate(R.layout.layout_quality_effect_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
