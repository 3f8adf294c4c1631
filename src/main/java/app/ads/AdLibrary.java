package app.ads;

import android.os.Bundle;

/** The analytics library the ad code logs its errors to (LibraryHolder holds it). */
public interface AdLibrary {
    void logEvent(String event, Bundle params);
}
