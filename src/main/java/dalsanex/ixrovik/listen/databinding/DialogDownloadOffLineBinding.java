/*
 * Binds the dialog_download_off_line layout: a ConstraintLayout root and eight children, namely
 * three RoundTextView buttons, a GlideImageView cover, a FrameLayout loading mask and three
 * TextViews. inflate creates the view tree and hands its root to bind. bind resolves each child by
 * id in a set order and builds the binding only when all of them exist, which keeps every field
 * non-null. A missing child stops binding with a NullPointerException naming its resource.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundTextView;

/**
 * Fields are public and final, and they are assigned once by the constructor.
 */
public final class DialogDownloadOffLineBinding implements ViewBinding {
/**
 * The root of the layout. Because bind casts to ConstraintLayout, the layout must be rooted in
 * one.
 */
@NonNull
public final ConstraintLayout rootView;

@NonNull
public final RoundTextView btnDownloadAll;

@NonNull
public final RoundTextView btnSelectDownload;

@NonNull
public final RoundTextView btnVip;

@NonNull
public final GlideImageView ivBookCover;

@NonNull
public final FrameLayout loadingMask;

@NonNull
public final TextView tvMessage;

@NonNull
public final TextView tvStorageInfo;

@NonNull
public final TextView tvTitle;

/**
 * Takes the views as given, with no checks. bind is the only path shown that first ensures each of
 * them was found.
 */
public DialogDownloadOffLineBinding(@NonNull ConstraintLayout rootView,
        @NonNull RoundTextView btnDownloadAll, @NonNull RoundTextView btnSelectDownload,
        @NonNull RoundTextView btnVip, @NonNull GlideImageView ivBookCover,
        @NonNull FrameLayout loadingMask, @NonNull TextView tvMessage,
        @NonNull TextView tvStorageInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownloadAll = btnDownloadAll;
    this.btnSelectDownload = btnSelectDownload;
    this.btnVip = btnVip;
    this.ivBookCover = ivBookCover;
    this.loadingMask = loadingMask;
    this.tvMessage = tvMessage;
    this.tvStorageInfo = tvStorageInfo;
    this.tvTitle = tvTitle;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogDownloadOffLineBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, and parent only provides its layout
    // params.
    View root = inflater.inflate(R.layout.dialog_download_off_line, parent, false);
    // When attachToParent is true, parent must be non-null, and it receives the root even if the
    // following bind throws.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

/**
 * The first null lookup, in order from btn_download_all to tv_title, ends the block. For example,
 * with btn_vip missing, id is left at btn_vip, and the later views are not looked up.
 */
@NonNull
public static DialogDownloadOffLineBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
        id = R.id.btn_download_all;
        RoundTextView btnDownloadAll = ViewBindings.findChildViewById(rootView, id);
        if (btnDownloadAll == null) {
            break missingId;
        }

        id = R.id.btn_select_download;
        RoundTextView btnSelectDownload = ViewBindings.findChildViewById(rootView, id);
        if (btnSelectDownload == null) {
            break missingId;
        }

        id = R.id.btn_vip;
        RoundTextView btnVip = ViewBindings.findChildViewById(rootView, id);
        if (btnVip == null) {
            break missingId;
        }

        id = R.id.iv_book_cover;
        GlideImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
        if (ivBookCover == null) {
            break missingId;
        }

        id = R.id.loading_mask;
        FrameLayout loadingMask = ViewBindings.findChildViewById(rootView, id);
        if (loadingMask == null) {
            break missingId;
        }

        id = R.id.tv_message;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
            break missingId;
        }

        id = R.id.tv_storage_info;
        TextView tvStorageInfo = ViewBindings.findChildViewById(rootView, id);
        if (tvStorageInfo == null) {
            break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            break missingId;
        }

        // Reached only when all eight children were found. A rootView that is not a
        // ConstraintLayout makes the cast throw ClassCastException.
        return new DialogDownloadOffLineBinding((ConstraintLayout) rootView, btnDownloadAll,
                btnSelectDownload, btnVip, ivBookCover, loadingMask, tvMessage, tvStorageInfo,
                tvTitle);
    }
    // Runs only after a break. id holds the missing view's id, which getResourceName expands into
    // a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
