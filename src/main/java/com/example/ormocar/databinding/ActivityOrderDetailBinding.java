/*
 * Binds the order-detail screen. Its root is a ScrollView containing a content layout, a progress
 * bar, order and seller TextViews, a pickup section, an items container and five action buttons.
 * Both inflate overloads load R.layout.activity_order_detail and funnel into bind, which resolves
 * seventeen children by id before calling the private constructor. The public fields are final and
 * assigned once, so a binding always refers to the views of the one root it was built from.
 * Inflating again yields a new, independent set of views.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot returns it without a cast; bind casts the incoming root to this
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCallSeller;

  @NonNull
  public final Button btnCancelOrder;

  @NonNull
  public final Button btnChatSeller;

  @NonNull
  public final Button btnRequestRefund;

  @NonNull
  public final Button btnViewPickupLocation;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final LinearLayout pickupSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvPickupLocation;

  @NonNull
  public final TextView tvRefundStatus;

  @NonNull
  public final TextView tvSellerContact;

  @NonNull
  public final TextView tvSellerName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTotalAmount;

  /**
   * Takes every view in the same order bind finds them, so the argument list and the return
   * statement in bind must be kept in step when a view is added or removed.
   */
  private ActivityOrderDetailBinding(@NonNull ScrollView rootView, @NonNull Button btnCallSeller,
      @NonNull Button btnCancelOrder, @NonNull Button btnChatSeller,
      @NonNull Button btnRequestRefund, @NonNull Button btnViewPickupLocation,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout itemsContainer,
      @NonNull LinearLayout pickupSection, @NonNull ProgressBar progressBar,
      @NonNull TextView tvOrderId, @NonNull TextView tvPaymentMethod,
      @NonNull TextView tvPickupLocation, @NonNull TextView tvRefundStatus,
      @NonNull TextView tvSellerContact, @NonNull TextView tvSellerName, @NonNull TextView tvStatus,
      @NonNull TextView tvTotalAmount) {
    this.rootView = rootView;
    this.btnCallSeller = btnCallSeller;
    this.btnCancelOrder = btnCancelOrder;
    this.btnChatSeller = btnChatSeller;
    this.btnRequestRefund = btnRequestRefund;
    this.btnViewPickupLocation = btnViewPickupLocation;
    this.contentLayout = contentLayout;
    this.itemsContainer = itemsContainer;
    this.pickupSection = pickupSection;
    this.progressBar = progressBar;
    this.tvOrderId = tvOrderId;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPickupLocation = tvPickupLocation;
    this.tvRefundStatus = tvRefundStatus;
    this.tvSellerContact = tvSellerContact;
    this.tvSellerName = tvSellerName;
    this.tvStatus = tvStatus;
    this.tvTotalAmount = tvTotalAmount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML have no container to produce
   * LayoutParams, and the root is left detached.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: the parent only shapes LayoutParams here. Attaching happens
    // in the next step, which dereferences parent, so true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of id name and stop at the first miss, so only one id is
    // ever reported. If both btnCallSeller and tvStatus are absent, the error names btnCallSeller
    // and tvStatus is never checked.
    missingId: {
      id = R.id.btnCallSeller;
      Button btnCallSeller = ViewBindings.findChildViewById(rootView, id);
      if (btnCallSeller == null) {
        break missingId;
      }

      id = R.id.btnCancelOrder;
      Button btnCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelOrder == null) {
        break missingId;
      }

      id = R.id.btnChatSeller;
      Button btnChatSeller = ViewBindings.findChildViewById(rootView, id);
      if (btnChatSeller == null) {
        break missingId;
      }

      id = R.id.btnRequestRefund;
      Button btnRequestRefund = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestRefund == null) {
        break missingId;
      }

      id = R.id.btnViewPickupLocation;
      Button btnViewPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPickupLocation == null) {
        break missingId;
      }

      // All three LinearLayouts are fetched by their own ids; none of them is the root, which is
      // checked only through the cast at the end.
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.pickupSection;
      LinearLayout pickupSection = ViewBindings.findChildViewById(rootView, id);
      if (pickupSection == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findChildViewById is generic, so the declared TextView type fixes the cast it performs; a
      // view with this id but of another class throws ClassCastException on this line instead of
      // the missing-view error.
      id = R.id.tvOrderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPickupLocation;
      TextView tvPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupLocation == null) {
        break missingId;
      }

      id = R.id.tvRefundStatus;
      TextView tvRefundStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundStatus == null) {
        break missingId;
      }

      id = R.id.tvSellerContact;
      TextView tvSellerContact = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerContact == null) {
        break missingId;
      }

      id = R.id.tvSellerName;
      TextView tvSellerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the ScrollView cast can still
      // throw ClassCastException if the view passed to bind has a different root type.
      return new ActivityOrderDetailBinding((ScrollView) rootView, btnCallSeller, btnCancelOrder,
          btnChatSeller, btnRequestRefund, btnViewPickupLocation, contentLayout, itemsContainer,
          pickupSection, progressBar, tvOrderId, tvPaymentMethod, tvPickupLocation, tvRefundStatus,
          tvSellerContact, tvSellerName, tvStatus, tvTotalAmount);
    }
    // getResourceName turns the integer id into its package:id/name form for the message; it runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
