/*
 * Binds the views of the notification_float_style5_s layout: a CardView root holding two text
 * buttons, a close view, content and title text, an image and a RelativeLayout. inflate creates
 * the layout and hands it to bind. bind looks up each child by id and builds the holder only when
 * all seven are found; otherwise it throws and names the first missing id. All fields are final,
 * so a binding stays tied to one inflated tree.
 */
package ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrorex.diet.R;

public final class NotificationFloatStyle5Binding implements ViewBinding {
  /**
   * root and cardView hold the same CardView, since bind passes the root view for both.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView falseButton;

  @NonNull
  public final TextView trueButton;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout rootLayout;

  public NotificationFloatStyle5Binding(@NonNull CardView root, @NonNull CardView cardView,
      @NonNull TextView falseButton, @NonNull TextView trueButton, @NonNull View closeButton,
      @NonNull TextView contentText, @NonNull ImageView image, @NonNull TextView titleText,
      @NonNull RelativeLayout rootLayout) {
    this.root = root;
    this.cardView = cardView;
    this.falseButton = falseButton;
    this.trueButton = trueButton;
    this.closeButton = closeButton;
    this.contentText = contentText;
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
  public static NotificationFloatStyle5Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationFloatStyle5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand when asked, so the returned
    // binding is built the same way either way; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_float_style5_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationFloatStyle5Binding bind(@NonNull View rootView) {
    // The root must be a CardView, or this cast throws ClassCastException before any lookup.
    CardView cardView = (CardView) rootView;

    int viewId;
    // Each lookup first sets viewId, so a break leaves it holding the id of the missing view for
    // the throw below. The lookups run in a fixed order and stop at the first gap.
    missingId: {
      viewId = R.id.notification_id_btn_false;
      TextView falseButton = ViewBindings.findChildViewById(rootView, viewId);
      if (falseButton == null) {
        break missingId;
      }

      viewId = R.id.notification_id_btn_true;
      TextView trueButton = ViewBindings.findChildViewById(rootView, viewId);
      if (trueButton == null) {
        break missingId;
      }

      viewId = R.id.notification_id_close;
      View closeButton = ViewBindings.findChildViewById(rootView, viewId);
      if (closeButton == null) {
        break missingId;
      }

      viewId = R.id.notification_id_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, viewId);
      if (contentText == null) {
        break missingId;
      }

      viewId = R.id.notification_id_img;
      ImageView image = ViewBindings.findChildViewById(rootView, viewId);
      if (image == null) {
        break missingId;
      }

      viewId = R.id.notification_id_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
      if (titleText == null) {
        break missingId;
      }

      viewId = R.id.rl_root;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, viewId);
      if (rootLayout == null) {
        break missingId;
      }

      return new NotificationFloatStyle5Binding((CardView) rootView, cardView, falseButton,
          trueButton, closeButton, contentText, image, titleText, rootLayout);
    }
    // Resolves the missing id to its resource name, for example the close view's id when only that
    // view is absent, and throws NullPointerException with it.
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
