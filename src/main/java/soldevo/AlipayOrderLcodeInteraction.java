/*
 * Posts an LcodeOrderRequest as JSON and decodes the reply into LcodeOrderResponse, whose data
 * holds appid, orderString and order_number. createInteraction returns an anonymous ApiRequest
 * aimed at the pay path with the name alipayorderLcode. The body is serialized in the ApiRequest
 * constructor, so the request must be fully populated first. The reply's status is matched against
 * 1000 and 2000 to choose between onStatus and onBadStatus.
 */
package soldevo;

import java.io.Serializable;

public class AlipayOrderLcodeInteraction {

    public static ApiRequest<LcodeOrderRequest, LcodeOrderResponse> createInteraction(
            final LcodeOrderRequest alipayOrderRequest) {
        return new ApiRequest<LcodeOrderRequest, LcodeOrderResponse>(alipayOrderRequest) {
            @Override
            public Class<LcodeOrderResponse> getResponseClass() {
                return LcodeOrderResponse.class;
            }

            @Override
            public String getName() {
                return "alipayorderLcode";
            }

            @Override
            public String getPath() {
                return "/zfspay/v1.0/";
            }

            @Override
            public boolean isPOST() {
                return true;
            }

            // Called from the ApiRequest constructor before this subclass has any state, so it
            // returns a fresh literal array rather than reading fields.
            public int[] getSuccessCode() {
                int[] result = {1000, 2000};
                return result;
            }
        };
    }

    public static class LcodeOrderRequest {
        /**
         * A boxed Long, so an unset comId stays null. The shared Gson does not serialize nulls, so
         * the key is left out of the JSON instead of being sent as 0.
         */
        Long comId;
        String godinId;

        String ud;
        String imei;
        String appVersion;//版本号

        public Long getComId() {
            return comId;
        }

        public void setComId(Long comId) {
            this.comId = comId;
        }

        public String getGodinId() {
            return godinId;
        }

        public void setGodinId(String godinId) {
            this.godinId = godinId;
        }

        public String getUd() {
            return ud;
        }

        public void setUd(String ud) {
            this.ud = ud;
        }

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
    }

    /**
     * Unlike the plain order reply, this one also maps the reply's msg text alongside status and
     * data.
     */
    public static class LcodeOrderResponse {
        int status;
        LcodeOrderData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public LcodeOrderData getData() {
            return data;
        }

        public void setData(LcodeOrderData result) {
            this.data = result;
        }

        String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Implements Serializable so the decoded order data can go through Java serialization. Its
     * private fields are still filled by Gson through reflection.
     */
    public static class LcodeOrderData implements Serializable {
        private String appid;
        private String orderString;
        private String order_number;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }
    }
}
