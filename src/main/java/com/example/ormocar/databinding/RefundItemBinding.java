/*
 * Binds the views of the refund_item layout to typed, final fields so that callers do not have to
 * look them up by id again. Both inflate overloads build the layout and pass the new root to bind.
 * bind looks up six TextViews in a fixed order and constructs the object only when every one is
 * found. If any is absent, it throws an exception naming the first missing id.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class RefundItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtRefundAmount;

  @NonNull
  public final TextView txtRefundDate;

  @NonNull
  public final TextView txtRefundOrderId;

  @NonNull
  public final TextView txtRefundPaymentStatus;

  @NonNull
  public final TextView txtRefundReason;

  @NonNull
  public final TextView txtRefundStatus;

  /**
   * The constructor is private, so an instance comes only from bind, which has already checked
   * every argument against null.
   */
  private RefundItemBinding(@NonNull CardView rootView, @NonNull TextView txtRefundAmount,
      @NonNull TextView txtRefundDate, @NonNull TextView txtRefundOrderId,
      @NonNull TextView txtRefundPaymentStatus, @NonNull TextView txtRefundReason,
      @NonNull TextView txtRefundStatus) {
    this.rootView = rootView;
    this.txtRefundAmount = txtRefundAmount;
    this.txtRefundDate = txtRefundDate;
    this.txtRefundOrderId = txtRefundOrderId;
    this.txtRefundPaymentStatus = txtRefundPaymentStatus;
    this.txtRefundReason = txtRefundReason;
    this.txtRefundStatus = txtRefundStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView that bind cast from the root it was given, not a copy or a wrapper.
    return rootView;
  }

  @NonNull
  public static RefundItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout params
    // for the root, and attaching is done by hand below. When attachToParent is true, parent must
    // be non-null or addView fails.
    View root = inflater.inflate(R.layout.refund_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefundItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Ids are checked in this order, so when several are absent only the earliest is reported.
      // For example, if txtRefundAmount is found but txtRefundDate is not, id still holds
      // R.id.txtRefundDate at the break.
      id = R.id.txtRefundAmount;
      TextView txtRefundAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundAmount == null) {
        break missingId;
      }

      id = R.id.txtRefundDate;
      TextView txtRefundDate = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundDate == null) {
        break missingId;
      }

      id = R.id.txtRefundOrderId;
      TextView txtRefundOrderId = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundOrderId == null) {
        break missingId;
      }

      id = R.id.txtRefundPaymentStatus;
      TextView txtRefundPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundPaymentStatus == null) {
        break missingId;
      }

      id = R.id.txtRefundReason;
      TextView txtRefundReason = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundReason == null) {
        break missingId;
      }

      id = R.id.txtRefundStatus;
      TextView txtRefundStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRefundStatus == null) {
        break missingId;
      }

      // All six views are non-null here. The cast throws ClassCastException if the layout root is
      // not a CardView.
      return new RefundItemBinding((CardView) rootView, txtRefundAmount, txtRefundDate,
          txtRefundOrderId, txtRefundPaymentStatus, txtRefundReason, txtRefundStatus);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
