/*
 * Backs a list in which each row shows an item name and up to three radio choices, taken from that
 * row's "integrals" JSON array. The user's pick is written back into the row map under "integral".
 * getView reuses a cached holder, resets the radios, fills them from the array, re-checks the
 * stored choice and installs a listener that saves new picks. listMap hands back the same list,
 * with these choices, to the owner.
 */
package com.dorbelia.tma.yygoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

class DataAdapter extends BaseAdapter {
    private List<HashMap> myList;
    private Context myContext;
    public DataAdapter(Context context, List<HashMap> list) {
        myContext=context;
        // The list is kept by reference, so picks are written into the caller's own maps.
        myList = list;
    }
    @Override
    public int getCount() {
        return myList.size();
    }
    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        View itemView = convertView;
        final ViewHolder  holder;
        // Views are recycled through the tag. A reused view first loses the texts and checked state
        // of the row it showed; this row's stored choice is checked again below.
        if (itemView == null) {
            itemView = LayoutInflater.from(myContext)
                    .inflate(R.layout.activity_start_list_item, null);
            holder = new ViewHolder();
            holder.textview=(TextView)itemView.findViewById(R.id.textview);
            holder.radiogroup=(RadioGroup)itemView.findViewById(R.id.radiogroup1);
            holder.radio1=(RadioButton)itemView.findViewById(R.id.radiobutton1);
            holder.radio2=(RadioButton)itemView.findViewById(R.id.radiobutton2);
            holder.radio3=(RadioButton)itemView.findViewById(R.id.radiobutton3);
            itemView.setTag(holder);
        }else {
            holder = (ViewHolder) itemView.getTag();
        }
        
        holder.textview.setText(myList.get(position).get("itemName").toString());
        // The listener is removed before clearCheck and the re-check below. Without this,
        // resetting a recycled view would fire the previous row's listener and overwrite that
        // row's stored choice.
        holder.radiogroup.setOnCheckedChangeListener(null);
        holder.radiogroup.clearCheck();
        holder.radio1.setText("");
        holder.radio2.setText("");
        holder.radio3.setText("");
        // The array is parsed again from the row's "integrals" value on every bind.
        final List<HashMap> integralsList = JSON.parseArray(myList.get(position).get("integrals").toString(), HashMap.class);
        // Entry 0 goes to radio1, entry 1 to radio2, and every later entry to radio3, so the last
        // entry wins there. For example, values 5, 10, 20, 50 show as "5", "10" and "50". With
        // fewer than three entries, the remaining radios keep the empty text set above.
        for(int i = 0; i < integralsList.size(); i++){
            if(i == 0){
                holder.radio1.setTextSize(13);
                holder.radio1.setText(integralsList.get(i).get("integral").toString());
                continue;
            }
            else if(i == 1){
                holder.radio2.setTextSize(13);
                holder.radio2.setText(integralsList.get(i).get("integral").toString());
                continue;
            }
            else{
                holder.radio3.setTextSize(13);
                holder.radio3.setText(integralsList.get(i).get("integral").toString());
            }
        }
        // The stored choice is matched by text. If no choice is stored yet, no radio is checked.
        Object chosen = myList.get(position).get("integral");
        for (RadioButton radio : new RadioButton[]{holder.radio1, holder.radio2, holder.radio3}) {
            if (chosen != null && chosen.toString().equals(radio.getText().toString())) {
                radio.setChecked(true);
            }
        }
        // The listener captures this bind's position and parsed array. Rebinding the view replaces
        // it.
        holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                    // Each branch finds the entry whose text equals the checked radio's label and
                    // stores that entry's parsed value rather than the label. For example, radio2
                    // showing "10" stores the value parsed from the array.
                    if(checkedId==holder.radio2.getId()){
                        for(int i = 0; i < integralsList.size(); i++){
                            if(integralsList.get(i).get("integral").toString().equals(
                                    holder.radio2.getText().toString())) {
                                myList.get(position).put("integral", integralsList.get(i).get(
                                        "integral"));

                            }
                        }
                    }
                    if(checkedId==holder.radio1.getId()){
                        for(int i = 0; i < integralsList.size(); i++){
                            if(integralsList.get(i).get("integral").toString().equals(
                                    holder.radio1.getText().toString())) {
                                myList.get(position).put("integral", integralsList.get(i).get(
                                        "integral"));
                            }
                        }
                    }
                    if(checkedId==holder.radio3.getId()){
                        for(int i = 0; i < integralsList.size(); i++){
                            if(integralsList.get(i).get("integral").toString().equals(
                                    holder.radio3.getText().toString())) {
                                myList.get(position).put("integral", integralsList.get(i).get(
                                        "integral"));
                            }
                        }
                    }

            }
        });


        return itemView;
    }
    
    /**
     * Returns the same list the adapter edits, so it holds the choices made so far.
     */
    public List<HashMap> listMap() {
        return myList;
    }
    
    class ViewHolder { // 自定义控件集合
        TextView textview;
        RadioGroup radiogroup;
        RadioButton radio1;
        RadioButton radio2;
        RadioButton radio3;
    }
}
