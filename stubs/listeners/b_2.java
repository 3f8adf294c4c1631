// Stand-in for the result wrapper (a provider of the result) that listeners/Publisher hands its
// subscribers; it belongs to an outside library (minified here) that Maven Central doesn't serve.
package listeners;

public interface b_2<T> {
}
