// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Sends and receives raw byte messages on named channels. A buffer handed to send or to
 * BinaryReply.reply holds the message in [0, position) (as encodeMessage leaves it); a buffer
 * whose position is 0 is taken as [0, limit). Received buffers start at position 0.
 */
public interface BinaryMessenger {
    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the one set for the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
