/*
 * Sends five kinds of typed API requests and returns a device identifier. Each submit method fills
 * a request body from its arguments and asks the matching Interaction class to wrap it in an
 * ApiRequest. It then attaches the caller's token as a "token" header, takes the response returned
 * by getResponse and passes it straight to the callback's onResult. The methods share no state, so
 * they can be called in any order. The response reaches the callback on the calling thread before
 * the method returns.
 */
package soldevo;

import android.content.Context;

import com.ut.device.UTDevice;

import java.io.IOException;

import org.json.JSONException;

public class ApiRequests {

    /**
     * Builds a WeixinOrderRequest from the six order fields and returns true once onResult has
     * run. If getResponse throws IOException or JSONException, the exception propagates and
     * onResult is never reached, so the method never returns false.
     */
    public static boolean submitVerifyRequest(int cmdyid, ResultCallback<WeixinOrderInteraction.WeixinOrderResponse> callback, String deviceToken, int ud, String um, int id,
                                              String verify, int udd)
            throws IOException, JSONException {
        WeixinOrderInteraction.WeixinOrderRequest body = new WeixinOrderInteraction.WeixinOrderRequest();
        body.setCmdyid(cmdyid);
        body.setUd(ud);
        body.setUm(um);
        body.setId(id);
        body.setVerify(verify);
        body.setUdd(udd);
        ApiRequest<WeixinOrderInteraction.WeixinOrderRequest, WeixinOrderInteraction.WeixinOrderResponse> request = WeixinOrderInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        WeixinOrderInteraction.WeixinOrderResponse response = request.getResponse(callback);
        // The callback is handed to getResponse as well, and then receives the returned response
        // here; whatever getResponse returns, including null, is passed through unchanged.
        callback.onResult(response);
        return true;
    }

    public static boolean submitDeviceRequest(int comId, ResultCallback<WeixinOrderLcodeInteraction.LcodeOrderResponse> callback, String deviceToken, int ud,
                                              String imei, String appVersion)
            throws IOException, JSONException {
        WeixinOrderLcodeInteraction.LcodeOrderRequest body = new WeixinOrderLcodeInteraction.LcodeOrderRequest();
        // The int id is widened to long for the body, and ud is sent as its decimal string, e.g.
        // 42 becomes "42".
        body.setComId((long) comId);
        body.setUd(ud + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<WeixinOrderLcodeInteraction.LcodeOrderRequest, WeixinOrderLcodeInteraction.LcodeOrderResponse> request = WeixinOrderLcodeInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        WeixinOrderLcodeInteraction.LcodeOrderResponse response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Takes the same fields as submitVerifyRequest, but packs them into an AlipayOrderRequest sent
     * through AlipayOrderInteraction; each field still receives the same argument despite the
     * different setter order.
     */
    public static boolean submitCmdRequest(int cmdyid, ResultCallback<AlipayOrderInteraction.AlipayOrderResponse> callback, String deviceToken, int ud, String um, int id,
                                           String verify, int udd)
            throws IOException, JSONException {
        AlipayOrderInteraction.AlipayOrderRequest body = new AlipayOrderInteraction.AlipayOrderRequest();
        body.setId(id);
        body.setVerify(verify);
        body.setCmdyid(cmdyid);
        body.setUd(ud);
        body.setUm(um);
        body.setUdd(udd);
        ApiRequest<AlipayOrderInteraction.AlipayOrderRequest, AlipayOrderInteraction.AlipayOrderResponse> request = AlipayOrderInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        AlipayOrderInteraction.AlipayOrderResponse response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Unlike submitDeviceRequest, this takes no ud argument. godinId is written as a decimal
     * string into both the godinId and ud fields, and the header token comes from the last
     * parameter.
     */
    public static boolean submitGodinDeviceRequest(int comId, ResultCallback<AlipayOrderLcodeInteraction.LcodeOrderResponse> callback, int godinId, String imei,
                                                   String appVersion, String token)
            throws IOException, JSONException {
        AlipayOrderLcodeInteraction.LcodeOrderRequest body = new AlipayOrderLcodeInteraction.LcodeOrderRequest();
        body.setComId((long) comId);
        body.setGodinId(godinId + "");
        body.setUd(godinId + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<AlipayOrderLcodeInteraction.LcodeOrderRequest, AlipayOrderLcodeInteraction.LcodeOrderResponse> request = AlipayOrderLcodeInteraction.createInteraction(body);
        request.addHeader("token", token);
        AlipayOrderLcodeInteraction.LcodeOrderResponse response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Builds a PayStatusRequest keyed by the number string plus the same five order fields as the
     * verify call, without cmdyid.
     */
    public static boolean submitNumberRequest(ResultCallback<PayStatusInteraction.PayStatusResponse> callback, String deviceToken, String number, int ud, String um,
                                              int id, String verify, int udd)
            throws IOException, JSONException {
        PayStatusInteraction.PayStatusRequest body = new PayStatusInteraction.PayStatusRequest();
        body.setNumber(number);
        body.setUd(ud);
        body.setUm(um);
        body.setId(id);
        body.setVerify(verify);
        body.setUdd(udd);
        ApiRequest<PayStatusInteraction.PayStatusRequest, PayStatusInteraction.PayStatusResponse> request = PayStatusInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        PayStatusInteraction.PayStatusResponse response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Queries by order number; godinId becomes a decimal string, e.g. 7 becomes "7", while imei
     * and appVersion are copied as given.
     */
    public static boolean submitOrderRequest(ResultCallback<OrderStatusInteraction.OrderStatusResponse> callback, String deviceToken, String orderNumber,
                                             int godinId, String imei, String appVersion)
            throws IOException, JSONException {
        OrderStatusInteraction.OrderStatusRequest body = new OrderStatusInteraction.OrderStatusRequest();
        body.setOrderNumber(orderNumber);
        body.setGodinId(godinId + "");
        body.setImei(imei);
        body.setAppVersion(appVersion);
        ApiRequest<OrderStatusInteraction.OrderStatusRequest, OrderStatusInteraction.OrderStatusResponse> request = OrderStatusInteraction.createInteraction(body);
        request.addHeader("token", deviceToken);
        OrderStatusInteraction.OrderStatusResponse response = request.getResponse(callback);
        callback.onResult(response);
        return true;
    }

    /**
     * Returns whatever UTDevice.getUtdid reports for the given context; nothing is cached here, so
     * each call asks the library again.
     */
    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }
}
