package ixranix;

import com.evrorex.diet.MainEngineManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import contract.AdContracts;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import static org.junit.Assert.assertTrue;

/** Plays the Dart side of the ad channels on the engine stand-in's Dart end. */
final class AdChannels {
    static BinaryMessenger dart() {
        return MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart();
    }

    /** Calls a host method ("InterstitialContract.loadAd"); returns the reply list. */
    @SuppressWarnings("unchecked")
    static List<Object> call(String method, Object... args) {
        List<Object> reply = new ArrayList<>();
        new BasicMessageChannel<>(dart(), "dev.flutter.pigeon." + method, AdContracts.getCodec())
                .send(new ArrayList<>(Arrays.asList(args)), reply::add);
        return (List<Object>) reply.get(0);
    }

    /** Answers the native side's calls of one Dart-side method ("ShowListener.onClose"). */
    @SuppressWarnings("unchecked")
    static void answer(String method, Function<List<Object>, Object> handler) {
        new BasicMessageChannel<>(dart(), "dev.flutter.pigeon." + method, AdContracts.getCodec())
                .setMessageHandler((message, reply) -> reply.reply(handler.apply((List<Object>) message)));
    }

    /** Records each call of the Dart-side methods as "method", or "method:arg" with a String first argument. */
    static List<String> record(String... methods) {
        List<String> calls = new ArrayList<>();
        for (String method : methods) {
            answer(method, args -> {
                calls.add(args != null && !args.isEmpty() && args.get(0) instanceof String ? method + ":" + args.get(0) : method);
                return null;
            });
        }
        return calls;
    }

    static AdContracts.AdParam param(String placementId) {
        return AdContracts.AdParam.fromList(new ArrayList<>(List.of(placementId)));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
