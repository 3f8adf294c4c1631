/*
 * Adds no members; a concrete type that only inherits AdBase's behaviour.
 */
package app.ad.impl;

import base.AdBase;

public class AdBaseImpl extends AdBase {
}
