package soldevo;

import java.io.IOException;

import org.json.JSONException;

/**
 * Uploads a crash trace through the "exception" call (used by CrashReporter).
 */
public class ExceptionReporter {
    public static boolean reportException(String trace, String pkg, ErrorToastHandler handler) throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (profile == null) {
            if (!ServerApi.registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        ExceptionInteraction.ExceptionRequest reqData = new ExceptionInteraction.ExceptionRequest();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setSoftv(DeviceInfo2.getAppCode());
        reqData.setOsv(DeviceInfo2.getSdkInt());
        reqData.setModel(DeviceInfo2.getModel());
        reqData.setOsre(DeviceInfo2.getOsRelease());
        reqData.setException(trace);
        reqData.setPkg(pkg);
        ExceptionInteraction.createInteraction(reqData).getResponse(handler);
        return handler == null || handler.getSucceeded();
    }
}
