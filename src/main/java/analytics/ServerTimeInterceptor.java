package analytics;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Date;

import rm.b0_2;
import rm.r_2;
import rm.t_2;
import rm.z_2;

public class ServerTimeInterceptor implements t_2 {
    private static final ServerTimeInterceptor instance = new ServerTimeInterceptor();
    private long offset;
    /**
     * Shortest round trip seen so far. Long.MAX_VALUE means no Date header has been accepted yet.
     */
    private volatile long bestDelay = Long.MAX_VALUE;
    private boolean synced;

    public static long now() {
        return instance.currentTime();
    }

    public static ServerTimeInterceptor getInstance() {
        return instance;
    }

    @Override
    public b0_2 a(a_2 chain) throws IOException {
        z_2 request = chain.request();
        // elapsedRealtime is monotonic, so wall clock changes do not affect the measured round
        // trip.
        long start = SystemClock.elapsedRealtime();
        b0_2 response = chain.a(request);
        long end = SystemClock.elapsedRealtime();
        updateOffset(end - start, response.i());
        return response;
    }

    public synchronized long currentTime() {
        long now = System.currentTimeMillis();
        if (!synced) return now;
        // Offset plus monotonic time keeps server time advancing even if the device clock is
        // changed.
        long serverTime = offset + SystemClock.elapsedRealtime();
        if (isTimeValid(serverTime, now)) {
            return serverTime;
        }
        return now;
    }

    private void updateOffset(long delay, r_2 headers) {
        if (headers == null) {
            return;
        }
        // Only a faster round trip than any before replaces the offset, since a shorter delay
        // bounds the header's error more tightly.
        if (delay >= bestDelay) {
            return;
        }
        try {
            Date date = headers.e("Date");
            if (date != null) {
                setServerTime(date.getTime());
                bestDelay = delay;
            }
        } catch (Throwable ignored) {
        }
    }

    private synchronized void setServerTime(long serverTime) {
        this.offset = serverTime - SystemClock.elapsedRealtime();
        synced = true;
    }

    private boolean isTimeValid(long serverTime, long localTime) {
        long delay = bestDelay;
        // Server time is used when the local clock is behind it or more than a third of the best
        // delay ahead. With a 300 ms delay, a local clock 0 to 100 ms ahead is kept.
        return delay != Long.MAX_VALUE && (localTime < serverTime || localTime > serverTime + (delay / 3L));
    }

    @SuppressWarnings("unused")
    public t_2 asInterceptor() {
        return this;
    }
}
