package soldevo;

import android.content.Context;

import com.ut.device.UTDevice;

import java.io.IOException;

import org.json.JSONException;

public class ApiRequests {

    /**
     * Runs synchronously and throws on I/O or JSON failure, so call it off the main thread;
     * returns true only if no exception.
     */
    public static boolean submitVerifyRequest(int cmdyid, ResultCallback<VerifyInteraction.Response> callback, String deviceToken, int ud, String um, int id,
                                              String verify, int udd)
            throws IOException, JSONException {
        VerifyInteraction.Request body = new VerifyInteraction.Request();
        body.setCmdyid(cmdyid);
        body.setUd(ud);
        body.setUm(um);
        body.setId(id);
        body.setVerify(verify);
        body.setUdd(udd);
        ApiRequest<VerifyInteraction.Request, VerifyInteraction.Response> request = VerifyInteraction.createInteraction(body);
        // Every request carries the caller's token in the "token" header.
        request.addHeader("token", deviceToken);
        VerifyInteraction.Response response = request.getResponse(callback);
        // Called even when the response is null, so callbacks must handle null.
        callback.onResult(response);
        return true;
    }

    public static boolean submitDeviceRequest(int comId, ResultCallback<DeviceInteraction.Response> callback, String deviceToken, int ud,
                                              String imei, String appVersion)
            throws IOException, JSONException {
        DeviceInteraction.Request body = new DeviceInteraction.Request();
        // The int is widened to long for the request field.
        body.setComId((long) comId);
        // Sent as a string; this request stores it as text.
        body.setUd(ud + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<DeviceInteraction.Request, DeviceInteraction.Response> request = DeviceInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        DeviceInteraction.Response response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    public static boolean submitCmdRequest(int cmdyid, ResultCallback<CmdInteraction.Response> callback, String deviceToken, int ud, String um, int id,
                                           String verify, int udd)
            throws IOException, JSONException {
        CmdInteraction.Request body = new CmdInteraction.Request();
        body.setId(id);
        body.setVerify(verify);
        body.setCmdyid(cmdyid);
        body.setUd(ud);
        body.setUm(um);
        body.setUdd(udd);
        ApiRequest<CmdInteraction.Request, CmdInteraction.Response> request = CmdInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        CmdInteraction.Response response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Here the token is the last parameter, unlike the others.
     */
    public static boolean submitGodinDeviceRequest(int comId, ResultCallback<GodinDeviceInteraction.Response> callback, int godinId, String imei,
                                                   String appVersion, String token)
            throws IOException, JSONException {
        GodinDeviceInteraction.Request body = new GodinDeviceInteraction.Request();
        body.setComId((long) comId);
        body.setGodinId(godinId + "");
        // The same id is sent in both godinId and ud.
        body.setUd(godinId + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<GodinDeviceInteraction.Request, GodinDeviceInteraction.Response> request = GodinDeviceInteraction.createInteraction(body);
        request.addHeader("token", token);
        GodinDeviceInteraction.Response response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Takes no cmdyid, unlike the verify and cmd requests.
     */
    public static boolean submitNumberRequest(ResultCallback<NumberInteraction.Response> callback, String deviceToken, String number, int ud, String um,
                                              int id, String verify, int udd)
            throws IOException, JSONException {
        NumberInteraction.Request body = new NumberInteraction.Request();
        body.setNumber(number);
        body.setUd(ud);
        body.setUm(um);
        body.setId(id);
        body.setVerify(verify);
        body.setUdd(udd);
        ApiRequest<NumberInteraction.Request, NumberInteraction.Response> request = NumberInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        NumberInteraction.Response response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Sends godinId only, not ud.
     */
    public static boolean submitOrderRequest(ResultCallback<OrderInteraction.Response> callback, String deviceToken, String orderNumber,
                                             int godinId, String imei, String appVersion)
            throws IOException, JSONException {
        OrderInteraction.Request body = new OrderInteraction.Request();
        body.setOrderNumber(orderNumber);
        body.setGodinId(godinId + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<OrderInteraction.Request, OrderInteraction.Response> request = OrderInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        OrderInteraction.Response response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    public static String getDeviceId(Context context) {
        // Delegates to the UTDevice library's device identifier.
        return UTDevice.getUtdid(context);
    }
}
