/*
 * Lists style resource IDs. Only perms_DialogTheme is set in the static block; the rest are
 * compile-time constants copied into the classes that use them.
 */
package com.taldevex.permissions.autostart;

public final class R$style {
  public static final int perms_DialogAnimation = 0x7f130498;

  public static final int perms_DialogTheme;

  public static final int perms_NoActionBar = 0x7f13049a;

  public static final int perms_T1_16 = 0x7f13049c;

  public static final int perms_T1_18 = 0x7f13049d;

  public static final int perms_T3_14 = 0x7f13049e;

  public static final int perms_T3_16 = 0x7f13049f;

  public static final int perms_TranslucentActivityStyle = 0x7f1304a0;

  public static final int perms_White_16Text = 0x7f1304a1;

  public static final int perms_b1 = 0x7f1304a2;

  public static final int perms_b3 = 0x7f1304a3;

  public static final int perms_b4 = 0x7f1304a4;

  static {
    // This is the only run-time assignment in this class, so this one value can change without
    // recompiling the callers.
    perms_DialogTheme = 2131952793;
  }
}
