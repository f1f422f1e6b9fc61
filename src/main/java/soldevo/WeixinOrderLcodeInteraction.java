package soldevo;

/**
 * Creates a WeChat pay order for authorization codes ("wxorderLcode"); sent with the token header.
 */
public class WeixinOrderLcodeInteraction {

    public static ApiRequest<LcodeOrderRequest, LcodeOrderResponse> createInteraction(final LcodeOrderRequest request) {
        return new ApiRequest<LcodeOrderRequest, LcodeOrderResponse>(request) {
            @Override
            public Class<LcodeOrderResponse> getResponseClass() {
                return LcodeOrderResponse.class;
            }

            @Override
            public String getName() {
                return "wxorderLcode";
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

    public static class LcodeOrderRequest {
        Long comId;
        String ud;
        String imei;
        String appVersion;

        public Long getComId() {
            return comId;
        }

        public void setComId(Long comId) {
            this.comId = comId;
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

    public static class LcodeOrderResponse {
        int status;
        LcodeOrderData data;
        String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public LcodeOrderData getData() {
            return data;
        }

        public void setData(LcodeOrderData data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class LcodeOrderData {
        String order_number;
        String appid;
        String partnerid;
        String prepayid;
        String pkg;
        String noncestr;
        long timestamp;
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

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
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
