package soldevo;

import java.util.List;

/**
 * Registers the device ("register"); data carries the server device id, its verify string and the gift days.
 */
public class RegisterRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "register";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class Body {
        String androidid;
        String channel;
        String factory;
        List<String> imei;
        String model;
        int osv;
        String osre;
        int softv;
        String utdid;
        String uuid;
        String softn;

        public String getAndroidid() {
            return androidid;
        }

        public void setAndroidid(String androidid) {
            this.androidid = androidid;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getFactory() {
            return factory;
        }

        public void setFactory(String factory) {
            this.factory = factory;
        }

        public List<String> getImei() {
            return imei;
        }

        public void setImei(List<String> imei) {
            this.imei = imei;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getOsv() {
            return osv;
        }

        public void setOsv(int osv) {
            this.osv = osv;
        }

        public String getOsre() {
            return osre;
        }

        public void setOsre(String osre) {
            this.osre = osre;
        }

        public int getSoftv() {
            return softv;
        }

        public void setSoftv(int softv) {
            this.softv = softv;
        }

        public String getUtdid() {
            return utdid;
        }

        public void setUtdid(String utdid) {
            this.utdid = utdid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getSoftn() {
            return softn;
        }

        public void setSoftn(String softn) {
            this.softn = softn;
        }
    }

    public static class Result {
        int status;
        Data data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        int id;
        String verify;
        int days;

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

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }
}
