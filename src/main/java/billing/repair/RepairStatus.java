/*
 * Carries a label and a count, which start as an empty string and 0.
 */
package billing.repair;

public class RepairStatus {
    public String label = "";
    public int count = 0;

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
