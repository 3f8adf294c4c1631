/*
 * Binds the notification_float_style1 layout's five required children to typed fields, so callers
 * reach them without findViewById. inflate builds the layout, attaches it when asked, and hands
 * the root to bind. bind looks the children up in a fixed order and throws naming the first one
 * absent. The layout root must itself be a CardView, because bind casts it.
 */
package report;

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
 * View binding for the notification_float_style1 layout. bind() either returns all views
 * non-null or throws.
 */
public final class NotificationBannerBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final ImageView image;

  public NotificationBannerBinding(@NonNull CardView root, @NonNull View closeButton,
      @NonNull TextView titleText, @NonNull TextView contentText, @NonNull TextView actionButton,
      @NonNull ImageView image) {
    this.root = root;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.contentText = contentText;
    this.actionButton = actionButton;
    this.image = image;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; attaching here would make
    // inflate return the parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.notification_float_style1, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBannerBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first missing child.
    int viewId;
    // Every failed lookup breaks out of this block to the throw below and skips the constructor
    // call.
    missingId: {
      viewId = R.id.notification_id_close;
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
      TextView actionButton = ViewBindings.findChildViewById(rootView, viewId);
      if (actionButton == null) {
        break missingId;
      }

      viewId = R.id.notification_id_img;
      ImageView image = ViewBindings.findChildViewById(rootView, viewId);
      if (image == null) {
        break missingId;
      }
      // A root that is not a CardView throws ClassCastException here.
      return new NotificationBannerBinding((CardView) rootView, closeButton, titleText, contentText,
          actionButton, image);
    }
    // getResourceName gives the full name, e.g. package:id/notification_id_title, for the last ID
    // tried.
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
