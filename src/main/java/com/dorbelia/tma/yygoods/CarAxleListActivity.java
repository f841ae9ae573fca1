package com.dorbelia.tma.yygoods;

/**
 * 选择轴数: 点选后以 RESULT_OK 返回 carAxle
 */
public class CarAxleListActivity extends CarLengthListActivity {
    public CarAxleListActivity() {
        title = "选择轴数";
        arrayId = R.array.car_axle;
        resultKey = "carAxle";
    }
}
