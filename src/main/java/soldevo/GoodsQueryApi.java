/*
 * Describes the goods query call: a request with device, version and godinId fields, and a reply
 * decoded into GoodsQueryResponse. The reply nests three levels: a status plus a GoodsPage, then a
 * page with a total and a list, then GoodsItem entries with product, price and activation fields.
 * createInteraction ties the request to that response class, the call name and POST; the classes
 * themselves only store values.
 */
package soldevo;

import java.util.List;

/**
 * 商品信息接口 GoodsQuery
 */
public class GoodsQueryApi {
    /**
     * Builds an anonymous ApiRequest around the caller's request; getResponseClass must stay
     * GoodsQueryResponse so the reply is decoded into the nested page and item classes below.
     */
    public static ApiRequest<GoodsQueryRequest, GoodsQueryResponse> createInteraction(GoodsQueryRequest request) {
        return new ApiRequest<GoodsQueryRequest, GoodsQueryResponse>(request) {
            @Override
            public Class getResponseClass() {
                return GoodsQueryResponse.class;
            }

            @Override
            public String getName() {
                return "lcodeGoodsQuery";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * Same three fields as the authorization-code count request; none are checked here, so an
     * unset imei stays null and the ints stay 0.
     */
    public static class GoodsQueryRequest {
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
     * Top level of the decoded reply, where status sits beside the page object rather than inside
     * it.
     */
    public static class GoodsQueryResponse{
        private GoodsPage data;
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the page as set, or null if none was set.
         */
        public GoodsPage getData() {
            return data;
        }

        public void setData(GoodsPage data) {
            this.data = data;
        }
    }

    /**
     * total is kept apart from the list, and nothing here ties it to the list's size.
     */
    public static class GoodsPage {
        private List<GoodsItem> data;
        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * getData1s and setData1s read and write the list field named data.
         */
        public List<GoodsItem> getData1s() {
            return data;
        }

        public void setData1s(List<GoodsItem> data) {
            this.data = data;
        }
    }

    /**
     * One goods entry: prices are doubles, times are held as plain strings, and no field is parsed
     * or checked.
     */
    public static class GoodsItem {
        private int comId;
        private int pdctId;
        /**
         * The prices are binary doubles, so sums or comparisons can show rounding; for example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double sellPrice;
        private double orginalPrice;
        private String comRecommend;
        private String comDescribe;
        private int status;
        /**
         * istop and status are stored as raw ints, and this class gives no meaning to their
         * values.
         */
        private int istop;
        private String  createTime;
        private String  updateTime;
        private String  pdctName;
        /**
         * authCodeNum, activationLife and activationLifeYear are plain ints, with no conversion
         * between them here.
         */
        private int authCodeNum;
        private int activationLife;
        private int activationLifeYear;
        private String vipDayRemark;
        private int aid;

        public int getComId() {
            return comId;
        }

        public void setComId(int comId) {
            this.comId = comId;
        }

        public int getPdctId() {
            return pdctId;
        }

        public void setPdctId(int pdctId) {
            this.pdctId = pdctId;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(double sellPrice) {
            this.sellPrice = sellPrice;
        }

        public double getOrginalPrice() {
            return orginalPrice;
        }

        public void setOrginalPrice(double orginalPrice) {
            this.orginalPrice = orginalPrice;
        }

        public String getComRecommend() {
            return comRecommend;
        }

        public void setComRecommend(String comRecommend) {
            this.comRecommend = comRecommend;
        }

        public String getComDescribe() {
            return comDescribe;
        }

        public void setComDescribe(String comDescribe) {
            this.comDescribe = comDescribe;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIstop() {
            return istop;
        }

        public void setIstop(int istop) {
            this.istop = istop;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getPdctName() {
            return pdctName;
        }

        public void setPdctName(String pdctName) {
            this.pdctName = pdctName;
        }

        public int getAuthCodeNum() {
            return authCodeNum;
        }

        public void setAuthCodeNum(int authCodeNum) {
            this.authCodeNum = authCodeNum;
        }

        public int getActivationLife() {
            return activationLife;
        }

        public void setActivationLife(int activationLife) {
            this.activationLife = activationLife;
        }

        public int getActivationLifeYear() {
            return activationLifeYear;
        }

        public void setActivationLifeYear(int activationLifeYear) {
            this.activationLifeYear = activationLifeYear;
        }

        public String getVipDayRemark() {
            return vipDayRemark;
        }

        public void setVipDayRemark(String vipDayRemark) {
            this.vipDayRemark = vipDayRemark;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        /**
         * Output starts with the label Data1 rather than the class name, then lists all sixteen
         * fields in declaration order with string values in single quotes, e.g. comId=3,
         * pdctName='x'.
         */
        @Override
        public String toString() {
            return "Data1{" +
                    "comId=" + comId +
                    ", pdctId=" + pdctId +
                    ", sellPrice=" + sellPrice +
                    ", orginalPrice=" + orginalPrice +
                    ", comRecommend='" + comRecommend + '\'' +
                    ", comDescribe='" + comDescribe + '\'' +
                    ", status=" + status +
                    ", istop=" + istop +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", pdctName='" + pdctName + '\'' +
                    ", authCodeNum=" + authCodeNum +
                    ", activationLife=" + activationLife +
                    ", activationLifeYear=" + activationLifeYear +
                    ", vipDayRemark='" + vipDayRemark + '\'' +
                    ", aid=" + aid +
                    '}';
        }
    }


}
