/*
 * Lists map search results (PoiInfo) as rows showing name, address, city and a distance label.
 * getView binds each row through a cached ViewHolder. It then measures from the device's last
 * known fix to the POI, or from the map-center point given to the constructor when there is no
 * fix, and formats the result in metres or kilometres. The list and the center point are held by
 * reference from construction, and the adapter never reloads them itself.
 */
package com.dorbelia.tma.yygoods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorbelia.tma.util.DistanceUtil;
import com.dorbelia.tma.yygoods.R;
import com.dorbelia.tma.yygoods.service.LocationService;

import java.text.DecimalFormat;
import java.util.List;

public class PoiAdapter extends BaseAdapter {
    /**
     * Backs getCount, getItem and getView by position; a null list makes getCount fail, so callers
     * must pass one.
     */
    List<PoiInfo> listPoi  = null;
    Context context;
    /**
     * Overwritten with LocationService's last location on each row whose POI has a location, so it
     * holds whatever the latest bind read, possibly null.
     */
    public BDLocation location = new BDLocation();

    private DistanceUtil distanceUtil = new DistanceUtil();

    private LatLng currentLatLng = null; //地图中心点位置

    /**
     * Origin of the latest distance calculation, shared across rows and rewritten on every bind.
     */
    double latitude;
    double longitude;
    public PoiAdapter(Context context, List<PoiInfo> listPoi,LatLng currentLatLng) {
        this.listPoi = listPoi;
        this.context = context;
        this.currentLatLng = currentLatLng;
    }

    @Override
    public int getCount() {
        return listPoi.size();
    }

    @Override
    public Object getItem(int position) {
        return listPoi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and looks up the four TextViews only for a fresh row; recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.poi_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.poi_address = (TextView) convertView
                    .findViewById(R.id.poi_address);
            viewHolder.distance = (TextView) convertView
                    .findViewById(R.id.distance);
            viewHolder.poi_city = (TextView) convertView
                    .findViewById(R.id.poi_city);
            viewHolder.poi_name = (TextView) convertView
                    .findViewById(R.id.poi_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty field is set to "" rather than skipped, because a recycled view still
        // shows the previous row's text.
        if(listPoi.get(position).address != null && !listPoi.get(position).address.equals("")){
            viewHolder.poi_address.setText(listPoi.get(position).address);
        }else{
            viewHolder.poi_address.setText("");
        }
        if(listPoi.get(position).city != null && !listPoi.get(position).city.equals("")){
            viewHolder.poi_city.setText(listPoi.get(position).city);
        }else{
            viewHolder.poi_city.setText("");
        }
        if(listPoi.get(position).name != null && !listPoi.get(position).name.equals("")){
            viewHolder.poi_name.setText(listPoi.get(position).name);
        }else{
            viewHolder.poi_name.setText("");
        }
        if(listPoi.get(position).location != null){
            location = LocationService.getLastLocation();
            if(location !=null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }else{
                // With no fix yet, the map-center point is used, so it must be non-null in that
                // case.
                latitude = currentLatLng.latitude;
                longitude = currentLatLng.longitude;
            }
            double poilatitude = listPoi.get(position).location.latitude;
            double poilongitude = listPoi.get(position).location.longitude;
            // Each point is passed longitude first, then latitude; the labels below treat the
            // result as metres.
            double distance = distanceUtil.GetShortDistance(poilongitude, poilatitude,longitude, latitude);

            //将计算好的距离转成字符串
            DecimalFormat df = new DecimalFormat("0"); //四舍五入为整数
            String rounded = df.format(distance);//返回的是String类型的
            // DecimalFormat rounds half-even, so 2.5 becomes "2" and 999.5 becomes "1000", which
            // sends the row to the kilometre branch.
            int distanceInt = Integer.parseInt(rounded);
            //当距离大于1000时，显示为千米，否则以米为单位
            if (distanceInt < 1000){
                viewHolder.distance.setText(distanceInt+"m");
            }else{
                // Kilometres are cut, not rounded, to two decimals. 1234.567 gives "1.234567" and
                // then "1.23km"; 999.6 gives "0.99km"; 1500 gives "1.5km".
                String dis = ""+(distance/1000.0);
                // Counts the digits after the point; 1.5 yields 1, so that string is shown
                // unchanged.
                int len = dis.length()-1-dis.indexOf(".");
                if (len>2){
                    String distance1=(String)dis.subSequence(0,dis.indexOf(".") + 3);
                    viewHolder.distance.setText(distance1+"km");
                }else{
                    viewHolder.distance.setText(dis+"km");
                }
            }
        }
        return convertView;
    }
    class ViewHolder {
        TextView poi_address;
        TextView distance;
        TextView poi_city;
        TextView poi_name;
    }
}
