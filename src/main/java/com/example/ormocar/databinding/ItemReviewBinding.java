/*
 * Gives typed access to the views of the item_review layout: a LinearLayout root holding one
 * RatingBar and three TextViews. Callers get an instance in one of two ways. They can use inflate,
 * which builds the view tree and hands it to bind, or they can call bind directly on a view
 * already inflated from that layout. bind looks up the four children in a fixed order and builds
 * the object only when every one is found; the first one that is absent stops the lookup with an
 * exception naming its ID.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ItemReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar tvRatingBar;

  @NonNull
  public final TextView tvReviewComment;

  @NonNull
  public final TextView tvReviewDate;

  @NonNull
  public final TextView tvReviewer;

  private ItemReviewBinding(@NonNull LinearLayout rootView, @NonNull RatingBar tvRatingBar,
      @NonNull TextView tvReviewComment, @NonNull TextView tvReviewDate,
      @NonNull TextView tvReviewer) {
    this.rootView = rootView;
    this.tvRatingBar = tvRatingBar;
    this.tvReviewComment = tvReviewComment;
    this.tvReviewDate = tvReviewDate;
    this.tvReviewer = tvReviewer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so parent only supplies layout parameters and
    // attachment happens below. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break leaves this block it still holds the
    // ID that was just not found.
    missingId: {
      id = R.id.tvRatingBar;
      RatingBar tvRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingBar == null) {
        break missingId;
      }

      id = R.id.tvReviewComment;
      TextView tvReviewComment = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewComment == null) {
        break missingId;
      }

      id = R.id.tvReviewDate;
      TextView tvReviewDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewDate == null) {
        break missingId;
      }

      id = R.id.tvReviewer;
      TextView tvReviewer = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout, even when
      // all four children were found.
      return new ItemReviewBinding((LinearLayout) rootView, tvRatingBar, tvReviewComment,
          tvReviewDate, tvReviewer);
    }
    // Reached only through a break. For example, if tvReviewDate is absent, id is
    // R.id.tvReviewDate here and the message ends in its resource name, of the form
    // package:id/tvReviewDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
