/*
 * Binds the nearby-shops screen: a RelativeLayout root holding a location ImageButton, a legend
 * TextView and an osmdroid MapView. Either inflate overload loads R.layout.activity_nearby_shops
 * and passes the root to bind. bind resolves the three children by id and either returns a binding
 * whose public fields point at them or throws naming the first child not found. Callers read the
 * views through the fields and place getRoot into the screen.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

import org.osmdroid.views.MapView;

public final class ActivityNearbyShopsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnMyLocation;

  @NonNull
  public final TextView mapLegend;

  @NonNull
  public final MapView mapView;

  private ActivityNearbyShopsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnMyLocation, @NonNull TextView mapLegend, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.btnMyLocation = btnMyLocation;
    this.mapLegend = mapLegend;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyShopsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so a given parent only supplies LayoutParams for the root; attaching is
    // done by addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_nearby_shops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyShopsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnMyLocation;
      ImageButton btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
        break missingId;
      }

      id = R.id.mapLegend;
      TextView mapLegend = ViewBindings.findChildViewById(rootView, id);
      if (mapLegend == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The RelativeLayout cast is reached only after all three lookups succeed, so a root of
      // another type throws ClassCastException here rather than the missing-view error.
      return new ActivityNearbyShopsBinding((RelativeLayout) rootView, btnMyLocation, mapLegend,
          mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
