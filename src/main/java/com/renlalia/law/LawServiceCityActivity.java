/*
 * Province-then-city picker. load shows the dialog and starts a worker thread, which fetches the
 * provinces when province is null and the chosen province's cities otherwise; handler then puts
 * the result in the list. Tapping a province stores it and loads its cities. Tapping a city writes
 * the ids and names of both into the static TypeParam fields and finishes. The province adapter is
 * kept, so going back shows it again without another fetch.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlalia.law.service.TypePrefessionService1;
import com.renlalia.law.util.TypeParam;

import java.util.List;
import java.util.Map;

/**
 * 服务城市：先列出省份，选中省份后列出它的城市。选中的城市记入 TypeParam 后关闭，
 * LawFindTypeActivity 在 onResume 中重新读取。
 */
public class LawServiceCityActivity extends ActivitySupport implements Runnable {

	private ListView list;
	private TextView title;
	private ProgressDialog pd;
	/* 省份列表，从城市返回时重新显示 */
	private SimpleAdapter provinceAdapter;
	/* 选中的省份，列出省份时为 null */
	private Map<String, String> province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_city);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) list.getItemAtPosition(position);
				if (province == null) {
					province = map;
					title.setText(map.get("name"));
					// run reads province on the worker thread, so province must be set before load
					// starts.
					load();
				} else {
					// These static fields are the only way the choice leaves this screen; no
					// result intent is set.
					TypeParam.pid = province.get("id");
					TypeParam.pname = province.get("name");
					TypeParam.cid = map.get("id");
					TypeParam.cname = map.get("name");
					finish();
				}
			}
		});
		pd = getProgressDialog();
		pd.setMessage(getString(R.string.waiting));
		load();
	}

	private void load() {
		pd.show();
		new Thread(this).start();
	}

	/**
	 * 工作线程：getCityOne 取回地区表并缓存，getCity 从缓存中取省份的城市
	 */
	@Override
	public void run() {
		TypePrefessionService1 service = new TypePrefessionService1(this);
		List<Map<String, String>> data = province == null ? service.getCityOne() : service.getCity(province.get("id"));
		handler.sendMessage(handler.obtainMessage(0, data));
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> data = (List<Map<String, String>>) msg.obj;
			SimpleAdapter adapter = new SimpleAdapter(LawServiceCityActivity.this, data, R.layout.law_city_item,
					new String[] { "id", "name" }, new int[] { R.id.id, R.id.name });
			if (province == null) {
				// Only the province adapter is kept; the city adapter is rebuilt each time a
				// province is chosen.
				provinceAdapter = adapter;
			}
			list.setAdapter(adapter);
			pd.dismiss();
		}
	};

	/**
	 * 城市列表返回省份列表，省份列表关闭界面
	 */
	@Override
	public void onBackPressed() {
		if (province == null) {
			finish();
			return;
		}
		// Clearing province makes the next tap count as a province choice again.
		province = null;
		title.setText(R.string.find_service_city);
		// Reusing the saved adapter means no reload and no progress dialog.
		list.setAdapter(provinceAdapter);
	}
}
