/*
 * View binding whose root is a RelativeLayout; getRoot returns that stored root view to whoever
 * needs the layout.
 */
package dalsanex.ixrovik.listen.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListenMemberAreaItemBannerLayoutBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
