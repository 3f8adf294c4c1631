/*
 * Connects the single NativeNavigate method, toPermissionManager, to a Flutter message channel in
 * the same way as NativeMainHandlers. setUp with an api installs a handler that calls the method
 * and replies with a list holding null, or with the result of PigeonMain.wrapError. setUp with
 * null removes that handler.
 */
package com.evrorex.diet.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

public final class NativeNavigateHandlers {
    /** Binds the NativeNavigate method to its message channel; a null api clears the handler. */
    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable PigeonMain.NativeNavigate api) {
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeNavigate.toPermissionManager", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.toPermissionManager();
                                wrapped.add(0, null);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
    /**
     * Builds a new StandardMessageCodec on every call instead of returning a shared instance. The
     * one method takes no arguments and its reply holds only null, so no custom types need
     * encoding.
     */
    @NonNull
    public static MessageCodec<Object> getCodec() {
        return new StandardMessageCodec();
    }
}
