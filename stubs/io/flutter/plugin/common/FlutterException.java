// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.common;

/** The error carried by an error envelope, thrown by MethodCodec.decodeEnvelope. */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
