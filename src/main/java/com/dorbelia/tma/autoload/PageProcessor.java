/*
 * Handles the reply to one page request of a paged list, and builds that request. params gives the
 * post data for a page starting at fromRow, and the processor created with the same fromRow parses
 * the reply's data into a list of type. A reply for fromRow 0 replaces the adapter's rows and
 * passes the server total to the list view. Any later page is appended and ends the list view's
 * loading state.
 */
package com.dorbelia.tma.autoload;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页列表一页的回复: 第一页 (fromRow 0) 替换列表内容并把服务器的总条数交给列表,
 * 以后的页追加到末尾并结束加载 (没有新行时不再加载)
 */
public class PageProcessor<T> extends HttpProcessor {
    /** 每页条数 */
    public static final int SIZE = 50;

    private final PullableListView listView;
    private final PagedAdapter<T> adapter;
    private final Class<T> type;
    private final int fromRow;

    public PageProcessor(PullableListView listView, PagedAdapter<T> adapter, Class<T> type, int fromRow) {
        this.listView = listView;
        this.adapter = adapter;
        this.type = type;
        this.fromRow = fromRow;
    }

    /** 从 fromRow 起一页的请求参数 */
    public static DewellRequestParams params(int fromRow) {
        // Example: fromRow 50 puts fromRow 50 and toRow 50 in the map, because toRow always
        // carries SIZE. ConfigUtil.gainPostdata then turns the map into the postdata field.
        Map map = new HashMap();
        map.put("fromRow", fromRow);
        map.put("toRow", SIZE);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        return params;
    }

    @Override
    public void onSuccess(Result result) {
        List<T> list = JSON.parseArray(result.getData(), type);
        // A null parse result counts as an empty page, so an empty later page still ends loading
        // with NO_MORE.
        if (list == null) list = new ArrayList<T>();
        if (fromRow == 0) {
            adapter.modifyItem(list);
            listView.setAllCount(result.getItemCount());
            return;
        }
        for (T item : list) adapter.addItem(item);
        listView.finishLoading(list.isEmpty() ? PullableListView.NO_MORE : 0);
    }

    /** 以后的页失败时结束加载, 再滚到末尾时重新请求 */
    @Override
    public void onAfterFailure(int errcode, String text, String data) {
        if (fromRow != 0) listView.finishLoading(1);
    }

    /** 分页列表的适配器: 替换全部行, 追加一行 */
    public interface PagedAdapter<T> {
        void modifyItem(List<T> items);

        void addItem(T item);
    }
}
