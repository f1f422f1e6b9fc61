/*
 * Describes the "lcodeOrderQuery" POST call, which fetches order records. An OrderQueryRequest
 * with int and string filter values is wrapped in an ApiRequest that gives OrderQueryResponse as
 * the reply type. The reply nests an OrderPage with a total count and a list of OrderItem entries.
 * The request, item, page and reply types are all static nested classes, so they can be created
 * without an enclosing OrderQueryInteraction.
 */
package soldevo;

import java.util.List;

public class OrderQueryInteraction {

    /**
     * Neither success codes nor a path are overridden here, so both come from ApiRequest.
     */
    public static ApiRequest<OrderQueryRequest, OrderQueryResponse> createInteraction(final OrderQueryRequest request){
        return new ApiRequest<OrderQueryRequest, OrderQueryResponse>(request) {
            @Override
            public Class getResponseClass() {
                return OrderQueryResponse.class;
            }

            @Override
            public String getName() {
                // The call name is "lcodeOrderQuery", which differs from the class name prefix.
                return "lcodeOrderQuery";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * 订单详细数据
     */
    public static class OrderItem {
        /**
         * 订单id
         */
        private int orderId;
        /**
         * 订单编号
         */
        private String orderNumber;
        /**
         * 支付时间
         */
        private String payTime;
        /**
         * 订单状态
         */
        private int orderStatus;
        /**
         * 使用天数提示
         */
        private String vipDayRemark;
        /**
         * 到期时间
         */
        private String expirationTime;
        /**
         * 授权次数
         */
        private int authCodeNum;
        /**
         * 使用次数
         */
        private int authCodeNumActive;
        /**
         * 订单提示消息
         */
        private String orderRemark;
        /**
         * 状态类型
         */
        private String activeCase;
        /**
         * 状态值
         */
        private String activeRemark;

        /**
         * The OrderItem fields are private and reached only through these accessors. orderId,
         * orderStatus, authCodeNum and authCodeNumActive are ints, and the rest are strings.
         */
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

        /**
         * payTime and expirationTime are kept as strings, and nothing here parses or checks them
         * as dates.
         */
        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        /**
         * orderStatus is a bare int. Its meaning is not mapped to names anywhere in this class.
         */
        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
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

        /**
         * authCodeNum and authCodeNumActive are separate counts with independent setters. The code
         * does not keep the active count at or below the total.
         */
        public int getAuthCodeNum() {
            return authCodeNum;
        }

        public void setAuthCodeNum(int authCodeNum) {
            this.authCodeNum = authCodeNum;
        }

        public int getAuthCodeNumActive() {
            return authCodeNumActive;
        }

        public void setAuthCodeNumActive(int authCodeNumActive) {
            this.authCodeNumActive = authCodeNumActive;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        public void setOrderRemark(String orderRemark) {
            this.orderRemark = orderRemark;
        }

        /**
         * activeCase and activeRemark are both plain strings and are set independently of
         * orderStatus.
         */
        public String getActiveCase() {
            return activeCase;
        }

        public void setActiveCase(String activeCase) {
            this.activeCase = activeCase;
        }

        public String getActiveRemark() {
            return activeRemark;
        }

        public void setActiveRemark(String activeRemark) {
            this.activeRemark = activeRemark;
        }
    }

    public static class OrderPage {
        /**
         * 订单总数
         */
        private int total;
        /**
         * 订单详情
         */
        private List<OrderItem> data;

        /**
         * total is stored separately from the list. Nothing here ties it to the list's size.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * getData1s and setData1s read and write the private field named data. Their names differ
         * from the field name, so code looking for getData on OrderPage will not find it.
         */
        public List<OrderItem> getData1s() {
            return data;
        }

        /**
         * The list is stored as the passed reference, not copied.
         */
        public void setData1s(List<OrderItem> data) {
            this.data = data;
        }
    }

    /**
     * 回复数据
     */
    public static class OrderQueryResponse {

        /**
         * status and data are private, with public accessors.
         */
        private int status;

        private OrderPage data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns null until setData is called.
         */
        public OrderPage getData() {
            return data;
        }

        public void setData(OrderPage data) {
            this.data = data;
        }
    }

    /**
     * 请求数据
     */
    public static class OrderQueryRequest {

        /**
         * godinId, validity, activeNum and appVersion are ints that default to 0. imei is a string
         * that defaults to null. In SearchVipDayRequest, godinId and appVersion are strings
         * instead.
         */
        int godinId;
        int validity;
        int activeNum;
        String imei;
        int appVersion;

        /**
         * The accessors are grouped in a different order from the field declarations.
         */
        public int getActiveNum() {
            return activeNum;
        }

        public void setActiveNum(int activeNum) {
            this.activeNum = activeNum;
        }

        public int getValidity() {
            return validity;
        }

        public void setValidity(int validity) {
            this.validity = validity;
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
}
