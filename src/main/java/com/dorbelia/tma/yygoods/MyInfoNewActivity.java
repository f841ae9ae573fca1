/*
 * Builds the personal-center screen. onCreate finds the views and wires the listeners, then starts
 * several asynchronous server queries for driver info, server version and cash balance; initView
 * adds a fourth for the card totals. Each query's success callback fills its own text views. The
 * push and pay-password switches keep their state as "0" or "1" text in if_getui and if_password,
 * and both the toggle handlers and setValueToView read and write that text. Turning the pay
 * password off first needs a verification result through onActivityResult. A "firstOpen" value in
 * the "driver_info" preferences decides whether a guide overlay appears, and the back key exits
 * only on a second press within 2000 ms.
 */
package com.dorbelia.tma.yygoods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.shizhefei.guide.GuideHelper;
import com.dorbelia.tma.dialog.SecurityCodeDialogActivity;
import com.dorbelia.tma.util.CheckV;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.JurisdictionVisitUtil;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.guide.DisplayUtils;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.ui.UpdateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class MyInfoNewActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout editMyInfo;
	private RelativeLayout editMyInfo2;
	private RelativeLayout editCarInfo;
	private RelativeLayout RelMyRoute;
	private LinearLayout setPayPassword;
	private Button btnLoginOut;
	private RelativeLayout RelMyNews;
	private RelativeLayout RelMyserve;
	private RelativeLayout RelMyBank;
	private RelativeLayout mySpec;
	private ImageView WeiXin;
	private RelativeLayout myMessage;
	private RelativeLayout myPayFundSum;// 我的资金
	private RelativeLayout businessRegistration;// 商业企业
	private LinearLayout oilZrLinear;
	private TextView textVehicle; //个人信息
	private TextView textInfo;
	// 个人信息
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvAuditStatus; // 认证状态
	private TextView tvVersion; // 版本信息
	private TextView if_getui;// 推送
	/**
	 * Holds "0" (off) or "1" (on). The switch click handler reads it to pick the next state, and
	 * setValueToView and modifyIfPassword write it.
	 */
	private TextView if_password;// 是否设置支付密码 0：关 1:开
	private TextView uncheck; // 审核信息
	private ImageView my_info3_img;
	private ImageView my_info4_img;
	private String platformId;
	private String name;
	private String phone;
	/**
	 * Keeps its previous value, 0 on a fresh activity, when the driver query returns no
	 * "driverId".
	 */
	private int driverId;
	private String md5;
	private String vehicleNum;
	private String s;
	private ImageView mainImg; // 头像
	private int companyId;
	private String companyNema;
	private String verName;	//当前版本号名称
	private Integer verCode;
	private TextView me_youkaMoney;//优卡博士金额
	private TextView me_cash;// 现金余额
	private Button btn;
	private LinearLayout ll_call;//电话、呼叫
	private LinearLayout remarks;//提现失败原因
    private LinearLayout layoutTesting;//版本检测
	/**
	 * Sent as "toRow", with OFFSET as "fromRow", so the card-total query asks for rows 0 to 20.
	 */
	private static int SIZE = 20;
	private static int OFFSET = 0;
    private String versionCode = "";
    private String versionUrl = "";
	private MyInfoNewActivity mActivity;
    List<Oiztitle> OiztitleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_new);
		// Runs before any request is sent, because every success callback writes into views that
		// initView looks up.
		initView();
		getMyInfoFromServer();
        //版本检测
        CheckV checkV = new CheckV(this);
        // verCode must be set before getMyVersion runs, because its callback compares verCode with
        // the server's versionNum.
        verName = checkV.getSoftwareInfo();
        verCode = checkV.getVerCode();
		mActivity = this;
        getMyVersion();
		getBalance();
	}
	
	public void initView(){
        businessRegistration = (RelativeLayout) findViewById(R.id.business_registration);
        oilZrLinear = (LinearLayout) findViewById(R.id.oil_zr_linear);
        textVehicle = (TextView)findViewById(R.id.text_vehicle);
        textInfo = (TextView)findViewById(R.id.text_info);
		myPayFundSum=(RelativeLayout)findViewById(R.id.myPayFundSum);
		RelMyserve=(RelativeLayout)findViewById(R.id.serve_column);
		remarks = (LinearLayout) findViewById(R.id.linear_cause_layyout);
		layoutTesting = (LinearLayout) findViewById(R.id.layout_testing);
		editMyInfo = (RelativeLayout) findViewById(R.id.my_info);
		editMyInfo2 = (RelativeLayout) findViewById(R.id.my_info2);
		editCarInfo = (RelativeLayout) findViewById(R.id.my_car);
		RelMyRoute = (RelativeLayout) findViewById(R.id.my_route);
		setPayPassword = (LinearLayout) findViewById(R.id.set_pay_password);
		btnLoginOut = (Button) findViewById(R.id.btn_login_out);
		RelMyNews = (RelativeLayout) findViewById(R.id.my_news);
		tvName = (TextView) findViewById(R.id.main_iwant);
		tvPhone = (TextView) findViewById(R.id.main_phone);
		tvAuditStatus = (TextView) findViewById(R.id.audit_status);
		tvVersion = (TextView)findViewById(R.id.tv_version);
		RelMyBank = (RelativeLayout)findViewById(R.id.my_bank);
		if_getui = (TextView)findViewById(R.id.if_getui);
		if_password = (TextView)findViewById(R.id.if_password);
		uncheck = (TextView)findViewById(R.id.uncheck);
		myMessage = (RelativeLayout)findViewById(R.id.myMessage);
		my_info3_img = (ImageView)findViewById(R.id.my_info3_img);
		my_info4_img = (ImageView)findViewById(R.id.my_info4_img);
		me_youkaMoney = (TextView)findViewById(R.id.me_youkaMoney);
		me_cash = (TextView)findViewById(R.id.me_cash);
		ll_call = (LinearLayout)findViewById(R.id.call);
		mySpec = (RelativeLayout)findViewById(R.id.my_spec);
		mainImg = (ImageView)findViewById(R.id.main_img);
		my_info3_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch changes only after the server accepts the update; see modifyGeTuiMes.
				modifyGeTuiMes();
			}
		});
		ll_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JurisdictionVisitUtil.onCall(MyInfoNewActivity.this, "4001234567");
			}
		});
		my_info4_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any text other than "0" means the pay password is on. Turning it off first opens
				// SecurityCodeDialogActivity with request 101, and onActivityResult finishes the
				// change. From "0" the switch turns on at once.
				if(!if_password.getText().toString().equals("0")){
					Intent intent=new Intent(MyInfoNewActivity.this,SecurityCodeDialogActivity.class);
					intent.putExtra("phone",tvPhone.getText().toString());
					startActivityForResult(intent,101);
				}else{
					modifyIfPassword();
				}

			}
		});
        //从公共数据文件中获取数据
			String flag = getSharedPreferences("driver_info",
					Context.MODE_PRIVATE).getString("firstOpen", null);
			if(flag != null){
				forTheFirstTimeOpen = flag;
			}
		//为1时表示第一次打开，显示引导页
		if(forTheFirstTimeOpen.equals("1")){
			// Two hint pages point at textVehicle and mainImg, and a third page carries a close
			// button. The pages show in the order they are added.
			final GuideHelper guideHelper = new GuideHelper(this);
			final GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.my_info_hint,
					Gravity.RIGHT | Gravity.BOTTOM, textVehicle);
			// The offsets are given in dp and converted to pixels, so the hint shifts the same
			// visual distance on any screen density.
			tipData.setLocation(-DisplayUtils.dipToPix(textVehicle.getContext(), 40), -DisplayUtils.dipToPix(textVehicle.getContext(), 25));
			guideHelper.addPage(tipData);
			GuideHelper.TipData tipData1 = new GuideHelper.TipData(R.drawable.audit_hint, Gravity.LEFT | Gravity.BOTTOM, mainImg);
			tipData1.setLocation(DisplayUtils.dipToPix(textVehicle.getContext(), 40), 0);
			guideHelper.addPage(tipData1);

			View closeView = guideHelper.inflate(R.layout.custom_view_with_close);
			closeView.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writing "2" makes the guide check fail on later launches. Only the close
					// button writes it, so a guide dismissed any other way shows again next time.
					guideHelper.dismiss();
					SharedPreferences settings = getSharedPreferences("driver_info",
							Context.MODE_PRIVATE);
					settings.edit().putString("firstOpen","2").commit();
				}
			});
			GuideHelper.TipData tipDataCustom = new GuideHelper.TipData(closeView, Gravity.CENTER, new View[0]);
			guideHelper.addPage(false, tipDataCustom);
			guideHelper.show(false);
		}

		editMyInfo.setOnClickListener(this);
		editMyInfo2.setOnClickListener(this);
		editCarInfo.setOnClickListener(this);
		RelMyRoute.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
		RelMyNews.setOnClickListener(this);
		RelMyBank.setOnClickListener(this);
		RelMyserve.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		mySpec.setOnClickListener(this);
		myPayFundSum.setOnClickListener(this);
		setPayPassword.setOnClickListener(this);
        layoutTesting.setOnClickListener(this);
		oilZrLinear.setOnClickListener(this);
		businessRegistration.setOnClickListener(this);
		getOizdatalist();
	}

    @Override
    public void onClick(View view) {
        Intent intent;
        // One handler serves every view registered with this in initView, dispatched by id. An id
        // without a case does nothing.
        switch (view.getId()){
			case R.id.my_info:
				// my_info and my_info2 both open EditUserInfoActivity.
				Intent intet = new Intent();
				intet.setClass(MyInfoNewActivity.this,
						EditUserInfoActivity.class);
				startActivity(intet);
				break;
			case R.id.myPayFundSum:
				Intent intent3 =new Intent(MyInfoNewActivity.this,MyTopUpRecordActivity.class);
				startActivity(intent3);
				break;
			case R.id.business_registration:
				Intent registeredIntent =new Intent(MyInfoNewActivity.this,IndividualCompanyRegisteredActivity.class);
				startActivity(registeredIntent);
				break;
			case R.id.oil_zr_linear:
				Intent oilZrIntent =new Intent(MyInfoNewActivity.this,OilZrListDatailActivity.class);
				// Passes the displayed total as text. This is "0" when the card query did not
				// return exactly one row.
				oilZrIntent.putExtra("totalUseAmount",me_youkaMoney.getText().toString());
				startActivity(oilZrIntent);
				break;
			case R.id.my_car:
				intent = new Intent(MyInfoNewActivity.this, EditMyCarActivity.class);
				startActivity(intent);
				break;
			case R.id.my_info2:
				intent = new Intent(MyInfoNewActivity.this, EditUserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.my_route:
				Intent int_my_route = new Intent(MyInfoNewActivity.this, MyRouteActivity.class);
				startActivity(int_my_route);
				break;
			case R.id.my_news:
				Intent int_my_news = new Intent(MyInfoNewActivity.this, MyNewsActivity.class);
				startActivity(int_my_news);
				break;
			case R.id.my_spec:
				Intent int_my_spec = new Intent(MyInfoNewActivity.this, MySpecSelectActivity.class);
				startActivity(int_my_spec);
				break;
            case R.id.layout_testing:
				// Sends the same empty query as getMyVersion, but acts on the answer: it opens
				// UpdateDialog with the download URLs or shows a toast.
				Map postMap = new HashMap();
				DewellRequestParams params = new DewellRequestParams();
				params.put("postdata", JSON.toJSONString(postMap));
				httpClient.versionQuery(params,new HttpProcessor(){
					public void onSuccess(Result rs){
						HashMap resultMap = JSON.parseObject(rs.getData(),HashMap.class);
						Integer systemVersion = (Integer)resultMap.get("versionNum");
						String versionUrl = (String)resultMap.get("apkUrl");
						String updateUrl = (String)resultMap.get("updateUrl");
						//判断版本是否需要更新，
						if(verCode < systemVersion && verCode!= 0){
							final Intent intent = new Intent();
							//传递下载地址给更新提示页
							intent.putExtra("versionUrl", versionUrl);
							intent.putExtra("updateUrl", updateUrl);
							intent.setClass(MyInfoNewActivity.this, UpdateDialog.class);
							startActivity(intent);
						}else{
							Toast.makeText(MyInfoNewActivity.this, "您已是最高版本!",Toast.LENGTH_LONG).show();
						}
					}
				});
                break;
			case R.id.serve_column:
				Intent intent_serve = new Intent(MyInfoNewActivity.this,MyServeColumnActivity.class);
				startActivity(intent_serve);
				break;
			case R.id.my_bank:
				Intent int_my_bank = new Intent(MyInfoNewActivity.this,MyBankActivity.class);
				startActivity(int_my_bank);
				break;
			case R.id.myMessage:
				startActivity(new Intent(MyInfoNewActivity.this, CommentActivity.class));
				break;
			case R.id.set_pay_password:
				Intent payIntent = new Intent(MyInfoNewActivity.this,SetPayPasswordActivity.class);
				payIntent.putExtra("phone",tvPhone.getText().toString());
				startActivity(payIntent);
				break;
			case R.id.btn_login_out:
				// Logging out clears the saved login name and password. The CLEAR_TASK and
				// NEW_TASK flags remove the existing activities, so Back from the login screen
				// cannot return here.
				getSharedPreferences("driver_info", Context.MODE_PRIVATE).edit()
						.putString("loginName", null)
						.putString("password", null)
						.commit();
				intent = new Intent(MyInfoNewActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}
    }

	/*获取现金消费余额*/
	public void getBalance(){
		Map map = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(map));
		httpClient.selectBalance(params, new HttpProcessor(){
			@Override
			public void onSuccess(Result rs) {
				HashMap resultMap = JSON.parseObject(rs.getData(),HashMap.class);
				// With no parsed data the label shows "0.0". Otherwise string concatenation turns
				// whatever type "balance" has into text.
				if (resultMap==null){
					me_cash.setText("0.0");
				}else{
					me_cash.setText(resultMap.get("balance")+"");
				}
			}
		});
	}
    /**获取服务器版本
     */
    private void getMyVersion(){
        Map postMap = new HashMap();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.versionQuery(params,new HttpProcessor(){
            public void onSuccess(Result rs){
                HashMap resultMap = JSON.parseObject(rs.getData(),HashMap.class);
                Integer systemVersion = (Integer)resultMap.get("versionNum");
                //判断版本是否需要更新，
                if(verCode < systemVersion && verCode!= 0){
					tvVersion.setText("检测到新版本");
                }else{
					tvVersion.setText("已是最新版");
                }
            }
        });
    }

	/**
	 * 从服务器获取用户信息，并更新UI
	 */
	private void getMyInfoFromServer() {
		Map postMap = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.driverQuery(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
                HashMap resultMap = JSON.parseObject(rs.getData(),HashMap.class);
				// The map may be null, and setValueToView replaces it with an empty map.
				setValueToView(resultMap);
			}
		});
	}
	private void modifyGeTuiMes(){
		// The current state is captured before the request, and the callback flips from that
		// captured value. The label and icon change only in onSuccess, so a failed request leaves
		// them as they were.
		final String ifGetui=if_getui.getText().toString();
		Map postMap = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		// The request asks for the opposite of the displayed state: "0" sends "1", and anything
		// else sends "0".
		if("0".equals(ifGetui)){
			postMap.put("ifGetui", "1");
		}else{
			postMap.put("ifGetui", "0");
		}
		// The payload is built with ConfigUtil.gainPostdata here, while the query methods build it
		// with JSON.toJSONString.
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.updateIfGetui(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if("0".equals(ifGetui)){
					if_getui.setText("1");
					// ui_m12 goes with "1" and ui_m13 with "0", the same pairing setValueToView
					// uses.
					my_info3_img.setImageResource(R.drawable.ui_m12);
				}else{
					if_getui.setText("0");
					my_info3_img.setImageResource(R.drawable.ui_m13);
				}
			}
		});
	}
	private void modifyIfPassword(){
		// Works like modifyGeTuiMes. When the state is on, it runs only after the verification
		// dialog returns flag "Y".
		final String ifPassword=if_password.getText().toString();
		Map postMap = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		if("0".equals(ifPassword)){
			postMap.put("ifPassword", "1");
		}else{
			postMap.put("ifPassword", "0");
		}
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.updateIfPassword(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if("0".equals(ifPassword)){
					if_password.setText("1");
					my_info4_img.setImageResource(R.drawable.ui_m12);
				}else{
					if_password.setText("0");
					my_info4_img.setImageResource(R.drawable.ui_m13);
					// The toast appears only when the switch changes from on to off.
					Toast.makeText(MyInfoNewActivity.this, "支付密码关闭!",Toast.LENGTH_LONG).show();
				}
			}

		});
	}
	    /**
		 *获取优卡博士等统计金额
		 */
		public void getOizdatalist() {
			Map map= new HashMap();
			map.put("fromRow", OFFSET);
			map.put("toRow", SIZE);
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", JSON.toJSONString(map));
			httpClient.getOizldata(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					// A null result leaves the previous amount on screen.
					if (rs != null) {
						OiztitleList = JSON.parseArray(rs.getData().toString(),Oiztitle.class);
						// Only a list with exactly one element shows its totalUseAmount. An empty
						// list or several rows show "0".
						if(OiztitleList.size()==1){
							me_youkaMoney.setText(OiztitleList.get(0).getTotalUseAmount().toString());
						}else{
							me_youkaMoney.setText("0");
						}
					}
				}

				@Override
				public void onFailure(int errCode, String message, String data) {
					// Only hands the failure to the base processor, so the label keeps its text.
					super.onFailure(errCode, message, data);

				}
			});

		}
		/**
		 * 设置用户信息到界面
		 * @param map
		 */
		private void setValueToView(HashMap map) {
			// A null map becomes an empty map. All lookups then return null, the name and phone
			// labels get null text, and every flag block is skipped.
			if (map == null) {
				map = new HashMap();

			}
			if (tvName != null) {
				tvName.setText((String)map.get("name"));
			}
			if (tvPhone != null) {
				tvPhone.setText((String)map.get("phone"));
			}
			// The registration entry is only ever made visible here, never hidden again, and only
			// when "ifTransport" equals "1".
			if(("1").equals(map.get("ifTransport"))){
				businessRegistration.setVisibility(View.VISIBLE);
			}
			platformId = (String)map.get("platformId");
			name = (String)map.get("name");
			phone = (String)map.get("phone");
			// The null check avoids unboxing a missing value. An absent "driverId" or "companyId"
			// leaves the field unchanged.
			if (map.get("driverId") != null) {
				driverId = (Integer)map.get("driverId");
			}
			vehicleNum = (String)map.get("vehicleNum");
			if (map.get("companyId") != null) {
				companyId = (Integer)map.get("companyId");
			}
			companyNema = (String)map.get("companyNema");
			//根据审核状态设置显示
			if (tvAuditStatus != null && map.get("auditStatus")!=null) {
				// The code maps "20" to certified, "30" to frozen and "10" to not yet audited. Any
				// other status leaves the label as it was. All three branches set the same head
				// image.
				String auditStatus = (String)map.get("auditStatus");

				if ("20".equals(auditStatus)) {
					tvAuditStatus.setText("已认证");
					//设置已认证的图标
					mainImg.setImageResource(R.drawable.head_img);
				}
				else if ("30".equals(auditStatus)) {
					tvAuditStatus.setText("已冻结");
					//设置已冻结的图标
					mainImg.setImageResource(R.drawable.head_img);

				}else if ("10".equals(auditStatus)) {
					tvAuditStatus.setText("未审核");
					//设置未审核的图标
					mainImg.setImageResource(R.drawable.head_img);
					//展示驳回原因
					if(map.get("uncheck") != null && !map.get("uncheck").equals("")){
						uncheck.setText(map.get("uncheck").toString());
					}
				}
			}
			//判断推送状态是否打开
			if (if_getui != null && map.get("ifGetui")!=null) {
				String ifGetui = (String)map.get("ifGetui");

				// Any value other than "0" counts as on and is stored as "1", so later toggles
				// only ever see "0" or "1".
				if ("0".equals(ifGetui)) {
					if_getui.setText("0");
					my_info3_img.setImageResource(R.drawable.ui_m13);
				}
				else {
					if_getui.setText("1");
					my_info3_img.setImageResource(R.drawable.ui_m12);

				}
			}
			if (if_password != null && map.get("ifPassword")!=null) {
				String ifPassword = (String)map.get("ifPassword");

				// Mirrors the push block, and sets the state that the switch click handler reads
				// to choose a direct toggle or verification.
				if ("0".equals(ifPassword)) {
					if_password.setText("0");
					my_info4_img.setImageResource(R.drawable.ui_m13);
				}
				else {
					if_password.setText("1");
					my_info4_img.setImageResource(R.drawable.ui_m12);

				}
			}

		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch tests resultCode. Only RESULT_OK for request 101 with flag "Y" turns
		// the pay password off. A cancelled dialog leaves the switch as it was.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 101:

						if (data.getStringExtra("flag").equals("Y")) {
							modifyIfPassword();
						}
						break;
					default:
						break;
				}
			default:
				break;
		}
	}
	/**
	 * 双击退出应用程序
	 */
	private long mExitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast and records the
			// time. For example, presses at t=0 and t=1500 ms exit the app, while presses at t=0
			// and t=2500 ms only show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				// System.exit(0) ends the whole process, not just this activity.
				System.exit(0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Consuming the menu key means the base class never handles it.
			return true; // 返回true，不会出现菜单
		}
		return super.onKeyDown(keyCode, event);
	}
}
