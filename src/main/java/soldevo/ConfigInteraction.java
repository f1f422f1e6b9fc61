/*
 * Builds the request descriptor for the "config" call and defines the payload types it exchanges.
 * createInteraction wraps a ConfigRequest in an anonymous ApiRequest that reports ConfigResponse
 * as the reply type, two accepted status codes, the call name and POST as the method.
 * ConfigResponse carries an int status and a ConfigData body with index and four string fields.
 */
package soldevo;

public class ConfigInteraction {

    /**
     * The request object goes to the ApiRequest constructor as given. Only these four methods are
     * overridden, so everything else comes from ApiRequest.
     */
    public static ApiRequest<ConfigRequest,ConfigResponse> createInteraction(final ConfigRequest request){
        return new ApiRequest<ConfigRequest, ConfigResponse>(request) {
            @Override
            public Class getResponseClass() {
                // The raw Class return type has no generic check. Nothing stops this from naming a
                // class other than the ConfigResponse type argument.
                return ConfigResponse.class;
            }

            @Override
            public int[] getSuccessCode() {
                // For this call, both 1000 and 1019 are listed as success. A new array is built on
                // each call, so a caller that edits the returned array does not change what later
                // calls get.
                return new int[]{1000,
                        1019};
            }

            @Override
            public String getName() {
                return "config";
            }

            @Override
            public boolean isPOST() {
                // The call is sent as POST rather than GET.
                return true;
            }
        };
    }

    /**
     * soldevo.ConfigInteraction.ConfigRequest
     */
    public static class ConfigRequest{
        /**
         * Fields are package-private and have public accessors. Unset ints stay 0 and unset
         * strings stay null.
         */
        int id;
        String verify;
        int softv;
        String channel;
        int index;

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

        public int getSoftv() {
            return softv;
        }

        public void setSoftv(int softv) {
            this.softv = softv;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * soldevo.ConfigInteraction.ConfigResponse
     */
    public class ConfigResponse{
        /**
         * ConfigResponse is a non-static inner class. Building one directly in code needs an
         * enclosing ConfigInteraction instance.
         */
        int status;
        /**
         * data holds the ConfigData body and stays null until setData is called.
         */
        ConfigData data;

        public void setData(ConfigData data) {
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ConfigData getData() {
            return data;
        }
    }

    /**
     * soldevo.ConfigInteraction.ConfigData
     */
    public class ConfigData{
        /**
         * ConfigData is also a non-static inner class and is reached through
         * ConfigResponse.getData. Its five fields are plain values with no checks in the setters.
         */
        int index;
        String problemurl;
        String protocol;
        String memberrights;
        String privacyprotocol;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getProblemurl() {
            return problemurl;
        }

        public void setProblemurl(String problemurl) {
            this.problemurl = problemurl;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getMemberrights() {
            return memberrights;
        }

        public void setMemberrights(String memberrights) {
            this.memberrights = memberrights;
        }

        public String getPrivacyprotocol() {
            return privacyprotocol;
        }

        public void setPrivacyprotocol(String privacyprotocol) {
            this.privacyprotocol = privacyprotocol;
        }
    }
}
