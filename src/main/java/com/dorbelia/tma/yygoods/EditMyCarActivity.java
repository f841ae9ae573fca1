/*
 * Loads the driver's vehicle record from the server, fills the edit form with it, lets the user
 * change fields through picker activities and five photo slots, then checks the form and posts the
 * update. onCreate binds the views first and then queries the server, whose reply goes to
 * setValueToView; that map is also kept in vehicleRecord so save() can fall back to the server's
 * image names. The photo slot is shared state: a selector click stores a number in belongtoimg,
 * and onActivityResult reads it to pick which sheariamgepath field and which preview view receive
 * the chosen image. save() starts an upload for each slot that has a local path and then posts the
 * form in the same call. Upload progress comes back through the UploadUtil listener methods, which
 * post Messages to the handler, which writes percentages into the tvp text views.
 */
package com.dorbelia.tma.yygoods;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.JurisdictionVisitUtil;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.DateTimePickDialogUtil;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.yygoods.application.DriverApplication;
import com.dorbelia.tma.yygoods.httpapi.HttpProcessor;
import com.dorbelia.tma.yygoods.photo.PictureManagement;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the UploadUtil progress listener so each upload reports here, and as the single click
 * listener for every view registered in initViewComponent, so onClick tells views apart only by
 * their id.
 */
