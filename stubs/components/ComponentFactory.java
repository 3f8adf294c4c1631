// Stand-in for Firebase's component model (see Component): builds a component's value.
package components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
