// Stand-in for Firebase's component model (see Component): where a factory gets its dependencies.
package components;

import java.util.Set;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
