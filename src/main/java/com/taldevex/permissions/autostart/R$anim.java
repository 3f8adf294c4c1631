/*
 * Holds one animation resource ID, assigned at class initialization.
 */
package com.taldevex.permissions.autostart;

public final class R$anim {
  public static final int perms_anim_no;

  static {
    perms_anim_no = 2130772002;
  }
}
