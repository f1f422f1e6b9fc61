package soldevo;

/**
 * Redeems an authorization code ("lcodeAucodeUse"); data holds the new validity time.
 */
public class UseAuthorCodeRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "lcodeAucodeUse";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class Body {
        String aucodeName;
        String godinId;
        String appVersion;
        String imei;

        public String getAucodeName() {
            return aucodeName;
        }

        public void setAucodeName(String aucodeName) {
            this.aucodeName = aucodeName;
        }

        public String getGodinId() {
            return godinId;
        }

        public void setGodinId(String godinId) {
            this.godinId = godinId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }

    public static class Result {
        int status;
        Data data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        String validTime;

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }
    }
}
