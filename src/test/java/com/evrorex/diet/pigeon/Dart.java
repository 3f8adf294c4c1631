package com.evrorex.diet.pigeon;

import com.evrorex.diet.MainEngineManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/** Plays the Dart side on the engine stand-in's Dart end. */
public final class Dart {

    private static BinaryMessenger dart() {
        return MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart();
    }

    /** Calls a host API method ("NativeMain.onEvent") with its arguments; returns the reply list. */
    @SuppressWarnings("unchecked")
    public static List<Object> call(String method, MessageCodec<Object> codec, Object... args) {
        List<Object> reply = new ArrayList<>();
        new BasicMessageChannel<>(dart(), "dev.flutter.pigeon." + method, codec)
                .send(new ArrayList<>(Arrays.asList(args)), reply::add);
        return (List<Object>) reply.get(0);
    }

    /** Answers the native side's FlutterMain calls of one method. */
    @SuppressWarnings("unchecked")
    public static void answer(String method, Function<List<Object>, Object> handler) {
        new BasicMessageChannel<>(dart(), "dev.flutter.pigeon.FlutterMain." + method, PigeonMain.FlutterMain.getCodec())
                .setMessageHandler((message, reply) -> reply.reply(handler.apply((List<Object>) message)));
    }
}
