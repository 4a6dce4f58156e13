/*
 * Binds the product-detail screen, a LinearLayout root holding product image, name, price, stock,
 * description and compatibility texts. It also holds quantity controls, cart and buy buttons, a
 * seller block, a directions button, and a review area with an average RatingBar, a RecyclerView
 * of reviews and an input form of RatingBar, EditText and submit button. The inflate overloads
 * load R.layout.activity_product_detail and defer to bind. bind checks twenty-six child ids and
 * also exposes the root a second time as mainLayout. Every field is required, so each of these
 * views must exist in the inflated layout for bind to succeed.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ActivityProductDetailBinding implements ViewBinding {
  /**
   * Same object as mainLayout; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addReviewContainer;

  @NonNull
  public final Button addToCartBtn;

  @NonNull
  public final RatingBar avgRatingBar;

  /**
   * btnDecrease and btnIncrease are ImageViews, not Buttons, so only View-level click APIs apply
   * to them.
   */
  @NonNull
  public final ImageView btnDecrease;

  @NonNull
  public final Button btnDirections;

  @NonNull
  public final ImageView btnIncrease;

  @NonNull
  public final Button btnSubmitReview;

  @NonNull
  public final Button buyNowBtn;

  @NonNull
  public final TextView detailCompatibility;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final ImageView detailImage;

  @NonNull
  public final TextView detailName;

  @NonNull
  public final TextView detailPrice;

  @NonNull
  public final TextView detailShopName;

  @NonNull
  public final TextView detailStock;

  @NonNull
  public final EditText etReviewComment;

  /**
   * Not found by id: bind assigns the root itself here, so changes made through mainLayout and
   * through getRoot affect the same view.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout quantityContainer;

  @NonNull
  public final LinearLayout reviewSection;

  @NonNull
  public final RecyclerView rvReviews;

  @NonNull
  public final LinearLayout sellerContainer;

  @NonNull
  public final ImageView sellerLogo;

  @NonNull
  public final TextView tvAvgRating;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvReviewsTitle;

  @NonNull
  public final TextView txtNotice;

  @NonNull
  public final RatingBar yourRatingBar;

  /**
   * Parameters follow bind's lookup order, with mainLayout in its alphabetical place, so both
   * lists must change together when a view is added or removed.
   */
  private ActivityProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addReviewContainer, @NonNull Button addToCartBtn,
      @NonNull RatingBar avgRatingBar, @NonNull ImageView btnDecrease, @NonNull Button btnDirections,
      @NonNull ImageView btnIncrease, @NonNull Button btnSubmitReview, @NonNull Button buyNowBtn,
      @NonNull TextView detailCompatibility, @NonNull TextView detailDescription,
      @NonNull ImageView detailImage, @NonNull TextView detailName, @NonNull TextView detailPrice,
      @NonNull TextView detailShopName, @NonNull TextView detailStock,
      @NonNull EditText etReviewComment, @NonNull LinearLayout mainLayout,
      @NonNull LinearLayout quantityContainer, @NonNull LinearLayout reviewSection,
      @NonNull RecyclerView rvReviews, @NonNull LinearLayout sellerContainer,
      @NonNull ImageView sellerLogo, @NonNull TextView tvAvgRating, @NonNull TextView tvQuantity,
      @NonNull TextView tvReviewsTitle, @NonNull TextView txtNotice,
      @NonNull RatingBar yourRatingBar) {
    this.rootView = rootView;
    this.addReviewContainer = addReviewContainer;
    this.addToCartBtn = addToCartBtn;
    this.avgRatingBar = avgRatingBar;
    this.btnDecrease = btnDecrease;
    this.btnDirections = btnDirections;
    this.btnIncrease = btnIncrease;
    this.btnSubmitReview = btnSubmitReview;
    this.buyNowBtn = buyNowBtn;
    this.detailCompatibility = detailCompatibility;
    this.detailDescription = detailDescription;
    this.detailImage = detailImage;
    this.detailName = detailName;
    this.detailPrice = detailPrice;
    this.detailShopName = detailShopName;
    this.detailStock = detailStock;
    this.etReviewComment = etReviewComment;
    this.mainLayout = mainLayout;
    this.quantityContainer = quantityContainer;
    this.reviewSection = reviewSection;
    this.rvReviews = rvReviews;
    this.sellerContainer = sellerContainer;
    this.sellerLogo = sellerLogo;
    this.tvAvgRating = tvAvgRating;
    this.tvQuantity = tvQuantity;
    this.tvReviewsTitle = tvReviewsTitle;
    this.txtNotice = txtNotice;
    this.yourRatingBar = yourRatingBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without generated LayoutParams and detached; the
    // three-argument overload sizes it against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; attachToParent true then calls addView on parent,
    // which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups go in alphabetical id order and stop at the first miss; the exception names just
    // that id, so several absent views surface one per run.
    missingId: {
      // findChildViewById returns null for a root that is not a ViewGroup, so such a root is
      // reported as missing addReviewContainer, the first id checked.
      id = R.id.addReviewContainer;
      LinearLayout addReviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (addReviewContainer == null) {
        break missingId;
      }

      id = R.id.addToCartBtn;
      Button addToCartBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToCartBtn == null) {
        break missingId;
      }

      // Each lookup's declared type sets the cast inside findChildViewById. A view with the right
      // id but a different class, say a plain View under avgRatingBar, throws ClassCastException
      // on this line instead of the missing-view error.
      id = R.id.avgRatingBar;
      RatingBar avgRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (avgRatingBar == null) {
        break missingId;
      }

      id = R.id.btnDecrease;
      ImageView btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btnDirections;
      Button btnDirections = ViewBindings.findChildViewById(rootView, id);
      if (btnDirections == null) {
        break missingId;
      }

      id = R.id.btnIncrease;
      ImageView btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.btnSubmitReview;
      Button btnSubmitReview = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitReview == null) {
        break missingId;
      }

      id = R.id.buyNowBtn;
      Button buyNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyNowBtn == null) {
        break missingId;
      }

      id = R.id.detailCompatibility;
      TextView detailCompatibility = ViewBindings.findChildViewById(rootView, id);
      if (detailCompatibility == null) {
        break missingId;
      }

      id = R.id.detailDescription;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.detailImage;
      ImageView detailImage = ViewBindings.findChildViewById(rootView, id);
      if (detailImage == null) {
        break missingId;
      }

      id = R.id.detailName;
      TextView detailName = ViewBindings.findChildViewById(rootView, id);
      if (detailName == null) {
        break missingId;
      }

      id = R.id.detailPrice;
      TextView detailPrice = ViewBindings.findChildViewById(rootView, id);
      if (detailPrice == null) {
        break missingId;
      }

      id = R.id.detailShopName;
      TextView detailShopName = ViewBindings.findChildViewById(rootView, id);
      if (detailShopName == null) {
        break missingId;
      }

      id = R.id.detailStock;
      TextView detailStock = ViewBindings.findChildViewById(rootView, id);
      if (detailStock == null) {
        break missingId;
      }

      id = R.id.etReviewComment;
      EditText etReviewComment = ViewBindings.findChildViewById(rootView, id);
      if (etReviewComment == null) {
        break missingId;
      }

      // mainLayout is the root, and findChildViewById searches only the root's children, so the
      // root is cast directly. Because this cast sits mid-sequence, a non-LinearLayout root fails
      // here before quantityContainer and later ids are checked. A missing earlier id is still
      // reported first.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.quantityContainer;
      LinearLayout quantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (quantityContainer == null) {
        break missingId;
      }

      id = R.id.reviewSection;
      LinearLayout reviewSection = ViewBindings.findChildViewById(rootView, id);
      if (reviewSection == null) {
        break missingId;
      }

      // The RecyclerView is only bound here; no adapter or layout manager is set by this class.
      id = R.id.rvReviews;
      RecyclerView rvReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvReviews == null) {
        break missingId;
      }

      id = R.id.sellerContainer;
      LinearLayout sellerContainer = ViewBindings.findChildViewById(rootView, id);
      if (sellerContainer == null) {
        break missingId;
      }

      id = R.id.sellerLogo;
      ImageView sellerLogo = ViewBindings.findChildViewById(rootView, id);
      if (sellerLogo == null) {
        break missingId;
      }

      id = R.id.tvAvgRating;
      TextView tvAvgRating = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgRating == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tvReviewsTitle;
      TextView tvReviewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewsTitle == null) {
        break missingId;
      }

      id = R.id.txtNotice;
      TextView txtNotice = ViewBindings.findChildViewById(rootView, id);
      if (txtNotice == null) {
        break missingId;
      }

      // Last lookup; yourRatingBar is a separate view from avgRatingBar, and both must be present.
      id = R.id.yourRatingBar;
      RatingBar yourRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingBar == null) {
        break missingId;
      }

      // The root reaches the constructor twice: once cast here as rootView and once already cast
      // as mainLayout.
      return new ActivityProductDetailBinding((LinearLayout) rootView, addReviewContainer,
          addToCartBtn, avgRatingBar, btnDecrease, btnDirections, btnIncrease, btnSubmitReview,
          buyNowBtn, detailCompatibility, detailDescription, detailImage, detailName, detailPrice,
          detailShopName, detailStock, etReviewComment, mainLayout, quantityContainer, reviewSection,
          rvReviews, sellerContainer, sellerLogo, tvAvgRating, tvQuantity, tvReviewsTitle,
          txtNotice, yourRatingBar);
    }
    // id holds the id whose lookup failed, and getResourceName renders it in package:id/name form,
    // e.g. ending in id/tvQuantity when the quantity text is absent. The NullPointerException
    // carries that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
