package billing.repair;

/**
 * Base of the server's answers (RepairValue).
 */
public class RepairBase {
}
