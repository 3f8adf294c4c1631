/*
 * Creates components that each add one LibraryVersion to the set that LibraryVersionComponent
 * requests. createComponent fixes the version up front. createComponentWithContext requires a
 * Context and calls the extractor on it when the component is built.
 */
package lib.version;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class LibraryVersionRegistrar {
   public static Component<?> createComponentWithContext(String libraryName, LibraryVersionRegistrar.VersionExtractor<Context> extractor) {
      return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> createLibraryVersion(libraryName, extractor, container)).build();
   }

   public static Component<?> createComponent(String libraryName, String version) {
      return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
   }

   public static LibraryVersion createLibraryVersion(String libraryName, LibraryVersionRegistrar.VersionExtractor extractor, ComponentContainer container) {
      // A null from the extractor makes the constructor throw NullPointerException with the
      // message Null version.
      return LibraryVersion.create(libraryName, extractor.extract((Context)container.get(Context.class)));
   }

   public interface VersionExtractor<T> {
      String extract(T value);
   }
}
