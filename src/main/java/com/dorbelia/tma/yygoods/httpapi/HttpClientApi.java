/*
 * Wraps each server operation of the driver app in a one-line method that passes its operation
 * name to RestClient.driverClientPost. Every call goes through post(), which tags the
 * HttpProcessor with this instance and forwards success and failure to it unchanged. Methods
 * taking DewellRequestParams send what the caller built. Those taking a map or plain values build
 * the postdata parameter themselves through postMap. No result is interpreted here; each processor
 * parses its own data, as the activities calling resourceDetail, orderList and setPayPassword do.
 */
package com.dorbelia.tma.yygoods.httpapi;

import android.app.Activity;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellHttpResponseHandler;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机端的服务器接口：每个方法向 tmayy/driver/方法名 提交请求，结果交给 HttpProcessor
 */
public class HttpClientApi {
    /**
     * Set once from the constructor and package-private.
     */
    Activity pActivity;

    public HttpClientApi(Activity activity) {
        this.pActivity = activity;
    }

    /**
     * The one point where requests leave this class. The operation string picks the server
     * endpoint, and the processor receives the outcome.
     */
    private void post(String operation, DewellRequestParams params, final HttpProcessor processor) {
        // Set before the request starts, so the field already holds this instance whenever either
        // callback runs.
        processor.httpClientApi = this;
        RestClient.driverClientPost(operation, params, new DewellHttpResponseHandler() {
            @Override
            public void onSuccess(Result result) {
                // The Result is passed on as received; the caller's processor parses its data.
                processor.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // Code, message and data are forwarded as they arrive.
                processor.onFailure(code, message, data);
            }
        });
    }

    /** postdata = 加入公共参数后的 map 的 JSON 文本 */
    private void postMap(String operation, Map map, HttpProcessor processor) {
        // Builds the same single postdata parameter that ResourceDetailActivity and
        // SetPayPasswordActivity build by hand before calling the params-based methods.
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        post(operation, params, processor);
    }

    // 注册、验证码、找回密码
    public void register(HashMap<String, Object> map, HttpProcessor p) { postMap("register", map, p); }
    /**
     * This and the other map-based calls beside it take a raw map, and postMap adds the postdata
     * wrapping.
     */
    public void gainVerifyCode(HashMap<String, Object> map, HttpProcessor p) { postMap("gainVerifyCode", map, p); }
    public void gainVerifyCodeForResetPassword(HashMap<String, Object> map, HttpProcessor p) { postMap("gainVerifyCodeForResetPassword", map, p); }
    public void passwordReset2(HashMap<String, Object> map, HttpProcessor p) { postMap("passwordReset2", map, p); }
    /**
     * Unlike the map-based calls above, login expects the caller to have built its params already.
     */
    public void login(DewellRequestParams params, HttpProcessor p) { post("login", params, p); }

    // 司机信息
    public void driverQuery(DewellRequestParams params, HttpProcessor p) { post("driverQuery", params, p); }
    public void driverUpdate(DewellRequestParams params, HttpProcessor p) { post("driverUpdate", params, p); }
    public void versionQuery(DewellRequestParams params, HttpProcessor p) { post("versionQuery", params, p); }
    public void updateIfGetui(DewellRequestParams params, HttpProcessor p) { post("updateIfGetui", params, p); }
    public void updateIfPassword(DewellRequestParams params, HttpProcessor p) { post("updateIfPassword", params, p); }
    public void checkVerifyCode(DewellRequestParams params, HttpProcessor p) { post("checkVerifyCode", params, p); }
    /**
     * SetPayPasswordActivity calls this with postdata holding verifyCode and payPassword, and only
     * after its local checks pass.
     */
    public void setPayPassword(DewellRequestParams params, HttpProcessor p) { post("setPayPassword", params, p); }
    public void bankQuery(DewellRequestParams params, HttpProcessor p) { post("bankQuery", params, p); }
    public void bankUpdate(DewellRequestParams params, HttpProcessor p) { post("bankUpdate", params, p); }
    public void companyRegister(DewellRequestParams params, HttpProcessor p) { post("companyRegister", params, p); }
    public void getMySpecList(DewellRequestParams params, HttpProcessor p) { post("getMySpecList", params, p); }
    public void serviceColumnList(DewellRequestParams params, HttpProcessor p) { post("serviceColumnList", params, p); }
    /**
     * For example, offset 20 and size 10 send fromRow 20 and toRow 10.
     */
    public void getCommentList(int offset, int size, HttpProcessor p) {
        // toRow is a row count, as in the other paged calls
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fromRow", offset);
        map.put("toRow", size);
        postMap("getCommentList", map, p);
    }

