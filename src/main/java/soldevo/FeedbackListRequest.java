package soldevo;

import java.util.List;

/**
 * Reads the user's feedback with the replies ("feedbacklist").
 */
public class FeedbackListRequest {

    public static ApiRequest<Body, Result> createInteraction(final Body request) {
        return new ApiRequest<Body, Result>(request) {
            @Override
            public Class<Result> getResponseClass() {
                return Result.class;
            }

            @Override
            public String getName() {
                return "feedbacklist";
            }

            @Override
            public boolean isPOST() {
                return true;
            }
        };
    }

    public static class Body {
        int ud;

        public int getUd() {
            return ud;
        }

        public void setUd(int ud) {
            this.ud = ud;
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
        int fid;
        String ctime;
        String context;
        String url1;
        String url2;
        String url3;
        Integer rbyte;
        String rtime;
        String rcontext;
        String contact;

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getUrl1() {
            return url1;
        }

        public void setUrl1(String url1) {
            this.url1 = url1;
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public String getUrl3() {
            return url3;
        }

        public void setUrl3(String url3) {
            this.url3 = url3;
        }

        public Integer getRbyte() {
            return rbyte;
        }

        public void setRbyte(Integer rbyte) {
            this.rbyte = rbyte;
        }

        public String getRtime() {
            return rtime;
        }

        public void setRtime(String rtime) {
            this.rtime = rtime;
        }

        public String getRcontext() {
            return rcontext;
        }

        public void setRcontext(String rcontext) {
            this.rcontext = rcontext;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }
    }
}
