/*
 * Gives typed access to the views of the search_result_top_card_layout resource, whose root is a
 * ConstraintLayout. inflate creates that tree and delegates to bind. bind looks up ten child views
 * by id and takes contentLayout from the root itself, then passes the root and all eleven views to
 * the constructor. If any lookup returns null, bind throws a NullPointerException naming the first
 * missing id in lookup order.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import dalsanex.ixrovik.listen.search.widget.SearchTopCardIndicatorView;
import dalsanex.ixrovik.pro.R;

public final class SearchResultTopCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final TextView btnDetail;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by looking up a child
   * id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View contentDivider;

  @NonNull
  public final View contentMask;

  @NonNull
  public final ImageView ivBookName;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final RecyclerView rvBenefits;

  @NonNull
  public final SearchTopCardIndicatorView topCardIndicator;

  @NonNull
  public final TextView tvMarketingText;

  public SearchResultTopCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull ViewPager2 bannerPager,
      @NonNull TextView btnDetail, @NonNull ConstraintLayout contentLayout,
      @NonNull View contentDivider, @NonNull View contentMask, @NonNull ImageView ivBookName,
      @NonNull ImageView ivLabel, @NonNull RecyclerView rvBenefits,
      @NonNull SearchTopCardIndicatorView topCardIndicator, @NonNull TextView tvMarketingText) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerPager = bannerPager;
    this.btnDetail = btnDetail;
    this.contentLayout = contentLayout;
    this.contentDivider = contentDivider;
    this.contentMask = contentMask;
    this.ivBookName = ivBookName;
    this.ivLabel = ivLabel;
    this.rvBenefits = rvBenefits;
    this.topCardIndicator = topCardIndicator;
    this.tvMarketingText = tvMarketingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. The view is inflated unattached and added
   * with addView afterwards, so bind always receives the layout's own root rather than parent.
   */
  @NonNull
  public static SearchResultTopCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result_top_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultTopCardLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup, so the code after the labeled block can name whichever
    // view was missing.
    int id;
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner_pager;
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.btn_detail;
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      // This step takes the root itself instead of searching the children, so it can never trigger
      // the missing-id path. A root that is not a ConstraintLayout throws ClassCastException here,
      // after banner_container, banner_pager and btn_detail have already been found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.content_divider;
      // Typed as plain View, so a view of any class with this id is accepted. The same holds for
      // content_mask below.
      View contentDivider = ViewBindings.findChildViewById(rootView, id);
      if (contentDivider == null) {
        break missingId;
      }

      id = R.id.content_mask;
      View contentMask = ViewBindings.findChildViewById(rootView, id);
      if (contentMask == null) {
        break missingId;
      }

      id = R.id.iv_book_name;
      ImageView ivBookName = ViewBindings.findChildViewById(rootView, id);
      if (ivBookName == null) {
        break missingId;
      }

      id = R.id.iv_label;
      ImageView ivLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLabel == null) {
        break missingId;
      }

      id = R.id.rv_benefits;
      RecyclerView rvBenefits = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefits == null) {
        break missingId;
      }

      id = R.id.top_card_indicator;
      // The result is cast to the project's SearchTopCardIndicatorView at this assignment, so a
      // view with this id but another class throws ClassCastException rather than the missing-id
      // message.
      SearchTopCardIndicatorView topCardIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topCardIndicator == null) {
        break missingId;
      }

      id = R.id.tv_marketing_text;
      TextView tvMarketingText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingText == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once, through contentLayout, as the same
      // cast object.
      return new SearchResultTopCardLayoutBinding((ConstraintLayout) rootView, bannerContainer,
          bannerPager, btnDetail, contentLayout, contentDivider, contentMask, ivBookName, ivLabel,
          rvBenefits, topCardIndicator, tvMarketingText);
    }
    // Reached only by a break. id still holds the failed lookup's id, and this line turns it into
    // a resource name such as package:id/rv_benefits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
