package soldevo;

import java.util.List;

/**
 * Reads the VIP products ("commodity").
 */
public class CommodityListRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "commodity";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class Body {
        int id;
        String verify;
        String channel;
        int softv;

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

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public int getSoftv() {
            return softv;
        }

        public void setSoftv(int softv) {
            this.softv = softv;
        }
    }

    public static class Result {
        int status;
        List<Item> data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }
    }

    public static class Item {
        int cmdid;
        String description;
        String price;
        String showdiscount;
        String discount;
        String typename;
        int days;
        int istop;

        public int getCmdid() {
            return cmdid;
        }

        public void setCmdid(int cmdid) {
            this.cmdid = cmdid;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getShowdiscount() {
            return showdiscount;
        }

        public void setShowdiscount(String showdiscount) {
            this.showdiscount = showdiscount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getIstop() {
            return istop;
        }

        public void setIstop(int istop) {
            this.istop = istop;
        }
    }
}
