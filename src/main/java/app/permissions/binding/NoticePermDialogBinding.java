/*
 * Holds the root RelativeLayout and seven child views of the perms_dialog_notice_perm layout. It
 * uses the same child ids and view types as the autostart permission dialog binding, but inflates
 * a different layout. Both inflate overloads inflate and then delegate to bind. bind returns an
 * instance with all fields set or throws a NullPointerException for the first id not found.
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

public final class NoticePermDialogBinding implements ViewBinding {
  /**
   * This is the view given to bind; it must itself be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Looked up as a LinearLayout rather than a TextView, unlike actionOpen.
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
   * Plain assignment of all eight references, with no checks of its own; bind calls it only after
   * every lookup has returned a view.
   */
  public NoticePermDialogBinding(@NonNull RelativeLayout root, @NonNull LinearLayout actionClose,
      @NonNull TextView actionOpen, @NonNull TextView closeTip, @NonNull LinearLayout llTip,
      @NonNull TextView permissionDesc, @NonNull TextView permissionName,
      @NonNull LinearLayoutCompat updateContent) {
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
  public static NoticePermDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticePermDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does, so a non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.perms_dialog_notice_perm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticePermDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Ids are checked in the order action_close, action_open, close_tip, ll_tip, permission_desc,
    // permission_name, update_content. The first null result exits the block with that id kept in
    // id. For example, if only permission_name is absent, the six earlier lookups succeed and
    // permission_name is reported.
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

      // The root of the bound tree must be a RelativeLayout, or this cast throws a
      // ClassCastException.
      return new NoticePermDialogBinding((RelativeLayout) rootView, actionClose, actionOpen,
          closeTip, llTip, permissionDesc, permissionName, updateContent);
    }
    // Turns the id held at the failing step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
