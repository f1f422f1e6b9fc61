/*
 * Describes the order lookup call: the request adds an order id to the device, version and godinId
 * fields used by the other calls, and the reply is decoded into OrderMessageResponse. That reply
 * holds a status and one OrderData, which holds amounts, times, membership details and a list of
 * AucodeInfo entries for the order's authorization codes. createInteraction links the request to
 * that response class, the call name and POST; the other classes only store values.
 */
package soldevo;

import java.util.List;

/**
 * 查询订单信息
 */
public class OrderMessageApi {

    /**
     * Returns an anonymous ApiRequest over the given request; the three overrides fix the call
     * name, POST and the class the reply is decoded into.
     */
    public static ApiRequest<OrderMessageRequest, OrderMessageResponse> createInteraction(OrderMessageRequest request) {
        return new ApiRequest<OrderMessageRequest, OrderMessageResponse>(request) {
            @Override
            public Class getResponseClass() {
                return OrderMessageResponse.class;
            }

            @Override
            public String getName() {
                return "lcodeOrderMess";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * The order id is sent as a long; the other three fields match the other requests and stay
     * null or 0 when not set.
     */
    public static class OrderMessageRequest {
        String imei;
        int appVersion;
        int godinId;
        long orderId; // 订单ID

        public long getOrderId() {
            return orderId;
        }

        /**
         * Takes a long, so order ids above the int range still fit in the request.
         */
        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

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
     * status sits beside a single OrderData rather than a list, so one reply carries one order.
     */
    public static class OrderMessageResponse {
        int status;
        OrderData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns null when no order data was set.
         */
        public OrderData getData() {
            return data;
        }

        public void setData(OrderData data) {
            this.data = data;
        }
    }

    /**
     * 订单实体类
     */
    public static class OrderData {
        private int orderId;                    //订单ID
        private String orderNumber;             //订单编号
        /**
         * payTime and expirationTime are strings, and no date parsing happens in this class.
         */
        private String payTime;                 //支付时间
        /**
         * The paid amount is a binary double and can carry rounding error; for example, 0.1 + 0.2
         * is 0.30000000000000004, so format it before display or comparison.
         */
        private double pay;                     //支付金额
        private String vipDayRemark;            //会员类型
        private int orderStatus;                //订单状态
        private int daysOfMember;               //会员天数
        private String expirationTime;          //失效时间
        private int authCodeNum;                //授权码数量
        private String orderRemark;             //订单备注
        /**
         * Each entry repeats an order id in its own orderId field; nothing here checks that it
         * matches the parent or that the list size equals authCodeNum.
         */
        private List<AucodeInfo> aucodeList;    // 授权码列表

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public double getPay() {
            return pay;
        }

        public void setPay(double pay) {
            this.pay = pay;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getDaysOfMember() {
            return daysOfMember;
        }

        public void setDaysOfMember(int daysOfMember) {
            this.daysOfMember = daysOfMember;
        }

        public String getVipDayRemark() {
            return vipDayRemark;
        }

        public void setVipDayRemark(String vipDayRemark) {
            this.vipDayRemark = vipDayRemark;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public void setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
        }

        public int getAuthCodeNum() {
            return authCodeNum;
        }

        public void setAuthCodeNum(int authCodeNum) {
            this.authCodeNum = authCodeNum;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        /**
         * Returns the stored list itself, so changes made through it are seen by later callers.
         */
        public List<AucodeInfo> getAucodeList() {
            return aucodeList;
        }

        public void setAucodeList(List<AucodeInfo> aucodeList) {
            this.aucodeList = aucodeList;
        }
    }

    /**
     * 授权码实体类
     */
    public static class AucodeInfo {
        /**
         * Each code is a plain record: aucodeStatus is a raw int, the time fields are strings, and
         * none are checked.
         */
        private int aucodeId;               // 授权码ID
        private String aucodeName;          // 授权码
        private int orderId;                // 订单ID
        private int aucodeStatus;           // 激活状态
        private String activateAccount;     // 激活账号
        private String activateTime;        // 激活时间
        private String createTime;          // 创建时间
        /**
         * userId is a String, while the other ids in this class are ints.
         */
        private String userId;              // 用户ID

        public int getAucodeId() {
            return aucodeId;
        }

        public void setAucodeId(int aucodeId) {
            this.aucodeId = aucodeId;
        }

        public String getAucodeName() {
            return aucodeName;
        }

        public void setAucodeName(String aucodeName) {
            this.aucodeName = aucodeName;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getAucodeStatus() {
            return aucodeStatus;
        }

        public void setAucodeStatus(int aucodeStatus) {
            this.aucodeStatus = aucodeStatus;
        }

        public String getActivateAccount() {
            return activateAccount;
        }

        public void setActivateAccount(String activateAccount) {
            this.activateAccount = activateAccount;
        }

        public String getActivateTime() {
            return activateTime;
        }

        public void setActivateTime(String activateTime) {
            this.activateTime = activateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
