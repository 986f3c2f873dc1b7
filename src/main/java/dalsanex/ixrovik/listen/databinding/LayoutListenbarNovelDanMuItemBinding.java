/*
 * Binds a single danmu item layout rooted in a RoundConstrainLayout, with a GlideImageView icon
 * and a content text. inflate creates the root and hands it to bind. bind resolves the two
 * children by id and returns the binding, or throws naming whichever lookup came back null first.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutListenbarNovelDanMuItemBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final GlideImageView iconImage;

  @NonNull
  public final TextView contentText;

  public LayoutListenbarNovelDanMuItemBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull GlideImageView iconImage, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenbarNovelDanMuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the item's own root, which bind casts to
    // RoundConstrainLayout.
    View root = inflater.inflate(R.layout.layout_listenbar_novel_dan_mu_item, parent, false);
    // Only when attachToParent is true is parent dereferenced, so a null parent is allowed when
    // attaching is not requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenbarNovelDanMuItemBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // The icon is checked before the text. With both missing, only icon_simple_drawee is reported.
    missingId: {
      id = R.id.icon_simple_drawee;
      // Found under icon_simple_drawee but assigned as GlideImageView, so the view under that id
      // must be a GlideImageView or the typed assignment fails.
      GlideImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // The cast requires the item's root element to be a RoundConstrainLayout.
      return new LayoutListenbarNovelDanMuItemBinding((RoundConstrainLayout) rootView, iconImage,
          contentText);
    }
    // id holds the id of the failed lookup; getResourceName renders it as a resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
