/*
 * Binds the notification_float_style2 layout: inflate builds the view tree and hands its root to
 * bind, which looks up the close button and the two time text views by ID and wraps them, with the
 * root cast to CardView, in an immutable holder. Callers then read the public fields or getRoot().
 */
package report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrorex.diet.R;

/**
 * View binding for the notification_float_style2 layout. bind() either returns all views
 * non-null or throws.
 */
public final class NotificationTimeBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView ampmText;

  public NotificationTimeBinding(@NonNull CardView root, @NonNull View closeButton,
      @NonNull TextView timeText, @NonNull TextView ampmText) {
    this.root = root;
    this.closeButton = closeButton;
    this.timeText = timeText;
    this.ampmText = ampmText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root rather than the
    // parent; the parent only supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.notification_float_style2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTimeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first missing child.
    int viewId;
    // The labeled block lets each failed lookup jump straight to the error path; only when all
    // three views are found does the method return from inside it.
    missingId: {
      viewId = R.id.notification_id_close;
      View closeButton = ViewBindings.findChildViewById(rootView, viewId);
      if (closeButton == null) {
        break missingId;
      }

      viewId = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, viewId);
      if (timeText == null) {
        break missingId;
      }

      viewId = R.id.tv_time_suffix;
      TextView ampmText = ViewBindings.findChildViewById(rootView, viewId);
      if (ampmText == null) {
        break missingId;
      }
      return new NotificationTimeBinding((CardView) rootView, closeButton, timeText, ampmText);
    }
    // getResourceName gives the full package:type/entry form, e.g. package:id/tv_time, so the
    // exception message says which view the layout lacks.
    String name = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
