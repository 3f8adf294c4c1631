/*
 * Lists drawable resource IDs as int constants. Every field here has an initializer, so each one
 * is a compile-time constant that Java copies into the classes using it. A changed value reaches
 * those classes only when they are recompiled. No field is set at run time, and there is no static
 * block.
 */
package com.taldevex.permissions.autostart;

public final class R$drawable {
  public static final int ic_perms_about = 0x7f0801e7;

  public static final int ic_perms_arrow_left = 0x7f0801e8;

  public static final int ic_perms_auto_start = 0x7f0801e9;

  public static final int ic_perms_close_b = 0x7f0801ea;

  public static final int ic_perms_common_card = 0x7f0801eb;

  public static final int ic_perms_hand = 0x7f0801ec;

  public static final int ic_perms_notice = 0x7f0801ed;

  public static final int ic_perms_oppo_self_start = 0x7f0801ee;

  public static final int ic_perms_switch_off = 0x7f0801ef;

  public static final int ic_perms_switch_on = 0x7f0801f0;

  public static final int ic_perms_toobar_bg = 0x7f0801f1;

  public static final int ic_perms_toolbar_normal = 0x7f0801f2;

  public static final int ic_perms_toolbar_pressed = 0x7f0801f3;

  /**
   * The values jump between the field above and this one, so the IDs in this class do not form one
   * contiguous range. Code should not compute an ID by offsetting from another.
   */
  public static final int perms_bg_b1 = 0x7f0802be;

  public static final int perms_bg_b1_disable = 0x7f0802bf;

  public static final int perms_bg_b1_normal = 0x7f0802c0;

  public static final int perms_bg_b1_pressed = 0x7f0802c1;

  public static final int perms_bg_b3 = 0x7f0802c2;

  public static final int perms_bg_b3_disable = 0x7f0802c3;

  public static final int perms_bg_b3_normal = 0x7f0802c4;

  public static final int perms_bg_b3_pressed = 0x7f0802c5;

  public static final int perms_bg_b4 = 0x7f0802c6;

  public static final int perms_bg_b4_disable = 0x7f0802c7;

  public static final int perms_bg_b4_normal = 0x7f0802c8;

  public static final int perms_bg_b4_pressed = 0x7f0802c9;

  public static final int perms_bg_c2_round = 0x7f0802ca;

  public static final int perms_bg_c6_round = 0x7f0802cb;

  public static final int perms_default_item_selector = 0x7f0802cc;

  /**
   * Like the fields before it, this value must stay distinct from the others here so that lookups
   * by ID stay unambiguous.
   */
  public static final int perms_switch_selector = 0x7f0802cd;
}
