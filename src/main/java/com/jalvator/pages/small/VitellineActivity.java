/*
 * An AdBase subclass that behaves as AdBase does, with nothing added.
 */
package com.jalvator.pages.small;

import base.AdBase;

public class VitellineActivity extends AdBase {
}
