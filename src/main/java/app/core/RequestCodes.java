/*
 * Holds one shared request code, stored as a boxed Integer constant.
 */
package app.core;

public final class RequestCodes {
    public static final Integer REQUEST_CODE = 20167;
}
