/*
 * Holds three int identifier constants with distinct values; ark_syncadapter and ark_syncadapter1
 * are separate entries.
 */
package com.taldevex.android.daemon;

public final class R$xml {

        public static final int ark_authenticator = 0x7f15000a;

        public static final int ark_syncadapter = 0x7f15000b;

        public static final int ark_syncadapter1 = 0x7f15000c;
    }
