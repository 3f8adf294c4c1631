/*
 * Holds the root RelativeLayout and six child views of the perms_act_guide_usage layout, including
 * a checkbox, two images and two text views. Both inflate overloads inflate the layout and hand
 * the tree to bind. bind finds each child by id, and only when all six are found does it build the
 * instance. Otherwise it throws, naming the first id that is absent.
 */
package app.permissions.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.taldevex.permissions.autostart.R;

public final class GuideUsageBinding implements ViewBinding {
  /**
   * This is the view bind received, and it must itself be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Typed as AppCompatCheckBox to match the class used for the lookup in bind.
   */
  @NonNull
  public final AppCompatCheckBox cbOpen;

  @NonNull
  public final LinearLayout hint;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivHand;

  @NonNull
  public final TextView tvPermissionName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the seven references without checks; bind passes them in this parameter order after
   * confirming each is non-null.
   */
  public GuideUsageBinding(@NonNull RelativeLayout root, @NonNull AppCompatCheckBox cbOpen,
      @NonNull LinearLayout hint, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivHand, @NonNull TextView tvPermissionName,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.cbOpen = cbOpen;
    this.hint = hint;
    this.ivClose = ivClose;
    this.ivHand = ivHand;
    this.tvPermissionName = tvPermissionName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GuideUsageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; addView below attaches the root instead, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.perms_act_guide_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideUsageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // The order is cb_open, hint, iv_close, iv_hand, tv_permission_name, tv_title. If both
    // iv_close and tv_title are missing, the block exits at iv_close and only that id is reported.
    missingId: {
      id = R.id.cb_open;
      AppCompatCheckBox cbOpen = rootView.findViewById(id);
      if (cbOpen == null) {
        break missingId;
      }

      id = R.id.hint;
      LinearLayout hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_hand;
      AppCompatImageView ivHand = rootView.findViewById(id);
      if (ivHand == null) {
        break missingId;
      }

      id = R.id.tv_permission_name;
      TextView tvPermissionName = rootView.findViewById(id);
      if (tvPermissionName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting requires the tree's root to be a RelativeLayout; any other root class throws a
      // ClassCastException here.
      return new GuideUsageBinding((RelativeLayout) rootView, cbOpen, hint, ivClose, ivHand,
          tvPermissionName, tvTitle);
    }
    // Converts the id saved at the failing step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
