/*
 * Shows the user's own consultations in two tabs, person-to-person (P2P) and public, each a
 * DelSlideListView held inside a pull-to-refresh XScrollView. Every fetch or delete runs on a new
 * background thread that calls UserService and posts a coded Message to the shared handler. The
 * handler applies the result to list or list1 on the UI thread and then resizes that list to its
 * full content height. Both tabs page in steps of 20, and loadData picks the service call and the
 * message code from the page number and tab type. Tapping a row opens a chat screen for P2P or a
 * detail screen for a public question.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.law.adapter.UserMessageP2PImageAdapter;
import com.renlalia.law.adapter.UserMessagePublicImageAdapter;
import com.renlalia.law.service.UserService;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.DelSlideListView;
import com.renlalia.wylibrary.listview.OnDeleteListioner;
import com.renlalia.wylibrary.listview.XScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves as the P2P tab's refresh and load listener and its row delete listener; the public tab
 * uses queryface1 and its own anonymous delete listener instead.
 */
public class LawMeConsultActivity extends ActivitySupport 
						implements View.OnClickListener,Runnable,OnDeleteListioner,DataQueryInerface{

	private View content;
	private View content1;
	private XScrollView pullDown;
	private XScrollView pullDown1;
	private DelSlideListView listview;
	private DelSlideListView listview1;
	/**
	 * Replaced in initValue just before the adapter is built on it; after that it is only changed
	 * in place, so the adapter keeps showing the same list object.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Rows of the public tab, shared with adapter1; the public delete listener looks up a row's
	 * "id" by its position here.
	 */
	private List<Map<String,String>> list1;
	private UserMessageP2PImageAdapter adapter;
	private UserMessagePublicImageAdapter adapter1;
	private ProgressDialog pd;
	private Thread t;
	private TextView p2p;
	private TextView pub;
	private TextView back;
	/**
	 * Background of the selected tab, set in onCreate and read by onClick.
	 */
	private int color = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.law_me_consult);
		// The dialog is dismissed when the first P2P page arrives (message 7) or a request fails
		// (2 or 3).
		pd = this.getProgressDialog();
		pd.setTitle(this.getString(R.string.waiting));
		pd.show();
		// initValue creates the list views that setListViewListener then reads, so it must run
		// first.
		initValue();
		setListViewListener();
		p2p = (TextView)findViewById(R.id.p2p);
		pub = (TextView)findViewById(R.id.pub);
		p2p.setOnClickListener(this);
		pub.setOnClickListener(this);
		color = Color.parseColor("#42c5bb");
		
	}
	
	private void setListViewListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ListView list = (ListView)arg0; 				
				// The row's "id" is passed on unchanged, unlike onDelete, which keeps only the
				// part before the first "-".
				Map<String,String> map = (Map<String, String>) list.getItemAtPosition(arg2);
				String id = map.get("id");
				Intent intent = new Intent(LawMeConsultActivity.this,
						LawChatMessageActivity.class);
				intent.putExtra("id", id);
				// Request code 1 marks a P2P chat, and 2 below marks a public detail screen.
				LawMeConsultActivity.this.startActivityForResult(intent,	1);
			}
		});
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ListView list = (ListView)arg0; 				
				Map<String,String> map = (Map<String, String>) list.getItemAtPosition(arg2);
				String id = map.get("id");
				Intent intent = new Intent(LawMeConsultActivity.this,
						LawMeConsultPublicActivity.class);
				intent.putExtra("id", id);
				// The "type" entry goes on to the detail screen, which shows it as the question's
				// category text.
				intent.putExtra("type", map.get("type"));
				LawMeConsultActivity.this.startActivityForResult(intent,2);
			}
		});
	}

	/**
	 * Public tab listener: pull-down always reloads page 1 of type 0 (public), and load-more
	 * passes through the page number from XScrollView.
	 */
	DataQueryInerface queryface1 = new DataQueryInerface() {
		@Override
		public void onRefresh(int pageNo, int pageSize) {
			LawMeConsultActivity.this.loadData(1,0);
		}

		@Override
		public void onLoadMore(int pageNo, int pageSize) {
			LawMeConsultActivity.this.loadData(pageNo,0);
		}
	};

	private void initValue() {
		pullDown = (XScrollView)findViewById(R.id.refreshable_view);
		pullDown1 = (XScrollView)findViewById(R.id.refreshable_view1);
		if (null != pullDown) {
			pullDown.setPullRefreshEnable(true);
			pullDown.setPullLoadEnable(false);
			pullDown.setIXScrollViewListener(this);
		}
		if (null != pullDown1) {
			pullDown1.setPullRefreshEnable(true);
			pullDown1.setPullLoadEnable(false);
			pullDown1.setIXScrollViewListener(queryface1);
		}

		// Each list view lives in its own inflated content view, which becomes the scrolling child
		// of its XScrollView.
		content = LayoutInflater.from(this).inflate(R.layout.message_scroll_content, null);
		content1 = LayoutInflater.from(this).inflate(R.layout.message_scroll_content1, null);
		listview = (DelSlideListView) content.findViewById(R.id.message_listview);
		listview1 = (DelSlideListView) content1.findViewById(R.id.message_listview1);
		pullDown.setView(content);
		pullDown1.setView(content1);
		
		list = new ArrayList<Map<String,String>>();
		adapter = new UserMessageP2PImageAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setDeleteListioner(this);
		listview.setFooterDividersEnabled(false);
		adapter.setOnDeleteListioner(this);
		// Starts the P2P first page (type 1) now; the public first page follows at loadData(1,0)
		// on another thread, so the two results may reach the handler in either order.
		loadData(1,1);
		
		list1 = new ArrayList<Map<String,String>>();
		adapter1 = new UserMessagePublicImageAdapter(this, list1);
		listview1.setAdapter(adapter1);
		Drawable d = new ColorDrawable(Color.parseColor("#cccccc"));
		listview1.setDivider(d);
		listview1.setDividerHeight(1);
		listview1.setDeleteListioner(this);
		listview1.setFooterDividersEnabled(false);
		loadData(1,0);
		adapter1.setOnDeleteListioner(new OnDeleteListioner() {

			@Override
			public boolean isCandelete(int position) {
				return true;
			}

			@Override
			public void onDelete(final int ID) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final Message msg = new Message();
						try {
							// The server gets the row's "id"; the row is removed only after the
							// server answers 1, on the UI thread via code 10.
							int resultCode = new UserService().deleteConsultPublic(loginConfig.getAuthtoken(),list1.get(ID).get("id"));
							if (resultCode == 1) {
								msg.what = 10;
								msg.getData().putInt("id", ID);
							} else {
								msg.what = 3;
							}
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
			public void onBack() {
				
			}
			
		});
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Fetches page 1 of the public list and posts it under code 4.
	 */
	class ConsultPublic implements Runnable{

		@Override
		public void run() {
			Message msg = new Message();
			try {
				List<Map<String, String>> consults = new UserService().getConsultListPublic(loginConfig.getAuthtoken(),String.valueOf(1));
				// obtainMessage puts the fetched rows in obj; its what argument of 22 is then
				// overwritten.
				msg = handler.obtainMessage(22, consults);
				msg.what = 4;
			} catch (IOException e) {
				e.printStackTrace();
				msg.what = 2;
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 3;
			}
			handler.sendMessage(msg);
		}
		
	}
	@Override
	public void run() {
		Message msg = new Message();
		try {
			List<Map<String, String>> consults = new UserService().getConsultListP2P(loginConfig.getAuthtoken(), "1");
			msg = handler.obtainMessage(22, consults);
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
	
	/**
	 * Message codes: 2 is connection failure, 3 is any other error or a delete result other than
	 * 1; both end the dialog and the loading of either tab. 5 and 6 are the public first page and
	 * next page, 7 and 8 the P2P first page and next page. 9 and 10 mean a P2P or public row was
	 * deleted at the position in the "id" extra.
	 */
	Handler handler = new Handler() {
		// The handler is built on the main thread with the activity, so every case runs on the UI
		// thread and may touch the adapters and views that worker threads leave alone.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				int id = msg.getData().getInt("id");
				// Removes by index, so id is the row position passed to onDelete, not a
				// consultation id.
				list.remove(id);
				adapter.notifyDataSetChanged();
				break;
			case 10:
				int idd = msg.getData().getInt("id");
				if (null != list1) {
					if (list1.size() > 0) {
						list1.remove(idd);
						adapter1.notifyDataSetChanged();
					}
				}
				
				break;
			case 5:
				// A first page replaces all rows; 20 is the page size, so a full page of 20 turns
				// load-more on and 13 rows turn it off.
				list1.clear();
				List<Map<String, String>> lista = (List<Map<String, String>>) msg.obj;
				list1.addAll(lista);
				adapter1.notifyDataSetChanged();
				if (lista.size() < 20) {
					pullDown1.setPullLoadEnable(false);
				} else {
					pullDown1.setPullLoadEnable(true);
				}
				pullDown1.loadOk(true);
				LawMeConsultActivity.this.measureHeightPublic();
				break;
			case 6:
				List<Map<String, String>> llll = (List<Map<String, String>>) msg.obj;
				list1.addAll(llll);
				adapter1.notifyDataSetChanged();
				// A later page can only turn load-more off: 20 rows leave it as it was, and 7 rows
				// switch it off.
				if (llll.size() < 20) {
					pullDown1.setPullLoadEnable(false);
				}
				pullDown1.loadOk(true);
				LawMeConsultActivity.this.measureHeightPublic();
				break;
			case 7:
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				// The local list shadows the field, so the field is named in full; it is cleared
				// and refilled rather than replaced because the adapter holds this same object.
				LawMeConsultActivity.this.list.clear();
				LawMeConsultActivity.this.list.addAll(list);
				adapter.notifyDataSetChanged();
				pullDown.loadOk(true);
				if (list.size() < 20) {
					pullDown.setPullLoadEnable(false);
				} else {
					pullDown.setPullLoadEnable(true);
				}
				LawMeConsultActivity.this.measureHeight();
				// Only the P2P first page dismisses the dialog; case 5 leaves it as it is.
				pd.dismiss();
				break;
			case 8:
				List<Map<String, String>> ll = (List<Map<String, String>>) msg.obj;
				LawMeConsultActivity.this.list.addAll(ll);
				adapter.notifyDataSetChanged();
				pullDown.loadOk(true);
				if (ll.size() < 20) {
					pullDown.setPullLoadEnable(false);
				}
				LawMeConsultActivity.this.measureHeight();
				break;
			case 2:
				showToast("服务器连接失败");
				pd.dismiss();
				// Both tabs' scrollers are told the load failed, because the message does not
				// record which tab made the request.
				pullDown.loadOk(false);
				pullDown1.loadOk(false);
				break;
			case 3:
				showToast("发生错误");
				pd.dismiss();
				pullDown.loadOk(false);
				pullDown1.loadOk(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		// Back returns result code 2 and finishes; the switch below still runs but matches neither
		// tab id.
		if (arg0.getId() == R.id.back) {
			this.setResult(2);
			this.finish();
		}
		Resources resource = getBaseContext().getResources();
		ColorStateList whiteColor = resource.getColorStateList(R.color.white);
		ColorStateList greenColor = resource.getColorStateList(R.color.title_main_color);
		// The selected tab gets the highlight background and white text, the other gets a white
		// background and the title color text, and only the matching scroller stays visible.
		switch(arg0.getId()){
		case R.id.pub:
			pub.setBackgroundColor(color);
			p2p.setBackgroundColor(Color.WHITE);
			pub.setTextColor(whiteColor);
			p2p.setTextColor(greenColor);
			pullDown.setVisibility(View.GONE);
			pullDown1.setVisibility(View.VISIBLE);
			break;
		case R.id.p2p:
			pub.setBackgroundColor(Color.WHITE);
			p2p.setBackgroundColor(color);
			pub.setTextColor(greenColor);
			p2p.setTextColor(whiteColor);
			pullDown.setVisibility(View.VISIBLE);
			pullDown1.setVisibility(View.GONE);
			break;
		}
		
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(final int ID) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Message msg = new Message();
				try {
					// The server id is the part of the row's "id" before the first "-": "42-7"
					// sends "42", and an id with no "-" is sent whole.
					int resultCode = new UserService().deleteConsultP2P(loginConfig.getAuthtoken(),list.get(ID).get("id").split("-")[0]);
					// Result 1 means deleted, and code 9 then removes row ID on the UI thread; any
					// other result posts 3.
					if (resultCode == 1) {
						msg.what = 9;
						msg.getData().putInt("id", ID);
					} else {
						msg.what = 3;
					}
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
	public void onBack() {
		
	}

	@Override
	public void onRefresh(int pageNo, int pageSize) {
		// Pull-down reloads page 1 of the P2P list (type 1), which replaces every row through code
		// 7.
		loadData(1,1);
	}

	@Override
	public void onLoadMore(int pageNo, int pageSize) {
		loadData(pageNo,1);
	}
	
	/**
	 * Type 0 fetches the public list and type 1 the P2P list; page 1 posts code 5 or 7 (replace)
	 * and later pages post 6 or 8 (append), so loadData(3,1) posts P2P page 3 as code 8. An
	 * IOException posts 2 and a JSONException posts 3.
	 */
	private void loadData(final  int pageNum , final int type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<Map<String, String>> consults = null;
					if(type==0){
						consults = new UserService().getConsultListPublic(loginConfig.getAuthtoken(),String.valueOf(pageNum));
					}else{
						consults = new UserService().getConsultListP2P(loginConfig.getAuthtoken(), String.valueOf(pageNum));
					}
					msg = handler.obtainMessage(22, consults);
					if (pageNum == 1) {
						if(type==0){
							msg.what = 5;
						}else{
							msg.what = 7;
						}						
					} else {
						if(type==0){
							msg.what = 6;
						}else{
							msg.what = 8;
						}	
					}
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
	
/**
 * Adds up the measured height of every row the adapter builds and sets the sum as the list's
 * layout height, so the whole list is laid out at full size inside its XScrollView. Returns that
 * height, or 0 when no adapter is set.
 */
private int measureHeight() {
		
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return 0;
		}
		
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listview);
			if(listItem!=null){
				// Measure specs of 0 are unspecified, so each row reports its natural size.
				listItem.measure(0, 0); //计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
			}
			
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// A list that has not been laid out yet has no params, so wrap-content params are made to
		// carry the height.
		if(params==null){
			params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Rows plus one divider between each pair: 3 rows of 100px with a 1px divider give 302, and
		// no rows give 0.
		params.height = totalHeight
				+ (listview.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)); //listView.getDividerHeight()获取子项间分隔符占用的高度
		listview.setLayoutParams(params);
		return params.height;
	}
	/**
	 * Does the same sum as measureHeight for the public list and returns 0 when no adapter is set.
	 */
	private int measureHeightPublic() {
		int result = 0;
		ListAdapter adapter = listview1.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int len = adapter.getCount();
			for (int i = 0; i <len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = adapter.getView(i, null, listview1);
				if(listItem!=null){
					listItem.measure(0, 0); //计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
				}
			}

			ViewGroup.LayoutParams params = listview1.getLayoutParams();
			params.height = totalHeight
					+ (listview1.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)); //listView.getDividerHeight()获取子项间分隔符占用的高度
			listview1.setLayoutParams(params);
			return params.height;
		}
		return result;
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
