/*
 * Shows the user's saved routes as rows of start place, end place, route id and a 1-based label,
 * each with a delete button. The button hands the row's Routes object to
 * MyRouteActivity.deleteMyRoute, so the adapter must be built with that activity.
 */
package com.dorbelia.tma.yygoods.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.view.Routes;
import com.dorbelia.tma.yygoods.MyRouteActivity;
import com.dorbelia.tma.yygoods.R;

import java.util.List;

public class RouteAdapter extends BaseAdapter {

	private Activity context;

	private List<Routes> routesList;

	public RouteAdapter(Activity contexts, List<Routes> list) {

		this.routesList = list;

		this.context = contexts;

	}

	@Override
	public int getCount() {

		return routesList.size();

	}

	@Override
	public Object getItem(int i) {

		return routesList.get(i);

	}

	@Override
	public long getItemId(int i) {

		return i;

	}

		@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is never reused.
			View views = context.getLayoutInflater().inflate(R.layout.my_route_param,null);

		TextView start = (TextView)views.findViewById(R.id.start_place);

		TextView end = (TextView)views.findViewById(R.id.endPlate_place);

		TextView id = (TextView)views.findViewById(R.id.route_id);

		TextView item_position= (TextView)views.findViewById(R.id.item_position);

		start.setText(routesList.get(position).getStartProvince() + routesList.get(position).getStartCity());

		end.setText(routesList.get(position).getEndProvince() + routesList.get(position).getEndCity());

		id.setText(routesList.get(position).getRouteId() + "");

		Button delete_route = (Button)views.findViewById(R.id.delete_route);

		// The label is position plus one, so position 0 shows "路线1".
		item_position.setText("路线" + (position + 1));

		delete_route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent in = new Intent();

				final Routes routes = routesList.get(position);

				// This cast fails unless the constructor received a MyRouteActivity; a new empty
				// Intent is passed along with the route.
				MyRouteActivity myRouteActivity=(MyRouteActivity)context;

				myRouteActivity.deleteMyRoute(in,routes);

			}

		});

			return views;

    }

}
