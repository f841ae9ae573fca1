/*
 * Shows the user's comments in a pull-to-refresh list that loads more pages as it scrolls.
 * commentList fetches the first page and gives the list the server's total count. It shows an
 * empty view when nothing came, appends the items to rows and binds a new SimpleAdapter over rows.
 * onRefresh swaps in a fresh rows list and calls commentList again. onLoad requests the next page
 * from the current row count and appends it to the same list that the current adapter holds.
 */
package com.dorbelia.tma.yygoods;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.Comments;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CommentActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener{

    private PullableListView listView;
    private RelativeLayout emptyLayout;
    private RelativeLayout headLayout;
    private LinearLayout listLayout;
    private static final int INITOFFSET       = 0;
    /**
     * Page size: the first page is offset 0, load-more asks for the next 30 after the rows shown.
     */
    private static int       INITSIZE         = 30;
    /**
     * The adapter holds this list by reference. Appends in onLoad therefore appear after
     * notifyDataSetChanged, while onRefresh replaces the list and relies on commentList to build a
     * new adapter over it.
     */
    List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();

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

	void commentList(){
        httpClient.getCommentList(INITOFFSET, INITSIZE
                , new HttpProcessor()
                {
                    @Override
                    public void onSuccess(Result rs)
                    {
                        if (rs != null)
                        {
                            // The server's item count is passed to the list before any rows are
                            // added.
                            listView.setAllCount(rs.getItemCount());
                            // This typed parse is used only for the emptiness test. The rows
                            // themselves come from a second, untyped parse in addComments.
                            List<Comments> commentList = JSON.parseArray(rs.getData()
                                    , Comments.class);
                            // An empty result shows the comment_empty view and hides order_list.
                            if(commentList.isEmpty()){
                                emptyLayout = (RelativeLayout) findViewById(R.id.comment_empty);
                                emptyLayout.setVisibility(RelativeLayout.VISIBLE);
                                listLayout = (LinearLayout) findViewById(R.id.order_list);
                                listLayout.setVisibility(LinearLayout.GONE);
                            }
                            // On the first load rows is empty, so it ends up holding exactly this
                            // page.
                            addComments(rs);
                            listView.setAdapter(new SimpleAdapter(CommentActivity.this, rows, R.layout.comment_item
                                    , new String[]{"content", "commenter", "createDate"}
                                    , new int[]{R.id.comment_content, R.id.comment_commenter, R.id.comment_date}));
                        }
                        else
                        {
                            // A null result leaves rows and the adapter unchanged and only shows a
                            // message.
                            showResult("数据接收失败，请重试。");
                        }
                    }
                });
	}

    /** Adds the reply's comments to rows, each time written out to the minute; returns how many came. */
    private int addComments(Result rs) {
        // Each element is parsed as a JSONObject, which is a Map<String, Object>, so it can be
        // added to rows directly. Its createDate value is replaced in place by the
        // minute-formatted text before the row is stored.
        List<Object> comments = JSON.parseArray(rs.getData());
        for (Object o : comments) {
            JSONObject comment = (JSONObject) o;
            comment.put("createDate", DateTimeUtil.formatMinute(comment.getDate("createDate")));
            rows.add(comment);
        }
        return comments.size();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
    {
        // After a 500 ms delay on the main thread, the refresh empties rows, reloads the first
        // page and ends the pull.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                rows=new ArrayList<Map<String,Object>>();
                commentList();
                // The pull is ended right after commentList returns, not from its reply callback.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

            };

        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onLoad(final PullableListView pullableListView) {
        // The offset is the number of rows already shown. For example, after a first page of 30
        // rows this asks for offset 30, size 30.
        httpClient.getCommentList(rows.size(), INITSIZE, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                int added = addComments(rs);
                ((SimpleAdapter) pullableListView.getAdapter()).notifyDataSetChanged();
                // A page with no items marks the list as having no more items. Any other count
                // finishes with status 0.
                pullableListView.finishLoading(added == 0 ? PullableListView.NO_MORE : 0);
            }

            @Override
            public void onAfterFailure(int errcode, String text, String data) {
                // A failure leaves rows unchanged, so the next load asks for the same offset
                // again.
                pullableListView.finishLoading(1);
            }
        });
    }
}
