/*
 * Provides the codec factory and setup entry point for the Notification API; setUp registers no
 * channels and leaves the messenger unchanged.
 */
package com.evrorex.diet.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public final class NotificationSetup {
    public NotificationSetup() {
    }

    @NonNull
    public static MessageCodec<Object> getMessageCodec() {
        return new StandardMessageCodec();
    }

    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable PigeonMain.Notification api) {
    }
}
