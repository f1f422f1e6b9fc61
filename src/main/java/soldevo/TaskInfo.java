package soldevo;

/**
 * An order record of the user's VIP history: pageIndex is the order type, pageSize the pay type, name the
 * order number, path the product name, md5 the price and version the pay time (see OrderInfoTable).
 */
public class TaskInfo {
    int pageIndex;
    int pageSize;
    String name;
    String path;
    String md5;
    String version;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