public class EditMyCarActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener ,View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; each one picks a case in onActivityResult's
     * switch, so a new picker needs a new code and a matching case.
     */
    private static final int ANCHORED_COMPANY_TYPE = 700;
    private static final int CAMERA_REQUEST_CODE = 2;
    /**
     * Extra keys read from the result Intents of the car type, length and axle pickers in
     * onActivityResult.
     */
    private static final String CAR_TYPE_AXLE = "carAxle";
    private static final String CAR_TYPE_CARAXLE = "defaultCarAxle";
    private static final String CAR_TYPE_CARLENGTH = "defaultCarLength";
    private static final String CAR_TYPE_ID = "vehicleTypeId";
    private static final String CAR_TYPE_LENGTH = "carLength";
    private static final String CAR_TYPE_NAME = "vehicleTypeName";
    private static final String CAR_TYPE_SUTTLE = "suttle";
    /**
     * IMAGE_REQUEST_CODE, CAMERA_REQUEST_CODE and RESULT_REQUEST_CODE are the gallery, camera and
     * crop cases of onActivityResult; each one routes its image by belongtoimg.
     */
    private static final int IMAGE_REQUEST_CODE = 1;
    private static final int REQUEST_CAR_AXLE = 500;
    private static final int REQUEST_CAR_LENGTH = 400;
    private static final int REQUEST_CAR_TYPE = 300;
    private static final int REQUEST_PLATE_TYPE = 600;
    private static final int RESULT_REQUEST_CODE = 3;
    private EditText anchoredCompanyName;
    private LinearLayout anchoredCompanyType;
    private TextView annual_date;
    private Button btnSave;
    private LinearLayout carAnnualAudit;
    private EditText etPlateType;
    private CheckBox cbHave;
    private EditText contact_mobile;
    private EditText contact_name;
    /**
     * Posted as anchoredCompanyId. It stays "-1" until the loaded record has a non-empty
     * anchoredCompanyId or the company search returns one.
     */
    private String companyId = "-1";
    /**
     * Request code for PhotoSelectDialog. It matches no case of the switch in onActivityResult, so
     * that dialog's answer is handled only by the resultCode checks after the switch.
     */
    private int REQUEST_CODE = 99;
    /**
     * Today's date as yyyy-MM-dd, set in initViewComponent; save() compares the annual audit date
     * against it.
     */
    String date;
    private EditText etCarAxle;
    private EditText etCarLength;
    private EditText etCarNum;
    private EditText etCarType;
    private EditText etTonnage;
    private ImageView front_preview1;
    private ImageView front_preview2;
    private ImageView front_preview3;
    private ImageView front_preview4;
    private ImageView front_preview5;
    /**
     * ifCar is "Y" or "N" from the trailer radio buttons and is set in save(); if neither button
     * is checked it keeps its last value, which is null before the first save.
     */
    private String handCar;
    private String ifCar;
    private EditText etHandCarNo;
    private TextView ivCancel;
    private ImageView ivCarPng;
    private ImageView ivDrivingLicense;
    private TextView ivSave;
    private ImageView iv_right1;
    private ImageView iv_right2;
    private ImageView iv_right3;
    private ImageView iv_right4;
    private ImageView iv_right5;
    private LinearLayout lineVisible;
    private LinearLayout linearLayoutCarAxle;
    private LinearLayout linearLayoutCarLength;
    private LinearLayout linearLayoutCarPng;
    private LinearLayout linearLayoutCarType;
    private LinearLayout linearLayoutDrivingLicense;
    private LinearLayout linearLayoutViceDrivingLicense;
    private LinearLayout ll_split;
    private LinearLayout mainCarriageCredentials;
    private ImageView mainIvCarriagePic;
    private LinearLayout plateType;
    private RadioGroup radioGroup;
    private RadioButton radioHave;
    private RadioButton radioNoHave;
    private Resources resources;
    private EditText roadPermit;
    private String styleCode;
    private ScrollView svMyCar;
    /**
     * Numeric form of today's date from DateTimePickDialogUtil.dates(), set in save() just before
     * the comparison with the annual date.
     */
    int systemDate;
    private TextView tvVelocityP2;
    private TextView tvVelocityP3;
    private TextView tvVelocityP4;
    private TextView tvVelocityP5;
    private TextView tvVelocityP6;
    /**
     * vehicleCode and vehicleColorCode come from the loaded record or from the plate type picker;
     * the plate lookup in the text watcher refuses to run while vehicleColorCode is null or empty.
     */
    private String vehicleCode;
    private String vehicleColorCode;
    /**
     * Stays null unless the record or the car type picker supplies it, and is posted as it is.
     */
    private Integer vehicleTypeId;
    /**
     * Only the plate text watcher sets this to true, and it never goes back to false.
     */
    private boolean plateLookupEnabled = false;
    private ImageView viceIvCarriagePic;
    private ImageView viceIvDrivingLicense;
    private LinearLayout vice_carriage_credentials;
    /**
     * Returns options for a second, full decode. The first decode reads only the size. The sample
     * size is the mean of the width and height ratios in integer math: a 4000x3000 file for
     * 400x300 gives (10+10)/2 = 10, and 1000x800 for 400x300 gives (2+2)/2 = 2.
     */
    private static BitmapFactory.Options setBitmapOption(String file, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // A size of 1 stays when any dimension is 0. A smaller image such as 200x150 for 400x300
        // computes 0, which BitmapFactory treats the same as 1.
        opt.inSampleSize = 1;
        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            int sampleSize = (outWidth / width + outHeight / height) / 2;
            opt.inSampleSize = sampleSize;
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }

    /**
     * Returns "" when the given view still shows the previewpicture placeholder, or else the name
     * passed in. Drawables loaded from the same resource share one constant state, so an equal
     * state means the placeholder is showing.
     */
    public String ImagJudgeExist(ImageView imageView,String name,String localPath){
     if(imageView.getDrawable().getCurrent().getConstantState()==getResources().getDrawable(R.drawable.previewpicture).getConstantState()) {
            return "";
       } return name;
      }

    /**
     * True only for a 7-character text that fully matches the pattern: one region character or
     * capital letter, one capital letter, four capitals or digits, and a final capital, digit or
     * one of a few listed characters. "AB1234C" passes; "ab1234c" and any 8-character text fail.
     */
    public static boolean checkPlateNumber(String plate) {
        if (plate.length() == 7 && (plate == null || plate.equals("") || plate.matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$"))) {
            return true;
        }
        return false;
    }

    /**
     * Only the presence of the tma.base.url system property is checked, not its value. Without it
     * a fixed upload address is used; with it the address is RestClient's base URL plus the upload
     * path.
     */
    private String post_url = System.getProperty("tma.base.url") == null ? "https://upload.example//app/driver/img_upload" : RestClient.getBaseUrl() + "app/driver/img_upload";

    /**
     * Opens the photo chooser with a "model" extra chosen by the slot: slots 2 and 4 send model2,
     * 3 sends model1, and 5 and 6 send model6. Slot 1 or any other value opens nothing. The answer
     * returns under REQUEST_CODE.
     */
    public void xiangji() {
        if (belongtoimg == 2) {
            Intent intent = new Intent(this, PhotoSelectDialog.class);
            intent.putExtra("model", "model2");
            startActivityForResult(intent, REQUEST_CODE);
        } else if (belongtoimg == 3) {
            Intent intent = new Intent(this, PhotoSelectDialog.class);
            intent.putExtra("model", "model1");
            startActivityForResult(intent, REQUEST_CODE);
        } else if (belongtoimg == 4) {
            Intent intent = new Intent(this, PhotoSelectDialog.class);
            intent.putExtra("model", "model2");
            startActivityForResult(intent, REQUEST_CODE);
        } else if (belongtoimg == 5) {
            Intent intent = new Intent(this, PhotoSelectDialog.class);
            intent.putExtra("model", "model6");
            startActivityForResult(intent, REQUEST_CODE);
        } else if (belongtoimg == 6) {
            Intent intent = new Intent(this, PhotoSelectDialog.class);
            intent.putExtra("model", "model6");
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * Built when the activity is constructed, so it handles messages on that thread's Looper; the
     * upload listener methods only post Messages here, and all view changes happen in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress messages carry the upload flag in obj, bytes sent in arg1 and total size in
            // arg2; 512 of 2048 shows 25.0%. Each flag p2 to p6 shows it in its slot's text. A
            // zero or negative count shows the failure text instead.
            if (msg.obj.equals("p2")) {
                // 显示当前进度
                double x = msg.arg1;
                double y = msg.arg2;
                double pro = ((x / y) * 100);
                if (msg.arg2 > 0 && msg.arg1 > 0) {
                    tvVelocityP2.setVisibility(View.VISIBLE);
                    tvVelocityP2.setText(0 + "%");
                    tvVelocityP2.setText(pro + "%");
                } else {
                    tvVelocityP2.setVisibility(View.VISIBLE);
                    tvVelocityP2.setText("上传失败");
                }
            } else if (msg.obj.equals("p3") || msg.obj.equals("p4") || msg.obj.equals("p5") || msg.obj.equals("p6")) {
                // The outer test has already limited obj to p3 through p6, so p6's view is the
                // last fallback of the chained choice.
                TextView tv = msg.obj.equals("p3") ? tvVelocityP3 : msg.obj.equals("p4") ? tvVelocityP4 : msg.obj.equals("p5") ? tvVelocityP5 : tvVelocityP6;
                // 显示当前进度
                double x = msg.arg1;
                double y = msg.arg2;
                double pro = ((x / y) * 100);
                if (msg.arg2 > 0 && msg.arg1 > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(0 + "%");
                    tv.setText(pro + "%");
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("上传失败");
                }
            } else if (msg.obj.equals("")) {
                Toast.makeText(EditMyCarActivity.this,
                        "上传失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Photo slot chosen by the last selector click: 2 is front_select1 with front_preview1 and
     * sheariamgepath2, 3 is front_select5 with front_preview5 and path 3, and 4, 5 and 6 use
     * front_preview2, 3 and 4 with paths 4, 5 and 6. The initial 1 matches no click and targets
     * ivDrivingLicense with path 2.
     */
    private Integer belongtoimg = 1;

    /**
     * The order matters: initViewComponent must bind the views before the query's reply reaches
     * setValueToView, which writes into them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_edit);
        initViewComponent();
        getCarInfoFromServer();
    }

    /**
     * Binds every view field, sets the default "no trailer" state, registers this activity as the
     * click listener, adds the plate watcher and records today's date.
     */
    private void initViewComponent() {
        this.ivCancel = ((TextView) findViewById(R.id.iv_back));
        this.btnSave = ((Button) findViewById(R.id.btn_save));
        this.ivSave = ((TextView) findViewById(R.id.iv_save));

        this.svMyCar = ((ScrollView) findViewById(R.id.sv_my_car));
        this.tvVelocityP2 = ((TextView) findViewById(R.id.tvp2));
        this.tvVelocityP3 = ((TextView) findViewById(R.id.tvp3));
        this.tvVelocityP4 = ((TextView) findViewById(R.id.tvp4));
        this.tvVelocityP5 = ((TextView) findViewById(R.id.tvp5));
        this.tvVelocityP6 = ((TextView) findViewById(R.id.tvp6));
        anchoredCompanyName = (EditText) findViewById(R.id.anchored_company_name); //有车企
        anchoredCompanyType = (LinearLayout) findViewById(R.id.anchored_company_type); //有车企
        this.carAnnualAudit = ((LinearLayout) findViewById(R.id.car_annual_audit));  //选择时间
        this.linearLayoutCarType = ((LinearLayout) findViewById(R.id.linear_layout_car_type));
        this.linearLayoutCarLength = ((LinearLayout) findViewById(R.id.linear_layout_car_length));
        this.linearLayoutDrivingLicense = ((LinearLayout) findViewById(R.id.linear_layout_driving_license));//主司机的车牌
        this.linearLayoutCarPng = ((LinearLayout) findViewById(R.id.linear_layout_car_png));
        this.linearLayoutCarAxle = ((LinearLayout) findViewById(R.id.linear_layout_car_axle));//轴数
        this.linearLayoutViceDrivingLicense = ((LinearLayout) findViewById(R.id.vice_linear_layout_driving_license));//副司机的车牌
        this.mainCarriageCredentials = ((LinearLayout) findViewById(R.id.main_carriage_credentials));//主承运人证件信息
        this.vice_carriage_credentials = ((LinearLayout) findViewById(R.id.vice_carriage_credentials));//副承运人证件信息
        this.plateType = ((LinearLayout) findViewById(R.id.plate_type));//牌照类型
        this.lineVisible = ((LinearLayout) findViewById(R.id.line_visible));
        this.ll_split = ((LinearLayout) findViewById(R.id.ll_split));
        this.etCarNum = ((EditText) findViewById(R.id.et_car_num));  //车牌号
        this.etCarType = ((EditText) findViewById(R.id.et_car_type));//车型
        this.etCarLength = ((EditText) findViewById(R.id.et_car_length));
        this.etTonnage = ((EditText) findViewById(R.id.et_tonnage));//核定吨位
        this.contact_mobile = ((EditText) findViewById(R.id.contact_mobile));//车主手机号
        this.contact_name = ((EditText) findViewById(R.id.contact_name));//车主姓名
        this.etCarAxle = ((EditText) findViewById(R.id.et_car_axle));//轴数
        this.annual_date = ((TextView) findViewById(R.id.annual_date));//年审时间
        this.etPlateType = ((EditText) findViewById(R.id.car_type));//牌照类型
        this.roadPermit = ((EditText) findViewById(R.id.road_permit));//道路许可证号
        this.etHandCarNo = ((EditText) findViewById(R.id.if_hand_car));//挂车牌号
        this.radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.radioHave = (RadioButton) findViewById(R.id.radioHave);
        this.radioNoHave = (RadioButton) findViewById(R.id.radioNoHave);
        front_preview1 = ((ImageView) findViewById(R.id.front_preview1));
        front_preview2 = ((ImageView) findViewById(R.id.front_preview2));
        front_preview3 = ((ImageView) findViewById(R.id.front_preview3));
        front_preview4 = ((ImageView) findViewById(R.id.front_preview4));
        front_preview5 = ((ImageView) findViewById(R.id.front_preview5));

        iv_right1 = ((ImageView) findViewById(R.id.iv_right1));
        iv_right2=((ImageView) findViewById(R.id.iv_right2));
        iv_right3=((ImageView) findViewById(R.id.iv_right3));
        iv_right4=((ImageView) findViewById(R.id.iv_right4));
        iv_right5=((ImageView) findViewById(R.id.iv_right5));

        ivDrivingLicense = ((ImageView) findViewById(R.id.front_select1));
        ivCarPng = ((ImageView) findViewById(R.id.front_select5));
        viceIvDrivingLicense = ((ImageView) findViewById(R.id.front_select2));
        mainIvCarriagePic = ((ImageView) findViewById(R.id.front_select3));
        viceIvCarriagePic = ((ImageView) findViewById(R.id.front_select4));

        // The trailer default is set before the group listener is attached, so this check does not
        // run the listener, and ll_split keeps its layout visibility here.
        radioNoHave.setChecked(true);
        lineVisible.setVisibility(View.GONE);
        // Shows or hides the trailer number row and its divider together. Later setChecked calls
        // in setValueToView also run this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioHave.getId() == checkedId) {
                    lineVisible.setVisibility(View.VISIBLE);
                    ll_split.setVisibility(View.VISIBLE);
                }
                if (radioNoHave.getId() == checkedId) {
                    lineVisible.setVisibility(View.GONE);
                    ll_split.setVisibility(View.GONE);
                }
            }
        });
        // Every registered view goes to onClick. Views whose id has no case there reach its empty
        // default branch.
        ivSave.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        tvVelocityP2.setOnClickListener(this);
        tvVelocityP3.setOnClickListener(this);
        tvVelocityP4.setOnClickListener(this);
        tvVelocityP5.setOnClickListener(this);
        tvVelocityP6.setOnClickListener(this);
        carAnnualAudit.setOnClickListener(this);
        linearLayoutCarPng.setOnClickListener(this);
        linearLayoutCarAxle.setOnClickListener(this);
        linearLayoutCarType.setOnClickListener(this);
        linearLayoutCarLength.setOnClickListener(this);
        mainCarriageCredentials.setOnClickListener(this);
        vice_carriage_credentials.setOnClickListener(this);
        linearLayoutDrivingLicense.setOnClickListener(this);
        linearLayoutViceDrivingLicense.setOnClickListener(this);
        anchoredCompanyType.setOnClickListener(this);
        plateType.setOnClickListener(this);
        front_preview1.setOnClickListener(this);
        front_preview2.setOnClickListener(this);
        front_preview3.setOnClickListener(this);
        front_preview4.setOnClickListener(this);
        front_preview5.setOnClickListener(this);
        ivDrivingLicense.setOnClickListener(this);
        ivCarPng.setOnClickListener(this);
        viceIvDrivingLicense.setOnClickListener(this);
        mainIvCarriagePic.setOnClickListener(this);
        viceIvCarriagePic.setOnClickListener(this);


       // Watches the plate number as it is typed or set, so that a valid 7-character plate can
       // fill the road permit number from the server.
       etCarNum.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
              String vehicleNum=charSequence.toString();
              // A lookup runs only when the text is exactly 7 characters and passes
              // checkPlateNumber. plateLookupEnabled starts false and turns true on any other
              // length. So the first 7-character text, such as the plate filled in by
              // setValueToView, is checked but not looked up.
              if(vehicleNum.length()==7){
               // An invalid 7-character text only shows a message; a shorter or longer text shows
               // nothing here.
               if(!  checkPlateNumber(vehicleNum)){
               showResult("请输入正确车牌号!");
               }else if(plateLookupEnabled){
                   final HashMap postMap = new HashMap();
                   // The lookup needs the plate color code, which is set from the record's
                   // vehicleColor or by the plate type picker.
                   if( "".equals(vehicleColorCode) || vehicleColorCode==null  ){
                       showResult("请重新选择车牌类型!");
                   }else{
                   postMap.put("vehicleColorCode", vehicleColorCode);
                   postMap.put("vehicleNum", etCarNum.getText().toString());
                   DewellRequestParams params = new DewellRequestParams();
                   params.put("postdata", JSON.toJSONString(postMap));
                   // On success the road permit field gets the reply's roadTransport value; an
                   // empty reply map leaves the field as it was.
                   httpClient.zjVehicle(params, new HttpProcessor() {
                       public void onSuccess(Result rs) {
                           HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                           if (!map.isEmpty() ) {
                               roadPermit.setText(""+map.get("roadTransport"));
                           }
                       }
                   });
               }}
              }else {
                  plateLookupEnabled=true;
              }
           }

           @Override
           public void afterTextChanged(Editable editable) {

           }
       }); //监听车牌号输入


        // The same pattern is used for the stored date that save() passes to dates().
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = sDateFormat.format(new java.util.Date());
        Log.d("date", date);
    }

    /**
     * The save button and the save text both call save(); back closes the screen. Picker rows
     * start their activity with the request code that onActivityResult expects. Photo selectors
     * store their slot number before anything else.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.iv_save:
            case R.id.btn_save:
                save();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Its result sets the plate type text, vehicleCode and vehicleColorCode.
            case R.id.plate_type://牌照类型
                Intent intent = new Intent(this, PlateTypeActivity.class);
                startActivityForResult(intent, REQUEST_PLATE_TYPE);
                break;
            case R.id.anchored_company_type: //有车企
                Intent intents = new Intent(this, CompanySearchActivity.class);
                startActivityForResult(intents, ANCHORED_COMPANY_TYPE);
                break;
            case R.id.linear_layout_car_type: //选择车型
                Intent intentType = new Intent(this, CarTypeListActivity.class);
                startActivityForResult(intentType, REQUEST_CAR_TYPE);
                break;
            case R.id.linear_layout_car_length:
                Intent intentLength = new Intent(this, CarLengthListActivity.class);
                startActivityForResult(intentLength, REQUEST_CAR_LENGTH);
                break;
            case R.id.linear_layout_car_axle:
                Intent intentAxle = new Intent(this, CarAxleListActivity.class);
                startActivityForResult(intentAxle, REQUEST_CAR_AXLE);
                break;
            // Its result comes back as request code 0, the first case of onActivityResult.
            case R.id.linear_wccwr_owner_province:
                final Intent intent_province = new Intent(EditMyCarActivity.this, ProvincesActivity.class);
                intent_province.putExtra("name", "getBankProCity");
                intent_province.putExtra("if_city", true);
                startActivityForResult(intent_province, 0);
                break;
            // The slot is stored before the permission check, so the slot stays recorded even when
            // only the permission request runs. That request uses code 1 and does not open the
            // chooser.
            case R.id.front_select1: //添加司机的照片
                belongtoimg = 2;
                if (JurisdictionVisitUtil.jurisductionCamera(EditMyCarActivity.this)) {
                    xiangji();
                } else {
                    ActivityCompat.requestPermissions(EditMyCarActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.front_select2:
                belongtoimg = 4;
                if (JurisdictionVisitUtil.jurisductionCamera(EditMyCarActivity.this)) {
                    xiangji();
                } else {
                    ActivityCompat.requestPermissions(EditMyCarActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.front_select3:
                belongtoimg = 5;
                if (JurisdictionVisitUtil.jurisductionCamera(EditMyCarActivity.this)) {
                    xiangji();
                } else {
                    ActivityCompat.requestPermissions(EditMyCarActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.front_select4://添加副承运人照片
                belongtoimg = 6;
                if (JurisdictionVisitUtil.jurisductionCamera(EditMyCarActivity.this)) {
                    xiangji();
                } else {
                    ActivityCompat.requestPermissions(EditMyCarActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.front_select5: //添加车辆照片
                belongtoimg = 3;
                if (JurisdictionVisitUtil.jurisductionCamera(EditMyCarActivity.this)) {
                    xiangji();
                } else {
                    ActivityCompat.requestPermissions(EditMyCarActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
        }
    }

    /**
     * Public with a View argument, so it can serve as a layout click handler. It opens the
     * date-time picker, which writes into annual_date.
     */
    public void annualDataOnClick(View view) {
        DateTimePickDialogUtil picker = new DateTimePickDialogUtil(
                this, "");
        picker.dateTimePicKDialog(annual_date);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message: plate
     * type, road permit, trailer number if a trailer is chosen, plate number and its length, car
     * type, length, axle, tonnage and its form, owner name, owner phone, annual date, and annual
     * date not before today. Only then does it upload images and post the update.
     */
    private void save() {
        String carNum = etCarNum.getText().toString().trim();//车牌号码
        String carType = etCarType.getText().toString().trim();//车型
        String carLength = etCarLength.getText().toString().trim();  //车长
        String carAxle = etCarAxle.getText().toString().trim();//轴数
        String tonnage = etTonnage.getText().toString().trim();//核定吨位
        String contactName = contact_name.getText().toString().trim(); //车主姓名
        String contactMobile = contact_mobile.getText().toString().trim();//车主电话
        String annualDate = annual_date.getText().toString().trim();  //年审时间
        String plateType = etPlateType.getText().toString().trim();//牌照类型
        String roadPermits = roadPermit.getText().toString().trim();//道路许可证号
        // Also stored in the handCar field, but the posted handCar value is read again from the
        // view.
        handCar = etHandCarNo.getText().toString().trim();//挂车牌号
        String companyName = anchoredCompanyName.getText().toString().trim(); //企业名称
        // These two checks run before ifCar is set, so a failure here leaves ifCar unchanged.
        if ("".equals(plateType)) {
            showResult("牌照类型必须输入！");
        } else if ("".equals(roadPermits)) {
            showResult("道路许可证号必须输入！");
        } else {
            // The trailer number is required only when the trailer option is checked; the trailer
            // branch returns at once when it is empty.
            if (radioHave.isChecked()) {
                ifCar = "Y";
                if ("".equals(etHandCarNo.getText().toString().trim())) {
                    showResult("挂车牌号必须输入！");
                    return;
                }
            } else if (radioNoHave.isChecked()) ifCar = "N";
            // The length check uses the trimmed text. Lower case passes here and is turned to
            // upper case when the update is posted.
            if ("".equals(carNum)) {
                showResult("车牌号必须输入");
            } else if (!"".equals(carNum)&& carNum.length()!=7) {
                showResult("车牌号必须为7位！");

            } else if ("".equals(carType)) {
                showResult("车型必须输入！");
            } else if ("".equals(carLength)) {
                showResult("车长必须输入！");
            } else if ("".equals(carAxle)) {
                showResult("车轴必须输入！");
            } else if ("".equals(tonnage)) {
                showResult("核定吨位必须输入！");
            } else  {
                // Always true at this point, since an empty tonnage was handled above.
                if(!"".equals(tonnage)){
                    String regex;
                    // With matches() the whole text must fit one of the two forms. "12", "12.5",
                    // ".5" and "12." pass; ".", "-1", "1.2.3" and "12t" fail.
                    regex = "^(\\d*\\.?\\d+)|(\\d+\\.?\\d*)$";
                    Pattern p = Pattern.compile(regex);//Pattern和Matcher能够帮助我们通过Patter.matches或者Matcher.matches来完成简单的检查
                    if (!p.matcher(tonnage).matches()) {
                        showResult("核定吨位只能输入数字！");
                        return;
                    }
                }
                if ("".equals(contactName)) {
                    showResult("车主姓名必须输入");
                } else if ("".equals(contactMobile)) {
                    showResult("车主联系电话必须输入");
                }
                else if ("".equals(annualDate)) {
                    showResult("车辆年审时间必须输入");
                } else {
                    //判断时间
                    DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil();
                    // Both dates become ints through dates(). Only an annual date before today is
                    // refused; today itself passes.
                    int choiceDate = dateTimePickDialogUtil.dates(annualDate);
                    systemDate = dateTimePickDialogUtil.dates(date);
                    if (systemDate > choiceDate) {
                        Toast.makeText(EditMyCarActivity.this, "车辆年审时间必须大于今天!",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Each slot with a chosen file starts an upload with its flag and its type
                        // name. The update below is sent in the same call and does not wait for
                        // these uploads.
                        if (!sheariamgepath2.equals(""))
                            toUploadFile("p2", sheariamgepath2, "LICENSE");
                        if (!sheariamgepath3.equals(""))
                            toUploadFile("p3", sheariamgepath3, "CAR");
                        if (!sheariamgepath4.equals(""))
                            toUploadFile("p4", sheariamgepath4, "LICENSE1");
                        if (!sheariamgepath5.equals(""))
                            toUploadFile("p5", sheariamgepath5, "LICENSE2"); //主承运人
                        if (!sheariamgepath6.equals(""))
                            toUploadFile("p6", sheariamgepath6, "LICENSE3"); //副承运人
                        // Keeps only the file name after the last "/": "/sdcard/a/b.jpg" gives
                        // "b.jpg". An empty path gives index -1 and substring(0), so the name
                        // stays "".
                        int index = sheariamgepath2.lastIndexOf("/");
                        String cardPicLocal = sheariamgepath2.substring(index + 1, sheariamgepath2.length());

                        index = sheariamgepath3.lastIndexOf("/");
                        String vehiclePicLocal = sheariamgepath3.substring(index + 1, sheariamgepath3.length());
                        index = sheariamgepath4.lastIndexOf("/");
                        String  twoWheelerPicLocal= sheariamgepath4.substring(index + 1, sheariamgepath4.length());

                        index = sheariamgepath5.lastIndexOf("/");
                        String mainCcPicLocal = sheariamgepath5.substring(index + 1, sheariamgepath5.length());

                        index = sheariamgepath6.lastIndexOf("/");
                        String viceCcPicLocal = sheariamgepath6.substring(index + 1, sheariamgepath6.length());
                        // carLen is used for the meter field; carLength itself is not posted.
                        String carLen="0";
                        // "12米" gives 12, "9.6米" gives 9.6 and "9米" gives 9; without a number
                        // meter stays "0".
                        String reg="(\\d+(\\.\\d+)?)";
                        Pattern p = Pattern.compile(reg);
                        Matcher matcher = p.matcher(carLength);
                        if (matcher.find()){
                            carLen= matcher.group(0);
                        }
                        // Each server name is the record's stored name for that slot, or "" when
                        // the slot's selector view still shows the placeholder.
                        String serverCardPicLocal=ImagJudgeExist(ivDrivingLicense,(String) vehicleRecord.get("cardPicLocal"),cardPicLocal);  // 司机车辆驾驶证
                        String serverVehiclePicLoca4=ImagJudgeExist(ivCarPng,(String) vehicleRecord.get("vehiclePicLocal"),vehiclePicLocal);   //车辆
                        String serverVehiclePicLocal=ImagJudgeExist(viceIvDrivingLicense,(String) vehicleRecord.get("gcCardPicLocal"),twoWheelerPicLocal);  //副车
                        String serverVehiclePicLoca2=ImagJudgeExist(mainIvCarriagePic,(String) vehicleRecord.get("zcTransPicLocal"),mainCcPicLocal);  //主承
                        String serverVehiclePicLoca3=ImagJudgeExist(viceIvCarriagePic,(String) vehicleRecord.get("gcTransPicLocal"),viceCcPicLocal);  //副承
                        // Holds every field of the update; fastjson turns it into the postdata
                        // JSON.
                        final HashMap postMap = new HashMap();
                        postMap.put("anchoredCompanyName",companyName);
                        postMap.put("anchoredCompanyId",companyId);
                        postMap.put("plateType",plateType);
                        postMap.put("vehicleCode",vehicleCode);
                        postMap.put("vehicleColorCode",vehicleColorCode);
                        postMap.put("roadPermits",roadPermits);
                        postMap.put("handCar",etHandCarNo.getText().toString().trim());
                        postMap.put("ifCar",ifCar);
                        postMap.put("styleCode",styleCode);
                        // The plate is upper-cased only here, so "ab1234c" is posted as "AB1234C".
                        postMap.put("vehicleNum", carNum.toUpperCase());
                        postMap.put("contactMobile", contactMobile);
                        postMap.put("contactName", contactName);
                        postMap.put("vehicleType", carType);
                        postMap.put("carAxle", carAxle);
                        postMap.put("vehicleTypeId", vehicleTypeId);
                        postMap.put("meter", carLen);
                        postMap.put("tonnage", tonnage);
                        postMap.put("status", 20);
                        postMap.put("annualDate", annualDate);
                        postMap.put("cardPicLocal",cardPicLocal);// 司机车辆驾驶证
                        // The Remote keys carry the full local path, while the Local keys carry
                        // only the file name.
                        postMap.put("cardPicRemote",sheariamgepath2);
                        postMap.put("vehiclePicLocal",vehiclePicLocal); //车辆
                        postMap.put("vehiclePicRemote",sheariamgepath3);
                        postMap.put("twoWheelerPicLocal",twoWheelerPicLocal);
                        postMap.put("twoWheelerPicRemote",sheariamgepath4);
                        postMap.put("mainCcPicLocal",mainCcPicLocal);  //主承运人照
                        postMap.put("mainCcPicRemote",sheariamgepath5);
                        postMap.put("viceCcPicLocal",viceCcPicLocal);   //从承运人照
                        postMap.put("viceCcPicRemote",sheariamgepath6);
                        // For each slot the server's name is sent only when no new file was chosen
                        // and the server name is non-empty, so a new image and the old one are
                        // never sent for the same slot.
                        if(cardPicLocal==null || cardPicLocal.equals("")){
                        if(serverCardPicLocal!=null && !serverCardPicLocal.equals("")){
                            postMap.put("serverCardPicLocal",serverCardPicLocal);
                        }
                        }
                    if(vehiclePicLocal==null || vehiclePicLocal.equals(""))  {
                            if(serverVehiclePicLoca4!=null && !serverVehiclePicLoca4.equals("")){
                            postMap.put("serverVehiclePicLoca4",serverVehiclePicLoca4);
                        }
                    }if(twoWheelerPicLocal==null || twoWheelerPicLocal.equals("")){
                            if(serverVehiclePicLocal!=null && !serverVehiclePicLocal.equals("")){
                            postMap.put("serverVehiclePicLocal",serverVehiclePicLocal);
                        }
                    }if( mainCcPicLocal==null || mainCcPicLocal.equals("")){
                            if( serverVehiclePicLoca2!=null && !serverVehiclePicLoca2.equals("")){
                            postMap.put("serverVehiclePicLoca2",serverVehiclePicLoca2);
                        }
                    }if(viceCcPicLocal==null || viceCcPicLocal.equals(""))   {
                            if(serverVehiclePicLoca3!=null && !serverVehiclePicLoca3.equals("")){
                            postMap.put("serverVehiclePicLoca3",serverVehiclePicLoca3);
                        }
                    }

                        // The postdata parameter carries the whole map as one JSON string, as in
                        // the other requests of this class.
                        DewellRequestParams params = new DewellRequestParams();
                        params.put("postdata", JSON.toJSONString(postMap));
                        // Only the success callback is given here; on success a message is shown
                        // and the screen stays open.
                        httpClient.vehicleUpdate(params, new HttpProcessor() {
                            @Override
                            public void onSuccess(Result rs) {
                                success();
                            }
                        });
                    }
                }
            }
        }


    }

    /**
     * Shows the saved message without closing the activity or reloading the record.
     */
    private void success() {
        showResult("保存成功！");
    }

    /**
     * Queries the vehicle with an empty map, which fastjson writes as "{}". The parsed reply goes
     * to setValueToView.
     */
    private void getCarInfoFromServer() {
        final HashMap postMap = new HashMap();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.vehicleQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // The reply data is parsed into a plain HashMap; setValueToView treats a null map
                // as empty.
                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                setValueToView(resultMap);
            }
        });
    }

    /**
     * Folder on external storage that the camera case creates when it is missing.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory() + "/dorbelia/images/";
    private String sheariamgepath = "";
    private String photographpath = "";
    /**
     * sheariamgepath2 through 6 hold the local path of the image chosen for each slot. "" means
     * nothing was chosen, and save() then neither uploads that slot nor sends a local name for it.
     */
    private String sheariamgepath2 = "";
    private String photographpath2 = "";
    private String sheariamgepath3 = "";
    private String photographpath3 = "";

    private String sheariamgepath4 = "";
    private String photographpath4 = "";
    private String sheariamgepath5 = "";
    private String photographpath5 = "";
    private String sheariamgepath6 = "";
    private String photographpath6 = "";
    /**
     * Last record from the server, empty until the query returns. save() reads the PicLocal names
     * from it.
     */
    private HashMap vehicleRecord=new HashMap();

    /**
     * Copies the server record into the form and keeps it in vehicleRecord. Each photo slot first
     * tries to decode its Remote value as a local file. A decoded bitmap is shown with its check
     * mark. With no bitmap and no Local name, the placeholder shows and the check mark is hidden.
     * Otherwise the image is downloaded from the base URL into the preview, with the check mark
     * shown unless the name is "".
     */
    private void setValueToView(HashMap map) {
        if (map == null) {
            map = new HashMap();
        }
        // Stored before any view is filled, so save() sees the same map even if a later step
        // fails.
        vehicleRecord=map;
        // Clears the shared application-level image paths for all five slots each time a record is
        // shown.
        DriverApplication.sheariamgepath2="";          //主司机
        DriverApplication.sheariamgepath3="";          //车辆
        DriverApplication.sheariamgepath4="";          //从司机
        DriverApplication.sheariamgepath5="";
        DriverApplication.sheariamgepath6="";
        // Slot mapping for the rest of the method: cardPic goes to front_preview1, gcCardPic to 2,
        // zcTransPic to 3, gcTransPic to 4 and vehiclePic to 5.
        Bitmap cardPic = BitmapFactory.decodeFile((String) map.get("cardPicRemote"));
        Bitmap vehiclePic=BitmapFactory.decodeFile((String)map.get("vehiclePicRemote"));
        Bitmap gcCardPic=BitmapFactory.decodeFile((String)map.get("gcCardPicRemote"));
        Bitmap zcTransPic=BitmapFactory.decodeFile((String)map.get("zcTransPicRemote"));
        Bitmap gcTransPic=BitmapFactory.decodeFile((String)map.get("gcTransPicRemote"));
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Keeping the color code lets the plate lookup run after the plate is edited without
        // picking the plate type again.
        if(!"".equals(map.get("vehicleColor")) &&  map.get("vehicleColor")!=null){
            vehicleColorCode = map.get("vehicleColor").toString();
        }
        // Only a non-empty id replaces companyId, so an empty one keeps "-1".
        if( map.get("anchoredCompanyId")!=null && !"".equals(map.get("anchoredCompanyId").toString()) ){
            companyId = map.get("anchoredCompanyId").toString();
        }
        if( map.get("anchoredCompanyName")!=null && !"".equals(map.get("anchoredCompanyName").toString())){
            anchoredCompanyName.setText(map.get("anchoredCompanyName").toString());
        }
        // The Local name is joined to the base URL plus "/app/" for the download.
        if (gcCardPic == null) {
            if (map.get("gcCardPicLocal") == null) {
                this.front_preview2.setImageResource(R.drawable.previewpicture);
                this.iv_right2.setVisibility(View.INVISIBLE);
            }
            else {
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", (String) map.get("gcCardPicLocal"), this.front_preview2);
                if("".equals(map.get("gcCardPicLocal"))){
                    this.iv_right2.setVisibility(View.INVISIBLE);
                }else{
                    this.iv_right2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.front_preview2.setImageBitmap(gcCardPic);
            this.iv_right2.setVisibility(View.VISIBLE);
        }
        // Same three cases as above for front_preview3 and iv_right3.
        if (zcTransPic == null) {
            if (map.get("zcTransPicLocal") == null) {
                this.front_preview3.setImageResource(R.drawable.previewpicture);
                this.iv_right3.setVisibility(View.INVISIBLE);
            }
            else {
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", (String) map.get("zcTransPicLocal"), this.front_preview3);
                if("".equals(map.get("zcTransPicLocal"))){
                    this.iv_right3.setVisibility(View.INVISIBLE);
                }else{
                    this.iv_right3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.front_preview3.setImageBitmap(zcTransPic);
            this.iv_right3.setVisibility(View.VISIBLE);
        }
        // Same three cases for front_preview4 and iv_right4.
        if (gcTransPic == null) {
            if (map.get("gcTransPicLocal") == null) {
                this.front_preview4.setImageResource(R.drawable.previewpicture);
                this.iv_right4.setVisibility(View.INVISIBLE);
            }
            else{
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", (String) map.get("gcTransPicLocal"), this.front_preview4);
                if("".equals(map.get("gcTransPicLocal"))){
                    this.iv_right4.setVisibility(View.INVISIBLE);
                }else{
                    this.iv_right4.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.front_preview4.setImageBitmap(gcTransPic);
            this.iv_right4.setVisibility(View.VISIBLE);
        }
        // Same three cases for front_preview1 and iv_right1.
        if (cardPic == null) {
            if (map.get("cardPicLocal") == null) {
                this.front_preview1.setImageResource(R.drawable.previewpicture);
                this.iv_right1.setVisibility(View.INVISIBLE);
            }
            else{
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", (String) map.get("cardPicLocal"), this.front_preview1);
                if("".equals(map.get("cardPicLocal"))){
                    this.iv_right1.setVisibility(View.INVISIBLE);
                }else{
                    this.iv_right1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.front_preview1.setImageBitmap(cardPic);
            this.iv_right1.setVisibility(View.VISIBLE);
        }
        // Same three cases for front_preview5 and iv_right5.
        if (vehiclePic == null) {
            if (map.get("vehiclePicLocal") == null) {
                this.front_preview5.setImageResource(R.drawable.previewpicture);
                this.iv_right5.setVisibility(View.INVISIBLE);
            }
            else{
                uploadUtil.downloadImage(RestClient.getBaseUrl() + "/app/", (String) map.get("vehiclePicLocal"), this.front_preview5);
                if("".equals(map.get("vehiclePicLocal"))){
                    this.iv_right5.setVisibility(View.INVISIBLE);
                }else{
                    this.iv_right5.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.front_preview5.setImageBitmap(vehiclePic);
            this.iv_right5.setVisibility(View.VISIBLE);
        }
        if (etCarNum != null) {
            // Setting the plate fires the TextWatcher. While plateLookupEnabled is still false, a
            // 7-character plate is not looked up.
            etCarNum.setText((String) map.get("vehicleNum"));
        }
        // Fields that are missing from the map set null text, which a TextView shows as empty.
        if (etCarAxle != null) {
            etCarAxle.setText((String) map.get("carAxle"));
        }
        if (etCarType != null) {
            etCarType.setText((String) map.get("vehicleType"));
        }
        if (etCarLength != null) {
            // meter, when present, is shown with 米, so 9.6 becomes 9.6米 and 13 becomes 13米, and
            // save() extracts the number again.
            Object meter = map.get("meter");
            // A missing meter leaves the length field as it was.
            if (meter != null) {
                etCarLength.setText(meter + "米");
            }
        }
        if (contact_mobile != null) {
            contact_mobile.setText((String) map.get("contactMobile"));
        }

        if (contact_name != null) {
            contact_name.setText((String) map.get("contactName"));
        }

        if (etTonnage != null) {
            // toString() lets a numeric tonnage from the JSON show as text; a missing one leaves
            // the field unchanged.
            Object tonnage = map.get("tonnage");
            if (tonnage != null)
                etTonnage.setText(tonnage.toString());
        }

        if (annual_date != null) {
            annual_date.setText((String) map.get("annualDate"));
        }

        if (etPlateType != null) {
            etPlateType.setText((String) map.get("vehicleLicenseName"));
        }

        if (roadPermit != null) {
            roadPermit.setText((String) map.get("roadTransNo"));
        }

        // "N" and "Y" check their radio button and set the row. null is not "", so a missing or
        // unknown value changes neither button. An empty value unchecks the no-trailer button and
        // hides the row.
        if (!("".equals(map.get("ifHandCar")))) {
            if ("N".equals(map.get("ifHandCar"))) {
                radioNoHave.setChecked(true);
                lineVisible.setVisibility(View.GONE);
            } else if ("Y".equals(map.get("ifHandCar"))) {
                radioHave.setChecked(true);
                lineVisible.setVisibility(View.VISIBLE);
            }
        } else {
            radioNoHave.setChecked(false);
            lineVisible.setVisibility(View.GONE);
        }

        // A missing handCarNo is null, passes this test and clears the field.
        if (!("".equals(map.get("handCarNo")))) {
            etHandCarNo.setText((String) map.get("handCarNo"));
        }
        // vehicleCode, styleCode and vehicleTypeId are posted back by save(); a missing key sets
        // them to null.
        if (!("".equals(map.get("vehicleLicenseCode")))) {
            vehicleCode=(String) map.get("vehicleLicenseCode");
        }
        if (!("".equals(map.get("vehicleTypeCode")))) {
            styleCode=(String) map.get("vehicleTypeCode");
        }
        if (!("".equals(map.get("vehicleTypeId")))) {
            vehicleTypeId = (Integer)map.get("vehicleTypeId");
        }
    }

    /**
     * Form field name under which UploadUtil sends the file.
     */
    String fileKey = "pic";

    /* 上传文件至Server的方法 */
    private void toUploadFile(String flag, String path, String type) {
        // Sets this activity as listener on the shared UploadUtil before each upload, then sends
        // the file with its path, type and empty phone and verifyCode values. The flag travels
        // with the upload and returns in onUploadProcess.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("type", type);
        params.put("phone", "");
        params.put("verifyCode", "");
        uploadUtil.uploadFile(flag, path, fileKey, post_url, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A PictureManagement is built from each result's data, even for answers that don't use
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        PictureManagement picMe = new PictureManagement(this, data);
        String state;
        // A resultCode of RESULT_CANCELED skips the switch entirely. The PhotoSelectDialog
        // codes after the switch are checked for any requestCode.
        if (resultCode != RESULT_CANCELED) {
            // Storage state is read once here and used by the camera and crop cases.
            state = Environment.getExternalStorageState();
            switch (requestCode) {
                case 0:
                    if (resultCode == RESULT_OK) {
                        getSharedPreferences("data_p", MODE_PRIVATE).getString("place", null);
                    }
                    break;
                // Fills the plate type text and both plate codes; the color code then enables the
                // plate lookup.
                case REQUEST_PLATE_TYPE: //牌照类型
                    if (resultCode == RESULT_OK) {
                        String carType = data.getStringExtra("vehicleLicenseName");
                        this.etPlateType.setText(carType);
                        this.vehicleCode=data.getStringExtra("vehicleLicenseCode");
                        this.vehicleColorCode=data.getStringExtra("vehicleColor");
                    }
                    break;
                // One pick fills type, axle and length. Axle gets 轴 and length gets 米, so "9.6"
                // shows as "9.6米" and save() extracts 9.6 again. vehicleTypeId becomes 0 if the
                // extra is missing.
                case REQUEST_CAR_TYPE: //车辆型号
                    if (resultCode == RESULT_OK) {
                        String carType = data.getStringExtra(CAR_TYPE_NAME);
                        this.etCarType.setText(carType);
                        // The axle text is posted with its 轴 suffix, since save() sends carAxle
                        // unchanged.
                        String caraxle = data.getStringExtra(CAR_TYPE_CARAXLE);
                        this.etCarAxle.setText(caraxle + "轴");
                        String carleng = data.getStringExtra(CAR_TYPE_CARLENGTH);
                        this.etCarLength.setText(carleng + "米");
                        vehicleTypeId = data.getIntExtra(CAR_TYPE_ID, 0);
                        this.styleCode=data.getStringExtra("styleCode");
                    }
                    break;
                case REQUEST_CAR_LENGTH: //车长
                    if (resultCode == RESULT_OK) {
                        final String carLength = data.getStringExtra(CAR_TYPE_LENGTH);
                        this.etCarLength.setText(carLength + "米");
                    }
                    break;
                case REQUEST_CAR_AXLE: //车辆轴数
                    if (resultCode == RESULT_OK) {
                        final String carAxle = data.getStringExtra(CAR_TYPE_AXLE);
                        this.etCarAxle.setText(carAxle + "轴");
                    }
                    break;
                // Unlike the other picker cases, this one does not test RESULT_OK and applies for
                // any result that isn't canceled.
                case ANCHORED_COMPANY_TYPE:  //有车企
                    final String companyNam = data.getStringExtra("companyName");
                    this.anchoredCompanyName.setText(companyNam);
                    this.companyId=data.getStringExtra("companyId");
                    break;
                // The returned path goes into the slot's path field for the next save. An
                // exception is printed and leaves the previous path in place.
                case IMAGE_REQUEST_CODE: // 相册选择后裁剪
                    try {
                        if (belongtoimg == 1) { //主司机驾驶证
                            sheariamgepath2 = picMe.getGalleryPic(ivDrivingLicense); //图片跳转到裁剪
                        } else if (belongtoimg == 2) {  //主司机驾照
                            sheariamgepath2 = picMe.getGalleryPic(front_preview1);
                        } else if (belongtoimg == 3) {  //车辆
                            sheariamgepath3 = picMe.getGalleryPic(front_preview5);
                        }else if (belongtoimg == 4) {
                            sheariamgepath4 = picMe.getGalleryPic(front_preview2);
                        }else if (belongtoimg == 5) {
                            sheariamgepath5 = picMe.getGalleryPic(front_preview3);
                        }else if (belongtoimg == 6) {
                            sheariamgepath6 = picMe.getGalleryPic(front_preview4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Runs only with storage mounted and creates the image folder before the photo is
                // read; with other states the slot's path is left unchanged.
                case CAMERA_REQUEST_CODE:  //相机拍照后裁剪
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        File fileDir = new File(avatorpath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        if (belongtoimg == 1) {  //主司机驾驶证
                            sheariamgepath2 = picMe.getPhotographPic(state, ivDrivingLicense);
                        } else if (belongtoimg == 2) {
                            sheariamgepath2 = picMe.getPhotographPic(state, front_preview1);
                        }else if (belongtoimg == 3) {
                            sheariamgepath3 = picMe.getPhotographPic(state, front_preview5);
                        }else if (belongtoimg == 4) {
                            sheariamgepath4 = picMe.getPhotographPic(state, front_preview2);
                        }else if (belongtoimg == 5) {
                            sheariamgepath5 = picMe.getPhotographPic(state, front_preview3);
                        }else if (belongtoimg == 6) {
                            sheariamgepath6 = picMe.getPhotographPic(state, front_preview4);
                        }


                    }
                    break;
                // Only shows the cropped image in the slot's view; the slot's path field is not
                // changed here.
                case RESULT_REQUEST_CODE: //裁剪图片的回调
                    if (data != null) {
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            if (belongtoimg == 1) { //主司机驾驶证
                                picMe.getImageToView(data, ivDrivingLicense);
                            } else if (belongtoimg == 2) {
                                picMe.getImageToView(data, front_preview1);
                            } else if (belongtoimg == 3) {
                                picMe.getImageToView(data, front_preview5);
                            }else if (belongtoimg == 4) {
                                picMe.getImageToView(data, front_preview2);
                            }else if (belongtoimg == 5) {
                                picMe.getImageToView(data, front_preview3);
                            }else if (belongtoimg == 6) {
                                picMe.getImageToView(data, front_preview4);
                            }
                        }
                    }
                    break;
            }


        }
        // The chooser answers with its own result codes: camera calls getPhotoByCamere(0), album
        // calls getPhotoFromAlum(), and cancel does nothing.
        if (resultCode == PhotoSelectDialog.CAMERA_CODE) {
            picMe.getPhotoByCamere(0);
        } else if (resultCode == PhotoSelectDialog.ALBUM_CODE) {
            picMe.getPhotoFromAlum();
        } else if (resultCode == PhotoSelectDialog.CANCEL_CODE) {

        }
    }

    /**
     * Returning true makes the inflated menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_user_info, menu);
        return true;
    }

    /**
     * The settings item is reported as handled without doing anything; any other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * A new Message has arg1 and arg2 of 0. So a done text equal to a flag shows that slot's
     * failure text, and an empty text shows the failure toast.
     */
    public void onUploadDone(int responseCode, String message) {
        Message mes = new Message();
        // The message text takes the place of the flag in obj. It only updates a progress view if
        // it equals one of p2 to p6.
        mes.obj = message;
        // Only posts the Message; the handler changes the views.
        handler.sendMessage(mes);
    }

    /**
     * Posts the flag, bytes sent and total size for the handler. The long size is cast to int, so
     * a size above Integer.MAX_VALUE would wrap and make the percentage wrong.
     */
    @Override
    public void onUploadProcess(int uploadSize, String flag, long fileSize) {
        Message mes = new Message();
        mes.obj = flag;
        mes.arg1 = uploadSize;
        mes.arg2 = (int) fileSize;
        handler.sendMessage(mes);

    }

    /**
     * Required by the listener interface; the announced file size is not used.
     */
    @Override
    public void initUpload(int fileSize) {

    }
}
