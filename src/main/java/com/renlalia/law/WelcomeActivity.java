/*
 * Guide shown on first use: four full-screen images in a ViewPager with a row of dots below, plus
 * register, login and visitor links that open the matching screens. initView must run before
 * initDate, because initView creates the views list and the adapter over it, and initDate fills
 * that list before setting the adapter. The current page's dot is the disabled one, and
 * currentIndex records which one that is. Page swipes (onPageSelected) and dot taps (onClick) both
 * move it through setCurDot. When the intent carries extras the three links are hidden, leaving
 * only the images.
 */
package com.renlalia.law;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlalia.law.adapter.ViewPagerAdapter;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.thread.LoginSecondAsyncTask;

import java.util.ArrayList;

/**
 * 首次使用时滑动的欢迎界面
 */
public class WelcomeActivity extends ActivitySupport implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// 定义图片数组
	private static int[] pics = { R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4, R.drawable.guide5 };
	// 存放图片集合
	private ArrayList<View> views;

	// 圆点
	private ImageView[] points;

	// 当前圆点
	private int currentIndex;

	// 显示的图片
	private ViewPager viewPager;

	private ViewPagerAdapter viewPagerAdapter;

	private SharedPreferences spf = null;

	private ImageView image;
	private TextView regist;
	private TextView login;
	private TextView visitor;

	/**
	 * Set to 1 by onPageScrolled once scrolling reaches the last page.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lawApplication = (LawAssistantApplication) getApplication();
		lawApplication.addActivity(this);
		setContentView(R.layout.guide);
		// 实例化组件
		initView();
		// 初始化数据
		initDate();

		Bundle bundle = getIntent().getExtras();
		// Any extras at all hide the links; their values are not read.
		if (bundle != null) {
			regist.setVisibility(TextView.GONE);
			login.setVisibility(TextView.GONE);
			visitor.setVisibility(TextView.GONE);
		}

	}

	private void initDate() {
		// ImageView的布局参数
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Adds one ImageView per drawable in pics, stretched with FIT_XY to fill the page, so the
		// page count equals pics.length.
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}

		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 实例化
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		regist = (TextView) findViewById(R.id.regist);
		regist.setOnClickListener(this);

		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(this);

		visitor = (TextView) findViewById(R.id.visitor);
		visitor.setOnClickListener(this);

		views = new ArrayList<View>();

		viewPagerAdapter = new ViewPagerAdapter(views);
		initPoint();
	}

	/**
	 * 初始化底部小圆点
	 */
	private void initPoint() {
		// Expects R.id.ll to hold at least pics.length ImageView children in page order. Each
		// dot's tag is its page index, which onClick reads back.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);

		points = new ImageView[pics.length];

		for (int i = 0; i < pics.length; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}

		// Page 0 starts selected, which shows as its dot being disabled.
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}

	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * 当当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 ：当前页面，及你点击滑动的页面
		// arg1:当前页面偏移的百分比
		// arg2:当前页面偏移的像素位置

		if (arg0 == 3) {
			// Index 3 is the last of the four pages.
			flag = 1;
		}

	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int arg0) {
		// 设置底部的小点
		setCurDot(arg0);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regist) {
			startActivity(new Intent(this, RegistActivity.class));
		} else if (v.getId() == R.id.login) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.visitor) {
			startActivity(new Intent(this, LawMainActivity.class));
		} else {
			// Any other clicked view is a dot from initPoint, and its Integer tag is its page
			// index.
			int position = (Integer) v.getTag();
			setCurView(position);
			// If moving the pager has already updated the dot through onPageSelected, the
			// equal-index guard in setCurDot makes this call do nothing.
			setCurDot(position);
		}
	}

	/**
	 * 显示的当前页面
	 */
	private void setCurView(int position) {
		// Ignores indexes outside 0 to 3, the range of pics.
		if (position < 0 || position >= pics.length) {
			return;
		}

		viewPager.setCurrentItem(position);
	}

	/**
	 * 设置当前的小点
	 */
	private void setCurDot(int positon) {
		// Skips out-of-range indexes and the dot that is already current. Example: with
		// currentIndex 0, position 2 disables dot 2, re-enables dot 0 and stores 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}

		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	private void updateLoginCount() {
		spf.edit().putBoolean("count", true).commit();
	}

	// 开始界面
	public void startView() {

		image = (ImageView) findViewById(R.id.start);

		// After 3000 ms runs the same auto-login choice as the splash screen.
		handler.postDelayed(new Runnable() {
			public void run() {
				isAutoLogin();
			}
		}, 3000);
	}

	/**
	 * 是否自动登录
	 */
	private void isAutoLogin() {
		// If both saved credentials are non-empty, it logs in in the background and opens the main
		// screen without waiting; otherwise it opens LoginActivity.
		if (StringUtil.notEmpty(loginConfig.getUserName())
				&& StringUtil.notEmpty(loginConfig.getPassWord())) {
			LoginSecondAsyncTask login = new LoginSecondAsyncTask(this,
					loginConfig);
			login.execute();
			Intent intent = new Intent(this, LawMainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * handleMessage does nothing; within this class the handler serves only startView's
	 * postDelayed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
