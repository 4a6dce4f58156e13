/*
 * Gives typed access to the views of the item_vehicle layout: a LinearLayout root with a delete
 * ImageButton and two TextViews for the name and nickname. inflate creates the tree and passes it
 * to bind; bind can also be called on a view inflated elsewhere from the same layout. bind
 * succeeds only when all three children are present and of the declared types.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ItemVehicleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteVehicle;

  @NonNull
  public final TextView txtVehicleName;

  @NonNull
  public final TextView txtVehicleNickname;

  private ItemVehicleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteVehicle, @NonNull TextView txtVehicleName,
      @NonNull TextView txtVehicleNickname) {
    this.rootView = rootView;
    this.btnDeleteVehicle = btnDeleteVehicle;
    this.txtVehicleName = txtVehicleName;
    this.txtVehicleNickname = txtVehicleNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true the view is added afterwards,
    // which needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, so when several views are absent the error names the first.
    // For example, with both btnDeleteVehicle and txtVehicleName missing, the message names
    // btnDeleteVehicle.
    missingId: {
      id = R.id.btnDeleteVehicle;
      ImageButton btnDeleteVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteVehicle == null) {
        break missingId;
      }

      id = R.id.txtVehicleName;
      TextView txtVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleName == null) {
        break missingId;
      }

      id = R.id.txtVehicleNickname;
      TextView txtVehicleNickname = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleNickname == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ItemVehicleBinding((LinearLayout) rootView, btnDeleteVehicle, txtVehicleName,
          txtVehicleNickname);
    }
    // id still holds the ID whose lookup returned null, and its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
