/*
 * Binds the head-up notification layout. inflate() builds activity_head_up_notification and hands
 * its root to bind(), which looks up the single required child, the SwipeLayout, and wraps it
 * together with the root. The root FrameLayout fills both the root and backArea fields, so the two
 * fields refer to the same view.
 */
package ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrorex.diet.widget.SwipeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrorex.diet.R;

/**
 * View binding for the activity_head_up_notification layout. bind() either returns all views
 * non-null or throws.
 */
public final class NotificationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout backArea;

  @NonNull
  public final SwipeLayout swipeLayout;

  public NotificationBinding(@NonNull FrameLayout root, @NonNull FrameLayout backArea,
      @NonNull SwipeLayout swipeLayout) {
    this.root = root;
    this.backArea = backArea;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies the root's layout params. Attaching happens afterwards
    // through addView, so both inflate overloads end in the same bind() call.
    View root = inflater.inflate(R.layout.activity_head_up_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // The layout's root must itself be a FrameLayout. Any other root type fails here with a
    // ClassCastException before the child lookup runs.
    FrameLayout backArea = (FrameLayout) rootView;
    // Holds the ID being looked up, so after a break it names the first missing child.
    int viewId;
    missingId: {
      viewId = R.id.sw_layout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, viewId);
      if (swipeLayout == null) {
        break missingId;
      }
      return new NotificationBinding((FrameLayout) rootView, backArea, swipeLayout);
    }
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
