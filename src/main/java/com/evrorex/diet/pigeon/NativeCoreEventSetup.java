/*
 * Connects six event messages to a NativeCoreEvent implementation by registering one
 * BasicMessageChannel per event on the given messenger. Each handler reads its arguments from a
 * list and calls the matching api method. It replies with a one-element list holding null on
 * success, or with the list from PigeonMain.wrapError when the call throws. Passing a null api
 * clears every handler, so setUp can also detach an implementation. The push and core-function
 * events take a single action id string; the three ad events take an ad-type ordinal followed by
 * the action id.
 */
package com.evrorex.diet.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

public final class NativeCoreEventSetup {
    public NativeCoreEventSetup() {
    }

    @NonNull
    public static MessageCodec<Object> getMessageCodec() {
        return new StandardMessageCodec();
    }

    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable PigeonMain.NativeCoreEvent api) {
        // Each channel object is built whether or not api is null, so the name is always either
        // given a handler or cleared.
        BasicMessageChannel<Object> onPushShowChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onPushShow",
                getMessageCodec()
        );
        if (api != null) {
            onPushShowChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        // The message is read as a list whose first element is the action id. The
                        // cast and read happen outside the try, so a malformed message throws from
                        // the handler rather than producing an error reply.
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        String actionId = (String) args.get(0);
                        try {
                            api.onPushShow(actionId);
                            // The success reply is a list with a single null element, since the
                            // api method returns nothing.
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            // On error, wrapError's list replaces the reply list entirely instead
                            // of being added to it.
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            // Clearing the handler lets a later setUp with a null api detach a previously
            // registered implementation.
            onPushShowChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> onPushClickChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onPushClick",
                getMessageCodec()
        );
        if (api != null) {
            onPushClickChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        String actionId = (String) args.get(0);
                        try {
                            // Same single-argument decoding and reply envelope as onPushShow.
                            api.onPushClick(actionId);
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            onPushClickChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> onCoreFunctionChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onCoreFunction",
                getMessageCodec()
        );
        if (api != null) {
            onCoreFunctionChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        String actionId = (String) args.get(0);
                        try {
                            // Same single-argument decoding and reply envelope as onPushShow.
                            api.onCoreFunction(actionId);
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            onCoreFunctionChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> onAdClickChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onAdClick",
                getMessageCodec()
        );
        if (api != null) {
            onAdClickChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // The ad type arrives as an enum ordinal: for example, 1 selects
                        // CoreEventAdType.values()[1], and null is passed through as null. An
                        // ordinal outside the enum's range throws before the try.
                        PigeonMain.CoreEventAdType adType = args.get(0) == null ? null : PigeonMain.CoreEventAdType.values()[(int) args.get(0)];
                        // For ad events the action id is the second list element, after the ad
                        // type.
                        String actionId = (String) args.get(1);
                        try {
                            api.onAdClick(adType, actionId);
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            onAdClickChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> onAdShouldShowChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onAdShouldShow",
                getMessageCodec()
        );
        if (api != null) {
            onAdShouldShowChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Same ordinal decoding and argument order as onAdClick.
                        PigeonMain.CoreEventAdType adType = args.get(0) == null ? null : PigeonMain.CoreEventAdType.values()[(int) args.get(0)];
                        String actionId = (String) args.get(1);
                        try {
                            api.onAdShouldShow(adType, actionId);
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            onAdShouldShowChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> onAdShowChannel = new BasicMessageChannel<Object>(binaryMessenger, "dev.flutter.pigeon.NativeCoreEvent.onAdShow",
                getMessageCodec()
        );
        if (api != null) {
            onAdShowChannel.setMessageHandler(
                    (message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Same ordinal decoding and argument order as onAdClick.
                        PigeonMain.CoreEventAdType adType = args.get(0) == null ? null : PigeonMain.CoreEventAdType.values()[(int) args.get(0)];
                        String actionId = (String) args.get(1);
                        try {
                            api.onAdShow(adType, actionId);
                            wrapped.add(0, null);
                        } catch (Throwable exception) {
                            wrapped = PigeonMain.wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
        } else {
            onAdShowChannel.setMessageHandler(null);
        }
    }
}
