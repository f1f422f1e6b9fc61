/*
 * Pairs a category name with its list of PhotoItem entries, through public fields and plain
 * getters and setters.
 */
package soldevo;

import java.util.List;

// 项目类别及其项目列表
public class AppCategory {
    public String name;  // 项目类别名
    public List<PhotoItem> items;  // 该类别下的项目列表

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    public void setItems(List<PhotoItem> items) {
        this.items = items;
    }
}
