/*
 * Gives typed access to the layout_account_section_orders layout: a LinearLayout root with a
 * title, a container and five order-status entries. Each entry is itself wrapped in a
 * LayoutOrderIconItemBinding, so its badge, icon and label are reachable as fields. bind finds
 * each entry view and binds it right away before moving to the next lookup. Any missing view, at
 * either level, ends binding with a NullPointerException naming the ID that failed.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class LayoutAccountSectionOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutOrderIconItemBinding btnCompleted;

  @NonNull
  public final LayoutOrderIconItemBinding btnForPickup;

  @NonNull
  public final LayoutOrderIconItemBinding btnToPay;

  @NonNull
  public final LayoutOrderIconItemBinding btnToReceive;

  @NonNull
  public final LayoutOrderIconItemBinding btnToShip;

  @NonNull
  public final LinearLayout orderIconContainer;

  @NonNull
  public final TextView titleMyOrders;

  private LayoutAccountSectionOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutOrderIconItemBinding btnCompleted,
      @NonNull LayoutOrderIconItemBinding btnForPickup,
      @NonNull LayoutOrderIconItemBinding btnToPay,
      @NonNull LayoutOrderIconItemBinding btnToReceive,
      @NonNull LayoutOrderIconItemBinding btnToShip, @NonNull LinearLayout orderIconContainer,
      @NonNull TextView titleMyOrders) {
    this.rootView = rootView;
    this.btnCompleted = btnCompleted;
    this.btnForPickup = btnForPickup;
    this.btnToPay = btnToPay;
    this.btnToReceive = btnToReceive;
    this.btnToShip = btnToShip;
    this.orderIconContainer = orderIconContainer;
    this.titleMyOrders = titleMyOrders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountSectionOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountSectionOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added afterwards, and
    // parent must then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_account_section_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountSectionOrdersBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID of the current lookup so the code after this block can name the one that
    // failed.
    missingId: {
      id = R.id.btnCompleted;
      // Held as a plain View because only the entry's root is needed to hand it to the nested
      // bind. The lookup searches the descendants of rootView's children, so entries nested inside
      // another layout are still found.
      View btnCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleted == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. If this entry lacks badgeText, iconImage or
      // iconLabel, LayoutOrderIconItemBinding.bind throws with that inner ID, and btnForPickup and
      // the views after it are never searched.
      LayoutOrderIconItemBinding binding_btnCompleted = LayoutOrderIconItemBinding.bind(btnCompleted);

      id = R.id.btnForPickup;
      View btnForPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnForPickup == null) {
        break missingId;
      }
      LayoutOrderIconItemBinding binding_btnForPickup = LayoutOrderIconItemBinding.bind(btnForPickup);

      id = R.id.btnToPay;
      View btnToPay = ViewBindings.findChildViewById(rootView, id);
      if (btnToPay == null) {
        break missingId;
      }
      LayoutOrderIconItemBinding binding_btnToPay = LayoutOrderIconItemBinding.bind(btnToPay);

      id = R.id.btnToReceive;
      View btnToReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnToReceive == null) {
        break missingId;
      }
      LayoutOrderIconItemBinding binding_btnToReceive = LayoutOrderIconItemBinding.bind(btnToReceive);

      id = R.id.btnToShip;
      View btnToShip = ViewBindings.findChildViewById(rootView, id);
      if (btnToShip == null) {
        break missingId;
      }
      LayoutOrderIconItemBinding binding_btnToShip = LayoutOrderIconItemBinding.bind(btnToShip);

      // This lookup runs only after all five entries have been found and bound.
      id = R.id.orderIconContainer;
      LinearLayout orderIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderIconContainer == null) {
        break missingId;
      }

      id = R.id.titleMyOrders;
      TextView titleMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (titleMyOrders == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutAccountSectionOrdersBinding((LinearLayout) rootView, binding_btnCompleted,
          binding_btnForPickup, binding_btnToPay, binding_btnToReceive, binding_btnToShip,
          orderIconContainer, titleMyOrders);
    }
    // Handles only views missing at this level. For example, a missing titleMyOrders leaves id at
    // R.id.titleMyOrders, and the message ends in that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
