/*
 * Holds the root LinearLayout and four child views of the perms_act_auto_start_guide_oppo layout.
 * Both inflate overloads inflate the layout and hand the result to bind. bind looks up each child
 * by id and builds the instance only if every lookup succeeds; otherwise it throws, naming the
 * first missing id.
 */
package app.permissions.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.taldevex.permissions.autostart.R;

public final class AutoStartGuideOppoBinding implements ViewBinding {
  /**
   * This is the view bind was given; it must itself be a LinearLayout for the cast in bind to
   * succeed.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView btnGot;

  @NonNull
  public final AppCompatImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvTip1;

  /**
   * Assigns the references without checks; bind is the path that ensures each one is non-null.
   */
  public AutoStartGuideOppoBinding(@NonNull LinearLayout root, @NonNull TextView btnGot,
      @NonNull AppCompatImageView ivAppIcon, @NonNull TextView tvAppName,
      @NonNull TextView tvTip1) {
    this.root = root;
    this.btnGot = btnGot;
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
    this.tvTip1 = tvTip1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AutoStartGuideOppoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoStartGuideOppoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView below does that, so a non-null parent is required
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_oppo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoStartGuideOppoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Checks run in the order btn_got, iv_app_icon, tv_app_name, tv_tip1. id keeps the last id
    // tried, so the exception names the first id that is absent.
    missingId: {
      id = R.id.btn_got;
      TextView btnGot = rootView.findViewById(id);
      if (btnGot == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      AppCompatImageView ivAppIcon = rootView.findViewById(id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = rootView.findViewById(id);
      if (tvTip1 == null) {
        break missingId;
      }

      return new AutoStartGuideOppoBinding((LinearLayout) rootView, btnGot, ivAppIcon, tvAppName,
          tvTip1);
    }
    // The stored id is converted to its resource name so the message shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
