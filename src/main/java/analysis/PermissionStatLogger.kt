/*
 * Turns PermissionEvent values into analytics calls. logPermissionEvent maps each handled event to
 * a pair of strings for FitAnalysisUtil.logSubBehavior, with a group name first and a specific
 * label second. Two events, opening autostart from the confirm dialog and notification permission
 * being granted, also call logOpenLocation. That method reads where the flow started from the
 * bundle and logs a second pair. Events not listed in the when are ignored.
 */
package analysis

import android.os.Bundle
import app.permissions.PermissionEvent

class PermissionStatLogger {
    companion object {
    }

     fun logPermissionEvent(id: PermissionEvent, bundle: Bundle) {
        when (id) {
            PermissionEvent.perms_show_auto -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_show", "fit_permission_show_auto")
            }

            PermissionEvent.perms_show_notifiy -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_show", "fit_permission_show_notifiy")
            }

            PermissionEvent.perms_click_auto -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_click", "fit_permission_click_auto")
            }

            PermissionEvent.perms_click_notifiy -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_click", "fit_permission_click_notifiy")
            }

            // Both close events share one label, so the logged data cannot tell them apart.
            PermissionEvent.perms_click_close_auto, PermissionEvent.perms_click_close_notifiy -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_click", "fit_permission_click_close")
            }

            PermissionEvent.perms_guide_show_autostart -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_guide_show", "fit_permission_guide_show_autostart")
            }

            PermissionEvent.perms_guide_show_notify -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_guide_show", "fit_permission_guide_show_notify")
            }

            PermissionEvent.perms_guide_show_none -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_guide_show", "fit_permission_guide_show_none")
            }

            PermissionEvent.perms_confirm_show_success -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_confirm_show", "fit_permission_confirm_show_success")
            }

            PermissionEvent.perms_confirm_show_none -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_confirm_show", "fit_permission_confirm_show_none")
            }

            // Confirm clicks are logged under the fit_permission_autostart group. The bundle is
            // only read for this event and for perms_notifiy_is_allowed.
            PermissionEvent.perms_confirm_click_open -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_autostart", "fit_permission_autostart_open")
                logOpenLocation(bundle)
            }

            PermissionEvent.perms_confirm_click_none -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_autostart", "fit_permission_autostart_none")
            }

            PermissionEvent.perms_confirm_click_close -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_autostart", "fit_permission_autostart_close")
            }

            // Notification results use the fit_permission_notify group; only the allowed case adds
            // a location entry.
            PermissionEvent.perms_notifiy_is_allowed -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_notify", "fit_permission_notify_success")
                logOpenLocation(bundle)
            }

            PermissionEvent.perms_notifiy_is_not_allowed -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_notify", "fit_permission_notify_none")
            }

            else -> {
            }
        }
    }

    /**
     * Only FROM_HOME and FROM_MANAGER produce a log, and FROM_MANAGER is labelled
     * openlocation_permission. A missing KEY_FROM, or any other value, logs nothing.
     */
    private fun logOpenLocation(bundle: Bundle) {
        when (bundle.getString("KEY_FROM")) {
            "FROM_HOME" -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_openlocation",
                    "fit_permission_openlocation_home")
            }
            "FROM_MANAGER" -> {
                FitAnalysisUtil.logSubBehavior("fit_permission_openlocation",
                    "fit_permission_openlocation_permission")
            }
        }
    }
}
