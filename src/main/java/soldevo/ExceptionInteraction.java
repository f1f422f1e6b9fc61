/*
 * Describes the "exception" POST call. createInteraction wraps an ExceptionRequest in an
 * ApiRequest that names the call and gives ExceptionResponse as the reply type. The request
 * carries id, verify, version and device fields, the exception text and pkg. The reply holds only
 * an int status.
 */
package soldevo;

public class ExceptionInteraction {

    /**
     * getSuccessCode is not overridden here, unlike in the config, logoff, regettoken and
     * searchVipDay calls, so the ApiRequest version applies.
     */
    public static ApiRequest<ExceptionRequest,ExceptionResponse> createInteraction(final ExceptionRequest request){
        return new ApiRequest<ExceptionRequest, ExceptionResponse>(request) {
            @Override
            public Class getResponseClass() {
                // The raw Class return names ExceptionResponse as the type the reply maps to.
                return ExceptionResponse.class;
            }

            @Override
            public String getName() {
                return "exception";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * soldevo.ExceptionInteraction.ExceptionRequest
     */
    public static class ExceptionRequest{
        /**
         * Unset int fields (id, softv, osv) stay 0 and unset strings stay null. The setters store
         * values with no checks.
         */
        int id;
        String verify;
        int softv;
        int osv;
        String model;
        String osre;
        /**
         * exception holds the exception text as one string. Any formatting or length limit is up
         * to the caller.
         */
        String exception;
        String pkg;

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

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getException() {
            return exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }
    }

    /**
     * soldevo.ExceptionInteraction.ExceptionResponse
     */
    public class ExceptionResponse{
        /**
         * ExceptionResponse is a non-static inner class. Its only content is status.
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
