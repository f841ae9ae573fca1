/*
 * Turns a scanned QR code into either a card payment or a card-transfer payment. onCreate opens
 * the scanner and requests the card list while the scanner is still open. onActivityResult splits
 * the code's fixed-width digit fields into the int fields, then asks the server about the matching
 * service or transfer so the three labels can be filled. The confirm button pays through
 * getPayment, and first asks for a password through PayPasswordView when the service reply set
 * IfPayFlag to "1". The transfer button pays through getOilZrPayment. The decoded fields,
 * IfPayFlag and OiztitleList are shared between the asynchronous callbacks and the click handlers,
 * so a click sends whatever those fields hold at that moment.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.dialog.DialogWidget;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.PayPasswordView;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.List;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView commodity, prices, operatorname;
    private Button notarize,oilZrbuttn;
    /**
     * These values come from the last scanned code. pricec is the amount in hundredths. For a
     * transfer code, businesstypeIds holds the transfer id that is sent as oilZrId.
     */
    int pricec, cardIds, businesstypeIds, userIds;
    int settleTypes;
    /**
     * The getOilCardList reply fills this list. It stays null until then, and the payment result
     * dialog checks for that.
     */
    List<Oiztitle> OiztitleList;
    /**
     * The service reply in getServiceInfo sets this flag, and onClick reads it to choose between
     * password payment and direct payment.
     */
    private String IfPayFlag;
    /**
     * This holds the password dialog while it is open. Its pay and cancel callbacks dismiss it and
     * set the field back to null.
     */
    private DialogWidget mDialogWidget;
    /**
     * 扫描二维码界面
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    /**
     * 选择服务器
     */
    private static final int CHOICE_SERVER_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // The views are bound before the scan starts because onActivityResult writes to the
        // buttons and labels.
        initView();
        startScan();
        getOilCardList();

    }

    private void initView() {
        commodity = (TextView) findViewById(R.id.commodity);
        prices = (TextView) findViewById(R.id.price);
        operatorname = (TextView) findViewById(R.id.operatorname);
        notarize = (Button) findViewById(R.id.notarize);
        oilZrbuttn = (Button) findViewById(R.id.oil_zrbuttn);
        notarize.setOnClickListener(this);
        oilZrbuttn.setOnClickListener(this);

    }

    /**
     * Asks the server to describe the scanned service, sending the same five fields that
     * getPayment later pays with.
     */
    private void getServiceInfo() {

        HashMap<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("settleType", settleTypes);
        postMap.put("cardId", cardIds);
        // The amount in hundredths becomes a decimal here, just as it does in getPayment, so the
        // query and the payment carry the same amount.
        postMap.put("amount", Double.valueOf(pricec / 100.0));
        postMap.put("businesstypeId", businesstypeIds);
        postMap.put("zzUserId", userIds);

        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.serviceQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {

                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                // A null map puts the placeholder text in all three labels and leaves IfPayFlag
                // unchanged, so the flag stays null if the first lookup fails.
                if (resultMap == null) {
                    commodity.setText("暂无");
                    operatorname.setText("暂无");
                    prices.setText("暂无");
                } else {

                    commodity.setText("" + resultMap.get("businesstypeName"));
                    operatorname.setText("" + resultMap.get("companyName"));
                    prices.setText("" + resultMap.get("amount"));
                    IfPayFlag = (String) resultMap.get("IfPayFlag");
                }


            }


        });
    }


    /**
     * 处理扫描结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A 21-character code is a service payment. A 20-character code is either a resource
            // link or a card transfer. Any other length changes nothing, and the screen keeps its
            // layout text.
            case SCANNING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    //扫描到的内容
                    String str = bundle.getString("msg");
                    if (str == null)
                        return;
                    if (str.length() == 21 && !bundle.containsKey("msg")) {
                        break;
                    }
                    // Field layout by index: card 0, settle type 1, business type 2-6, price 7-15,
                    // user 16-20. For example, 120000300000099000042 gives card 1, settle type 2,
                    // business type 3, price 990 (9.90) and user 42. The digit check lets every
                    // slice parse. This branch shows only the confirm button.
                    if (str.length() == 21 && bundle.containsKey("msg") && str.matches("\\d+")) {
                        oilZrbuttn.setVisibility(View.GONE);
                        notarize.setVisibility(View.VISIBLE);
                        String settleType = str.substring(1, 2);
                        String cardId = str.substring(0, 1);
                        String businesstypeId = str.substring(2, 7);
                        String price = str.substring(7, 16);
                        String userId = str.substring(16, 21);

                        // removeZero drops leading zeros: "000012345" becomes 12345, i.e. 123.45.
                        // A code with any non-digit character is not read.
                        pricec = removeZero(price);
                        cardIds = removeZero(cardId);
                        businesstypeIds = removeZero(businesstypeId);
                        userIds = removeZero(userId);
                        settleTypes = removeZero(settleType);
                        // The query runs only after all five fields are set, because it sends
                        // them.
                        getServiceInfo();

                    }


                    if (str.length() == 20) {

                        // The last two characters choose the code type.
                        String saotype = str.substring(18, 20);

                        // Type 01 carries an 8-character publish id at index 5-12, and only that
                        // slice must be digits. The payment screen closes after the detail screen
                        // opens, so pressing back does not return to it.
                        if (saotype.equals("01") && str.substring(5, 13).matches("\\d+")) {
                            String strPublishId = str.substring(5, 13);
                            int publishId = removeZero(strPublishId);

                            Intent it = new Intent(PaymentActivity.this, ResourceDetailActivity.class);
                            it.putExtra("publishId", publishId);
                            startActivity(it);
                            finish();
                        } else if (saotype.equals("02") && str.substring(0, 18).matches("\\d+")) {
                            oilZrbuttn.setVisibility(View.VISIBLE);
                            notarize.setVisibility(View.GONE);
                            String settleType = str.substring(1, 2);
                            String cardId = str.substring(0, 1);
                            String businesstypeId = str.substring(2, 7);
                            String price = str.substring(7, 13);
                            String userId = str.substring(13, 18);
                            pricec = removeZero(price);
                            cardIds = removeZero(cardId);
                            businesstypeIds = removeZero(businesstypeId);
                            userIds = removeZero(userId);
                            settleTypes = removeZero(settleType);
                            getOilZrFromServer();

                        }
                    }


                } else { // 如果没有二维码

                    // Any result other than RESULT_OK, such as leaving the scanner with back, also
                    // closes this screen, so it does not stay open without a scan.
                    finish();

                }


                break;




            default:
                break;
        }
    }

    /**
     * Looks up the transfer by the id held in businesstypeIds. The company and the transfer amount
     * come from the reply, while the item label is fixed text.
     */
    private void getOilZrFromServer() {




        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("oilZrId",businesstypeIds);

        DewellRequestParams params = new DewellRequestParams();
        String dataStr = JSON.toJSONString(dataMap);
        params.put("postdata", dataStr);
        httpClient.getOilZrInfo(params, new HttpProcessor() {


            @Override

            public void onSuccess(Result rs) {


                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                if (resultMap == null) {
                    commodity.setText("暂无");
                    operatorname.setText("暂无");
                    prices.setText("暂无");
                } else {

                    commodity.setText("转让点卡");
                    operatorname.setText("" + resultMap.get("companyNamein"));
                    prices.setText("" + resultMap.get("zrAmount"));


                }

            }


        });
    }


    /**
     * Opens the scanner as soon as the screen is created. Its result arrives in onActivityResult
     * under SCANNING_REQUEST_CODE.
     */
    private void startScan() {
        Intent intent = new Intent();
        intent.setClass(PaymentActivity.this, CaptureActivity.class);
        // 清除目标activity之上的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNING_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notarize:
                // Only "1" asks for a password. Any other value pays without one. That includes
                // null, which is what IfPayFlag holds before getServiceInfo replies.
                if ("1".equals(IfPayFlag)) { // 需要密码支付
                    mDialogWidget = new DialogWidget(PaymentActivity.this, getDecorViewDialog());
                    mDialogWidget.show();
                } else { // 无密码支付
                    getPayment("");
                }
                break;
            // A transfer payment never asks for a password.
            case R.id.oil_zrbuttn:
                getOilZrPayment();
                break;

        }
    }

    /**
     * Pays the scanned transfer by its id alone, so the decoded price and user fields are not
     * sent. Code 1 shows the message and closes the screen. Any other code leaves the screen open
     * with no message.
     */
    public void getOilZrPayment() {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("oilZrId", businesstypeIds);

        DewellRequestParams params = new DewellRequestParams();
        String dataStr = JSON.toJSONString(dataMap);
        params.put("postdata", dataStr);
        httpClient.driverOilZrPay(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {

                if (rs.getCode() == 1) {
                    showResult("支付完成!");
                    finish();

                }


            }
        });
    }

    /**
     * Pays a scanned service with the five decoded fields plus the operator name. An empty
     * password, which the no-password path passes, leaves payPassword out of the request.
     */
    private void getPayment(String password) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("settleType", settleTypes);
        dataMap.put("cardId", cardIds);
        dataMap.put("amount", Double.valueOf(pricec / 100.0));
        dataMap.put("businesstypeId", businesstypeIds);
        dataMap.put("zzUserId", userIds);
        // zzName is read from the label that getServiceInfo fills in. Until that reply
        // arrives, the label still shows the layout text.
        dataMap.put("zzName", operatorname.getText().toString().trim());
        if (password != null && !password.equals("")) {
            dataMap.put("payPassword", password);
        }

        DewellRequestParams params = new DewellRequestParams();
        String dataStr = JSON.toJSONString(dataMap);
        params.put("postdata", dataStr);

        httpClient.driverPayByOilCard(params, new HttpProcessor() {

            @Override
            public void onSuccess(Result rs) {

                int code = rs.getCode();

                ResultDialog resultDialog = new ResultDialog(PaymentActivity.this,
                        new ResultDialog.ResultDialogListener() {
                            @Override
                            public void resultDialog() {
                                // The card detail opens once getOilCardList has loaded OiztitleList
                                // with at least one entry; only the first entry is used.
                                if (OiztitleList != null && !OiztitleList.isEmpty()) {
                                    Intent it = new Intent(PaymentActivity.this, OizdetitleActivity.class);
                                    it.putExtra("company_id", OiztitleList.get(0).getCompanyId());
                                    it.putExtra("card_id", OiztitleList.get(0).getCardId());
                                    it.putExtra("oil_title_id", OiztitleList.get(0).getOilTitleId());
                                    PaymentActivity.this.startActivity(it);
                                }
                                finish();
                            }
                        }, "");

                // Success and failure share one dialog. Confirming either one opens the card
                // detail screen when the card list has come, and closes this one.
                if (code != 1) {
                    resultDialog.show("对不起，点卡支付失败，您的消费未能生效！");
                } else if (code == 1) {
                    resultDialog.show("您的消费已生效");
                }
            }
        });


    }

    /**
     * Parses the slice with Integer.valueOf, which throws NumberFormatException for text that is
     * not a number; the callers' digit checks keep such text away. The longest slice is nine
     * digits, at most 999999999, which fits in an int.
     */
    private int removeZero(String str) {
        return Integer.valueOf(str);
    }

    /**
     * Requests the card list with empty post data. The reply replaces OiztitleList, and the
     * payment result dialog reads the first card from it.
     */
    private void getOilCardList() {

        HashMap<String, Object> postMap = new HashMap<String, Object>();

        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.getOizldata(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {

                OiztitleList = JSON.parseArray(rs.getData().toString(), Oiztitle.class);

            }


        });
    }

    /**
     * Builds the password view, which shows the amount as the text of pricec / 100.0; for example,
     * 990 shows "9.9". The view is built before onClick assigns mDialogWidget. Its callbacks only
     * run on a later tap, and by then the field is set.
     */
    protected View getDecorViewDialog() {
        return PayPasswordView.getInstance("" + pricec / 100.0, this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String pass) {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                getPayment(pass);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }
        }).getView();
    }
}
