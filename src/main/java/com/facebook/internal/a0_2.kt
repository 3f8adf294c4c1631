package com.facebook.internal

/** Data processing restriction (limited data use): the app sets no such option, so never. */
object a0_2 {

    @JvmStatic
    fun O(): Boolean = false
}
