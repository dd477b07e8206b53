/*
 * Builds the personal-center menu as a fixed list of icon-and-text rows and routes taps by each
 * row's icon resource. onCreate picks the rows from loginConfig: a logged-in user gets a row with
 * their name and a consultations row, while a visitor gets a login row. Settings and share rows
 * follow in either case. Child screens are started with request code 3, and a RESULT_OK from them
 * logs the user out. onActivityResult also passes every result to the share service's SSO handler.
 * Back needs two presses within two seconds before isExit is called.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.SelectPicPopupContact;
import com.renlalia.law.util.SelectPicPopupShare;
import com.renlalia.wylibrary.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 *
 */
public class LawMeActivity extends ActivitySupport implements View.OnClickListener {

    /**
     * Share-service controller; its config supplies the SSO handler that onActivityResult looks up
     * by request code.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private SimpleAdapter adapter;
    private ProgressDialog pd;
    private XListView pullDown;
    private SelectPicPopupContact menuWindow; // 自定义的弹出框类
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    // 上一次按返回键的时间
    private long endTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_me);
        LawAssistantApplication law = (LawAssistantApplication) getApplication();
        law.addActivity(this);
        pd = getProgressDialog();
        pd.setMessage(getString(R.string.waiting));
        pd.show();
        pullDown = (XListView) findViewById(R.id.refreshable_view);
        //设置下拉和上拉功能禁止
        pullDown.setPullRefreshEnable(false);
        pullDown.setPullLoadEnable(false);
        pullDown.setRefreshTime(DateUtil.getDate());
        // Each row map holds a "photo" drawable id and a "text". The drawable id is also the row's
        // identity in checkClick, so two rows must not share an icon. A logged-in user gets 4
        // rows; a visitor gets 3.
        Map<String, Object> map = new HashMap<String, Object>();
        //判断是否有登录
        if (StringUtil.notEmpty(loginConfig.getUserName()) || StringUtil.notEmpty(loginConfig.getPassWord())) {
            map.put("photo", R.drawable.dh);
            map.put("text", loginConfig.getUserName());
            list.add(map);
            map = new HashMap<String, Object>();
            map.put("photo", R.drawable.wdzx);
            map.put("text", getResources().getString(R.string.me_consultation));
            list.add(map);
        } else {
            map.put("photo", R.drawable.dh);
            map.put("text", getString(R.string.visitor_login));
            list.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("photo", R.drawable.sz);
        map.put("text", getResources().getString(R.string.me_setting));
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("photo", R.drawable.gshy);
        map.put("text", getResources().getString(R.string.me_talk_friend));
        list.add(map);
        adapter = new SimpleAdapter(this, list, R.layout.law_me_item,
                new String[]{"photo", "text"}, new int[]{
                R.id.phone, R.id.phone_text});
        pullDown.setAdapter(adapter);

        pullDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listv, View arg1, int arg2,
                                    long id) {
                Map<String, Object> map = (Map<String, Object>) listv
                        .getItemAtPosition(arg2);
                //判断是否有图片
                if (map.containsKey("photo")) {
                    // The stored drawable id is unboxed and used as the switch key in checkClick.
                    int type = (Integer) map.get("photo");
                    checkClick(type);
                }
            }
        });
        pd.dismiss();
    }

    /**
     * 判断跳转界面
     *
     * @param type
     */
    private void checkClick(int type) {
        Intent intent;
        // Routes by icon: wdzx opens consultations, sz opens settings, gshy shows the share popup,
        // and dh opens the profile or the login screen. Any other id does nothing.
        switch (type) {
            case R.drawable.wdzx:
                intent = new Intent(this, LawMeConsultActivity.class);
                // Request code 3 ties these child screens to the logout handling in
                // onActivityResult.
                startActivityForResult(intent, 3);
                break;
            case R.drawable.sz:
                intent = new Intent(this, LawMeSettingActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.drawable.gshy:
                // 实例化SelectPicPopupShare
                SelectPicPopupShare menuWindow = new SelectPicPopupShare(LawMeActivity.this);
                // 显示窗口
                menuWindow.showAtLocation(this.findViewById(R.id.layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.drawable.dh:
                if (StringUtil.notEmpty(loginConfig.getUserName()) || StringUtil.notEmpty(loginConfig.getPassWord())) {
                    intent = new Intent(this, LawMePersonInformationActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    // A visitor is sent to LoginActivity through the inherited context, and this
                    // screen finishes, so leaving login does not return here.
                    intent =  new Intent(LawMeActivity.this.context, LoginActivity.class);
                    context.startActivity(intent);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone) {
            // ACTION_CALL dials the number from R.string.me_contact_phone directly rather than
            // opening the dialer, which requires the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + getString(R.string.me_contact_phone)));
            startActivityForResult(intent, RESULT_FIRST_USER);
            menuWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the child screens (request code 3) clears the login config and reopens
        // login. Other request codes, such as an SSO authorization's, only reach the SSO check below.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The inherited exitLoginConfig clears the stored login; then the login screen opens
            // and this screen finishes.
            exitLoginConfig();
            Intent intent = new Intent(LawMeActivity.this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // endTime starts at 0, so the first press always shows the toast. If that press
            // happens at time t, a press at t+1500 calls isExit, while a press at t+2500 shows the
            // toast again and resets endTime.
            if (System.currentTimeMillis() - endTime > 2000) {// 判断最后一次点击的时间距离当前是否大于2秒
                showToast(getResources().getString(R.string.again_back));
                endTime = System.currentTimeMillis();
            } else {
                //进入提示框
                this.isExit();
            }
            // Returning true consumes both presses, so the default back handling never closes the
            // activity here.
            return true;
        }
        // Other keys and back key-up events get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

    }
}
