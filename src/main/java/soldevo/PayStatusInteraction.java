/*
 * Posts a PayStatusRequest as JSON to the pay path plus paystatus and decodes only the status of
 * the reply. The request adds a number field to id, verify, ud, um and udd. The body is fixed when
 * createInteraction runs, so the request must be complete beforehand.
 */
package soldevo;

public class PayStatusInteraction {

    public static ApiRequest<PayStatusRequest, PayStatusResponse> createInteraction(
            final PayStatusRequest payStatusRequest) {
        return new ApiRequest<PayStatusRequest, PayStatusResponse>(payStatusRequest) {
            @Override
            public Class<PayStatusResponse> getResponseClass() {
                return PayStatusResponse.class;
            }

            @Override
            public String getName() {
                return "paystatus";
            }

            @Override
            public String getPath() {
                return "/zfspay/v1.0/";
            }

            @Override
            public boolean isPOST() {
                return true;
            }

            // Four statuses count as success here: 1000, 1022, 1023 and 2000. The onStatus
            // callback receives the actual code, which is how a listener can tell them apart.
            public int[] getSuccessCode() {
                int[] result = {1000, 1022, 1023, 2000};
                return result;
            }
        };
    }

    public static class PayStatusRequest {
        int id;
        String verify;
        int ud;
        String um;
        int udd;
        String number;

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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Gson fills only status; every other key in the reply is ignored.
     */
    public class PayStatusResponse {
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
