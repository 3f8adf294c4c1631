// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's messenger, as one in-process pipe with two ends. This object (and
 * getBinaryMessenger()) is the native end; dart() is the end a test uses to play the Dart side.
 * A message sent on one end goes, synchronously on the caller's thread, to the handler set for
 * that channel on the other end; its reply comes back through the BinaryReply. With no handler
 * there the reply is null. A handler that throws is logged and answered with null. Each delivered
 * buffer is a fresh direct copy, position 0, native byte order.
 */
public class DartExecutor implements BinaryMessenger {
    private final End nativeEnd = new End("native");
    private final End dartEnd = new End("dart");
    private DartEntrypoint entrypoint;

    public DartExecutor() {
        nativeEnd.peer = dartEnd;
        dartEnd.peer = nativeEnd;
    }

    /** The native end, as a plain BinaryMessenger. */
    public BinaryMessenger getBinaryMessenger() {
        return nativeEnd;
    }

    /** The Dart end: set handlers here to answer native sends; send here to reach native handlers. */
    public BinaryMessenger dart() {
        return dartEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        nativeEnd.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        nativeEnd.setMessageHandler(channel, handler);
    }

    public boolean hasNativeHandler(String channel) {
        return nativeEnd.handlers.containsKey(channel);
    }

    /** The channels the native side handles (stand-in only: what a start report lists). */
    public java.util.SortedSet<String> getNativeChannels() {
        return new java.util.TreeSet<>(nativeEnd.handlers.keySet());
    }

    public boolean hasDartHandler(String channel) {
        return dartEnd.handlers.containsKey(channel);
    }

    /** Removes every Dart-side handler, as a restart of the Dart program would. */
    public void clearDartHandlers() {
        dartEnd.handlers.clear();
    }

    /** Only records the entrypoint; no Dart code runs. Later calls are ignored. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint == null) entrypoint = dartEntrypoint;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        executeDartEntrypoint(dartEntrypoint);
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public DartEntrypoint getDartEntrypoint() {
        return entrypoint;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    /** Copies [0, position) of a buffer to send, or [0, limit) if its position is 0. */
    static ByteBuffer copy(ByteBuffer buffer) {
        if (buffer == null) return null;
        ByteBuffer source = buffer.duplicate();
        source.limit(buffer.position() > 0 ? buffer.position() : buffer.limit());
        source.position(0);
        ByteBuffer out = ByteBuffer.allocateDirect(source.remaining()).order(ByteOrder.nativeOrder());
        out.put(source);
        out.flip();
        return out;
    }

    private static final class End implements BinaryMessenger {
        private final String side;
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        private End peer;

        End(String side) {
            this.side = side;
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = peer.handlers.get(channel);
            if (handler == null) {
                if (callback != null) callback.reply(null);
                return;
            }
            boolean[] replied = {false};
            RuntimeException[] callbackFailure = {null};
            BinaryReply reply = answer -> {
                if (replied[0]) throw new IllegalStateException("Reply already submitted");
                replied[0] = true;
                if (callback == null) return;
                try {
                    callback.reply(copy(answer));
                } catch (RuntimeException e) {
                    callbackFailure[0] = e;
                    throw e;
                }
            };
            try {
                handler.onMessage(copy(message), reply);
            } catch (RuntimeException e) {
                if (callbackFailure[0] == null) {
                    System.err.println("Uncaught exception in " + peer.side + " handler for channel '" + channel + "'");
                    e.printStackTrace();
                    if (!replied[0]) reply.reply(null);
                }
            }
            // A failure in the sender's own callback is the sender's, so it is not swallowed.
            if (callbackFailure[0] != null) throw callbackFailure[0];
        }
    }
}
