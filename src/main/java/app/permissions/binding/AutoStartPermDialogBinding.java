/*
 * Holds the root RelativeLayout and seven child views of the perms_dialog_autostart_perm layout.
 * Both inflate overloads inflate the layout and delegate to bind. A tree inflated elsewhere can
 * also go straight to bind. bind resolves all seven children by id; if any lookup fails, no
 * instance is built and a NullPointerException reports the first missing id.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.taldevex.permissions.autostart.R;

public final class AutoStartPermDialogBinding implements ViewBinding {
  /**
   * This is the view passed to bind; it must itself be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * A LinearLayout, not a TextView, so the lookup in bind is typed to that class.
   */
  @NonNull
  public final LinearLayout actionClose;

  @NonNull
  public final TextView actionOpen;

  @NonNull
  public final TextView closeTip;

  @NonNull
  public final LinearLayout llTip;

  @NonNull
  public final TextView permissionDesc;

  @NonNull
  public final TextView permissionName;

  /**
   * Typed as LinearLayoutCompat to match the lookup in bind.
   */
  @NonNull
  public final LinearLayoutCompat updateContent;

  /**
   * The eight references are stored as given, in the same order bind passes them; there are no
   * null checks here.
   */
  public AutoStartPermDialogBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout actionClose, @NonNull TextView actionOpen,
      @NonNull TextView closeTip, @NonNull LinearLayout llTip, @NonNull TextView permissionDesc,
      @NonNull TextView permissionName, @NonNull LinearLayoutCompat updateContent) {
    this.root = root;
    this.actionClose = actionClose;
    this.actionOpen = actionOpen;
    this.closeTip = closeTip;
    this.llTip = llTip;
    this.permissionDesc = permissionDesc;
    this.permissionName = permissionName;
    this.updateContent = updateContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AutoStartPermDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoStartPermDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching is done only by addView below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.perms_dialog_autostart_perm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoStartPermDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // The block checks action_close, action_open, close_tip, ll_tip, permission_desc,
    // permission_name and update_content in that order. Leaving it early keeps the failing id in
    // id. For example, a layout lacking close_tip and update_content is reported as missing
    // close_tip only.
    missingId: {
      id = R.id.action_close;
      LinearLayout actionClose = rootView.findViewById(id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_open;
      TextView actionOpen = rootView.findViewById(id);
      if (actionOpen == null) {
        break missingId;
      }

      id = R.id.close_tip;
      TextView closeTip = rootView.findViewById(id);
      if (closeTip == null) {
        break missingId;
      }

      id = R.id.ll_tip;
      LinearLayout llTip = rootView.findViewById(id);
      if (llTip == null) {
        break missingId;
      }

      id = R.id.permission_desc;
      TextView permissionDesc = rootView.findViewById(id);
      if (permissionDesc == null) {
        break missingId;
      }

      id = R.id.permission_name;
      TextView permissionName = rootView.findViewById(id);
      if (permissionName == null) {
        break missingId;
      }

      id = R.id.update_content;
      LinearLayoutCompat updateContent = rootView.findViewById(id);
      if (updateContent == null) {
        break missingId;
      }

      // The cast requires the root of the inflated tree to be a RelativeLayout; otherwise it
      // throws a ClassCastException before any instance is returned.
      return new AutoStartPermDialogBinding((RelativeLayout) rootView, actionClose, actionOpen,
          closeTip, llTip, permissionDesc, permissionName, updateContent);
    }
    // Converts the failing numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
