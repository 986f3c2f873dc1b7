/*
 * Binds the dialog_download_off_line_ad layout, a ConstraintLayout root with eight named children
 * such as a progress bar, masks and three step containers, to public typed fields. inflate creates
 * the tree and passes its root to bind. bind resolves each child by id in order and constructs the
 * binding only when all eight are present. The first absent id is turned into a
 * NullPointerException that carries the resource name.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

/**
 * Fields are final and set only in the constructor, so a binding keeps the same views for its
 * whole life.
 */
public final class DialogDownloadOffLineAdBinding implements ViewBinding {
/**
 * Layout root. bind casts its argument to ConstraintLayout, so the layout's top element must be
 * one.
 */
@NonNull
public final ConstraintLayout rootView;

@NonNull
public final ProgressBar downloadInfoProgress;

@NonNull
public final RoundTextView goAd;

@NonNull
public final View gradientMask;

@NonNull
public final FrameLayout loadingMask;

@NonNull
public final LinearLayout stepNodesContainer;

@NonNull
public final LinearLayout stepProgressContainer;

@NonNull
public final LinearLayout stepTextsContainer;

@NonNull
public final TextView tvTitle;

/**
 * Assigns each view without validation. Non-null fields depend on bind having found every child
 * before calling this.
 */
public DialogDownloadOffLineAdBinding(@NonNull ConstraintLayout rootView,
        @NonNull ProgressBar downloadInfoProgress, @NonNull RoundTextView goAd,
        @NonNull View gradientMask, @NonNull FrameLayout loadingMask,
        @NonNull LinearLayout stepNodesContainer, @NonNull LinearLayout stepProgressContainer,
        @NonNull LinearLayout stepTextsContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.downloadInfoProgress = downloadInfoProgress;
    this.goAd = goAd;
    this.gradientMask = gradientMask;
    this.loadingMask = loadingMask;
    this.stepNodesContainer = stepNodesContainer;
    this.stepProgressContainer = stepProgressContainer;
    this.stepTextsContainer = stepTextsContainer;
    this.tvTitle = tvTitle;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
}

/**
 * attachToParent true requires a non-null parent, because parent.addView is called.
 */
@NonNull
public static DialogDownloadOffLineAdBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind, while parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.dialog_download_off_line_ad, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

/**
 * Lookups run from download_info_progress to tv_title, and the first one that returns null ends
 * the block. If gradient_mask and loading_mask are both missing, id stays at gradient_mask, so
 * that is the name reported.
 */
@NonNull
public static DialogDownloadOffLineAdBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
        id = R.id.download_info_progress;
        ProgressBar downloadInfoProgress = ViewBindings.findChildViewById(rootView, id);
        if (downloadInfoProgress == null) {
            break missingId;
        }

        id = R.id.go_ad;
        RoundTextView goAd = ViewBindings.findChildViewById(rootView, id);
        if (goAd == null) {
            break missingId;
        }

        id = R.id.gradient_mask;
        View gradientMask = ViewBindings.findChildViewById(rootView, id);
        if (gradientMask == null) {
            break missingId;
        }

        id = R.id.loading_mask;
        FrameLayout loadingMask = ViewBindings.findChildViewById(rootView, id);
        if (loadingMask == null) {
            break missingId;
        }

        id = R.id.step_nodes_container;
        LinearLayout stepNodesContainer = ViewBindings.findChildViewById(rootView, id);
        if (stepNodesContainer == null) {
            break missingId;
        }

        id = R.id.step_progress_container;
        LinearLayout stepProgressContainer = ViewBindings.findChildViewById(rootView, id);
        if (stepProgressContainer == null) {
            break missingId;
        }

        id = R.id.step_texts_container;
        LinearLayout stepTextsContainer = ViewBindings.findChildViewById(rootView, id);
        if (stepTextsContainer == null) {
            break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            break missingId;
        }

        // Reached only after all eight lookups succeed. A rootView that is not a ConstraintLayout
        // makes the cast throw ClassCastException.
        return new DialogDownloadOffLineAdBinding((ConstraintLayout) rootView, downloadInfoProgress,
                goAd, gradientMask, loadingMask, stepNodesContainer, stepProgressContainer,
                stepTextsContainer, tvTitle);
    }
    // Only a break reaches here, so id names the missing view, and getResourceName expands it for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
