/*
 * Binds the views of the notification_float_style6_s layout: a CardView root holding a play icon,
 * a text button, a Material ShapeableImageView, a title and a LinearLayout. inflate creates the
 * layout and passes it to bind. bind looks up the five children by id and builds the holder only
 * if every one is present; otherwise it throws and names the first missing id.
 */
package ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evrorex.diet.R;

public final class NotificationFloatStyle6Binding implements ViewBinding {
  /**
   * root and cardView refer to the same CardView, since bind passes the root view for both.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final TextView button;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout rootLayout;

  public NotificationFloatStyle6Binding(@NonNull CardView root, @NonNull CardView cardView,
      @NonNull ImageView playIcon, @NonNull TextView button, @NonNull ShapeableImageView image,
      @NonNull TextView titleText, @NonNull LinearLayout rootLayout) {
    this.root = root;
    this.cardView = cardView;
    this.playIcon = playIcon;
    this.button = button;
    this.image = image;
    this.titleText = titleText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationFloatStyle6Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationFloatStyle6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view manually when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_float_style6_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationFloatStyle6Binding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a CardView, before any child lookup.
    CardView cardView = (CardView) rootView;

    int viewId;
    // viewId is set before each lookup, so breaking out leaves the id of the first missing view
    // for the error below; the search order is play icon, button, image, title, root layout.
    missingId: {
      viewId = R.id.iv_play;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, viewId);
      if (playIcon == null) {
        break missingId;
      }

      viewId = R.id.notification_id_btn;
      TextView button = ViewBindings.findChildViewById(rootView, viewId);
      if (button == null) {
        break missingId;
      }

      viewId = R.id.notification_id_img;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, viewId);
      if (image == null) {
        break missingId;
      }

      viewId = R.id.notification_id_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
      if (titleText == null) {
        break missingId;
      }

      viewId = R.id.rl_root;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, viewId);
      if (rootLayout == null) {
        break missingId;
      }

      return new NotificationFloatStyle6Binding((CardView) rootView, cardView, playIcon, button,
          image, titleText, rootLayout);
    }
    // Turns the id into its resource name and throws NullPointerException with it; if only the
    // title is absent, the title's id is named.
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
