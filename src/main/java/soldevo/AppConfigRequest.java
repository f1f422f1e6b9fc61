package soldevo;

/**
 * Reads the app configuration; data is the share text ("appconfig").
 */
public class AppConfigRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "appconfig";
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
        String data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
