/*
 * Abstract name-and-version value; create returns the generated implementation and rejects null
 * arguments with NullPointerException.
 */
package lib.version;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LibraryVersion {
   public static LibraryVersion create(String libraryName, String version) {
      return new AutoValueLibraryVersion(libraryName, version);
   }

   public abstract String getLibraryName();

   public abstract String getVersion();
}
