/*
 * Adds an index and a value of type T to RepairBase.
 */
package billing.repair;

public class RepairValue<T> extends RepairBase {
    public int index;
    public T value;
}