    // 车辆
    public void vehicleQuery(DewellRequestParams params, HttpProcessor p) { post("vehicleQuery", params, p); }
    public void vehicleUpdate(DewellRequestParams params, HttpProcessor p) { post("vehicleUpdate", params, p); }
    public void zjVehicle(DewellRequestParams params, HttpProcessor p) { post("zjVehicle", params, p); }
    public void getVehicleTypeList(DewellRequestParams params, HttpProcessor p) { post("getVehicleTypeList", params, p); }
    public void getPlateTypeList(DewellRequestParams params, HttpProcessor p) { post("getPlateTypeList", params, p); }

    // 资金、支付、油卡
    public void selectBalance(DewellRequestParams params, HttpProcessor p) { post("selectBalance", params, p); }
    public void topUpReecor(DewellRequestParams params, HttpProcessor p) { post("topUpReecor", params, p); }
    public void topUpOrder(DewellRequestParams params, HttpProcessor p) { post("topUpOrder", params, p); }
    public void topUpConfirm(DewellRequestParams params, HttpProcessor p) { post("topUpConfirm", params, p); }
    public void serviceQuery(DewellRequestParams params, HttpProcessor p) { post("serviceQuery", params, p); }
    public void driverPayByOilCard(DewellRequestParams params, HttpProcessor p) { post("driverPayByOilCard", params, p); }
    public void getOilZrInfo(DewellRequestParams params, HttpProcessor p) { post("getOilZrInfo", params, p); }
    public void driverOilZrPay(DewellRequestParams params, HttpProcessor p) { post("driverOilZrPay", params, p); }
    public void getOizldata(DewellRequestParams params, HttpProcessor p) { post("getOizldata", params, p); }
    public void getOiztitle(DewellRequestParams params, HttpProcessor p) { post("getOiztitle", params, p); }
    public void oilBusinessDatail(DewellRequestParams params, HttpProcessor p) { post("oilBusinessDatail", params, p); }
    public void zrPayOil(DewellRequestParams params, HttpProcessor p) { post("zrPayOil", params, p); }
    public void getDealRecord(DewellRequestParams params, HttpProcessor p) { post("getDealRecord", params, p); }

    // 货源、运单、抢单
    public void resourceDetail(DewellRequestParams params, HttpProcessor p) { post("resourceDetail", params, p); }
    public void multiWayList(DewellRequestParams params, HttpProcessor p) { post("multiWayList", params, p); }
    public void deliveryList(DewellRequestParams params, HttpProcessor p) { post("deliveryList", params, p); }
    public void deliveryReceipt(DewellRequestParams params, HttpProcessor p) { post("deliveryReceipt", params, p); }
    public void judgeItemList(DewellRequestParams params, HttpProcessor p) { post("judgeItemList", params, p); }
    public void saveJudge(DewellRequestParams params, HttpProcessor p) { post("saveJudge", params, p); }
    /**
     * RobOrderActivity sends postdata from an empty map, and its processor replaces the shared
     * grab list with the result.
     */
    public void orderList(DewellRequestParams params, HttpProcessor p) { post("orderList", params, p); }
    /**
     * The only payload is orderId. A null orderId is still put into the map and sent.
     */
    public void robOrder(Integer orderId, HttpProcessor p) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        postMap("robOrder", map, p);
    }

    // 消息、路线
    public void messageList(DewellRequestParams params, HttpProcessor p) { post("messageList", params, p); }
    public void messageRead(DewellRequestParams params, HttpProcessor p) { post("messageRead", params, p); }
    public void routeList(DewellRequestParams params, HttpProcessor p) { post("routeList", params, p); }
    public void routeAdd(DewellRequestParams params, HttpProcessor p) { post("routeAdd", params, p); }
    public void routeDelete(DewellRequestParams params, HttpProcessor p) { post("routeDelete", params, p); }
}
