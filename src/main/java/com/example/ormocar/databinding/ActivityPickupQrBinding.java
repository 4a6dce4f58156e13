/*
 * Binds the pickup-QR screen, a LinearLayout root with one required TextView. The inflate
 * overloads load R.layout.activity_pickup_qr and pass the root to bind. bind returns a binding
 * only if that TextView is found beneath the root, and otherwise throws naming its id.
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

public final class ActivityPickupQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickupQRText;

  private ActivityPickupQrBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pickupQRText) {
    this.rootView = rootView;
    this.pickupQRText = pickupQRText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickupQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickupQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; addView below does it instead, only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pickup_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickupQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pickupQRText;
      TextView pickupQRText = ViewBindings.findChildViewById(rootView, id);
      if (pickupQRText == null) {
        break missingId;
      }

      // With a single lookup, reaching this line means pickupQRText was found; the LinearLayout
      // cast is the only remaining way to fail.
      return new ActivityPickupQrBinding((LinearLayout) rootView, pickupQRText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
