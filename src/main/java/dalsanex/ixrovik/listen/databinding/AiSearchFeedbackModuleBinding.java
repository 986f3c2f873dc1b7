/*
 * Wraps the feedback layout's LinearLayout root and its two image views so callers can reach them
 * without repeated lookups. inflate builds the view tree and hands it to bind. bind finds each
 * child by id and throws, naming the first id it cannot find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Binds ai_search_feedback_module: the like and dislike buttons under an AI search answer.
 */
public final class AiSearchFeedbackModuleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivDislike;

    @NonNull
    public final ImageView ivLike;

    private AiSearchFeedbackModuleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDislike,
                                          @NonNull ImageView ivLike) {
        this.rootView = rootView;
        this.ivDislike = ivDislike;
        this.ivLike = ivLike;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiSearchFeedbackModuleBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout params from the parent without
        // attaching the view. The optional addView below then attaches it, so parent must not be
        // null when attachToParent is true.
        View root = inflater.inflate(R.layout.ai_search_feedback_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiSearchFeedbackModuleBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break out of this block leaves it holding the missing
        // view's id. Dislike is looked up before like, so if both are absent only iv_dislike is
        // reported.
        missingId:
        {
            id = R.id.iv_dislike;
            ImageView ivDislike = ViewBindings.findChildViewById(rootView, id);
            if (ivDislike == null) {
                break missingId;
            }
            id = R.id.iv_like;
            ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
            if (ivLike == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the inflated root is not a LinearLayout.
            return new AiSearchFeedbackModuleBinding((LinearLayout) rootView, ivDislike, ivLike);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
