/*
 * Binds the refund_list_item layout to five typed TextView fields under a CardView root. The
 * inflate overloads create the layout and delegate to bind, which resolves the views one id at a
 * time. It builds the object only when all are found and otherwise throws with the name of the
 * first id it could not find. Unlike the refund_item binding, there is no payment status field.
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

public final class RefundListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtRefundAmount;

  @NonNull
  public final TextView txtRefundDate;

  @NonNull
  public final TextView txtRefundOrderId;

  @NonNull
  public final TextView txtRefundReason;

  @NonNull
  public final TextView txtRefundStatus;

  /**
   * Private, so every instance passes through bind's null checks before its final fields are set.
   */
  private RefundListItemBinding(@NonNull CardView rootView, @NonNull TextView txtRefundAmount,
      @NonNull TextView txtRefundDate, @NonNull TextView txtRefundOrderId,
      @NonNull TextView txtRefundReason, @NonNull TextView txtRefundStatus) {
    this.rootView = rootView;
    this.txtRefundAmount = txtRefundAmount;
    this.txtRefundDate = txtRefundDate;
    this.txtRefundOrderId = txtRefundOrderId;
    this.txtRefundReason = txtRefundReason;
    this.txtRefundStatus = txtRefundStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Gives back the same CardView instance on every call.
    return rootView;
  }

  @NonNull
  public static RefundListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefundListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. The parent only supplies layout params, and
    // addView below attaches when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.refund_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefundListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The search order decides which id the exception names. With txtRefundOrderId and
      // txtRefundStatus both absent, the break happens at txtRefundOrderId, so txtRefundStatus is
      // never looked up.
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

      // Reached only when all five lookups succeeded. A root that is not a CardView makes the cast
      // throw ClassCastException.
      return new RefundListItemBinding((CardView) rootView, txtRefundAmount, txtRefundDate,
          txtRefundOrderId, txtRefundReason, txtRefundStatus);
    }
    // Converts the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
