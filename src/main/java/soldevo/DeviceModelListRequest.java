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

    public static class Item {
        String brand;
        String model;
        String name;
        String manufacturer;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }
    }
}
