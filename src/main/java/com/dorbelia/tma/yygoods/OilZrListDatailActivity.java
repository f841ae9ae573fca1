/*
 * Runs a screen for selling points: the user enters a point amount and a discount percentage, a
 * live preview shows the minimum sale amount, and confirming posts the sale through zrPayOil.
 * Below the form, a pageable list of deals is fetched through oilBusinessDatail. mAdapter is the
 * shared state: getOilReansaction creates it from a first page, and onRefresh and onLoad extend or
 * reload it once it exists, or fall back to getOilReansaction while it is null. A successful sale
 * lowers the displayed balance and, once its dialog is confirmed, reloads the list from the top.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.OilBuslinessAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.CommonTools;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.bean.OilzrmasterBean;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.ui.MyMenuPopupWindow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilZrListDatailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener,
        MyMenuPopupWindow.onPopupMenuItemClickListener {
    private EditText zrAmount;
    private EditText minZrRatio;
    private Button butConfirm;
    private TextView tradingRules;
    private ImageView ivBack, vicePage;
    /**
     * Stays null until a fetch returns at least one row; onRefresh and onLoad test it to decide
     * between extending this list and starting again with getOilReansaction.
     */
    private OilBuslinessAdapter mAdapter;
    private MyMenuPopupWindow mPopupMenu = null;
    private CheckBox checkBox;
    private LinearLayout linearDeal, carTypeLinear;
    private TextView myOilPoint, finalAmount;
    private PullableListView listView;
    /**
     * Static, so every instance shares them. OFFSET is the fromRow for a load or refresh from the
     * top, and SIZE (20) is the toRow sent with it.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20;
    /**
     * Balance handed in as the "totalUseAmount" extra and shown in myOilPoint; payOil later parses
     * that text back and reduces it.
     */
    private String totalUseAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_zr_list_datail);
        initView();
    }

    private void initView() {
        mPopupMenu = new MyMenuPopupWindow(this, 380, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupMenu.setOnPopupMenuItemClickListener(this);
        linearDeal = (LinearLayout) findViewById(R.id.linear_deal);
        zrAmount = (EditText) findViewById(R.id.zr_amount);
        minZrRatio = (EditText) findViewById(R.id.min_zr_ratio);
        butConfirm = (Button) findViewById(R.id.but_confirm);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        carTypeLinear = (LinearLayout) findViewById(R.id.car_type_linear);
        vicePage = (ImageView) findViewById(R.id.vice_page);
        finalAmount = (TextView) findViewById(R.id.final_amount);
        myOilPoint = (TextView) findViewById(R.id.my_oil_point);
        tradingRules = (TextView) findViewById(R.id.trading_rules);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.content_view);
        listView.setOnLoadListener(this);

        totalUseAmount = getIntent().getStringExtra("totalUseAmount");
        myOilPoint.setText(totalUseAmount);
        ivBack.setOnClickListener(this);
        vicePage.setOnClickListener(this);
        butConfirm.setOnClickListener(this);
        tradingRules.setOnClickListener(this);
        // The first page is requested as soon as the views are bound; its reply arrives
        // asynchronously and fills the list through a new adapter.
        getOilReansaction();
        // Recomputes the minimum sale amount preview on every edit of the amount as amount ×
        // ratio/100, rounded up at two decimals. For example, amount 10.5 with ratio 33 gives 10.5
        // × 0.33 = 3.465, shown as 3.47. An empty amount or an empty ratio shows 0.
        zrAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String zrAmountStr = s.toString();
                if (!"".equals(zrAmountStr) && zrAmountStr != null){
                    BigDecimal zrAmountBd = new BigDecimal(zrAmountStr);
                    String zrRatioStr = minZrRatio.getText().toString();
                    if ("".equals(zrRatioStr)){
                        finalAmount.setText("0");
                    }else{
                        BigDecimal zrRatio = new BigDecimal(zrRatioStr);
                        zrRatio = zrRatio.divide(new BigDecimal("100"));
                        String zjAmountStr = zrAmountBd.multiply(zrRatio).setScale(2,RoundingMode.UP).toString();
                        finalAmount.setText(zjAmountStr);
                    }
                }else{
                    finalAmount.setText("0");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same preview as the amount watcher, recomputed when the discount changes and using the
        // current amount text; an empty discount or amount shows 0.
        minZrRatio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String zrRatioStr = s.toString();
                if (!"".equals(zrRatioStr) && zrRatioStr != null){
                    // A discount shorter than two characters shows 0 rather than a preview, so "8"
                    // gives 0, while "85" with amount 1000 gives 1000 × 0.85 = 850.00.
                    if (zrRatioStr.length() >= 2){
                        BigDecimal zrRatioBd = new BigDecimal(zrRatioStr);
                        zrRatioBd = zrRatioBd.divide(new BigDecimal("100"));
                        String zrAmountStr = zrAmount.getText().toString();
                        if ("".equals(zrAmountStr)){
                            finalAmount.setText("0");
                        }else{
                            BigDecimal zrAmountBd = new BigDecimal(zrAmountStr);
                            String zjAmountStr = zrAmountBd.multiply(zrRatioBd).setScale(2,RoundingMode.UP).toString();
                            finalAmount.setText(zjAmountStr);
                        }
                    }else{
                        finalAmount.setText("0");
                    }
                }else{
                    finalAmount.setText("0");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Requests rows from OFFSET with SIZE as toRow. If any rows come back, it replaces mAdapter
     * with a new adapter over them, so every non-empty reply restarts the list from the top. The
     * total count reaches listView before the empty check, and an empty reply leaves mAdapter and
     * the list as they were.
     */
    private void getOilReansaction() {
        Map postMap = new HashMap();
        postMap.put("fromRow",OFFSET);
        postMap.put("toRow",SIZE);
        final DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.oilBusinessDatail(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                List<OilzrmasterBean> list = JSON.parseArray(rs.getData(), OilzrmasterBean.class);
                listView.setAllCount(rs.getItemCount());
                if (!list.isEmpty()) {
                    mAdapter = new OilBuslinessAdapter(list,OilZrListDatailActivity.this);
                    linearDeal.setVisibility(View.VISIBLE);
                    listView.setAdapter(mAdapter);
                }
            }
        });
    }

    /**
     * Runs about one second after the pull, through a no-argument Handler bound to the calling
     * thread's Looper. With a list in place, it refetches from row 0 up to the larger of the
     * current row count and SIZE, so the refresh covers as many rows as were loaded. For example,
     * 45 rows sends toRow 45, and 12 rows sends toRow 20.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mAdapter != null) {
                    Map map = new HashMap();
                    final DewellRequestParams params = new DewellRequestParams();
                    map.put("fromRow",OFFSET);
                    if (mAdapter.getCount() > SIZE) {
                        map.put("toRow", mAdapter.getCount());
                    }else{
                        map.put("toRow",SIZE);
                    }
                    params.put("postdata", JSON.toJSONString(map));
                    httpClient.oilBusinessDatail(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            List<OilzrmasterBean> list = JSON.parseArray(rs.getData(), OilzrmasterBean.class);
                            if (!list.isEmpty()) {
                                // modifyItem receives the whole fresh list. An empty reply hides
                                // linearDeal but leaves the adapter's rows as they are.
                                mAdapter.modifyItem(list);
                                linearDeal.setVisibility(View.VISIBLE);
                                listView.setAllCount(rs.getItemCount());
                            }else{
                                linearDeal.setVisibility(View.GONE);
                            }
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        @Override
                        public void onAfterFailure(int errCode, String message, String data) {
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                }else{
                    // With no adapter, the first-page load is reissued and the refresh ends at
                    // once, without waiting for that reply.
                    getOilReansaction();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Fetches the next page about one second after the list asks for more, starting at the current
     * row count and sending SIZE as toRow; with 40 rows shown, it sends fromRow 40 and toRow 20.
     * Rows are appended one at a time, and an empty or null reply reports NO_MORE.
     */
    @Override
    public void onLoad(final PullableListView pullableListView) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mAdapter != null) {
                    final DewellRequestParams params = new DewellRequestParams();
                    Map postMap = new HashMap();
                    postMap.put("fromRow",mAdapter.getCount());
                    postMap.put("toRow",SIZE);
                    params.put("postdata",JSON.toJSONString(postMap));
                    httpClient.oilBusinessDatail(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            List<OilzrmasterBean> list = JSON.parseArray(rs.getData(), OilzrmasterBean.class);
                            if (list != null && !list.isEmpty()){
                                for (OilzrmasterBean oilzrmasterBean:list){
                                    linearDeal.setVisibility(View.VISIBLE);
                                    mAdapter.addItem(oilzrmasterBean);
                                }
                                pullableListView.finishLoading(0);
                            }else {
                                pullableListView.finishLoading(PullableListView.NO_MORE);
                            }
                        }

                        @Override
                        public void onAfterFailure(int errcode, String text, String data) {
                            // A failed page ends the loading, so the next scroll asks again.
                            pullableListView.finishLoading(1);
                        }
                    });
                }else {
                    // No list exists yet, so the first page is requested instead and loading is
                    // ended immediately.
                    getOilReansaction();
                    pullableListView.finishLoading(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.vice_page:
                // showAtLocation takes the horizontal offset before the vertical one. So x (the
                // header width) is the horizontal offset, and y (status bar plus header height)
                // places the popup below the header.
                int y = CommonTools.getStatusBarHeight(this)
                        + carTypeLinear.getHeight();
                int x = carTypeLinear.getWidth();
                mPopupMenu.showAtLocation(carTypeLinear, Gravity.TOP, x, y);
                break;
            // Checks run in this order: rules checkbox ticked, discount entered, amount entered,
            // discount not above 99 (99 itself passes). The first failure shows its prompt and
            // stops; nothing is sent until the user confirms the dialog.
            case R.id.but_confirm:
                if (!checkBox.isChecked()) {
                    showResult("请仔细阅读交易规则后同意交易规则!");
                    break;
                }
                final String strzrAmount = zrAmount.getText().toString();
                final String strMinZrRatio = minZrRatio.getText().toString();
                if ("".equals(strMinZrRatio)) {
                    showResult("请输入转让点卡折扣!");
                    break;
                } else if ("".equals(strzrAmount)) {
                    showResult("请输入转让点卡点数!");
                    break;
                } else if (Double.valueOf(strMinZrRatio) > 99) {
                    showResult("请输入正确折扣范围");
                    break;
                }
                // Converts the discount to a fraction with two decimals, rounded half up: 85
                // becomes 0.85 and 85.5 becomes 0.86. The dialog's minimum amount uses this
                // rounded ratio, while the watchers' preview uses the unrounded one.
                BigDecimal bd = new BigDecimal(strMinZrRatio);
                final String ratio = bd.divide(new BigDecimal("100"))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toEngineeringString();
                // Confirming calls payOil, which reads both fields again at that moment instead of
                // reusing the strings checked here.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void confirmDialog() {
                                payOil();
                    }
                });
                BigDecimal bdZrAmount = new BigDecimal(strzrAmount);
                BigDecimal bdRatio = new BigDecimal(ratio);
                // Minimum amount, rounded up at two decimals: 1000 points at ratio 0.85 gives
                // 850.00.
                String amount = bdZrAmount.multiply(bdRatio).setScale(2,RoundingMode.UP).toString();


                confirmDialog.show("请确认: " + strzrAmount + "点卡是否确认以" + strMinZrRatio
                        + "折扣交易。" + "成交的最低交易金额: " + amount + "");
                break;
            case R.id.trading_rules:
                // Opens the trading rules in HtmlActivity, with the page chosen by the "rual_page"
                // value of HTML_PAGE.
                Intent intent = new Intent();
                intent.setClass(this,HtmlActivity.class).putExtra("HTML_PAGE", "rual_page");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Popup item that opens DealRecordActivity with flag "2" and the title for today's platform
     * deal records.
     */
    @Override
    public void onTodayTransactionClick() {
        Intent intent = new Intent(this, DealRecordActivity.class);
        intent.putExtra("flag", "2");
        intent.putExtra("name", "今日平台成交记录");
        startActivity(intent);
    }

    /**
     * Popup item that opens DealRecordActivity with flag "1" and the title for all of the user's
     * own deal records.
     */
    @Override
    public void onMyTransactionClick() {
        Intent intent = new Intent(this, DealRecordActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("name", "我的全部成交记录");
        startActivity(intent);
    }

    /**
     * Posts the sale, with saleRatio as the two-decimal fraction derived exactly as in onClick and
     * totalSaleAmount as the raw points text. Only a reply with code 1 updates the screen; any
     * other successful reply changes nothing here.
     */
    public void payOil(){
        final String strzrAmount = zrAmount.getText().toString();
        final String strMinZrRatio = minZrRatio.getText().toString();
        BigDecimal bd = new BigDecimal(strMinZrRatio);
        final String ratio = bd.divide(new BigDecimal("100"))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toEngineeringString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("saleRatio", ratio);
        map.put("totalSaleAmount", strzrAmount);

        final DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(map));
        httpClient.zrPayOil(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if (rs.getCode() == 1){
                    final Double d = Double.valueOf(myOilPoint.getText().toString());
                    final Double zrA = Double.valueOf(strzrAmount);
                    // Reduces the shown balance by the points just sold, using double arithmetic,
                    // so a balance of 500 and an amount of 120 display "380.0".
                    myOilPoint.setText(d - zrA + "");
                    // The result dialog has its cancel button hidden, and confirming it reloads
                    // the list from the first page through getOilReansaction.
                    ConfirmDialog confirmDialog = new ConfirmDialog(OilZrListDatailActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void confirmDialog() {
                            getOilReansaction();
                        }
                    });
                    confirmDialog.show(rs.getMessage());
                    confirmDialog.cancel_button.setVisibility(View.GONE);
                }
            }
        });
    }
}
