/*
 * Two-level category picker on a single ListView. A worker thread fetches the first level through
 * TypePrefessionService1 and posts it to handler. Tapping a row then either shows that category's
 * children or, at the second level, returns the chosen id. The child flag alone tells the two
 * levels apart.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renlalia.law.service.TypePrefessionService1;

import java.util.List;
import java.util.Map;

/**
 * 咨询分类：先列出一级分类，选中后列出它的二级分类。选中二级分类时以 RESULT_OK 返回它的 "id"，
 * LawKnowledgeActivity 以此作为 sid2 查询；返回键为 RESULT_CANCELED。
 */
public class LawKnowledageType1Activity extends ActivitySupport implements Runnable {

	private ListView list;
	private ProgressDialog pd;
	/* 为 true 时列表显示二级分类 */
	private boolean child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_knowledge_type);
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未设置结果即为 RESULT_CANCELED
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) list.getItemAtPosition(position);
				if (child) {
					Intent intent = new Intent();
					// The id goes back as the String taken from the row map.
					intent.putExtra("id", map.get("id"));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Set before the child list is shown, so the next tap on this list returns a
					// result.
					child = true;
					// 二级分类取自 getPrefession 缓存的分类表
					setList(new TypePrefessionService1(LawKnowledageType1Activity.this).getTypeChild(map.get("id")));
				}
			}
		});
		pd = getProgressDialog();
		pd.setMessage(getString(R.string.waiting));
		pd.show();
		new Thread(this).start();
	}

	@Override
	public void run() {
		// Runs on the worker thread; the message carries a list of maps with "id" and "name" keys.
		handler.sendMessage(handler.obtainMessage(0, new TypePrefessionService1(this).getPrefession()));
	}

	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			setList((List<Map<String, String>>) msg.obj);
			// The dialog is dismissed only here. The second level loads on the main thread and
			// never shows it.
			pd.dismiss();
		}
	};

	/**
	 * The same row layout and the same id and name keys serve both levels.
	 */
	private void setList(List<Map<String, String>> data) {
		list.setAdapter(new SimpleAdapter(this, data, R.layout.law_knowledge_type_item, new String[] { "id", "name" },
				new int[] { R.id.id, R.id.name }));
	}
}
