/*
 * Callback that receives one PermissionEvent together with a Bundle of extra values.
 */
package app.permissions;

import android.os.Bundle;

public interface PermissionEventListener {
   void onPermissionEvent(PermissionEvent event, Bundle extras);
}
