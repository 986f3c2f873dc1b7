/*
 * Binds the layout_qf_countdown_view layout, a ConstraintLayout root holding one text view, to a
 * typed field. inflate builds the tree under an optional parent and passes the root to bind. bind
 * finds the text view or throws a NullPointerException naming the id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class LayoutQfCountdownViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView countdownText;

    public LayoutQfCountdownViewBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView countdownText) {
        this.rootView = rootView;
        this.countdownText = countdownText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutQfCountdownViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The view id is tv_countdown while the field is countdownText; renaming one does not
            // rename the other.
            id = R.id.tv_countdown;
            // A view under this id that is not a TextView throws ClassCastException instead of
            // taking the error path.
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }

            return new LayoutQfCountdownViewBinding((ConstraintLayout) rootView, countdownText);
        }
        // Only reached through the break, so id is always R.id.tv_countdown here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutQfCountdownViewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.layout_qf_countdown_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
