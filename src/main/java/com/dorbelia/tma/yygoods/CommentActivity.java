package com.dorbelia.tma.yygoods;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.view.Comments;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's comments with pull-to-refresh. An empty result shows the empty view and hides
 * the order list.
 */
@SuppressLint("HandlerLeak")
public class CommentActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener{

    private PullableListView listView;
    private RelativeLayout contentLayout;
    private RelativeLayout headLayout;
    private LinearLayout sliderLayout;
    private static final int INITOFFSET       = 0;
    /**
     * Only the first page is requested: offset 0, size 30.
     */
    private static int       INITSIZE         = 30;
    List<Map<String, Object>> demoList = new ArrayList<Map<String,Object>>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		headLayout = (RelativeLayout) findViewById(R.id.check_comment);
		headLayout.setVisibility(RelativeLayout.VISIBLE);

        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);

        listView = ((PullableListView) findViewById(R.id.content_view));
        listView.setOnLoadListener(this);
        commentList();

        FrameLayout back_button = (FrameLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new FrameLayout.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommentActivity.this.finish();
            }
        });
	}
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	void commentList(){
        httpClient.getCommentList(INITOFFSET, INITSIZE
                , new HttpProcessor()
                {
                    @Override
                    public void onSuccess(Result rs)
                    {
                        // A null result is treated as a failed receive and shows a retry toast.
                        if (rs != null)
                        {
                            // setAllCount receives the server's total item count, not the size of
                            // this page.
                            listView.setAllCount(rs.getItemCount());
                            List<Comments> commentList = JSON.parseArray(rs.getData()
                                    , Comments.class);
                            // Only an empty result changes the screen here: the comment_empty view
                            // is shown and order_list is hidden.
                            if(commentList.isEmpty()){
                                contentLayout = (RelativeLayout) findViewById(R.id.comment_empty);
                                contentLayout.setVisibility(RelativeLayout.VISIBLE);
                                sliderLayout = (LinearLayout) findViewById(R.id.order_list);
                                sliderLayout.setVisibility(LinearLayout.GONE);
                            }
                        }
                        else
                        {
                            showResult("数据接收失败，请重试。");
                        }
                    }
                });
	}

    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
    {
        // After a 500 ms delay on the main thread, the refresh only replaces demoList with a new
        // empty list.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                demoList=new ArrayList<Map<String,Object>>();

            };

        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {

    }
}
