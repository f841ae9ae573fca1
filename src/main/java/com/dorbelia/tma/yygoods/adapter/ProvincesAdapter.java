/*
 * Backs a list view with rows of an id and a name, taken from a list of province objects. The
 * constructor flattens the input once into two parallel lists, ids and names, which always have
 * the same length. Every later call reads only those two lists. A null input gives an empty
 * adapter.
 */
package com.dorbelia.tma.yygoods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.view.City;
import com.dorbelia.tma.view.province;
import com.dorbelia.tma.yygoods.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表; 若列表只有一个不带名称的省份(CityActivity 用它携带城市), 则列出它的城市(为 null 时为空).
 * 每行的 id 和 name 两个 TextView 分别显示编号和名称.
 */
public class ProvincesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel to names: index i in both lists describes the same row.
     */
    private List<String> ids = new ArrayList<String>();
    private List<String> names = new ArrayList<String>();

    public ProvincesAdapter(Context context, List<province> list) {
        this.context = context;
        if (list == null) {
            return;
        }
        // For example, a single province that has cities lists those cities. A single named
        // province with null cities falls to the else branch and lists itself. Two provinces are
        // listed as provinces, and their cities are ignored.
        if (list.size() == 1 && (list.get(0).getCity() != null || list.get(0).getName() == null)) {
            List<City> citys = list.get(0).getCity();
            if (citys != null) {
                for (City c : citys) {
                    ids.add(c.getId());
                    names.add(c.getName());
                }
            }
        } else {
            for (province p : list) {
                ids.add(p.getId());
                names.add(p.getName());
            }
        }
    }

    @Override
    public int getCount() {
        // Both lists grow together, so names.size() is also the row count for ids.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name String of the row, not a province or City object.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are only valid for the current contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Both TextViews are overwritten below, so no old text remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.province_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id)).setText(ids.get(position));
        ((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
        return convertView;
    }
}
