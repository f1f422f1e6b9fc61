/*
 * Describes the "regettoken" POST call. A RegetTokenRequest with id, verify, ph, randomStr and ud
 * is wrapped in an ApiRequest that accepts 1000, 1013 and 2001 as success codes and gives
 * RegetTokenResponse as the reply type. The reply's RegetTokenData carries the user id and phone,
 * device id, token and two day counts.
 */
package soldevo;

public class RegetTokenInteraction {

    public static ApiRequest<RegetTokenRequest,RegetTokenResponse> createInteraction(final RegetTokenRequest request){
        return new ApiRequest<RegetTokenRequest, RegetTokenResponse>(request) {
            @Override
            public Class getResponseClass() {
                // The raw Class return names RegetTokenResponse as the type the reply maps to.
                return RegetTokenResponse.class;
            }

            @Override
            public int[] getSuccessCode() {
                // Three codes count as success here: 1000, 1013 and 2001. A new array is returned
                // on each call.
                return new int[]{1000,
                        1013,
                        2001};
            }

            /**
             * 接口名称
             */
            @Override
            public String getName() {
                // "regettoken" is the call name reported to ApiRequest.
                return "regettoken";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * soldevo.RegetTokenInteraction.RegetTokenRequest
     */
    public static class RegetTokenRequest {
        /**
         * id and ud are ints that default to 0. verify, ph and randomStr are strings that default
         * to null.
         */
        int id;
        String verify;
        String ph;
        String randomStr;
        int ud;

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

        public String getPh() {
            return ph;
        }

        public void setPh(String ph) {
            this.ph = ph;
        }

        /**
         * randomStr is stored as given, and nothing here generates or checks it.
         */
        public String getRandomStr() {
            return randomStr;
        }

        public void setRandomStr(String randomStr) {
            this.randomStr = randomStr;
        }

        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
        }

        @Override
        public String toString() {
            // Prints all five fields, including verify and randomStr, in plain text, so anything
            // logging this object records them. ud is printed right after id, although it is
            // declared last.
            return "Request{" +
                    "id=" + id +
                    ", ud=" + ud +
                    ", verify='" + verify + '\'' +
                    ", ph='" + ph + '\'' +
                    ", randomStr='" + randomStr + '\'' +
                    '}';
        }
    }

    /**
     * soldevo.RegetTokenInteraction.RegetTokenResponse
     */
    public class RegetTokenResponse {
        /**
         * RegetTokenResponse is a non-static inner class, and data stays null until setData is
         * called.
         */
        int status;
        RegetTokenData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public RegetTokenData getData() {
            return data;
        }

        public void setData(RegetTokenData data) {
            this.data = data;
        }
    }

    /**
     * soldevo.RegetTokenInteraction.RegetTokenData
     */
    public class RegetTokenData {
        /**
         * ud, udd, gift and days are ints that read 0 if the reply omits them. um and token read
         * null in that case.
         */
        int ud;       //用户的id
        String um;     //用户的手机
        int udd;       //设备的id
        String token;     //本次登录的Token
        int gift;          //增送服务天数

        int days;          //剩余服务天数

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

        /**
         * The token is returned exactly as received, and nothing here stores or checks it.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getGift() {
            return gift;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        /**
         * days and gift are separate counts, and nothing here combines them.
         */
        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }
}
