package soldevo;

import java.util.Set;

/**
 * Reads the user's settings; data is the set of customer-service numbers ("userconfig"). Sent with the token header.
 */
public class UserConfigRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "userconfig";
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

    public static class Body {
        int id;
        String verify;
        int ud;
        String um;
        int udd;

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

        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
        }

        public String getUm() {
            return um;
        }

        public void setUm(String um) {
            this.um = um;
        }

        public int getUdd() {
            return udd;
        }

        public void setUdd(int udd) {
            this.udd = udd;
        }
    }

    public static class Result {
        int status;
        Set<String> data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Set<String> getData() {
            return data;
        }

        public void setData(Set<String> data) {
            this.data = data;
        }
    }
}
