/*
 * Hosts the three bottom tabs (home, messages, me) in a TabHost and keeps an unread-message badge
 * up to date. initView builds the tabs with tags A, B and C and registers a broadcast receiver for
 * the action named by R.string.action_name. Menu_click switches tabs and sets the radio buttons to
 * match. The launch extras are kept in bundle, so a "nologin" launch is kept out of the message
 * tab. The receiver is unregistered in onDestroy.
 */
package com.renlalia.law;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.SelectPicPopupNoLogin;

/**
 * 主界面控件类
 *
 */
@SuppressWarnings("deprecation")
public class LawMainActivity extends TabActivity {

    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private TextView badge;
    private TabHost mTabHost;
    /**
     * Each tab's content is one of these intents, so TabHost runs the activities they name inside
     * this one.
     */
    private Intent intent0, intent1, intent2;
    /**
     * Used only by getView, which starts an activity under an id and returns the decor view of its
     * window.
     */
    private LocalActivityManager manager;
    //未登录进入参数
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.law_main1);
        // The second argument, true, creates the manager in single mode, so only one of its
        // activities is resumed at a time. dispatchCreate passes it the saved state.
        manager = new LocalActivityManager(LawMainActivity.this, true);
        manager.dispatchCreate(savedInstanceState);
        LawAssistantApplication law = (LawAssistantApplication) getApplication();
        law.addActivity(this);
        // Kept for Menu_click's loginType check.
        bundle = getIntent().getExtras();
        initView();
    }

    private void initView() {
        mTabHost = getTabHost();
        rb1 = (RadioButton) findViewById(R.id.shouye);
        rb2 = (RadioButton) findViewById(R.id.xiaoxi);
        rb3 = (RadioButton) findViewById(R.id.wode);
        badge = (TextView) findViewById(R.id.badgeView);
        intent0 = new Intent(this, HomePageActivity.class);
        intent1 = new Intent(this, LawMessageActivity1.class);
        intent2 = new Intent(this, LawMeActivity.class);
        mTabHost.addTab(buildTabSpec("A", "首页", R.drawable.homepage, intent0));
        mTabHost.addTab(buildTabSpec("B", "\u05aa消息", R.drawable.zhishi, intent1));
        mTabHost.addTab(buildTabSpec("C", "我的", R.drawable.user, intent2));
        registBroadcastReceiver();
    }


    /**
     * The public (View) signature is the form that an android:onClick attribute in a layout calls.
     */
    public void Menu_click(View v) {
        switch (v.getId()) {
            case R.id.shouye:
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
                // Tabs are selected by the tags given in initView's buildTabSpec calls, so those
                // strings must stay in step.
                mTabHost.setCurrentTabByTag("A");
                break;
            case R.id.xiaoxi:
                // A "nologin" launch cannot open the message tab. It gets the login popup instead,
                // and the tapped radio button, which checked itself, is unchecked again.
                if (bundle != null && "nologin".equals(bundle.getString("loginType"))) {
                    rb2.setChecked(false);
                    this.alertNoLoginPop();
                } else {
                    mTabHost.setCurrentTabByTag("B");
                    rb1.setChecked(false);
                    rb2.setChecked(true);
                    rb3.setChecked(false);
                }
                break;
            case R.id.wode:
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
                mTabHost.setCurrentTabByTag("C");
                break;
        }
    }

    /**
     * 未登录提示弹出框
     */
    private void alertNoLoginPop() {
        // 实例化SelectPicPopupNoLogin
        SelectPicPopupNoLogin nologin = new SelectPicPopupNoLogin(this);
        // 显示窗口
        nologin.showAtLocation(this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent that getIntent returns, and then the tabs are built again.
        setIntent(intent);
        initView();
    }

    // 定义 TabHost 标签样式

    private TabHost.TabSpec buildTabSpec(String tag, String title, int resLabelIcon, Intent content) {
        // Builds a spec whose indicator is the title plus the icon drawable, and whose content is
        // the given intent.
        return mTabHost.newTabSpec(tag).setIndicator(title, this.getResources().getDrawable(resLabelIcon)).setContent(content);
    }

    public View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册广播接收器
     */
    private void registBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_name));
        this.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries a "count" and an optional "type". If type is "first", count
            // becomes the badge value and the badge is shown. Any other non-empty type hides the
            // badge. With no type, count is subtracted from the current number, so a badge of 5
            // and a count of 2 show 3.
            int count = intent.getExtras().getInt("count");
            int showCount = Integer.valueOf(badge.getText().toString());
            String type = intent.getExtras().getString("type");
            if (StringUtil.notEmpty(type)) {
                if (type.equals("first")) {
                    badge.setText(String.valueOf(count));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            } else {
                badge.setText(String.valueOf(showCount - count));
            }
            //未读信息为0不显示
            if (Integer.valueOf(badge.getText().toString()) < 1) {
                badge.setVisibility(View.GONE);
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView, so the receiver is dropped together with the
        // activity.
        unregisterReceiver(receiver);
    }
}
