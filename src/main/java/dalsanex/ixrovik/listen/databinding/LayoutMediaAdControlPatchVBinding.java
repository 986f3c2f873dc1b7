/*
 * View binding whose root is a plain View; getRoot returns that stored root view to callers.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutMediaAdControlPatchVBinding implements ViewBinding {

    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
