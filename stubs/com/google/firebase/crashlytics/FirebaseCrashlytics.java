// Stand-in for Firebase Crashlytics (an outside crash reporting service that cannot be reached
// here): it keeps the recorded non-fatal exceptions and log lines in memory, with the members this
// app calls.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void log(String message) {
        logs.add(message);
    }
}
