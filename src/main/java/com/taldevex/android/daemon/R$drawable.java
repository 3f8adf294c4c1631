/*
 * Holds a single int identifier constant, ic_ark_account_icon, for code to refer to by name.
 */
package com.taldevex.android.daemon;

public final class R$drawable {

        public static final int ic_ark_account_icon = 0x7f0801d4;
    }
