/*
 * Holds the root RelativeLayout and three child views of the perms_act_auto_start_guide_other
 * layout. Both inflate overloads inflate the layout and pass the tree to bind. bind resolves each
 * child by id and either returns an instance with all fields set or throws for the first id it
 * cannot find.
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

public final class AutoStartGuideOtherBinding implements ViewBinding {
  /**
   * The same view that bind received; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView btnGot;

  @NonNull
  public final TextView desc;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * Plain assignment with no checks; bind only calls this after every lookup has returned a view.
   */
  public AutoStartGuideOtherBinding(@NonNull RelativeLayout root, @NonNull TextView btnGot,
      @NonNull TextView desc, @NonNull LottieAnimationView lottieView) {
    this.root = root;
    this.btnGot = btnGot;
    this.desc = desc;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AutoStartGuideOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoStartGuideOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches; addView below attaches when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoStartGuideOtherBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Lookup order is btn_got, desc, lottie_view. If desc is missing, the lottie_view lookup never
    // runs and desc is the id reported.
    missingId: {
      id = R.id.btn_got;
      TextView btnGot = rootView.findViewById(id);
      if (btnGot == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      // The root of the bound tree must itself be a RelativeLayout, or this cast throws a
      // ClassCastException.
      return new AutoStartGuideOtherBinding((RelativeLayout) rootView, btnGot, desc, lottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
