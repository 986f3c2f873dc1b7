/*
 * Binds the layout_player_text_link_ad layout to typed fields so callers reach its views without
 * repeated lookups. inflate builds the view tree, attaches it to a parent when asked, and passes
 * the new root to bind. bind casts the root to RoundConstrainLayout and finds the view flipper
 * beneath it. If the flipper is absent, bind throws a NullPointerException that names the missing
 * resource id, so the binding never holds null views.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerTextLinkAdViewFlipper;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutPlayerTextLinkAdBinding implements ViewBinding {
    @NonNull
    public final RoundConstrainLayout rootView;

    @NonNull
    public final RoundConstrainLayout rootLayout;

    @NonNull
    public final PlayerTextLinkAdViewFlipper viewFlipper;

    public LayoutPlayerTextLinkAdBinding(@NonNull RoundConstrainLayout rootView,
                                         @NonNull RoundConstrainLayout rootLayout, @NonNull PlayerTextLinkAdViewFlipper viewFlipper) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.viewFlipper = viewFlipper;
    }

    @Override
    @NonNull
    public RoundConstrainLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPlayerTextLinkAdBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root is also exposed as rootLayout, so rootView and rootLayout are one object; a
            // root of any other class throws ClassCastException here.
            RoundConstrainLayout rootLayout = (RoundConstrainLayout) rootView;

            id = R.id.view_flipper;
            PlayerTextLinkAdViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipper == null) {
                break missingId;
            }

            return new LayoutPlayerTextLinkAdBinding((RoundConstrainLayout) rootView, rootLayout,
                    viewFlipper);
        }
        // Reached only through the break above, with id still holding R.id.view_flipper, so the
        // message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPlayerTextLinkAdBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout params without adding the
        // view yet; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_player_text_link_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
