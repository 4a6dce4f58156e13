/*
 * Gives typed access to the popup_shop layout: a LinearLayout root with two Buttons, a logo
 * ImageView and two TextViews. inflate creates the tree and passes it to bind; bind can also take
 * a view inflated elsewhere from the same layout. bind searches the five children in a fixed
 * order, returns a binding only when every one is found, and otherwise throws naming the first
 * missing ID.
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

public final class PopupShopBinding implements ViewBinding {
  /**
   * Returned by getRoot; callers attach or display this view themselves when they inflate without
   * attaching.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btDirections and btOpenShop must be Buttons in the layout. A view of another type under either
   * ID makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Button btDirections;

  @NonNull
  public final Button btOpenShop;

  @NonNull
  public final ImageView shopLogo;

  @NonNull
  public final TextView shopName;

  @NonNull
  public final TextView shopStatus;

  private PopupShopBinding(@NonNull LinearLayout rootView, @NonNull Button btDirections,
      @NonNull Button btOpenShop, @NonNull ImageView shopLogo, @NonNull TextView shopName,
      @NonNull TextView shopStatus) {
    this.rootView = rootView;
    this.btDirections = btDirections;
    this.btOpenShop = btOpenShop;
    this.shopLogo = shopLogo;
    this.shopName = shopName;
    this.shopStatus = shopStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching off so parent only supplies layout parameters. When attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupShopBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break leaves this block it still holds the
    // ID that failed.
    missingId: {
      id = R.id.btDirections;
      Button btDirections = ViewBindings.findChildViewById(rootView, id);
      if (btDirections == null) {
        break missingId;
      }

      id = R.id.btOpenShop;
      Button btOpenShop = ViewBindings.findChildViewById(rootView, id);
      if (btOpenShop == null) {
        break missingId;
      }

      id = R.id.shopLogo;
      ImageView shopLogo = ViewBindings.findChildViewById(rootView, id);
      if (shopLogo == null) {
        break missingId;
      }

      id = R.id.shopName;
      TextView shopName = ViewBindings.findChildViewById(rootView, id);
      if (shopName == null) {
        break missingId;
      }

      id = R.id.shopStatus;
      TextView shopStatus = ViewBindings.findChildViewById(rootView, id);
      if (shopStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new PopupShopBinding((LinearLayout) rootView, btDirections, btOpenShop, shopLogo,
          shopName, shopStatus);
    }
    // For example, with shopStatus absent, id is R.id.shopStatus here and its resource name ends
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
