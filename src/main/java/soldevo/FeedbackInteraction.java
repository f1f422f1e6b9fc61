/*
 * Describes the "feedback" POST call. A FeedbackRequest carrying user, feedback text, up to three
 * picture strings and device fields is wrapped in an ApiRequest that names the call and gives
 * FeedbackResponse as the reply type. The reply holds only an int status.
 */
package soldevo;

import android.support.annotation.NonNull;

public class FeedbackInteraction {

    /**
     * No success codes or path are overridden here, so those come from ApiRequest.
     */
    public static ApiRequest<FeedbackRequest,FeedbackResponse> createInteraction(final FeedbackRequest request){
        return new ApiRequest<FeedbackRequest, FeedbackResponse>(request) {
            @Override
            public Class getResponseClass() {
                return FeedbackResponse.class;
            }

            @Override
            public String getName() {
                // "feedback" is the call name reported to ApiRequest.
                return "feedback";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    /**
     * soldevo.FeedbackInteraction.FeedbackRequest
     */
    public static class FeedbackRequest{
        /**
         * id, ud, softv and osv are ints and stay 0 when unset. The string fields stay null when
         * unset.
         */
        int id;
        String verify;
        int ud;
        String um;
        //意见内容
        String context;
        /**
         * Three separate picture slots are kept, and each one can be filled or left null
         * independently. Nothing here checks their content or size.
         */
        String picdata1;
        String picdata2;
        String picdata3;
        String factory;
        String model;
        /**
         * softv and osv are ints here, while model, factory, ph and osre are strings.
         */
        int softv;
        int osv;
        String ph;
        String osre;

        /**
         * The accessors are not in field order. ud and id are declared apart from each other but
         * are read the same way.
         */
        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUm() {
            return um;
        }

        public void setUm(String um) {
            this.um = um;
        }

        public String getVerify() {
            return verify;
        }

        public void setVerify(String verify) {
            this.verify = verify;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getPicdata1() {
            return picdata1;
        }

        public void setPicdata1(String picdata1) {
            this.picdata1 = picdata1;
        }

        public String getPicdata2() {
            return picdata2;
        }

        public void setPicdata2(String picdata2) {
            this.picdata2 = picdata2;
        }

        public String getPicdata3() {
            return picdata3;
        }

        public void setPicdata3(String picdata3) {
            this.picdata3 = picdata3;
        }

        public String getFactory() {
            return factory;
        }

        public void setFactory(String factory) {
            this.factory = factory;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getSoftv() {
            return softv;
        }

        public void setSoftv(int softv) {
            this.softv = softv;
        }

        public int getOsv() {
            return osv;
        }

        public void setOsv(int osv) {
            this.osv = osv;
        }

        public String getPh() {
            return ph;
        }

        public void setPh(String ph) {
            this.ph = ph;
        }

        public String getOsre() {
            return osre;
        }

        public void setOsre(String osre) {
            this.osre = osre;
        }

        @NonNull
        @Override
        public String toString() {
            // This only defers to Object.toString, so it yields the class name and hash code and
            // none of the field values. The @NonNull holds because Object.toString does not return
            // null.
            return super.toString();
        }
    }

    /**
     * soldevo.FeedbackInteraction.FeedbackResponse
     */
    public class FeedbackResponse{
        /**
         * FeedbackResponse is a non-static inner class. Its only content is status.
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
