/*
 * Class with no fields or methods; both extras accessors in PayCall return null.
 */
package paysdk;

public class PayExtras {
}
