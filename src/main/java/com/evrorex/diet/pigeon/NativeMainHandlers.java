/*
 * Connects the NativeMain interface to Flutter's binary messenger, so that messages sent from Dart
 * on named channels become calls on a Java object. setUp builds one BasicMessageChannel for each
 * interface method. Each channel is named "dev.flutter.pigeon.NativeMain." followed by the method
 * name and uses the codec from getCodec. When an api is given, each channel gets a handler that
 * unpacks the argument list, calls the matching api method and replies with a list. When api is
 * null, every one of those handlers is removed instead. Anything the api call throws is turned
 * into a reply by PigeonMain.wrapError rather than escaping the handler.
 */
package com.evrorex.diet.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no fields at all: after setUp returns, the only link between the messenger and api is the
 * handler each channel registered with the messenger, and that handler captures api.
 */
public final class NativeMainHandlers {
    /** Binds each NativeMain method to its message channel; a null api clears the handlers. */
    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable PigeonMain.NativeMain api) {
        
        {
            // Each block sits in its own braces so the local name channel can be reused. The
            // registration made through the channel is held by the messenger under the channel
            // name, so it stays in effect after the block ends.
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.mainRunComplete", getCodec());
            // The channel name string must match, character for character, the name the Dart
            // caller sends on; if the two differ, no handler here receives the message.
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            // On success, the reply is this list with exactly one element at index
                            // 0, and the caller reads the method's result from that position.
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                // Without a task queue, a BasicMessageChannel handler runs on the
                                // Android main thread, so any slow work inside the api method
                                // holds up that thread until it returns.
                                api.mainRunComplete();
                                // mainRunComplete returns nothing, but a one-element list holding
                                // null is still sent, so the reply has the same shape as the
                                // replies of methods that return a value.
                                wrapped.add(0, null);
                            } catch (Throwable exception) {
                                // Catching Throwable rather than Exception means that Errors
                                // thrown by the api also become a reply. The half-built list is
                                // thrown away and replaced by whatever wrapError returns.
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            // A reply must be sent exactly once per message. Both the success path
                            // and the catch path reach this line, so the caller of this
                            // argument-free method gets a single answer.
                            reply.reply(wrapped);
                        });
            } else {
                // With no api, the handler is set to null, which removes whatever handler the
                // messenger held under this channel name, so an api object passed earlier stops
                // receiving calls.
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.isForeground", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                Boolean output = api.isForeground();
                                // The Boolean from isForeground becomes the single element
                                // unchanged, so a null result reaches the caller as null, not as
                                // false.
                                wrapped.add(0, output);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.onEvent", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            // message is the argument list in the order key, value, fa_event. The
                            // cast to ArrayList checks only the list class, and each element cast
                            // checks only that element. A null element passes its cast and reaches
                            // the api as null. These casts run before the try, so an exception
                            // from them is not passed to wrapError.
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            String key = (String) args.get(0);
                            String value = (String) args.get(1);
                            // fa_event stays a boxed Boolean, so a missing flag arrives at the api
                            // as null rather than as false.
                            Boolean fa_event = (Boolean) args.get(2);
                            try {
                                api.onEvent(key, value, fa_event);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.onCustomEvent", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // Two arguments are read: event at index 0 and category at index 1.
                            // Extra elements are ignored, and a list shorter than two throws
                            // IndexOutOfBoundsException at get.
                            String event = (String) args.get(0);
                            String category = (String) args.get(1);
                            try {
                                api.onCustomEvent(event, category);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.onFirebaseEvent", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            String event = (String) args.get(0);
                            // paramsJson is handed on as a plain String; this handler does not
                            // parse it, so checking its content is left to the api method.
                            String paramsJson = (String) args.get(1);
                            try {
                                api.onFirebaseEvent(event, paramsJson);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.reportAFEvent", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            String name = (String) args.get(0);
                            // Because of type erasure, the Map cast checks only that the element
                            // is a Map. A map whose keys are not Strings passes here, and fails
                            // only where the api reads a key as a String; that happens inside the
                            // try, so it comes back through wrapError.
                            Map<String, Object> data = (Map<String, Object>) args.get(1);
                            try {
                                api.reportAFEvent(name, data);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.onSwitchLang", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.onSwitchLang();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.bindStatisticsUserId", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // userId is the only argument, at index 0, and is passed through
                            // without any null or empty check.
                            String userId = (String) args.get(0);
                            try {
                                api.bindStatisticsUserId(userId);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.notifyThemeColor", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // isDarkMode stays a boxed Boolean, so a null sent by the caller
                            // reaches notifyThemeColor as null.
                            Boolean isDarkMode = (Boolean) args.get(0);
                            try {
                                api.notifyThemeColor(isDarkMode);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.jumpPayStore", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.jumpPayStore();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.configsParameter", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                Map<String, String> output = api.configsParameter();
                                // The Map from configsParameter goes back as the single result
                                // element, so an empty map and a null map reach the caller as
                                // different values.
                                wrapped.add(0, output);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.getAdLayoutId", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // The enum arrives as an int index into AdLayoutType.values(), which
                            // follows declaration order: 0 selects the first constant and 2 the
                            // third. A null element gives a null layoutType instead. Reordering
                            // the enum constants changes which constant each number selects, so
                            // both sides must keep the same order, and an index outside the array
                            // throws ArrayIndexOutOfBoundsException.
                            PigeonMain.AdLayoutType layoutType =
                                    (args.get(0) == null) ? null : PigeonMain.AdLayoutType.values()[(int) args.get(0)];
                            try {
                                // The layout id comes back as a Long at position 0.
                                Long output = api.getAdLayoutId(layoutType);
                                wrapped.add(0, output);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.getAllAdLayoutId", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                // Both keys and values of the returned map are Long, and the map
                                // is sent back as is, without copying or checking.
                                Map<Long, Long> output = api.getAllAdLayoutId();
                                wrapped.add(0, output);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.getFilterForegroundActivity", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                List<String> output = api.getFilterForegroundActivity();
                                // The List from getFilterForegroundActivity is sent as the single
                                // element, and a null list is sent as null.
                                wrapped.add(0, output);
                            } catch (Throwable exception) {
                                wrapped = PigeonMain.wrapError(exception);
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.blacklist", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // activityList is an unchecked cast to List<String>, so its elements
                            // are not checked here. A non-String element fails only where the api
                            // reads it as a String, inside the try, and so comes back as an error
                            // reply.
                            List<String> activityList = (List<String>) args.get(0);
                            try {
                                api.blacklist(activityList);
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.refreshWaterNotification", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.refreshWaterNotification();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.showNotifyPermissionGuide", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                // Like every argument-free handler in setUp, this one never reads
                                // message, so whatever the caller sends with it is ignored.
                                api.showNotifyPermissionGuide();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.showActivePermissionGuide", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.showActivePermissionGuide();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.showFloatWindowPermissionGuide", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            try {
                                api.showFloatWindowPermissionGuide();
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
        
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.NativeMain.reportAppsFlyerFcmToken", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // token is the only argument and reaches the api unchanged; a null
                            // token is not rejected here.
                            String token = (String) args.get(0);
                            try {
                                api.reportAppsFlyerFcmToken(token);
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
     * Returns the static INSTANCE held by PigeonMain instead of creating a new codec, so every
     * channel built in setUp shares one codec object. Its type is fixed as MessageCodec<Object>,
     * which is why each handler receives message as an Object and must cast it.
     */
    @NonNull
    public static MessageCodec<Object> getCodec() {
        return PigeonMain.NativeMainCodec.INSTANCE;
    }
}
