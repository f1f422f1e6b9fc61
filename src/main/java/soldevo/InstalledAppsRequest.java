package soldevo;

import java.util.List;

/**
 * Reads the package names kept out of the space ("blackapp").
 */
public class InstalledAppsRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "blackapp";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class Body {
    }

    public static class Result {
        int status;
        List<Item> data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }
    }

    public static class Item {
        String packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
