/*
 * Binds the notification screen: a RelativeLayout root with a header bar, a title, a RecyclerView
 * for notifications, and an empty-state container with its text. The inflate overloads load
 * R.layout.activity_notification and delegate to bind. bind fetches the five children in a fixed
 * order and builds the binding only when every one is present. The empty-state views and the
 * RecyclerView are all required, so a layout that omits any of them cannot be bound.
 */
package com.example.ormocar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.ormocar.R;

public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final RecyclerView notificationRecyclerView;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind, which only passes views it has already checked for
   * null.
   */
  private ActivityNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emptyContainer, @NonNull TextView emptyText,
      @NonNull LinearLayout headerBar, @NonNull RecyclerView notificationRecyclerView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.emptyText = emptyText;
    this.headerBar = headerBar;
    this.notificationRecyclerView = notificationRecyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no LayoutParams from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.headerBar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.notificationRecyclerView;
      RecyclerView notificationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityNotificationBinding((RelativeLayout) rootView, emptyContainer, emptyText,
          headerBar, notificationRecyclerView, title);
    }
    // id still holds the id tried last, which is the missing one; for example, if the header bar
    // is absent, id is R.id.headerBar and the message ends with that resource's full name in
    // package:id/headerBar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
