/*
 * Message inbox: for a user with a stored name or password it loads paged messages into a
 * swipe-to-delete list inside a pull-to-refresh scroll view, otherwise it shows a visitor notice
 * and a login link. Background threads fetch pages, delete items and mark items read through
 * MessageService, and each posts a numbered message to handler, which alone changes the list and
 * adapter on the main thread. Each item's "id" is a dash-separated record: index 1 is the type,
 * index 3 the read flag, index 4 the server id, index 2 the unread count, and indexes 5 and 6
 * extras for the opened screen. Unread totals are broadcast on action_name, and a
 * refresh_action_name broadcast reloads page 1.
 */
package com.renlalia.law;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.law.adapter.MessageImageAdapter;
import com.renlalia.law.service.MessageService;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.DelSlideListView;
import com.renlalia.wylibrary.listview.OnDeleteListioner;
import com.renlalia.wylibrary.listview.XScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LawMessageActivity1 extends ActivitySupport implements
		OnDeleteListioner, DataQueryInerface {
	private TextView text, type, login;
	View footer;

	/**
	 * Backs the adapter. Only the handler modifies it; worker threads only read rows from it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private DelSlideListView listview;
	public MessageImageAdapter adapterList = null;
	private XScrollView mPullDownView;
	private View content;
	private Thread msgThread;
	/**
	 * Total unread count, taken from the extra map on page 1 and reduced each time an unread item
	 * is opened.
	 */
	private int unreadnum;
	private int count = 1;
	private Dialog pd;
	/**
	 * what codes: 2 first page, 3 next page, 4 network IOException, 5 other failure, 6 delete
	 * done, 7 item marked read.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> list1 = null;
			switch (msg.what) {
			case 2:
				if (msg.obj != null) {
					list1 = (List<Map<String, String>>) msg.obj;
					// Page 1 ends with an extra map holding unreadnum, which is removed before
					// display and before the size check, so 21 maps from the service leave 20 rows
					// and keep loading more enabled.
					Map<String, String> map = list1.remove(list1.size() - 1);
					unreadnum = Integer.valueOf(map.get("unreadnum"));
					// The total is broadcast with type "first" only when it is nonzero.
					if (unreadnum != 0) {
						Intent intent = new Intent(getString(R.string.action_name));
						intent.putExtra("count", unreadnum);
						intent.putExtra("type", "first");
						sendBroadcast(intent);
					}
					list.clear();
					list.addAll(list1);
					adapterList.notifyDataSetChanged();
					count = 1;
					// 判断是否，需要展示分页...
					if (list1.size() < 20) {
						// Fewer than 20 rows means there is no next page: 13 rows disable loading
						// more.
						mPullDownView.setPullLoadEnable(false);
					} else {
						mPullDownView.setPullLoadEnable(true);
					}
				} else {
					if (!isVisitor) {
						text.setVisibility(View.VISIBLE);
						text.setText("");
					} else {
						text.setVisibility(View.VISIBLE);
						text.setText(getString(R.string.no_message));
					}
				}
				// Ends the pull state and resizes the list to its new row count; the progress
				// dialog from onCreate closes here.
				mPullDownView.loadOk(true);
				measureHeight();
				pd.dismiss();
				break;
			case 3:
				// A next page is appended and paging stops below 20 rows. A null page leaves
				// loading more enabled so the user can retry.
				list1 = (List<Map<String, String>>) msg.obj;
				if (msg.obj != null) {
					list.addAll(list1);
					adapterList.notifyDataSetChanged();
					if (list1.size() < 20) {
						mPullDownView.setPullLoadEnable(false);
					}
				} else {
					mPullDownView.setPullLoadEnable(true);
				}
				mPullDownView.loadOk(true);
				measureHeight();
				break;
			case 4:
				showToast("服务器连接失败，请检查网络");
				// Failures close the progress dialog and report loadOk(false) to the scroll view.
				pd.dismiss();
				mPullDownView.loadOk(false);
				break;
			case 5:
				showToast("数据获取失败，请稍后重试");
				pd.dismiss();
				mPullDownView.loadOk(false);
				break;
			case 6:
				// The position captured when the delete was requested.
				int ID = msg.getData().getInt("id");
				if (list.get(ID) != null) {
					list.remove(ID);
				}
				adapterList.notifyDataSetChanged();
				break;
			case 7:
				final String id = msg.getData().getString("id");
				final String type = msg.getData().getString("type");
				int position = msg.getData().getInt("position");
				Map<String, String> map2 = list.get(position);
				String[] str = map2.get("id").split("-");
				// Only index 3 changes, to "1", marking the row read locally: "a-2-3-0-b-c-d"
				// becomes "a-2-3-1-b-c-d".
				map2.put("id", str[0] + "-" + str[1] + "-" + str[2] + "-" + "1" + "-" + str[4] + "-" + str[5] + "-" + str[6]);
				list.set(position, map2);
				adapterList.notifyDataSetChanged();
				
				// Broadcasts the item's count, which the badge subtracts: unreadnum 5 and an item
				// count of 3 leave 2. Reaching 0 also sends type "end".
				unreadnum = unreadnum - Integer.valueOf(str[2]);
				Intent broadIntent = new Intent(getString(R.string.action_name));
				broadIntent.putExtra("count", Integer.valueOf(str[2]));
				if (unreadnum == 0) {
					broadIntent.putExtra("type", "end");
				}
				sendBroadcast(broadIntent);
				
				if (msg.what != 5) {
					// Opens the same screens as a click on an already read item. Type 1 gets
					// lawyerid from index 5, type 2 gets its id with a "1-" prefix, and type 5
					// opens the web view with index 6.
					Intent intent = new Intent();
					if ("1".equals(type)) {//公开一对一咨询
						// 打开聊天楼层
						intent.setClass(context, LawChatMessageUserPublicActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("lawyerid", str[5]);
					} else if ("2".equals(type)) {//私聊，打开消息界面
						intent.setClass(context, LawChatMessageActivity.class);
						intent.putExtra("id", "1-" + id);
					} else if ("5".equals(type)) {//系统消息，打开消息界面
						intent.setClass(context, LawyerWebviewActivity.class);
						intent.putExtra("type", "xitong");
						intent.putExtra("id", str[6]);
					}
					((LawMessageActivity1) context).startActivityForResult(intent, 2);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_main_zhaofa1);
		// 存储当前Activity对象
		LawAssistantApplication law = (LawAssistantApplication) getApplication();
		law.addActivity(this);
		// 载入动画
		pd = getProgressDialog();
		pd.setTitle(getString(R.string.waiting));
		pd.show();
		
		text = (TextView) findViewById(R.id.visitor);
		login = (TextView) findViewById(R.id.login);
		mPullDownView = (XScrollView) findViewById(R.id.message_scrollview);
		// A nonempty stored user name or password counts as logged in; otherwise the visitor
		// branch runs.
		if (StringUtil.notEmpty(loginConfig.getUserName())
				|| StringUtil.notEmpty(loginConfig.getPassWord())) {
			if (mPullDownView != null) {
				// 设置可以下拉刷新
				mPullDownView.setPullRefreshEnable(true);
				// 默认关闭加载更多
				mPullDownView.setPullLoadEnable(false);
				mPullDownView.setIXScrollViewListener(this);
			}
			// The receiver is registered only when content inflates, which is why onDestroy checks
			// content before unregistering.
			content = LayoutInflater.from(context).inflate(R.layout.message_scroll_content, null);
			if (content != null) {
				listview = (DelSlideListView) content.findViewById(R.id.message_listview);

				mPullDownView.setView(content);
				
				adapterList = new MessageImageAdapter(context, list);
				listview.setAdapter(adapterList);
				adapterList.setOnDeleteListioner(this);// 给SlideCutListView的删除按钮注册监听器
				listview.setDeleteListioner(this);// 设置listview删除监听。

				listview.setFooterDividersEnabled(false);
				ColorDrawable drawable = new ColorDrawable(Color.parseColor("#cccccc"));
				listview.setDivider(drawable);
				listview.setDividerHeight(1);

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						ListView listviewFound = (ListView) parent;
						Map<String, String> map = (Map<String, String>) listviewFound.getItemAtPosition(position);
						// The row's id record; a read flag of "1" at index 3 skips the server
						// call.
						final String[] id1 = map.get("id").split("-");
						// Items not read yet are first marked read on the server, and the
						// handler opens them on what 7. Items already read open directly.
						if (!id1[3].equals("1")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									// Indexes 0 and 1 travel to handler case 7 as the id and type
									// used to open the screen.
									msg.getData().putString("id", id1[0]);
									msg.getData().putString("type", id1[1]);
									try {
										MessageService messageService = new MessageService();
										LawMessageActivity1 activity = (LawMessageActivity1) context;
										int resultCode = messageService.isRead(
												loginConfig.getAuthtoken(),
												id1[4]);
										if (resultCode == 1) {
											msg.what = 7;
											msg.getData().putInt("position",
													position);
										} else {
											msg.what = 5;
										}
									} catch (Exception e) {
										// An IOException maps to 4 and any other exception to 5,
										// the same split as loadDate.
										msg.what = e instanceof IOException ? 4 : 5;
									}
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							Intent intent = new Intent();
							if ("1".equals(id1[1])) {//公开一对一咨询
								// 打开聊天楼层
								intent.setClass(context,
										LawChatMessageUserPublicActivity.class);
								intent.putExtra("id", id1[0]);
								intent.putExtra("lawyerid", id1[5]);
							} else if ("2".equals(id1[1])) {//私聊，打开消息界面
								intent.setClass(context,
										LawChatMessageActivity.class);
								intent.putExtra("id", "1-" + id1[0]);
							} else if ("5".equals(id1[1])) {//系统消息，打开消息界面
								intent.setClass(context, LawyerWebviewActivity.class);
								intent.putExtra("type", "xitong");
								intent.putExtra("id", id1[6]);
							}
							((LawMessageActivity1) context).startActivityForResult(intent, 2);
						}
					}
				});

				type = (TextView) findViewById(R.id.type);
				System.out.println(type == null);
				// The type label is hidden when width is below 480.
				if (width < 480 && type != null) {
					type.setVisibility(View.GONE);
				}
				
				mPullDownView.loadOk(true);
				// loadDate forwards only the page number to the service, so the size argument has
				// no effect there.
				loadDate(1, 1);
				measureHeight();
				// Registered after the first load so broadcasts can trigger reloads for the rest
				// of the activity's life.
				refreshMessage();
			}
		} else {
			// The visitor path hides the scroll view and offers only the login link.
			text.setVisibility(View.VISIBLE);
			text.setText(getString(R.string.visitor));
			mPullDownView.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LawMessageActivity1.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			pd.dismiss();
		}
	}
	/**
	 * Every row may be swiped to delete.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(final int ID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map2 = list.get(ID);
				String id = map2.get("id");
				Message msg = new Message();
				try {
					MessageService messageService = new MessageService();
					int resultCode = messageService.isDelete(
							loginConfig.getAuthtoken(), id.split("-")[4]);
					if (resultCode == 1) {
						msg.what = 6;
						msg.getData().putInt("id", ID);
					} else {
						msg.what = 5;
					}
				} catch (IOException e) {
					msg.what = 4;
					e.printStackTrace();
				} catch (JSONException e) {
					msg.what = 5;
					e.printStackTrace();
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
		// Refresh always reloads page 1, which replaces the list and re-reads the unread total.
		loadDate(1, pageSize);
	}

	@Override
	public void onLoadMore(int pageNo, int pageSize) {
		loadDate(pageNo, pageSize);
	}

	/**
	 * Page 1 is posted as what 2, which replaces the list, and any later page as what 3, which
	 * appends. The local list shadows the field, so the worker never touches shared state. The
	 * message takes 22 from obtainMessage only as a placeholder that is overwritten at once.
	 */
	private void loadDate(final int i, int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					MessageService messageService = new MessageService("", "");
					List<HashMap<String, String>> list = messageService.getMessageList(loginConfig.getAuthtoken(), loginConfig.getUserName(), i);
					msg = handler.obtainMessage(22, list);
					if (i == 1) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
				} catch (IOException e) {
					msg.what = 4;
				} catch (JSONException e) {
					msg.what = 5;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back exits only when pressed twice within 2000 ms: presses at t and t+1500 exit, but
			// t+2500 shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - endTime) > 2000) {
				showToast(getResources().getString(R.string.again_back));
				endTime = System.currentTimeMillis();
			} else {
				isExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starting at 0 makes the first back press always fall outside the window.
	 */
	private long endTime = 0;

	/**
	 * Sets the list height to the sum of its rows so it lays out fully inside the scroll view.
	 * Example: three 100 px rows with a 1 px divider give 302, and no rows give 0.
	 */
	private int measureHeight() {
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listview);
			if (listItem != null) {
				// Both specs of 0 are UNSPECIFIED, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		if(params==null){
			// When no layout params exist, fallbacks are created; only their height is used, and
			// it is overwritten next.
			params = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.height = totalHeight + (listview.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));

		listview.setLayoutParams(params);
		return params.height;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any received broadcast reloads page 1 with a size of 20.
			onRefresh(1,20);
		}
	};
	// 注册刷新广播
	private void refreshMessage() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.refresh_action_name));
		registerReceiver(receiver, filter);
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
	protected void onDestroy() {
		// The receiver was registered in onCreate, on the logged-in path only.
		if (content != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
