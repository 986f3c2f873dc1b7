/*
 * Binds the twelve child views of the search_upcoming_book_content layout to typed fields under a
 * ConstraintLayout root. The class has only bind, no inflate, so it attaches to a view tree that
 * already exists. In this document, SearchUpcomingBookItemBinding calls it on the view it finds
 * with id include_book_content. bind checks each id in a fixed order and either returns a binding
 * with every field filled or throws a NullPointerException naming the first id it could not find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.ClippedImageView;
import dalsanex.ixrovik.widget.round.RoundImageView;

public final class SearchUpcomingBookContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCoverContainer;

  @NonNull
  public final ConstraintLayout clRecommend;

  @NonNull
  public final ImageView ivAuthor;

  @NonNull
  public final ClippedImageView ivBookImage;

  @NonNull
  public final RoundImageView ivMask;

  @NonNull
  public final ImageView ivQuoteLeft;

  @NonNull
  public final ImageView ivQuoteRight;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvRecommend;

  /**
   * Stores the views without checks. bind is the path that guarantees each one was found.
   */
  public SearchUpcomingBookContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCoverContainer, @NonNull ConstraintLayout clRecommend,
      @NonNull ImageView ivAuthor, @NonNull ClippedImageView ivBookImage,
      @NonNull RoundImageView ivMask, @NonNull ImageView ivQuoteLeft,
      @NonNull ImageView ivQuoteRight, @NonNull LinearLayout llAuthor,
      @NonNull LinearLayout llTags, @NonNull TextView tvAuthor, @NonNull TextView tvBookTitle,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.clCoverContainer = clCoverContainer;
    this.clRecommend = clRecommend;
    this.ivAuthor = ivAuthor;
    this.ivBookImage = ivBookImage;
    this.ivMask = ivMask;
    this.ivQuoteLeft = ivQuoteLeft;
    this.ivQuoteRight = ivQuoteRight;
    this.llAuthor = llAuthor;
    this.llTags = llTags;
    this.tvAuthor = tvAuthor;
    this.tvBookTitle = tvBookTitle;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When reached through an include, rootView is the included layout's root found by the include
   * id, not the outer item layout. It must be a ConstraintLayout, because the return below casts
   * it.
   */
  @NonNull
  public static SearchUpcomingBookContentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a break leaves the failed id here for the message after the
    // block.
    int id;
    missingId: {
      // Lookups follow this order, and the first null ends the search. For example, if iv_author
      // and tv_recommend are both absent, only iv_author is reported.
      id = R.id.cl_cover_container;
      ConstraintLayout clCoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (clCoverContainer == null) {
        break missingId;
      }

      id = R.id.cl_recommend;
      ConstraintLayout clRecommend = ViewBindings.findChildViewById(rootView, id);
      if (clRecommend == null) {
        break missingId;
      }

      id = R.id.iv_author;
      ImageView ivAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthor == null) {
        break missingId;
      }

      id = R.id.iv_book_image;
      // ClippedImageView and, below, RoundImageView are project view types. A view with a matching
      // id but another class throws ClassCastException at the assignment, not the missing-id
      // message.
      ClippedImageView ivBookImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBookImage == null) {
        break missingId;
      }

      id = R.id.iv_mask;
      RoundImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.iv_quote_left;
      ImageView ivQuoteLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteLeft == null) {
        break missingId;
      }

      id = R.id.iv_quote_right;
      ImageView ivQuoteRight = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteRight == null) {
        break missingId;
      }

      id = R.id.ll_author;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_title;
      TextView tvBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeed. The root cast is the last check, so a root of
      // the wrong type is discovered only here.
      return new SearchUpcomingBookContentBinding((ConstraintLayout) rootView, clCoverContainer,
          clRecommend, ivAuthor, ivBookImage, ivMask, ivQuoteLeft, ivQuoteRight, llAuthor, llTags,
          tvAuthor, tvBookTitle, tvRecommend);
    }
    // Reached only by a break. The resource name of the failed id becomes part of the exception
    // message, which a caller such as SearchUpcomingBookItemBinding.bind lets propagate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
