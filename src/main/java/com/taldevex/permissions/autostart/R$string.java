/*
 * Lists string resource IDs. Every one is a blank final assigned in the static block, so callers
 * read the values at run time instead of holding copies made when they compiled.
 */
package com.taldevex.permissions.autostart;

public final class R$string {
  public static final int prems_autostart_btn_got;

  public static final int prems_autostart_btn_opened;

  public static final int prems_autostart_btn_unopened;

  /**
   * The name is spelled as it stands. Any code referring to this field must use that exact
   * spelling.
   */
  public static final int prems_autostart_confrim_title;

  public static final int prems_autostart_hw_guide_content1;

  public static final int prems_autostart_hw_guide_content2;

  public static final int prems_autostart_hw_guide_content3;

  public static final int prems_autostart_hw_guide_content4;

  public static final int prems_autostart_perm_hw;

  public static final int prems_autostart_scroll_txt;

  public static final int prems_autostart_txt_content;

  public static final int prems_autostart_txt_title;

  public static final int prems_close_tips;

  public static final int prems_notify_float_switch;

  public static final int prems_notify_float_title;

  public static final int prems_notify_perm_btn_go_open;

  public static final int prems_notify_perm_title;

  public static final int prems_notify_perm_txt;

  public static final int prems_open_text;

  static {
    // The assignments run in a different order from the declarations, and this is harmless because
    // each field gets one independent assignment. Adding a field means adding its assignment here
    // too: Java rejects a blank final that is left unassigned or assigned twice.
    prems_autostart_confrim_title = 2131886624;
    prems_autostart_btn_got = 2131886621;
    prems_autostart_btn_opened = 2131886622;
    prems_autostart_btn_unopened = 2131886623;
    prems_autostart_hw_guide_content1 = 2131886625;
    prems_autostart_hw_guide_content2 = 2131886626;
    prems_autostart_hw_guide_content3 = 2131886627;
    prems_autostart_hw_guide_content4 = 2131886628;
    prems_autostart_perm_hw = 2131886629;
    prems_autostart_scroll_txt = 2131886630;
    prems_autostart_txt_content = 2131886631;
    prems_autostart_txt_title = 2131886632;
    prems_close_tips = 2131886633;
    prems_notify_float_switch = 2131886634;
    prems_notify_float_title = 2131886635;
    prems_notify_perm_btn_go_open = 2131886636;
    prems_notify_perm_title = 2131886637;
    prems_notify_perm_txt = 2131886638;
    prems_open_text = 2131886639;
  }
}
