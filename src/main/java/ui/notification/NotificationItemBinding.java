/*
 * Binds the card-style notification item layout. inflate() builds notification_activity_style1 and
 * passes its root to bind(), which looks up five required children in a fixed order: close, title,
 * content, action, image. It then returns them with the root CardView. The first child that is not
 * found ends the lookup, and its resource name goes into a NullPointerException, so the children
 * after it are never checked.
 */
package ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrorex.diet.R;

/**
 * View binding for the notification_activity_style1 layout. bind() either returns all views
 * non-null or throws.
 */
public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView imageView;

  public NotificationItemBinding(@NonNull CardView root, @NonNull View closeButton,
      @NonNull TextView titleText, @NonNull TextView contentText, @NonNull TextView actionText,
      @NonNull ImageView imageView) {
    this.root = root;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.contentText = contentText;
    this.actionText = actionText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies the root's layout params. Attaching happens afterwards
    // through addView, so both inflate overloads end in the same bind() call.
    View root = inflater.inflate(R.layout.notification_activity_style1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first missing child.
    int viewId;
    missingId: {
      viewId = R.id.notification_id_close;
      // findChildViewById searches below rootView for the id. The close view is held as a plain
      // View, so any view type satisfies it, while the other four must match the type they are
      // assigned to.
      View closeButton = ViewBindings.findChildViewById(rootView, viewId);
      if (closeButton == null) {
        break missingId;
      }

      viewId = R.id.notification_id_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
      if (titleText == null) {
        break missingId;
      }

      viewId = R.id.notification_id_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, viewId);
      if (contentText == null) {
        break missingId;
      }

      viewId = R.id.notification_id_btn;
      TextView actionText = ViewBindings.findChildViewById(rootView, viewId);
      if (actionText == null) {
        break missingId;
      }

      viewId = R.id.notification_id_img;
      ImageView imageView = ViewBindings.findChildViewById(rootView, viewId);
      if (imageView == null) {
        break missingId;
      }
      // Reached only when all five lookups succeeded. The cast requires the layout's root to be a
      // CardView.
      return new NotificationItemBinding((CardView) rootView, closeButton, titleText, contentText,
          actionText, imageView);
    }
    // getResourceName gives the id in its package:type/entry form. For example, when the action
    // text is absent, the message names notification_id_btn.
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
