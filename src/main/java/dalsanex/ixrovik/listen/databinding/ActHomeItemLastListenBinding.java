/*
 * View binding whose root is a FrameLayout; getRoot returns that stored root view to callers.
 */
package dalsanex.ixrovik.listen.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActHomeItemLastListenBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
