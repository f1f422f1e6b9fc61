package soldevo;

/** The device profile the backend gives at registration: code = device id, message = verify string. */
public class VersionInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
