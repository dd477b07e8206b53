/*
 * Shows lawyer answers that match the question text passed in the "content" extra, and lets the
 * user submit that text as a public consultation. loadData fetches one page on a worker thread and
 * posts a Message to handler: what 2 replaces the list with the first page, 3 appends a later
 * page, and 4 and 5 report an IOException or a JSONException. The commit button starts a second
 * worker that posts 6 on success, 4 on an IOException, and 5 on an empty result or a
 * JSONException. In this file, list is changed only inside handleMessage on the UI thread, just
 * before the adapter is told to redraw. Tapping a row opens the chat screen for that row's
 * question and user.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.adapter.ReleasePublicImageAdapter;
import com.renlalia.law.service.MessageService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.SelectPicPopupNoLogin;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LawyerQuestionAnswerActivity extends ActivitySupport implements View.OnClickListener, DataQueryInerface {
	public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView msgQuesitonAnswer;
	public ReleasePublicImageAdapter adapter;
	private XListView view;
	private int count = 1;
	private ProgressDialog pd;
	private Dialog myDialog;
	private TextView no_question;
	private ImageView back;
	private TextView question;
	private String content;
	private Button commit;
	private Thread aboutAnswer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_msg_lawyer_question_answer);
		// The dialog is shown before the first load and is dismissed by message 2 when rows
		// arrive, or by message 4 or 5.
		pd = getProgressDialog();
		pd.setTitle(getString(R.string.waiting));
		pd.show();
		// The intent must carry extras with a "content" string. It is both the query for the
		// answer list and the text that commit submits.
		content = getIntent().getExtras().getString("content");
		this.initValue();
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView) parent;
				// Rows are the maps that handleMessage added to list, so "id" and "uid" are keys
				// from the service result.
				Map<String, String>  map = (Map<String, String>) list.getItemAtPosition(position);
				Intent intent = new Intent(LawyerQuestionAnswerActivity.this, LawChatMessagePublicActivity.class);
				intent.putExtra("qid", map.get("id"));
				intent.putExtra("uid", map.get("uid"));
				LawyerQuestionAnswerActivity.this.startActivityForResult(intent, 1);
			}
		});
	}
	private void initValue() {
		this.view = (XListView) this.findViewById(R.id.refreshable_view);
		view.setPullRefreshEnable(true);
		// Load-more stays off until a page of at least 20 rows arrives.
		view.setPullLoadEnable(false);
		view.setXListViewListener(this);
		view.setRefreshTime(DateUtil.getDate());
		Drawable color = new ColorDrawable(Color.parseColor("#efeff4"));
		this.view.setDivider(color); 
		this.view.setDividerHeight(8);
		adapter = new ReleasePublicImageAdapter(this, list);
		view.setAdapter(adapter);
		// The load starts before commit and no_question are looked up. This is safe because
		// handler runs on the main looper, so no result is handled before onCreate returns.
		this.loadData(1);
		this.question = (TextView) this.findViewById(R.id.question);
		this.question.setText(this.content);
		this.question.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.back = (ImageView) this.findViewById(R.id.back);
		this.back.setOnClickListener(this);
		this.commit = (Button) this.findViewById(R.id.commit);
		this.commit.setOnClickListener(this);
		this.no_question = (TextView) this.findViewById(R.id.no_question);
	}
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 2 is the first page, 3 is a later page, 4 is a network failure, 5 is a parse
			// error or empty submit result, and 6 is a successful submit.
			switch(msg.what) {
			case 2:
				// The list is cleared even if the result is empty. Redrawing the adapter, setting
				// the load-more switch and dismissing the dialog happen only when rows came back.
				LawyerQuestionAnswerActivity.this.list.clear();
				if (StringUtil.notEmpty(msg.obj)) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> ll = (List<Map<String, String>>) msg.obj;
					LawyerQuestionAnswerActivity.this.list.addAll(ll);
					LawyerQuestionAnswerActivity.this.adapter.notifyDataSetChanged();
					// A page has 20 rows. Fewer than that means no more pages: for example, 13
					// rows turns load-more off, and 20 rows leaves it on.
					if (ll.size() < 20) {
						LawyerQuestionAnswerActivity.this.view.setPullLoadEnable(false);
					} else {
						LawyerQuestionAnswerActivity.this.view.setPullLoadEnable(true);
					}
					LawyerQuestionAnswerActivity.this.view.loadOk(true);
					pd.dismiss();
				}
				break;
			case 3: 
				if (StringUtil.notEmpty(msg.obj)) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> l = (List<Map<String, String>>)msg.obj;
					LawyerQuestionAnswerActivity.this.list.addAll(l);
					LawyerQuestionAnswerActivity.this.adapter.notifyDataSetChanged();
					if (l.size() < 20) {
						LawyerQuestionAnswerActivity.this.view.setPullLoadEnable(false);
					} else {
						LawyerQuestionAnswerActivity.this.view.setPullLoadEnable(true);
					}
					LawyerQuestionAnswerActivity.this.view.loadOk(true);
				}
				break;
			case 4: 
				pd.dismiss();
				LawyerQuestionAnswerActivity.this.commit.setEnabled(true);
				LawyerQuestionAnswerActivity.this.showToast("网络连接出现问题");
				break;
			case 5: 
				pd.dismiss();
				LawyerQuestionAnswerActivity.this.commit.setEnabled(true);
				LawyerQuestionAnswerActivity.this.showToast("发生错误");
				break;
			// myDialog was created by showDiaLog before the submit thread started, so it exists
			// when message 6 arrives.
			case 6:
				LawyerQuestionAnswerActivity.this.commit.setEnabled(true);
				LawyerQuestionAnswerActivity.this.myDialog.dismiss();
				showToast("提交成功");
				MobclickAgent.onEvent(LawyerQuestionAnswerActivity.this, getString(R.string.send_public_consultation));
				Intent intent = new Intent(LawyerQuestionAnswerActivity.this, LawMainActivity.class);
				LawyerQuestionAnswerActivity.this.startActivityForResult(intent, 1);
				break;
			}
		}
	};
	/**
	 * The parameter is the page number. It shadows the count field, and 1 means a fresh first
	 * page.
	 */
	private void loadData(final int count) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<HashMap<String, String>> list = new MessageService().getTestLawyerAnswerList(
							LawyerQuestionAnswerActivity.this.content, count);
					// obtainMessage puts the result in obj, and the what set below replaces 22. On
					// an exception, msg stays the empty Message with a null obj.
					msg = LawyerQuestionAnswerActivity.this.handler.obtainMessage(22, list);
					// first page replaces the list, later pages append
					if (count == 1) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 4;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 5;
				}
				LawyerQuestionAnswerActivity.this.handler.sendMessage(msg);
			}

		}).start();

	}
	/**
	 * The bottom popup shown to a user who is not logged in. It gets the question text back
	 * through the IntentExtra callback.
	 */
	private void alertNoLoginPop() {
		SelectPicPopupNoLogin nologin = new SelectPicPopupNoLogin(this);
		nologin.setIntentExtra(new SelectPicPopupNoLogin.IntentExtra(){
			@Override
			public String OnClick() {
				return LawyerQuestionAnswerActivity.this.content;
			}
		}); 
		nologin.showAtLocation(this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Each call inflates a new dialog and replaces myDialog. The dialog's button goes to onClick
	 * under R.id.btn.
	 */
	public void showDiaLog() {
		View v = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
		TextView t = (TextView) v.findViewById(R.id.alert_title);
		t.setText(this.getString(R.string.send_question));
		this.myDialog = new Dialog(context, R.style.Dialog);
		Button yes = (Button) v.findViewById(R.id.btn);
		yes.setOnClickListener(this);
		this.myDialog.setContentView(v);
		this.myDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.btn:
			this.myDialog.show();
			break;
		case R.id.commit:
			// The login popup appears only when both the stored user name and the password are
			// empty. If either one is set, the submit goes ahead.
			if(!StringUtil.notEmpty(loginConfig.getUserName())&&
					!StringUtil.notEmpty(loginConfig.getPassWord())) {
				this.alertNoLoginPop();
			} else {
				// The button stays disabled during the submit. Message 6, 4 or 5 enables it again.
				this.commit.setEnabled(false);
				this.showDiaLog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							String qid = new UserService().releasePublicMessage(loginConfig.getAuthtoken(), content);
							if (StringUtil.notEmpty(qid)) { 
								msg.what = 6;
							} else {
								msg.what = 5;
							}
						} catch (IOException e) {
							e.printStackTrace();
							msg.what = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = 5;
						}
						LawyerQuestionAnswerActivity.this.handler.sendMessage(msg);
					}
				}).start(); 
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onRefresh(int pageNo, int pageSize) {
		this.loadData(1);
		
	}
	@Override
	public void onLoadMore(int pageNo, int pageSize) {
		this.loadData(pageNo);
		
	}
}
