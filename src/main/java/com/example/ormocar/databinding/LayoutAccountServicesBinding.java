/*
 * Gives typed access to the layout_account_services layout: a MaterialCardView root holding a
 * title and three LinearLayout entries. inflate creates the tree and passes it to bind, or bind
 * can be given a view inflated elsewhere from the same layout. bind checks the four children in a
 * fixed order and returns a binding only when all of them are found.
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
import com.google.android.material.card.MaterialCardView;

public final class LayoutAccountServicesBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout btnGarage;

  @NonNull
  public final LinearLayout btnNearby;

  @NonNull
  public final LinearLayout btnPickupQR;

  @NonNull
  public final TextView titleServices;

  private LayoutAccountServicesBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout btnGarage, @NonNull LinearLayout btnNearby,
      @NonNull LinearLayout btnPickupQR, @NonNull TextView titleServices) {
    this.rootView = rootView;
    this.btnGarage = btnGarage;
    this.btnNearby = btnNearby;
    this.btnPickupQR = btnPickupQR;
    this.titleServices = titleServices;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout parameters. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_account_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountServicesBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.btnGarage;
      LinearLayout btnGarage = ViewBindings.findChildViewById(rootView, id);
      if (btnGarage == null) {
        break missingId;
      }

      id = R.id.btnNearby;
      LinearLayout btnNearby = ViewBindings.findChildViewById(rootView, id);
      if (btnNearby == null) {
        break missingId;
      }

      id = R.id.btnPickupQR;
      LinearLayout btnPickupQR = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupQR == null) {
        break missingId;
      }

      id = R.id.titleServices;
      TextView titleServices = ViewBindings.findChildViewById(rootView, id);
      if (titleServices == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the inflated or supplied view is not a
      // MaterialCardView.
      return new LayoutAccountServicesBinding((MaterialCardView) rootView, btnGarage, btnNearby,
          btnPickupQR, titleServices);
    }
    // For example, with btnNearby absent, id is R.id.btnNearby here and its resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
