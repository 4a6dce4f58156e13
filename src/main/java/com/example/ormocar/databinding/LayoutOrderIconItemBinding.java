/*
 * Gives typed access to one order-status entry from layout_order_icon_item: a LinearLayout root
 * with a badge TextView, an icon ImageView and a label TextView. It can be inflated on its own, or
 * bound through bind to a view included in another layout, as the section binding does for each of
 * its entries. bind returns only when all three children are found.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class LayoutOrderIconItemBinding implements ViewBinding {
  /**
   * The entry's own view, returned by getRoot. It is what a parent binding finds by ID before
   * calling bind on it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView iconLabel;

  private LayoutOrderIconItemBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeText,
      @NonNull ImageView iconImage, @NonNull TextView iconLabel) {
    this.rootView = rootView;
    this.badgeText = badgeText;
    this.iconImage = iconImage;
    this.iconLabel = iconLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches while inflating; with attachToParent true the view is added afterwards, so
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_order_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderIconItemBinding bind(@NonNull View rootView) {
    int id;
    // The three children are checked in a fixed order, and id keeps the one being searched, so the
    // error names the first view that is missing.
    missingId: {
      id = R.id.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.iconLabel;
      TextView iconLabel = ViewBindings.findChildViewById(rootView, id);
      if (iconLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied view is not a LinearLayout, including when a
      // parent layout includes this entry under a root of another type.
      return new LayoutOrderIconItemBinding((LinearLayout) rootView, badgeText, iconImage,
          iconLabel);
    }
    // For example, with iconImage absent, id is R.id.iconImage here and its resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
