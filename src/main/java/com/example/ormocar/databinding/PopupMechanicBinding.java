/*
 * Gives typed access to the popup_mechanic layout: a LinearLayout root with two Buttons, an
 * ImageView and two TextViews. A caller inflates it, or passes an already inflated view to bind,
 * and then fills the fields. bind looks up the five children in a fixed order and builds the
 * object only when all of them are found. The first one absent ends binding with a
 * NullPointerException naming its ID.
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

public final class PopupMechanicBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view to show or attach, since inflating this way does not
   * attach it anywhere by default.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two button fields are typed Button. If the layout puts either ID on a view of another
   * type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button btnCallMechanic;

  @NonNull
  public final Button btnMechanicDirections;

  @NonNull
  public final ImageView mechanicImage;

  @NonNull
  public final TextView mechanicInfo;

  @NonNull
  public final TextView mechanicName;

  private PopupMechanicBinding(@NonNull LinearLayout rootView, @NonNull Button btnCallMechanic,
      @NonNull Button btnMechanicDirections, @NonNull ImageView mechanicImage,
      @NonNull TextView mechanicInfo, @NonNull TextView mechanicName) {
    this.rootView = rootView;
    this.btnCallMechanic = btnCallMechanic;
    this.btnMechanicDirections = btnMechanicDirections;
    this.mechanicImage = mechanicImage;
    this.mechanicInfo = mechanicInfo;
    this.mechanicName = mechanicName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMechanicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMechanicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so parent only supplies layout parameters. Attachment
    // happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_mechanic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMechanicBinding bind(@NonNull View rootView) {
    int id;
    // The five children are checked in a fixed order, and id is updated before each check, so at a
    // break it names the view that was not found.
    missingId: {
      id = R.id.btnCallMechanic;
      Button btnCallMechanic = ViewBindings.findChildViewById(rootView, id);
      if (btnCallMechanic == null) {
        break missingId;
      }

      id = R.id.btnMechanicDirections;
      Button btnMechanicDirections = ViewBindings.findChildViewById(rootView, id);
      if (btnMechanicDirections == null) {
        break missingId;
      }

      id = R.id.mechanicImage;
      ImageView mechanicImage = ViewBindings.findChildViewById(rootView, id);
      if (mechanicImage == null) {
        break missingId;
      }

      id = R.id.mechanicInfo;
      TextView mechanicInfo = ViewBindings.findChildViewById(rootView, id);
      if (mechanicInfo == null) {
        break missingId;
      }

      id = R.id.mechanicName;
      TextView mechanicName = ViewBindings.findChildViewById(rootView, id);
      if (mechanicName == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even if all five
      // children exist.
      return new PopupMechanicBinding((LinearLayout) rootView, btnCallMechanic,
          btnMechanicDirections, mechanicImage, mechanicInfo, mechanicName);
    }
    // For example, if mechanicInfo is absent, id is R.id.mechanicInfo here and the message ends in
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
