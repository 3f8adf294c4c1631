/*
 * Holds four int identifier constants, each with its own distinct value, looked up by name.
 */
package com.taldevex.android.daemon;

public final class R$string {

        public static final int ark_account_label = 0x7f120077;

        public static final int ark_account_provider = 0x7f120078;

        public static final int ark_account_provider1 = 0x7f120079;

        public static final int ark_account_type = 0x7f12007a;
    }
