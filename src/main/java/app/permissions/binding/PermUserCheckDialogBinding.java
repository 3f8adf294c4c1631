/*
 * Holds the root FrameLayout and three child views of the perms_dialog_perm_user_check layout.
 * Both inflate overloads inflate the layout and pass the tree to bind. bind resolves the animation
 * view and two text views by id and returns an instance with all fields set, or throws for the
 * first id missing.
 */
package app.permissions.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.taldevex.permissions.autostart.R;

public final class PermUserCheckDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  /**
   * bind sets this to the root view itself, so it is always the same object as root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvYes;

  /**
   * Stores the references as given; there are no null checks here, and bind passes rootView for
   * both root and container.
   */
  public PermUserCheckDialogBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
      @NonNull LottieAnimationView lottieView, @NonNull TextView tvNo, @NonNull TextView tvYes) {
    this.root = root;
    this.container = container;
    this.lottieView = lottieView;
    this.tvNo = tvNo;
    this.tvYes = tvYes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PermUserCheckDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermUserCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is never attached here; addView below attaches the root, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.perms_dialog_perm_user_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermUserCheckDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    missingId: {
      // container needs no lookup because it is the root itself; a root that is not a FrameLayout
      // fails here with a ClassCastException before any id is checked.
      FrameLayout container = (FrameLayout) rootView;

      // Lookups go lottie_view, tv_no, tv_yes, and the first missing one ends the block with its
      // id held in id.
      id = R.id.lottie_view;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = rootView.findViewById(id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_yes;
      TextView tvYes = rootView.findViewById(id);
      if (tvYes == null) {
        break missingId;
      }

      return new PermUserCheckDialogBinding((FrameLayout) rootView, container, lottieView, tvNo,
          tvYes);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
