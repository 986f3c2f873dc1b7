/*
 * Binds the singer home page layout: a LinearLayout root with a cover image and four text views.
 * Only a three-argument inflate is offered. It hands the new tree to bind, which looks the five
 * children up below the root in a fixed order and throws NullPointerException naming the first one
 * it cannot find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.fragment_music_singer_home_page: the song's cover, name and singer, and the
 * singer and album buttons.
 */
public final class FragmentMusicSingerHomePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvSingerName;

  @NonNull
  public final TextView tvSingerDetail;

  @NonNull
  public final TextView tvAlbumDetail;

  private FragmentMusicSingerHomePageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvSongName, @NonNull TextView tvSingerName, @NonNull TextView tvSingerDetail,
      @NonNull TextView tvAlbumDetail) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvSongName = tvSongName;
    this.tvSingerName = tvSingerName;
    this.tvSingerDetail = tvSingerDetail;
    this.tvAlbumDetail = tvAlbumDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicSingerHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false lets the root take the parent's layout params while
    // staying detached. addView then attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music_singer_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicSingerHomePageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_cover, tv_song_name, tv_singer_name, tv_singer_detail,
    // tv_album_detail. With id updated before each one, a break leaves it on the first view that
    // is missing.
    missingId: {
      id = R.id.iv_cover;
      // findChildViewById does not check the root itself, so each of these ids must belong to a
      // view below rootView.
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }
      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }
      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }
      id = R.id.tv_singer_detail;
      TextView tvSingerDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerDetail == null) {
        break missingId;
      }
      id = R.id.tv_album_detail;
      TextView tvAlbumDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetail == null) {
        break missingId;
      }
      // Built only after all five views were found. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentMusicSingerHomePageBinding((LinearLayout) rootView, ivCover, tvSongName,
          tvSingerName, tvSingerDetail, tvAlbumDetail);
    }
    // getResourceName gives the package:type/entry name of the missing id, so the message names
    // the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
