/*
 * Lists three raw resource IDs, each a blank final assigned when the class initializes.
 */
package com.taldevex.permissions.autostart;

public final class R$raw {
  public static final int perms_auto_start_perm;

  public static final int perms_autostart_guide_hw_7;

  public static final int perms_self_start_hw;

  static {
    perms_auto_start_perm = 2131820552;
    perms_autostart_guide_hw_7 = 2131820553;
    perms_self_start_hw = 2131820554;
  }
}
