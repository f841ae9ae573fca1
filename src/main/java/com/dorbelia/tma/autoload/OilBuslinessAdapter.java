/*
 * Shows point-card transfer records as rows of points, discount, amount and creation time. addItem
 * appends to the held list and modifyItem swaps it; both call notifyDataSetChanged.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.bean.OilzrmasterBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OilBuslinessAdapter extends BaseAdapter {
	private List<OilzrmasterBean> items;
	private Context mContext;

	public OilBuslinessAdapter(List<OilzrmasterBean> items, Context context) {
		this.items = items;
		this.mContext = context;
	}

	/**
	 * Modify items
	 *
	 * @param items
	 */
	public void modifyItem(List<OilzrmasterBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Add item
	 *
	 * @param item
	 */
	public void addItem(OilzrmasterBean item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_oil_busliness, null);
			holder = new ViewHolder();
			holder.totalZrAmount = (TextView) convertView.findViewById(R.id.total_zr_amount);
			holder.zrRatio = (TextView) convertView.findViewById(R.id.zr_ratio);
			holder.totalRealAmount = (TextView) convertView.findViewById(R.id.total_real_amount);
			holder.createDate = (TextView) convertView.findViewById(R.id.create_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is skipped only when it equals the empty string; getZrRatio returns a value
		// with doubleValue, so it is not a String, the comparison with "" is always false and that
		// block always runs.
		if (!"".equals(items.get(position).getTotalZrAmount())) {
			holder.totalZrAmount.setText("点卡 : " + items.get(position).getTotalZrAmount() + "点");
		}
		if (!"".equals(items.get(position).getZrRatio())) {
			// The ratio becomes a whole number of tenths, rounded half up to absorb double error:
			// 0.9 is stored as 0.9000000000000000222…, times 100 gives 90.000…, and rounding
			// yields "90", shown as "90折".
			BigDecimal bigDecimal = new BigDecimal(items.get(position).getZrRatio().doubleValue());
			String result = bigDecimal.multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			holder.zrRatio.setText("折扣 : " + result + "折");
		}
		if (!"".equals(items.get(position).getTotalRealAmount())) {
			holder.totalRealAmount.setText("金额 : " + items.get(position).getZfAmount() + "元");
		}
		if (!"".equals(items.get(position).getCreateDate())) {
			try {
				// The creation date is expected as epoch milliseconds in a string and is formatted
				// in the device's default time zone; any parse failure falls back to showing the
				// raw string.
				long dateL = Long.valueOf(items.get(position).getCreateDate());
				Date createDate = new Date(dateL);
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				holder.createDate.setText(format.format(createDate));
			} catch (Exception e) {
				holder.createDate.setText(items.get(position).getCreateDate());
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView totalZrAmount;
		TextView zrRatio;
		TextView totalRealAmount;
		TextView createDate;
	}
}
