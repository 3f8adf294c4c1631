/*
 * Builds one version string for all registered libraries. getComponent declares a dependency on
 * the set of LibraryVersion values. The factory joins that set once into versionList and keeps
 * ExtraVersions, whose entries are joined again on every getVersionString call.
 */
package lib.version;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionComponent implements VersionProvider {
   public final String versionList;
   public final ExtraVersions extraVersions;

   public LibraryVersionComponent(Set versions, ExtraVersions extraVersions) {
      this.versionList = joinVersions(versions);
      this.extraVersions = extraVersions;
   }

   public static Component<VersionProvider> getComponent() {
      return Component.builder(VersionProvider.class).add(Dependency.setOf(LibraryVersion.class)).factory(LibraryVersionComponent::createFromContainer).build();
   }

   public static VersionProvider createFromContainer(ComponentContainer container) {
      return new LibraryVersionComponent(container.setOf(LibraryVersion.class), ExtraVersions.getInstance());
   }

   /**
    * Formats each entry as name/version with single spaces between entries, in the set's iteration
    * order: {a 1, b 2} gives "a/1 b/2", and an empty set gives an empty string.
    */
   public static String joinVersions(Set versions) {
      StringBuilder builder = new StringBuilder();
      Iterator iterator = versions.iterator();

      while(iterator.hasNext()) {
         LibraryVersion libraryVersion = (LibraryVersion)iterator.next();
         builder.append(libraryVersion.getLibraryName());
         builder.append('/');
         builder.append(libraryVersion.getVersion());
         if(iterator.hasNext()) {
            builder.append(' ');
         }
      }

      return builder.toString();
   }

   @Override
   public String getVersionString() {
      String result;
      // With no extras the cached list is returned as it is; otherwise the extras follow after one
      // space, so "a/1" plus {c 3} gives "a/1 c/3".
      if(this.extraVersions.getVersions().isEmpty()) {
         result = this.versionList;
      } else {
         String extra = joinVersions(this.extraVersions.getVersions());
         StringBuilder builder = new StringBuilder();
         result = builder.append(this.versionList).append(" ").append(extra).toString();
      }

      return result;
   }
}
