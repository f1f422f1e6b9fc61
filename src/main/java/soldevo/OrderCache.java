/*
 * TaskInfo list kept in memory and mirrored to OrderInfoTable. An empty or null list is reloaded
 * from the table on fetch.
 */
package soldevo;

import java.util.ArrayList;
import java.util.List;

public class OrderCache extends ListDataSource<TaskInfo> {
    public OrderCache() {
        items = new ArrayList<>();
    }

    @Override
    public List<TaskInfo> fetchItems() {
        if (items == null || items.size() == 0) {
            items = OrderInfoTable.queryAll();
        }
        return items;
    }

    @Override
    public void saveItems(List<TaskInfo> orderList) {
        // Clearing is skipped when the caller passes in the held list, so that list is not emptied
        // before it is stored.
        if (items != null && items != orderList) {
            items.clear();
        }

        OrderInfoTable.replaceAll(orderList);
        items = orderList;
    }
}
