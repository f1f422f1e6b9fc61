package soldevo;

/**
 * Creates a WeChat pay order for a product ("wxorder"); sent with the token header.
 */
public class WeixinOrderInteraction {

    public static ApiRequest<WeixinOrderRequest, WeixinOrderResponse> createInteraction(final WeixinOrderRequest request) {
        return new ApiRequest<WeixinOrderRequest, WeixinOrderResponse>(request) {
            @Override
            public Class<WeixinOrderResponse> getResponseClass() {
                return WeixinOrderResponse.class;
            }

            @Override
            public String getName() {
                return "wxorder";
            }

            @Override
            public String getPath() {
                return "/zfspay/v1.0/";
            }

            @Override
            public int[] getSuccessCode() {
                return new int[]{1000, 2000};
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class WeixinOrderRequest {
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

        public void setCmdyid(int cmdyid) {
            this.cmdyid = cmdyid;
        }
    }

    public static class WeixinOrderResponse {
        int status;
        WeixinOrderData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public WeixinOrderData getData() {
            return data;
        }

        public void setData(WeixinOrderData data) {
            this.data = data;
        }
    }

    public static class WeixinOrderData {
        String order_number;
        String appid;
        String partnerid;
        String prepayid;
        String pkg;
        String noncestr;
        String timestamp;
        String sign;

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
