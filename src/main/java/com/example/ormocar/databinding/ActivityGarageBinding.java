/*
 * Gives typed access to the garage layout's add button and vehicle RecyclerView. inflate builds
 * the view tree from activity_garage and passes its root to bind. bind finds each child by ID in
 * turn and either returns a binding holding both or throws a NullPointerException naming the
 * missing one. getRoot returns the same root view that was bound.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

/**
 * Binding for the garage screen: the vehicle list and the add button.
 */
public final class ActivityGarageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddVehicle;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityGarageBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddVehicle,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnAddVehicle = btnAddVehicle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGarageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGarageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added to parent only when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_garage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGarageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btnAddVehicle is looked up first, so if both views are absent the error names it.
      id = R.id.btnAddVehicle;
      Button btnAddVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnAddVehicle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityGarageBinding((LinearLayout) rootView, btnAddVehicle, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, for example
    // com.example.ormocar:id/recyclerView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
