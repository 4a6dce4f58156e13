/*
 * Binds the shop_marker_info layout, a LinearLayout root holding a Button, an ImageView and two
 * TextViews, to typed final fields. The inflate overloads create the layout and pass its root to
 * bind. bind looks up the four children in a fixed order and either constructs the binding or
 * throws, naming the first id it did not find.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ShopMarkerInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupDirectionsBtn;

  @NonNull
  public final ImageView popupLogo;

  @NonNull
  public final TextView popupSellerName;

  @NonNull
  public final TextView popupShopName;

  /**
   * Only bind calls this, after confirming all four views exist.
   */
  private ShopMarkerInfoBinding(@NonNull LinearLayout rootView, @NonNull Button popupDirectionsBtn,
      @NonNull ImageView popupLogo, @NonNull TextView popupSellerName,
      @NonNull TextView popupShopName) {
    this.rootView = rootView;
    this.popupDirectionsBtn = popupDirectionsBtn;
    this.popupLogo = popupLogo;
    this.popupSellerName = popupSellerName;
    this.popupShopName = popupShopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from the supplied root.
    return rootView;
  }

  @NonNull
  public static ShopMarkerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopMarkerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflation, not by the inflater, and requires a
    // non-null parent when true. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.shop_marker_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopMarkerInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The button is looked up first, so if it and popupShopName are both missing, the message
      // names popupDirectionsBtn.
      id = R.id.popupDirectionsBtn;
      Button popupDirectionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (popupDirectionsBtn == null) {
        break missingId;
      }

      id = R.id.popupLogo;
      ImageView popupLogo = ViewBindings.findChildViewById(rootView, id);
      if (popupLogo == null) {
        break missingId;
      }

      id = R.id.popupSellerName;
      TextView popupSellerName = ViewBindings.findChildViewById(rootView, id);
      if (popupSellerName == null) {
        break missingId;
      }

      id = R.id.popupShopName;
      TextView popupShopName = ViewBindings.findChildViewById(rootView, id);
      if (popupShopName == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout root is of another type.
      return new ShopMarkerInfoBinding((LinearLayout) rootView, popupDirectionsBtn, popupLogo,
          popupSellerName, popupShopName);
    }
    // The message carries the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
