/*
 * Immutable value holding a library name and a version; it is the concrete type behind
 * LibraryVersion.create. Equality and hashing both use the two fields, so two instances with the
 * same name and version match.
 */
package lib.version;

public final class AutoValueLibraryVersion extends LibraryVersion {
   public final String libraryName;
   public final String version;

   public AutoValueLibraryVersion(String libraryName, String version) {
      // libraryName is checked before version, so a call with both null reports Null libraryName.
      if(libraryName != null) {
         this.libraryName = libraryName;
         if(version != null) {
            this.version = version;
         } else {
            throw new NullPointerException("Null version");
         }
      } else {
         throw new NullPointerException("Null libraryName");
      }
   }

   public boolean equals(Object other) {
      boolean result = true;
      if(other == this) {
         result = true;
      } else if(other instanceof LibraryVersion) {
         LibraryVersion that = (LibraryVersion)other;
         if(!this.libraryName.equals(that.getLibraryName()) || !this.version.equals(that.getVersion())) {
            result = false;
         }
      } else {
         result = false;
      }

      return result;
   }

   public int hashCode() {
      // Mixes both fields with the multiplier 1000003; it uses the same fields as equals, so equal
      // values hash alike.
      return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
   }

   public String getLibraryName() {
      return this.libraryName;
   }

   public String getVersion() {
      return this.version;
   }

   public String toString() {
      return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
   }
}
