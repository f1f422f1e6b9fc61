/*
 * Defines the request and reply shapes for the authorization-code count call, and builds an
 * ApiRequest that names the call, asks for POST and gives the class the reply is decoded into.
 */
package soldevo;

/**
 * 授权码信息接口
 */
public class AuthCodeCountApi {


    /**
     * Returns an anonymous ApiRequest wrapping the given request; the three overrides are all it
     * adds, so the call name, method and response type change here.
     */
    public static ApiRequest<AuthCodeCountRequest ,AuthCodeCountResponse> createInteraction(AuthCodeCountRequest request) {
        return new ApiRequest<AuthCodeCountRequest ,AuthCodeCountResponse>(request) {
            @Override
            public Class getResponseClass() {
                return AuthCodeCountResponse.class;
            }

            @Override
            public String getName() {
                return "lcodeAucodeCount";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * Device identifier, app version and godinId; the same three fields appear in the goods and
     * order requests.
     */
    public static class AuthCodeCountRequest {
        String imei;
        int appVersion;
        int godinId;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public int getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(int appVersion) {
            this.appVersion = appVersion;
        }

        public int getGodinId() {
            return godinId;
        }

        public void setGodinId(int godinId) {
            this.godinId = godinId;
        }
    }

    /**
     * The reply holds a numeric status beside a data object with two counts: all authorization
     * codes and those not yet activated.
     */
    public static class AuthCodeCountResponse {
        int status;
        AuthCodeCountData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public AuthCodeCountData getData() {
            return data;
        }

        public void setData(AuthCodeCountData data) {
            this.data = data;
        }
    }
    public class AuthCodeCountData {
        int authCodeNum;
        int authCodeNumNoActive;

        public int getAuthCodeNum() {
            return authCodeNum;
        }

        public void setAuthCodeNum(int authCodeNum) {
            this.authCodeNum = authCodeNum;
        }

        public int getAuthCodeNumNoActive() {
            return authCodeNumNoActive;
        }

        public void setAuthCodeNumNoActive(int authCodeNumNoActive) {
            this.authCodeNumNoActive = authCodeNumNoActive;
        }
    }

}
