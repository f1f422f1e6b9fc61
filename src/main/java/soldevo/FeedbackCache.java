/*
 * Keeps feedback records in memory. Saving replaces the list's contents in place, and fetching
 * returns that same list.
 */
package soldevo;

import java.util.List;

public class FeedbackCache extends ListDataSource<FeedbackRecord> {
    @Override
    public List<FeedbackRecord> fetchItems() {
        return items;
    }

    @Override
    public void saveItems(List<FeedbackRecord> records) {
        items.clear();
        items.addAll(records);
    }
}
