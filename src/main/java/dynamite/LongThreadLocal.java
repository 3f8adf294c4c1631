/*
 * Gives each thread its own value, starting from a boxed Long 0.
 */
package dynamite;

public final class LongThreadLocal extends ThreadLocal
{
    @Override
    public final Object initialValue() {
        return 0L;
    }
}
