/*
 * Lists color resource IDs as int constants for code to pass to resource lookups.
 */
package com.taldevex.permissions.autostart;

public final class R$color {
  public static final int perms_b1_txt_color = 0x7f060303;

  public static final int perms_b3_txt_color = 0x7f060304;

  public static final int perms_b5_txt_color = 0x7f060305;

  public static final int perms_card_background = 0x7f060306;

  public static final int perms_guide_tip_background = 0x7f060307;

  /**
   * A field assigned in the static block below is not a compile-time constant, so callers read its
   * value at run time rather than holding a copy made when they compiled.
   */
  public static final int prems_auto_hw_hint;

  public static final int prems_c1;

  /**
   * A field with an initializer like this one is a compile-time constant. Java copies it into each
   * class that uses it, so changing it takes effect there only after those classes are recompiled.
   */
  public static final int prems_c1_1 = 0x7f06030a;

  public static final int prems_c2 = 0x7f06030b;

  public static final int prems_c3 = 0x7f06030c;

  public static final int prems_c4 = 0x7f06030d;

  public static final int prems_c5 = 0x7f06030e;

  public static final int prems_c5_8 = 0x7f06030f;

  public static final int prems_c6 = 0x7f060310;

  public static final int prems_c6_6 = 0x7f060311;

  public static final int prems_i1 = 0x7f060312;

  public static final int prems_i1_5 = 0x7f060313;

  public static final int prems_t1 = 0x7f060314;

  public static final int prems_t2 = 0x7f060315;

  public static final int prems_t3 = 0x7f060316;

  public static final int prems_t4 = 0x7f060317;

  public static final int prems_t5 = 0x7f060318;

  public static final int prems_t6 = 0x7f060319;

  public static final int prems_t7 = 0x7f06031a;

  public static final int prems_translucent50 = 0x7f06031b;

  static {
    prems_auto_hw_hint = 2131100424;
    prems_c1 = 2131100425;
  }
}
