/*
 * Shows the point balance passed in by the caller and then requests the user's profile from
 * getOizldata. The name, the phone and the serve_column link all depend on the reply holding
 * exactly one Oiztitle entry. With that entry, tapping serve_column opens OizdetitleActivity with
 * the entry's company, card and title ids and the BACK_FINISH back mode. In every other case, the
 * tap shows a prompt that there are no consumption records.
 */
package com.dorbelia.tma.yygoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OizMyActivity extends BaseActivity implements View.OnClickListener{
    Intent intent;
    private ImageView main_d;
    private RelativeLayout serve_column;
    private TextView main_iwant,uncheck, main_phone;
    /**
     * Null until the reply from getMyInfoFromServer arrives; onClick checks for null before
     * reading it.
     */
    List<Oiztitle> OiztitleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oiz_my);
        initView();
        getMyInfoFromServer();
    }
    private void initView(){
        intent = getIntent();
        uncheck = (TextView)findViewById(R.id.uncheck);
        serve_column = (RelativeLayout) findViewById(R.id.serve_column);
        main_iwant = (TextView) findViewById(R.id.main_iwant);
        main_phone = (TextView) findViewById(R.id.main_phone);
        main_d = (ImageView) findViewById(R.id.main_d);
        // The "value" extra is parsed as a double, so "120" is shown as "120.0点".
        double d = Double.valueOf(intent.getStringExtra("value").toString());
        uncheck.setText(d+"点");
        serve_column.setOnClickListener(this);
        main_d.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_d:
                finish();
                break;
            case R.id.serve_column:
                Intent intent = new Intent(this, OizdetitleActivity.class);
                if (OiztitleList != null && OiztitleList.size() == 1){
                    intent.putExtra("company_id", OiztitleList.get(0).getCompanyId());
                    intent.putExtra("card_id", OiztitleList.get(0).getCardId());
                    intent.putExtra("oil_title_id", OiztitleList.get(0).getOilTitleId());
                    // Passing BACK_FINISH makes OizdetitleActivity's back button finish it instead
                    // of opening MainActivity.
                    intent.putExtra("back",OizdetitleActivity.BACK_FINISH);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"你暂无消费记录!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private void getMyInfoFromServer(){
        Map postMap = new HashMap();
        // The postdata is the JSON of an empty map, "{}", so the request carries no parameters of
        // its own.
        final DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.getOizldata(params,new HttpProcessor(){
            @Override
            public void onSuccess(Result rs) {
                OiztitleList = JSON.parseArray(rs.getData().toString(), Oiztitle.class);
                if (OiztitleList.size() == 1){
                    main_iwant.setText("姓名:" + OiztitleList.get(0).getUserName());
                    main_phone.setText(OiztitleList.get(0).getMobile().toString());
                }
            }
        });
    }
}
