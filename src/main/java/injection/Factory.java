package injection;

/**
 * Adds no members to il.a_2; it only marks the type.
 */
public interface Factory<T> extends il.a_2<T> {
}
