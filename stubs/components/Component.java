// Stand-in for Firebase's component model (firebase-components, not served by Maven Central): a
// component declares the interface it provides, its dependencies and the factory that builds it
// from a container; a set component adds its value to the set of its interface.
package components;

import java.util.ArrayList;
import java.util.List;

public final class Component<T> {
    public final Class<T> providedInterface;
    public final List<Dependency> dependencies;
    public final ComponentFactory<T> factory;
    public final boolean intoSet;

    private Component(Class<T> providedInterface, List<Dependency> dependencies, ComponentFactory<T> factory, boolean intoSet) {
        this.providedInterface = providedInterface;
        this.dependencies = dependencies;
        this.factory = factory;
        this.intoSet = intoSet;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface, false);
    }

    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        return new Builder<>(anInterface, true);
    }

    public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
        return intoSetBuilder(anInterface).factory(container -> value).build();
    }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final boolean intoSet;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> providedInterface, boolean intoSet) {
            this.providedInterface = providedInterface;
            this.intoSet = intoSet;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            return new Component<>(providedInterface, dependencies, factory, intoSet);
        }
    }
}
