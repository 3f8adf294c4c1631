// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

/**
 * Method calls and result envelopes in the standard format: a call is the method name then the
 * arguments; a success envelope is byte 0 then the result; an error envelope is byte 1 then code,
 * message, details and optionally a stack trace.
 */
public class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public StandardMessageCodec getMessageCodec() {
        return messageCodec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        return encode(null, methodCall.method, methodCall.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        StandardMessageCodec.prepare(methodCall);
        Object method = messageCodec.readValue(methodCall);
        Object arguments = messageCodec.readValue(methodCall);
        if (method instanceof String && !methodCall.hasRemaining()) return new MethodCall((String) method, arguments);
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(1, errorCode, errorMessage, detailsOf(errorDetails));
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        return encode(1, errorCode, errorMessage, detailsOf(errorDetails), errorStacktrace);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        StandardMessageCodec.prepare(envelope);
        if (envelope.hasRemaining()) {
            byte flag = envelope.get();
            if (flag == 0) {
                Object result = messageCodec.readValue(envelope);
                if (!envelope.hasRemaining()) return result;
            } else if (flag == 1) {
                Object code = messageCodec.readValue(envelope);
                Object message = messageCodec.readValue(envelope);
                Object details = messageCodec.readValue(envelope);
                if (envelope.hasRemaining()) messageCodec.readValue(envelope); // optional stack trace
                if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                    throw new FlutterException((String) code, (String) message, details);
                }
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    /** Writes the optional flag byte, then each value. */
    private ByteBuffer encode(Integer flag, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (flag != null) stream.write(flag);
        for (Object value : values) messageCodec.writeValue(stream, value);
        return StandardMessageCodec.toBuffer(stream);
    }

    private static Object detailsOf(Object details) {
        return details instanceof Throwable ? stackTraceOf((Throwable) details) : details;
    }

    static String stackTraceOf(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
