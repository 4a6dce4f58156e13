/*
 * Exposes the cart layout's list, checkout button and total text as fields so the cart screen can
 * read and update them directly. Both inflate forms build fragment_cart and hand it to bind, which
 * requires all three children. A missing child stops the lookup at once and raises a
 * NullPointerException with that view's resource name, so a returned binding never holds a null
 * field.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

/**
 * Binding for the cart tab: the item list, the total and the checkout button.
 */
public final class FragmentCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cartRecyclerView;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final TextView totalPriceText;

  private FragmentCartBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cartRecyclerView,
      @NonNull Button checkoutButton,
      @NonNull TextView totalPriceText) {
    this.rootView = rootView;
    this.cartRecyclerView = cartRecyclerView;
    this.checkoutButton = checkoutButton;
    this.totalPriceText = totalPriceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets its layout parameters apply without attaching. Attaching
    // follows only when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCartBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list, then button, then text. If the button and the text are both absent, the
    // message names checkoutButton.
    missingId: {
      id = R.id.cartRecyclerView;
      RecyclerView cartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cartRecyclerView == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.totalPriceText;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new FragmentCartBinding((LinearLayout) rootView, cartRecyclerView, checkoutButton, totalPriceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
