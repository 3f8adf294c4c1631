/*
 * Holds the root LinearLayout of the perms_layout_base_toolbar layout together with its back
 * image, title text and toolbar container. Both inflate overloads inflate the layout and call
 * bind. bind resolves the three children by id and returns an instance with all fields set, or
 * throws a NullPointerException for the first id it cannot find.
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

public final class BaseToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Bound from the id action_back, not from a matching iv_back id.
   */
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView title;

  /**
   * findViewById also matches the view it is called on, so this can be the same object as root if
   * the root carries the toolbar id.
   */
  @NonNull
  public final LinearLayout toolbar;

  /**
   * Assigns the references as given; only bind ensures they are non-null.
   */
  public BaseToolbarBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView ivBack,
      @NonNull TextView title, @NonNull LinearLayout toolbar) {
    this.root = root;
    this.ivBack = ivBack;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; addView below attaches when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.perms_layout_base_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseToolbarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Lookups run in the order action_back, title, toolbar, and the first null result ends the
    // block with that id still held in id.
    missingId: {
      id = R.id.action_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root of the bound tree must itself be a LinearLayout, or this cast fails with a
      // ClassCastException.
      return new BaseToolbarBinding((LinearLayout) rootView, ivBack, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
