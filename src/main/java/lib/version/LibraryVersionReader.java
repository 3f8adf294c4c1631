package lib.version;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class LibraryVersionReader {
   /** Returns null when the version class is not on the classpath. */
   @Nullable
   public static String readVersion() {
      String version;
      // Only NoClassDefFoundError is caught; any other failure propagates to the caller.
      try {
         version = KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError error) {
         return null;
      }

      return version;
   }
}
