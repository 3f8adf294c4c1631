/*
 * Holds direct references to the root and five child views of the perms_act_auto_start_guide_hw
 * layout, so callers do not have to look them up again. Both inflate overloads inflate the layout
 * and then pass the new tree to bind. A caller may also pass an already inflated tree to bind
 * directly. bind finds every child by id and either returns an instance with all fields set or
 * throws.
 */
package app.permissions.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.taldevex.permissions.autostart.R;

public final class AutoStartGuideHwBinding implements ViewBinding {
  /**
   * This is the same object that bind received as rootView, and getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView btnGot;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references exactly as given; only bind checks that none of them is null before
   * calling this.
   */
  public AutoStartGuideHwBinding(@NonNull RelativeLayout root, @NonNull TextView btnGot,
      @NonNull LottieAnimationView lottieView, @NonNull TextView tvTip1, @NonNull TextView tvTip2,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.btnGot = btnGot;
    this.lottieView = lottieView;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AutoStartGuideHwBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root has no parent layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoStartGuideHwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches the view; attaching happens only through addView below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_hw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoStartGuideHwBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Lookups run in a fixed order and the block exits at the first one that fails. For example,
    // if lottie_view and tv_tip2 are both absent, only lottie_view is reported.
    missingId: {
      id = R.id.btn_got;
      TextView btnGot = rootView.findViewById(id);
      if (btnGot == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = rootView.findViewById(id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = rootView.findViewById(id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound tree's own root to be a RelativeLayout; any other root type
      // fails here with a ClassCastException.
      return new AutoStartGuideHwBinding((RelativeLayout) rootView, btnGot, lottieView, tvTip1,
          tvTip2, tvTitle);
    }
    // getResourceName turns the numeric id held in id into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
