/*
 * Describes the "searchVipDay" POST call. It is the only call in these files that also overrides
 * getPath, sending to "/zfspay/v1.0/". A SearchVipDayRequest of four strings is wrapped in an
 * ApiRequest that accepts 1000 and 2000 as success codes and maps the reply to
 * SearchVipDayResponse. That reply holds status, msg and a VipDayInfo with old and new validity
 * times.
 */
package soldevo;

public class SearchVipDayInteraction {
    public static ApiRequest<SearchVipDayRequest, SearchVipDayResponse> createInteraction(final SearchVipDayRequest request){
        return new ApiRequest<SearchVipDayRequest, SearchVipDayResponse>(request) {
            @Override
            public Class getResponseClass() {
                return SearchVipDayResponse.class;
            }

            @Override
            public int[] getSuccessCode() {
                // Both 1000 and 2000 count as success for this call, and a fresh array is built on
                // each call.
                return new int[]{1000, 2000};
            }

            /**
             * 接口的Cmd
             */
            @Override
            public String getName() {
                // "searchVipDay" is the call name. It is combined with the path from getPath below
                // in whatever way ApiRequest builds the address.
                return "searchVipDay";
            }

            @Override
            public String getPath() {
                // This path replaces the ApiRequest default for this call only. The other
                // interactions here keep the default.
                return "/zfspay/v1.0/";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * 接口的数据
     */
    public class VipDayInfo {
        /**
         * VipDayInfo is a non-static inner class, even though the static SearchVipDayResponse
         * refers to it. All three values are strings, and nothing here parses the validity times.
         */
        String newValidTime;
        String aucodeName;
        String oldValidTime;

        public String getNewValidTime() {
            return newValidTime;
        }

        public void setNewValidTime(String newValidTime) {
            this.newValidTime = newValidTime;
        }

        public String getAucodeName() {
            return aucodeName;
        }

        public void setAucodeName(String aucodeName) {
            this.aucodeName = aucodeName;
        }

        public String getOldValidTime() {
            return oldValidTime;
        }

        public void setOldValidTime(String oldValidTime) {
            this.oldValidTime = oldValidTime;
        }
    }

    /**
     * 接口的回复
     */
    public static class SearchVipDayResponse {
        int status;
        /**
         * msg is the one reply field among these interactions that carries a text message beside
         * status.
         */
        String msg;
        VipDayInfo data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns null until setData is called.
         */
        public VipDayInfo getData() {
            return data;
        }

        public void setData(VipDayInfo data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 接口的请求实体类
     */
    public static class SearchVipDayRequest {
        /**
         * Every field is a string, including appVersion and godinId, which are ints in
         * OrderQueryRequest. Unset fields stay null.
         */
        String imei; //用户设备号
        String appVersion;
        String godinId; //用户id
        String aucodeName; //授权码

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getGodinId() {
            return godinId;
        }

        public void setGodinId(String godinId) {
            this.godinId = godinId;
        }

        public String getAucodeName() {
            return aucodeName;
        }

        public void setAucodeName(String aucodeName) {
            this.aucodeName = aucodeName;
        }
    }
}
