package injection;

import javax.inject.Provider;

/**
 * Adds no members to Provider; it only marks the type.
 */
public interface Factory<T> extends Provider<T> {
}
