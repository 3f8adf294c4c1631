/*
 * Process-wide holder for one AdLibrary, created lazily through double-checked locking on a
 * volatile field; the library stays null until setLibrary is called.
 */
package app.state;

import app.ads.AdLibrary;

public class LibraryHolder {
   public static volatile LibraryHolder instance;
   public AdLibrary library;

   public static LibraryHolder getInstance() {
      if(instance == null) {
         synchronized(LibraryHolder.class) {
            if(instance == null) {
               instance = new LibraryHolder();
            }
         }
      }

      return instance;
   }

   public AdLibrary getLibrary() {
      return this.library;
   }

   public void setLibrary(AdLibrary library) {
      this.library = library;
   }
}
