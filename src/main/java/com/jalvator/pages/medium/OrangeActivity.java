/*
 * Declares an activity that inherits AdBase and adds no members of its own.
 */
package com.jalvator.pages.medium;

import base.AdBase;

public class OrangeActivity extends AdBase {
}
