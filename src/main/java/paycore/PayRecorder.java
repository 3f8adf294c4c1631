package paycore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay state of each product by type, recorded when its flow starts and read when its purchase
 * arrives (1: a resume purchase). An unrecorded product reads 0.
 */
public final class PayRecorder {

    private static final Map<String, Integer> states = new ConcurrentHashMap<>();

    private PayRecorder() {
    }

    public static void record(String type, String productId, int state) {
        states.put(type + "," + productId, state);
    }

    public static int getPayState(String type, String productId) {
        Integer state = states.get(type + "," + productId);
        return state == null ? 0 : state;
    }
}
