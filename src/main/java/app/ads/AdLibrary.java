package app.ads;

import android.os.Bundle;

/**
 * The app's analytics library the ad SDK logs its internal errors to (set in
 * app.state.LibraryHolder).
 */
public interface AdLibrary {
    void logEvent(String name, Bundle params);
}
