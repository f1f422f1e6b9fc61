/*
 * Describes the "logoff" POST call. It sends only a user id, ud, accepts 1000 and 2002 as success
 * codes, and maps the reply to LogoffResponse, which holds an int status.
 */
package soldevo;

public class LogoffInteraction {

    public static ApiRequest<LogoffRequest,LogoffResponse> createInteraction(final LogoffRequest request){
        return new ApiRequest<LogoffRequest, LogoffResponse>(request) {
            @Override
            public Class getResponseClass() {
                return LogoffResponse.class;
            }

            @Override
            public int[] getSuccessCode() {
                // Both 1000 and 2002 count as success for this call. A fresh array is returned
                // each time.
                return new int[]{1000,
                        2002};
            }

            @Override
            public String getName() {
                return "logoff";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * soldevo.LogoffInteraction.LogoffRequest
     */
    public static class LogoffRequest{
        /**
         * ud is the only field in the request and stays 0 if never set.
         */
        int ud;

        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
        }
    }

    /**
     * soldevo.LogoffInteraction.LogoffResponse
     */
    public class LogoffResponse{
        /**
         * LogoffResponse is a non-static inner class.
         */
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
