/*
 * Binds the wallet_history_item layout to four typed TextView fields under a LinearLayout root.
 * The inflate overloads build the layout and hand it to bind. bind resolves each view by id in
 * turn and either creates the binding or throws, naming the first missing id. The fields are
 * final, so a binding keeps the views it was built with.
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

public final class WalletHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtType;

  /**
   * Reachable only through bind, which guarantees every argument is non-null.
   */
  private WalletHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAmount,
      @NonNull TextView txtDate, @NonNull TextView txtDescription, @NonNull TextView txtType) {
    this.rootView = rootView;
    this.txtAmount = txtAmount;
    this.txtDate = txtDate;
    this.txtDescription = txtDescription;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root LinearLayout that the four views were found under.
    return rootView;
  }

  @NonNull
  public static WalletHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater is always disabled and done by hand below if asked. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.wallet_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletHistoryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this order. If txtDescription is the only absent view, id is
      // R.id.txtDescription when the block is left.
      id = R.id.txtAmount;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtType;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new WalletHistoryItemBinding((LinearLayout) rootView, txtAmount, txtDate, txtDescription,
          txtType);
    }
    // The id recorded at the break is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
