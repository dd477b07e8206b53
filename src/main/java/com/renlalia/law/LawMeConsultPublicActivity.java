/*
 * Shows one public question and the replies to it. onCreate reads the question's "id" and category
 * "type" from the intent. loadData then fetches rows from KnowledgeService on a background thread
 * and posts them to the handler. On the UI thread the handler uses the first row as the question
 * header and the rest as the reply list. Tapping a reply opens a chat for that reply's sender and
 * this question.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.law.adapter.UserMessagePubImageAdapter;
import com.renlalia.law.service.KnowledgeService;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LawMeConsultPublicActivity extends ActivitySupport implements View.OnClickListener{

	/**
	 * A plain ListView, filled once from the single fetch in initValue.
	 */
	private ListView pullDown;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private UserMessagePubImageAdapter adapter;
	private ProgressDialog pd;
	private TextView title;
	private TextView type;
	private TextView time;
	private TextView visitor;
	private TextView back;
	private String qid;
	private String type_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.law_me_consult_public);
		pd = this.getProgressDialog();
		pd.setTitle(this.getString(R.string.waiting));
		pd.show();
		// getExtras() must return a value here; the list screen supplies both "id" and "type".
		qid = this.getIntent().getExtras().getString("id");
		type_name = this.getIntent().getExtras().getString("type");
		initValue();
		setListViewListener();
	}
	
	private void setListViewListener() {
		pullDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ListView list = (ListView)arg0; 				
				Map<String,String> map = (Map<String, String>) list.getItemAtPosition(arg2);
				Intent intent = new Intent(LawMeConsultPublicActivity.this,LawChatMessageUserPublicActivity.class);
				// The reply row's "id" is sent as "lawyerid" and the question's qid as "id", with
				// request code 1.
				intent.putExtra("lawyerid", map.get("id"));
				intent.putExtra("id", qid);
				LawMeConsultPublicActivity.this.startActivityForResult(intent,	1);
			}
		});
	}


	private void initValue() {
		pullDown = (ListView)findViewById(R.id.refreshable_view);
		title = (TextView) findViewById(R.id.question_title);
		type = (TextView) findViewById(R.id.type);
		time = (TextView) findViewById(R.id.time);
		visitor =(TextView) findViewById(R.id.visitor);
		adapter = new UserMessagePubImageAdapter(this, list);
		pullDown.setAdapter(adapter);
		Drawable color = new ColorDrawable(Color.parseColor("#cccccc"));
		pullDown.setDivider(color);
		pullDown.setDividerHeight(1);
		// Fetches the rows for qid once; this screen has no refresh or paging.
		loadData(1,1);
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// obj is the row list that loadData fetched.
				if (StringUtil.notEmpty(msg.obj)) {
					List<Map<String, String>> l = (List<Map<String, String>>) msg.obj;	
					if(l!=null&&l.size()>0){
						// remove(0) splits off the header in place: 4 rows give the question plus
						// 3 replies, and a single row gives the question with no replies, which
						// shows the visitor view.
						Map<String, String> question = l.remove(0);
						title.setText(question.get("title"));
						// The category text comes from the intent, not from the question row.
						type.setText(type_name);
						time.setText(question.get("time"));
						list.clear();
						list.addAll(l);
						adapter.notifyDataSetChanged();
						if(l.size()==0){
							visitor.setVisibility(View.VISIBLE);
						}						
					}
				}
				// The dialog is dismissed on any message 1, even an empty one, and on 2 or 3.
				pd.dismiss();
				break;
			case 2:
				showToast("服务器连接失败");
				pd.dismiss();
				break;
			case 3:
				showToast("发生错误");
				pd.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.back) {
			// Returns result code 2 to the caller, as the list screen does for its own back
			// button.
			this.setResult(2);
			this.finish();
	}
	
	}

	private void loadData(final  int pageNum , final int type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Posts code 1 with the rows, 2 on an IOException and 3 on a JSONException.
					List<Map<String, String>> rows = new KnowledgeService().getMessageListUserPublic1(loginConfig.getAuthtoken(),qid);
					msg = handler.obtainMessage(22, rows);
					msg.what = 1;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 2;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
