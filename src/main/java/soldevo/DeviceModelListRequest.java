package soldevo;

import java.util.List;

/**
 * Reads the phone models the app can pretend to be ("devicemodel").
 */
public class DeviceModelListRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "devicemodel";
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

    /** One model of the list, with the fields of a stored DeviceModel. */
    public static class Item extends DeviceModel {
    }
}
