/*
 * Lists view ID resource values as int constants. All but one carry initializers and are
 * compile-time constants copied into calling classes.
 */
package com.taldevex.permissions.autostart;

public final class R$id {
  public static final int action_back = 0x7f0a0034;

  public static final int action_close = 0x7f0a003c;

  public static final int action_open = 0x7f0a0046;

  public static final int btn_got = 0x7f0a00ca;

  public static final int cb_open = 0x7f0a00d9;

  public static final int close_tip = 0x7f0a00f3;

  public static final int desc = 0x7f0a0111;

  public static final int hint = 0x7f0a019c;

  public static final int iv_app_icon = 0x7f0a01d0;

  public static final int iv_close = 0x7f0a01d1;

  public static final int iv_hand = 0x7f0a01d6;

  /**
   * Unlike its neighbours, layout_main is a blank final assigned in the static block. Callers
   * therefore read it at run time instead of compiling in a copy.
   */
  public static final int layout_main;

  public static final int ll_tip = 0x7f0a0204;

  public static final int lottie_view = 0x7f0a0209;

  public static final int permission_desc = 0x7f0a0338;

  public static final int permission_name = 0x7f0a0339;

  public static final int title = 0x7f0a03d3;

  public static final int toolbar = 0x7f0a03d8;

  public static final int tv_app_name = 0x7f0a03f2;

  public static final int tv_no = 0x7f0a03fe;

  public static final int tv_permission_name = 0x7f0a03ff;

  public static final int tv_tip1 = 0x7f0a0402;

  public static final int tv_tip2 = 0x7f0a0403;

  public static final int tv_title = 0x7f0a0404;

  public static final int tv_yes = 0x7f0a0406;

  public static final int update_content = 0x7f0a040c;

  static {
    // Java requires this single assignment. Leaving it out, or assigning it twice, stops the class
    // compiling.
    layout_main = 2131362285;
  }
}
