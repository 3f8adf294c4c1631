// Stand-in for Google's User Messaging Platform SDK (consent forms; not on Maven Central).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A debug geography for the test devices named by their hashed ids. */
public class ConsentDebugSettings {
    final int geography;
    final List<String> testDeviceHashedIds;

    ConsentDebugSettings(int geography, List<String> testDeviceHashedIds) {
        this.geography = geography;
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static class Builder {
        private int geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private final List<String> ids = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            ids.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(geography, ids);
        }
    }
}
