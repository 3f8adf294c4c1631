// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * A named stream of events. The listening side sends the method calls "listen" and "cancel" on
 * the channel; events come back on the same channel as success or error envelopes, and the end
 * of the stream as a null message.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final class IncomingHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private Sink active;

        IncomingHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                if (active != null) {
                    active = null;
                    // This stub does not wrap the call in a try/catch. The Flutter embedding logs
                    // a failure while closing the earlier stream and goes on with the new listen.
                    // Here the exception leaves onMessage and the new stream never starts.
                    handler.onCancel(null);
                }
                active = new Sink();
                try {
                    handler.onListen(call.arguments, active);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    active = null;
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (active == null) {
                    reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    return;
                }
                active = null;
                try {
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                reply.reply(null);
            }
        }

        /** Drops everything once ended, cancelled, or replaced by a later listen. */
        private final class Sink implements EventSink {
            private boolean ended;

            private boolean live() {
                return !ended && active == this;
            }

            @Override
            public void success(Object event) {
                if (live()) messenger.send(name, codec.encodeSuccessEnvelope(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (live()) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void endOfStream() {
                if (!live()) return;
                ended = true;
                messenger.send(name, null);
            }
        }
    }
}
