/*
 * Builds the request for an Alipay order call. createInteraction wraps an AlipayOrderRequest in an
 * anonymous ApiRequest that posts it as JSON to the pay path plus alipayorder, and decodes the
 * reply into AlipayOrderResponse, whose data holds the order fields. The JSON body is built once
 * inside the ApiRequest constructor. Every setter on AlipayOrderRequest must therefore be called
 * before createInteraction, because later changes never reach the body.
 */
package soldevo;

public class AlipayOrderInteraction {

    public static ApiRequest<AlipayOrderRequest, AlipayOrderResponse> createInteraction(
            final AlipayOrderRequest alipayOrderRequest) {
        // The anonymous subclass overrides getPath, so getUrl yields host, then the pay path, then
        // alipayorder, instead of using the default basePath.
        return new ApiRequest<AlipayOrderRequest, AlipayOrderResponse>(alipayOrderRequest) {
            @Override
            public Class<AlipayOrderResponse> getResponseClass() {
                return AlipayOrderResponse.class;
            }

            @Override
            public String getName() {
                return "alipayorder";
            }

            @Override
            public String getPath() {
                return "/zfspay/v1.0/";
            }

            @Override
            public boolean isPOST() {
                return true;
            }

            // ApiRequest's constructor calls this override to fill its success set, so it must not
            // read instance fields. A JSON status of 1000 or 2000 leads to onStatus, and any other
            // value leads to onBadStatus.
            public int[] getSuccessCode() {
                int[] result = {1000, 2000};
                return result;
            }
        };
    }

    /**
     * Gson writes these fields under their own names, including the package-private ones. Renaming
     * a field changes the JSON key the server receives.
     */
    public static class AlipayOrderRequest {
        int id;
        String verify;
        int ud;
        String um;
        int udd;
        int cmdyid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVerify() {
            return verify;
        }

        public void setVerify(String verify) {
            this.verify = verify;
        }

        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
        }

        public String getUm() {
            return um;
        }

        public void setUm(String um) {
            this.um = um;
        }

        public int getUdd() {
            return udd;
        }

        public void setUdd(int udd) {
            this.udd = udd;
        }

        public int getCmdyid() {
            return cmdyid;
        }

        public void setCmdyid(int cmdyId) {
            this.cmdyid = cmdyId;
        }
    }

    public class AlipayOrderResponse {
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        AlipayOrderData data;

        public AlipayOrderData getData() {
            return data;
        }

        public void setData(AlipayOrderData result) {
            this.data = result;
        }
    }

    /**
     * Gson fills this from the data object of the reply. order_number keeps its underscore because
     * it must match the JSON key.
     */
    public class AlipayOrderData {
        String appid;
        String orderString;
        String order_number;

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
