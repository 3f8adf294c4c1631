/*
 * Holds two int identifier constants, NoAnimation and TranslucentActivityStyle, used by name.
 */
package com.taldevex.android.daemon;

public final class R$style {

        public static final int NoAnimation = 0x7f13016d;

        public static final int TranslucentActivityStyle = 0x7f130314;
    }
