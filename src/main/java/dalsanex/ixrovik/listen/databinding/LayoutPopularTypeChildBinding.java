/*
 * Binds the layout_popular_type_child layout, whose root is itself a RecyclerView with no children
 * looked up. inflate builds it under an optional parent, and bind wraps the root as both rootView
 * and secondList.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

public final class LayoutPopularTypeChildBinding implements ViewBinding {
    @NonNull
    public final RecyclerView rootView;

    @NonNull
    public final RecyclerView secondList;

    public LayoutPopularTypeChildBinding(@NonNull RecyclerView rootView,
                                         @NonNull RecyclerView secondList) {
        this.rootView = rootView;
        this.secondList = secondList;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPopularTypeChildBinding bind(@NonNull View rootView) {
        // Unlike bind methods that search children, this one has no id to report, so a null root
        // fails with the parameter name alone.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // secondList and rootView are the same RecyclerView; a root of another class throws
        // ClassCastException here.
        RecyclerView secondList = (RecyclerView) rootView;

        return new LayoutPopularTypeChildBinding((RecyclerView) rootView, secondList);
    }

    @NonNull
    public static LayoutPopularTypeChildBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent sets layout params; attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_popular_type_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
