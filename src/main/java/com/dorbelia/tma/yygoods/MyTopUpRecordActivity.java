/*
 * Shows the user's balance and a paged list of records, switchable between two kinds by
 * buttonType. getUpRecor loads the first page and replaces the adapter. onLoad appends the next
 * page, starting at the adapter's current row count. onRefresh reloads the first page. Every
 * records request sends the current buttonType, so a tab switch affects later paging too.
 * recorAdapter stays null until a first load succeeds; while it is null, both onLoad and onRefresh
 * fall back to getUpRecor.
 */
package com.dorbelia.tma.yygoods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.RecordFlowing;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.adapter.TopUpRecorAdapter;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTopUpRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {

    private PullableListView listView;
    private PullableListView listViews;
    private TopUpRecorAdapter recorAdapter;
    private LinearLayout topUpRecord;
    //充值
    private Button pay;
    private ImageView back;
    //余额
    private TextView surplus;
    //充值按钮
    private TextView cz_button, zr_button;
    private ResourceSearch search;
    //1:充值，2，转让
    private String buttonType = "1";

    //每次加载的记录数
    private static int SIZE = 10;
    //页数偏移量
    private static int OFFSET = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_top_up_record);

        init();

        getUpRecor();
        getBalance();
    }

    private void init() {
        PullToRefreshLayout listViewRefresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listViewRefresh.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.content_view);
        listView.setOnLoadListener(this);

        topUpRecord = (LinearLayout) this.findViewById(R.id.top_up_record_list);

        pay = (Button) this.findViewById(R.id.pay);
        back = (ImageView) this.findViewById(R.id.back);
        surplus = (TextView) this.findViewById(R.id.surplus);
        cz_button = (TextView) this.findViewById(R.id.cz_button);
        zr_button = (TextView) this.findViewById(R.id.zr_button);

        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to MainActivity's person tab by starting it, without calling finish on this
                // activity.
                Intent intent = new Intent(MyTopUpRecordActivity.this, MainActivity.class);
                intent.putExtra("JUMP_TO_PAGE", "person_tab");
                startActivity(intent);
            }
        });

        //充值
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTopUpRecordActivity.this, PayActivity.class);
                startActivity(intent);

            }
        });

        //转让
        zr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching kind recolours the tabs and reloads the first page, which replaces the
                // adapter and drops any appended pages.
                buttonType = "2";
                setBackgroundTitle();
                getUpRecor();
            }
        });

        //充值
        cz_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonType = "1";
                setBackgroundTitle();
                getUpRecor();
            }
        });


    }

    private void setBackgroundTitle() {
        // The selected kind's tab gets the resour_text colour and the other tab gets black.
        if ("1".equals(buttonType)) {
            cz_button.setTextColor(getResources().getColor(R.color.resour_text));
            zr_button.setTextColor(getResources().getColor(R.color.black));

        } else {
            cz_button.setTextColor(getResources().getColor(R.color.black));
            zr_button.setTextColor(getResources().getColor(R.color.resour_text));
        }
    }

    public void getUpRecor() {
        HashMap map = new HashMap();
        map.put("fromRow", OFFSET);
        map.put("toRow", SIZE);
        map.put("buttonType", buttonType);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(map));
        httpClient.topUpReecor(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                List<RecordFlowing> recordFlowings = JSON.parseArray(rs.getData(), RecordFlowing.class);
                // Null data leaves the list already shown unchanged.
                if (recordFlowings != null) {
                    setListView(recordFlowings);
                    // Passes the server's total item count to the list view.
                    listView.setAllCount(rs.getItemCount());
                }
            }
        });
    }

    public void getBalance() {

        HashMap map = new HashMap();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSON(map));
        httpClient.selectBalance(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                // With no data the balance shows "0.0". Otherwise it shows the "balance" value as
                // text, which is "null" if that key is absent.
                if (map == null) {
                    surplus.setText("0.0");
                } else {
                    surplus.setText("" + map.get("balance"));
                }

            }
        });
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (recorAdapter != null) {
                    DewellRequestParams params = new DewellRequestParams();
                    HashMap map = new HashMap();
                    // Continues after the rows already held. For example, after two pages of 10
                    // the request asks from row 20.
                    map.put("fromRow", recorAdapter.getCount());
                    map.put("toRow", SIZE);
                    map.put("buttonType", buttonType);
                    params.put("postdata", JSON.toJSONString(map));
                    httpClient.topUpReecor(params, new HttpProcessor() {

                        @Override
                        public void onSuccess(Result rs) {
                            List<RecordFlowing> records = JSON.parseArray(rs.getData(), RecordFlowing.class);
                            // A non-empty page is appended and loading finishes with 0. Null or
                            // empty data finishes with NO_MORE.
                            if (records != null && !records.isEmpty()) {
                                for (RecordFlowing recordFlowing : records) {
                                    recorAdapter.addItem(recordFlowing);
                                }
                                pullableListView.finishLoading(0);
                            } else pullableListView.finishLoading(PullableListView.NO_MORE);

                        }

                        @Override
                        public void onAfterFailure(int errcode, String text, String data) {
                            // A failed page ends the loading, so the next scroll asks again.
                            pullableListView.finishLoading(1);
                        }
                    });
                } else {
                    // With no adapter yet, this loads the first page instead. Loading is finished
                    // at once rather than when that response arrives.
                    getUpRecor();
                    pullableListView.finishLoading(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DewellRequestParams params = new DewellRequestParams();
                if (recorAdapter != null) {
                    HashMap map = new HashMap();
                    map.put("fromRow", OFFSET);
                    map.put("toRow", SIZE);
                    map.put("buttonType", buttonType);
                    HashMap map2 = new HashMap();
                    // If a search object is set, its properties are serialized and parsed back
                    // into a map, then merged into the request, overriding keys with the same
                    // name. Any exception is swallowed and leaves the map empty.
                    try {
                        if (search != null) {
                            map2 = JSON.parseObject(JSON.toJSONString(search), HashMap.class);
                        }
                    } catch (Exception e) {
                    }
                    map.putAll(map2);
                    params.put("postdata", ConfigUtil.gainPostdata(map));
                    httpClient.topUpReecor(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            List<RecordFlowing> records = JSON.parseArray(rs.getData(), RecordFlowing.class);
                            if (records != null && !records.isEmpty()) {
                                // The fetched first page goes to the adapter through modifyItem,
                                // and the total count is updated.
                                recorAdapter.modifyItem(records);
                                listView.setAllCount(rs.getItemCount());
                            } else {
                                // An empty or null result installs a new empty adapter, which
                                // clears the list.
                                recorAdapter = new TopUpRecorAdapter(MyTopUpRecordActivity.this, new ArrayList<RecordFlowing>());
                                listView.setAdapter(recorAdapter);
                            }
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        @Override
                        public void onAfterFailure(int errCode, String message, String data) {
                            // Failure ends the refresh with result code 1, so the pull gesture
                            // does not stay open.
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });

                } else {
                    // With no adapter yet, this reloads both the records and the balance. The
                    // refresh is marked successful immediately, before either response arrives.
                    // The adapter path does not reload the balance.
                    getUpRecor();
                    getBalance();


                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * Creates a fresh adapter each time, so rows appended by onLoad are discarded.
     */
    private void setListView(List<RecordFlowing> recordFlowings) {
        recorAdapter = new TopUpRecorAdapter(this, recordFlowings);
        listView.setAdapter(recorAdapter);
    }


}
