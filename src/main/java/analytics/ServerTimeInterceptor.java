/*
 * OkHttp interceptor that estimates server time from the Date header of the responses passing
 * through it. intercept times each call with the monotonic elapsed-realtime clock and passes the
 * round trip to updateOffset, which keeps the offset from the fastest response seen so far.
 * currentTime and now add that offset to elapsed realtime. They fall back to the device clock
 * until a sync has succeeded, or when the estimate fails isTimeValid.
 */
package analytics;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServerTimeInterceptor implements Interceptor {
    private static final ServerTimeInterceptor instance = new ServerTimeInterceptor();
    /**
     * Holds server time minus elapsedRealtime at the moment of sync, so adding the current
     * elapsedRealtime gives server time that later changes to the device clock do not affect.
     */
    private long offset;
    private volatile long bestDelay = Long.MAX_VALUE;
    private boolean synced;

    public static long now() {
        return instance.currentTime();
    }

    public static ServerTimeInterceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        long end = SystemClock.elapsedRealtime();
        updateOffset(end - start, response.headers());
        return response;
    }

    public synchronized long currentTime() {
        long now = System.currentTimeMillis();
        if (!synced) return now;
        long serverTime = offset + SystemClock.elapsedRealtime();
        if (isTimeValid(serverTime, now)) {
            return serverTime;
        }
        return now;
    }

    private synchronized void updateOffset(long delay, Headers headers) {
        if (headers == null) {
            return;
        }
        // Only a strictly faster round trip replaces the offset, since a shorter delay leaves less
        // error in the header time.
        if (delay >= bestDelay) {
            return;
        }
        try {
            Date date = headers.getDate("Date");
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
        // Example with bestDelay 300 and a server estimate of 10000: a device clock between 10000
        // and 10100 is used as is; any other device time yields the estimate.
        return delay != Long.MAX_VALUE && (localTime < serverTime || localTime > serverTime + (delay / 3L));
    }

    @SuppressWarnings("unused")
    public Interceptor asInterceptor() {
        return this;
    }
}
