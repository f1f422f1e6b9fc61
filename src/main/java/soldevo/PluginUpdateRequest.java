package soldevo;

/**
 * Checks a plugin package for a newer version ("plugin"). Status 1008: none, 1009: data holds its url, version and md5.
 */
public class PluginUpdateRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "plugin";
            }

            @Override
            public int[] getSuccessCode() {
                return new int[]{1008, 1009};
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
        int pluginv;
        String pluginpkg;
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

        public int getPluginv() {
            return pluginv;
        }

        public void setPluginv(int pluginv) {
            this.pluginv = pluginv;
        }

        public String getPluginpkg() {
            return pluginpkg;
        }

        public void setPluginpkg(String pluginpkg) {
            this.pluginpkg = pluginpkg;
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
        String url;
        int pluginv;
        String md5;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPluginv() {
            return pluginv;
        }

        public void setPluginv(int pluginv) {
            this.pluginv = pluginv;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
