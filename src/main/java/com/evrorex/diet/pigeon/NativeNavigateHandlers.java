package com.evrorex.diet.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ek.a_2;
import ek.c_2;
import ek.i_2;
import ek.r_2;

import java.util.ArrayList;

/**
 * Holds only the static method that binds the single NativeNavigate method to its channel.
 */
public final class NativeNavigateHandlers {
    /** Binds the NativeNavigate method to its message channel; a null api clears the handler. */
    public static void setUp(@NonNull c_2 binaryMessenger, @Nullable PigeonMain.NativeNavigate api) {
        
        {
            // The channel name must match the sending side exactly, under the NativeNavigate
            // prefix rather than NativeMain.
            final a_2 channel =
                    new a_2<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeNavigate.toPermissionManager", getCodec());
            if (api != null) {
                channel.e(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.toPermissionManager();
                                wrapped.add(0, null);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            // As in NativeMainHandlers, the reply is a list with null at position
                            // 0 on success, or the output of PigeonMain.wrapError on failure.
                            reply.reply(wrapped);
                        });
            } else {
                channel.e(null);
            }
        }
    }
    @NonNull
    public static i_2<Object> getCodec() {
        // A new codec object is built on every call instead of sharing one, and it is a different
        // codec from NativeMain's.
        return new r_2();
    }
}
