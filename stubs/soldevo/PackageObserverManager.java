// Stand-in for the virtual-app engine's observers of package changes in its app processes. No app
// process runs here, so none is registered and get() gives null.
package soldevo;

import java.util.List;

public class PackageObserverManager {
    public static PackageObserverManager get() {
        return null;
    }

    public void onPackagesChanged(List<String> packages) {
    }
}
