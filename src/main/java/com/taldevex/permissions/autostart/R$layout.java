/*
 * Lists layout resource IDs. Every one is a blank final assigned in the static block, so none is a
 * compile-time constant, and callers read each value when they run.
 */
package com.taldevex.permissions.autostart;

public final class R$layout {
  public static final int perms_act_auto_start_guide_hw;

  public static final int perms_act_auto_start_guide_oppo;

  public static final int perms_act_auto_start_guide_other;

  public static final int perms_act_guide_usage;

  public static final int perms_dialog_autostart_perm;

  public static final int perms_dialog_notice_perm;

  public static final int perms_dialog_perm_user_check;

  public static final int perms_layout_base_toolbar;

  static {
    // Each blank final must be assigned exactly once in this block, or the class will not compile.
    perms_act_auto_start_guide_hw = 2131558662;
    perms_act_auto_start_guide_oppo = 2131558663;
    perms_act_auto_start_guide_other = 2131558664;
    perms_act_guide_usage = 2131558665;
    perms_dialog_autostart_perm = 2131558666;
    perms_dialog_notice_perm = 2131558667;
    perms_dialog_perm_user_check = 2131558668;
    perms_layout_base_toolbar = 2131558669;
  }
}
