package soldevo;

/**
 * Asks for the pay state of an authorization-code order ("lcodeOrderStatus"). Status 1022: failed, 1023: no such order, 2000: token expired.
 */
public class OrderStatusInteraction {

    public static ApiRequest<OrderStatusRequest, OrderStatusResponse> createInteraction(final OrderStatusRequest request) {
        return new ApiRequest<OrderStatusRequest, OrderStatusResponse>(request) {
            @Override
            public Class<OrderStatusResponse> getResponseClass() {
                return OrderStatusResponse.class;
            }

            @Override
            public String getName() {
                return "lcodeOrderStatus";
            }

            @Override
            public String getPath() {
                return "/zfspay/v1.0/";
            }

            @Override
            public int[] getSuccessCode() {
                return new int[]{1000, 1022, 1023, 2000};
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class OrderStatusRequest {
        String orderNumber;
        String godinId;
        String imei;
        String appVersion;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getGodinId() {
            return godinId;
        }

        public void setGodinId(String godinId) {
            this.godinId = godinId;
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

    public static class OrderStatusResponse {
        int status;
        OrderStatusData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public OrderStatusData getData() {
            return data;
        }

        public void setData(OrderStatusData data) {
            this.data = data;
        }
    }

    public static class OrderStatusData {
        long orderId;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
