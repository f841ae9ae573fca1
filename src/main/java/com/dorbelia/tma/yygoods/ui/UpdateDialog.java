/*
 * Shows the version-update prompt. The message is the loginInfo extra, or a default question when
 * that extra is blank. The button opens versionUrl in a browser when it is not blank, then closes
 * this screen either way.
 */
package com.dorbelia.tma.yygoods.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.yygoods.BaseActivity;

/**
 * 版本更新提示 (对话框主题): 用 util.UpdateDialog 显示提示 (loginInfo 或默认文字), 点按钮在浏览器中
 * 打开 versionUrl 并关闭
 */
public class UpdateDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String versionUrl = getIntent().getStringExtra("versionUrl");
        String loginInfo = getIntent().getStringExtra("loginInfo");
        new com.dorbelia.tma.util.UpdateDialog(this, new com.dorbelia.tma.util.UpdateDialog.UpdateDialogListener() {
            @Override
            public void updateDialog() {
                if (StringUtils.strIsNotBlank(versionUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionUrl)));
                }
                finish();
            }
        }, "立即更新").show(StringUtils.strIsNotBlank(loginInfo) ? loginInfo : "发现新版本，是否更新？");
    }
}
