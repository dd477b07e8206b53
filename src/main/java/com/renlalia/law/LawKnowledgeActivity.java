/*
 * Shows a paged, pull-to-refresh list of law-knowledge questions. initValue binds the XListView to
 * list1 through KnowledgeImageAdapter1 and requests page 1. initload sends the request through
 * WebService with a Handler, and praseDate turns the returned JSON array into Knowledge objects,
 * replacing the rows on page 1 and appending them on later pages. A RESULT_OK from the type screen
 * sets id and reloads from page 1. Tapping a row that has at least one answer opens the public
 * chat for that question.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.json.util.FastJsonTools;
import com.renlalia.law.adapter.KnowledgeImageAdapter1;
import com.renlalia.law.model.AnswerMessage;
import com.renlalia.law.model.Knowledge;
import com.renlalia.law.service.WebServ;
import com.renlalia.law.service.WebService;
import com.renlalia.law.service.WebServiceCallResult;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律知识 列表 类
 *
 */
public class LawKnowledgeActivity extends ActivitySupport implements
		View.OnClickListener, DataQueryInerface {

	/**
	 * Displays list1, so each change to list1 is followed by notifyDataSetChanged in praseDate.
	 */
	private KnowledgeImageAdapter1 adapter1;
	// 提示框
	private ProgressDialog pd;
	// 下拉刷新listView
	private XListView pullDown;
	// 法律知识实体类集合
	private List<Knowledge> list1 = new ArrayList<Knowledge>();
	/**
	 * Holds only the rows parsed from the most recent response; list1 accumulates them across
	 * pages.
	 */
	private List<Knowledge> handlerList = new ArrayList<Knowledge>();
	// 页码
	public static int pageNum = 1;
	// 关键字
	private String keyword;
	/**
	 * Category id sent with every request; null until onActivityResult receives one.
	 */
	private String id = null;

	/**
	 * 初始化
	 */
	private void initload(final int pageNum, int pageSize) {
		// The Handler is created on the main thread, so the web-service reply is handled there and
		// praseDate can touch the adapter and list view directly.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WebServiceCallResult result = WebServ.getResultFromMsg(msg);
				// On failure the old rows stay, and the dialog and the loading are ended. No array
				// or an empty one is an empty page.
				if (result == null || result.getState() != 0) {// 访问webservce失败
					pd.dismiss();
					pullDown.loadOk(false);
				} else {
					if (result.getJsonArray() == null
							|| result.getJsonArray().length() <= 0) {
						// An empty or missing array still goes through praseDate as "[]", so page
						// 1 clears the old rows, closes the dialog and turns load-more off.
						praseDate(pageNum, "[]");
					} else {
						// json转换成实体类
						praseDate(pageNum, result.getJsonArray().toString());
					}
				}
			}
		};
		// 使用WebService访问服务器
		WebService.getKnowledgeList(h, pageNum, pageSize, id, this, null, null);
	}

	/**
	 * json转换成实体对象
	 *
	 * @param pageNum
	 * @param data
	 */
	private void praseDate(int pageNum, String data) {
		// 将json数据变成实体类对象
		handlerList = FastJsonTools.getPersons(data,
				Knowledge.class);
		// Only page 1 clears the rows and closes the dialog; later pages just append. The dialog
		// shown in onCreate is therefore closed by the first page-1 reply or by a failure.
		if (pageNum == 1) {
			list1.clear();
			// 关闭提示框
			pd.dismiss();
		}
		// 将handlerList 的数据添加到 list1中
		list1.addAll(handlerList);
		// 刷新适配器
		adapter1.notifyDataSetChanged();

		// A short page is taken as the last one: the threshold is a fixed 20, not the pageSize
		// passed in, so a reply of 20 rows keeps load-more on and one of 19 turns it off.
		if (handlerList.size() < 20) {
			// 设置不启动上拉加载
			pullDown.setPullLoadEnable(false);
		} else {
			pullDown.setPullLoadEnable(true);
		}
		// 通知XList 加载更多完毕
		pullDown.loadOk(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_knowledge);
		LawAssistantApplication law = (LawAssistantApplication) getApplication();
		law.addActivity(this);
		pd = getProgressDialog();
		pd.setTitle(getString(R.string.loading));
		pd.show();
		// 初始化控件
		initValue();
		pullDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				ListView list = (ListView) arg0;
				// 获取点击行的实体类
				Knowledge k = (Knowledge) list.getItemAtPosition(arg2);
				if (k != null) {
					// 若当前话题没有人参与，直接退出
					if (k.getAnsMessageList() != null
							&& k.getAnsMessageList().size() != 0) {
						// The chat is opened with the uid of the first answer in the question's
						// answer list.
						AnswerMessage message = k.getAnsMessageList().get(0);
						Intent intent = new Intent(LawKnowledgeActivity.this,
								LawKnowledageChatPublicActivity.class);
						intent.putExtra("qid", k.getQid());
						intent.putExtra("uid", message.getUid());
						startActivityForResult(intent, 2);
					}
				}
			}
		});

	}

	public void initValue() {
		// 获取当前的Activity附带的Intent对象
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			keyword = bundle.getString("keyword");
		}
		//初始化XListView
		pullDown = (XListView) findViewById(R.id.refreshable_view);
		//启动下拉刷新
		pullDown.setPullRefreshEnable(true);
		//不启动上拉加载
		pullDown.setPullLoadEnable(false);
		// 设置 滑动监听
		pullDown.setXListViewListener(this);
		// 设置刷新时间
		pullDown.setRefreshTime(DateUtil.getDate());
		adapter1 = new KnowledgeImageAdapter1(LawKnowledgeActivity.this, list1);
		pullDown.setAdapter(adapter1);
		// 数据访问
		initload(1, 20);

		TextView type = (TextView) findViewById(R.id.type);
		//添加点击事件
		type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.type:
				Intent intent = new Intent(this, LawKnowledageType1Activity.class);
				startActivityForResult(intent, 2);
				break;

			default:
				break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The type screen and the chat screen are both started with request code 2, so only the
		// result code is checked here. A RESULT_OK with an "id" extra replaces the filter and
		// reloads page 1.
		if (resultCode == RESULT_OK) {
			id = data.getExtras().getString("id");
			// 数据访问
			initload(1, 20);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// name is not declared in this class; it is set before super.onResume() so that it already
		// holds this screen's label when ActivitySupport's onResume runs.
		name = getString(R.string.law_question_umeng);
		super.onResume();
	}


	/**
	 * A pull-down always restarts at page 1, which clears the list in praseDate; the library's
	 * pageNo is ignored.
	 */
	@Override
	public void onRefresh(int pageNo, final int pageSize) {
		// 数据访问
		initload(1, pageSize);
	}

	/**
	 * Load-more passes the library's page number through, so praseDate appends that page's rows.
	 */
	@Override
	public void onLoadMore(int pageNo, final int pageSize) {
		// 数据访问
		initload(pageNo, pageSize);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key press, back or not, reports result 2 to the caller and closes the screen.
			setResult(2);
			LawKnowledgeActivity.this.finish();
		return false;
	}
}
