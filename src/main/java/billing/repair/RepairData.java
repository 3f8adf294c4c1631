/*
 * Wraps a list of RepairDataItem entries; toString prints the list under the label repairDataItem.
 */
package billing.repair;

import java.util.List;

public class RepairData {
    public List<RepairDataItem> items;

    public List<RepairDataItem> getItems() {
        return items;
    }

    public void setItems(List<RepairDataItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "RepairData{" +
                "repairDataItem=" + items +
                '}';
    }
}
