// Stand-in for Firebase's component model (see Component): what a component needs from the
// container, one value or the set of every value of an interface.
package components;

public final class Dependency {
    public final Class<?> anInterface;
    public final boolean set;

    private Dependency(Class<?> anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, false);
    }

    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }
}
