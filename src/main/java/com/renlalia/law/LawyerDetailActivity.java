/*
 * Shows one lawyer's profile, rating and answered questions, with the answers in a list that can
 * be refreshed and extended page by page. onCreate shows a progress dialog, reads "id" and
 * "userid" from the intent, builds the views in initVal and starts a thread that fetches the
 * detail, the first page of answers and the answer count. Each worker thread posts a coded Message
 * to handler, which updates the views on the UI thread. The list field is shared with the adapter,
 * and l holds the latest fetched page. Clicks open the call popup, the ask screen or web pages,
 * and a login popup covers actions that need a login.
 */
package com.renlalia.law;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.adapter.LawyerDetialImageAdapter;
import com.renlalia.law.service.MessageService;
import com.renlalia.law.share.util.ImageUtil;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.LawyerSelectPicPopupContact;
import com.renlalia.law.util.SelectPicPopupNoLogin;
import com.renlalia.wylibrary.listview.DataQueryInerface;
import com.renlalia.wylibrary.listview.DelSlideListView;
import com.renlalia.wylibrary.listview.XScrollView;
import com.renlalia.wylibrary.netimageload.FailReason;
import com.renlalia.wylibrary.netimageload.ImageLoader;
import com.renlalia.wylibrary.netimageload.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerDetailActivity extends ActivitySupport implements View.OnClickListener,DataQueryInerface {
	private DelSlideListView listview ;
	/**
	 * Backing list passed to the adapter in initVal; it is only changed in place and followed by
	 * notifyDataSetChanged, so the adapter keeps seeing the same object.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private TextView professional,visitor;//专业领域
	private TextView name,belong,back,num;//姓名，归属，返回
	private  RatingBar ratingBar1;
	private TextView score,count;  //评分分数
	private String id = null;
	private ImageView headPicture; //头像
	private Thread lawyerDetailThread;    //详情请求线程
	private ImageLoader imageLoader = null;
	private Button send_phone,ask_requestion;//发送电话，提交问题
	private String lawyerid,phone,userid; //律师userid，电话，查询解答数用的userid
	private ProgressDialog pd;
	//下拉刷新视图及其内容视图
	private XScrollView refreshable;
	private View content;
	private int pageNum = 1;// 页数
	private LawyerSelectPicPopupContact menuWindow;
	private LinearLayout lawyer_layout;
	private LawyerDetialImageAdapter adapter;
	/**
	 * Rows from the most recent fetch; case 1 appends into it before copying to list, while cases
	 * 2 and 3 replace it with the new page.
	 */
	private List<Map<String, String>> l = new ArrayList<Map<String, String>>();;
	private int isPhone = 0;
	
	/**
	 * Worker threads post results here. Codes: 1 is the first load, 2 a refresh, 3 a further page
	 * (a null page is an empty one), 4 an IOException and 5 a JSONException, which end the dialog
	 * and the loading. Any exception while applying data is only printed, so bad data leaves the
	 * screen as it is.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
			switch (msg.what) {
			case 1:	
				JSONObject data = (JSONObject)msg.obj;
				JSONObject obj = null;
				// org.json's put removes a key whose value is null, so a failed detail lookup
				// arrives without "detail"; obj then stays null and the photo call passes null,
				// leaving the head_photo placeholder.
				if(data.has("detail")&&data.getString("detail") != null){
					obj = data.getJSONObject("detail");
				}
				String number = data.getString("count");//律师回答的问题个数
				count.setText(number+"解答");
				//-------------------- 显示头像 ---------------
				imageLoader.displayImage(headPicture, obj!=null?obj.getString("photo"):null, R.drawable.head_photo, 50, 50, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingProcess(String imageUri, View view,
							int percent) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						headPicture.setImageBitmap(ImageUtil.getRoundedCornerBitmap(loadedImage,5.0f));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}						
				});
				if(obj != null){
					phone = obj.getString("mobil");
					name.setText(obj.getString("username"));
					lawyerid = obj.getString("userid");
					belong.setText(obj.getString("lawerroom"));
					professional.setText("专业领域：" + obj.getString("profession"));
					int avg = obj.getInt("avg");
					// Worked example: avg 4 gives "4/5" and four stars; avg 0 is shown as "5/5"
					// and five stars. The red span covers only the first character.
					SpannableString ss = new SpannableString(avg == 0 ? "5/5" : avg+"/5");
					 ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
				                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ratingBar1.setRating(avg==0?5:avg); //评分
					score.setText(ss);
					num.setText(obj.getString("num")+"评价");
				}
				if(data.has("list")){
					// The cast expects the List that startLawyerDetailThread stored under "list".
					l.addAll((List<Map<String, String>>)data.get("list"));
				}
				// An empty first page hides the scroll view and shows the visitor text in its
				// place.
				if(l.size() == 0){
					visitor.setVisibility(View.VISIBLE);
					refreshable.setVisibility(View.GONE);
				}
				list.addAll(l);
				adapter.notifyDataSetChanged();
				refreshable.loadOk(true);
				measureHeight();
				// Pages hold 20 rows, so a shorter page is taken as the last one: 12 rows turn
				// pull-to-load off, 20 rows turn it on.
				if(l.size()<20){
					refreshable.setPullLoadEnable(false);
				}else{
					refreshable.setPullLoadEnable(true);
				}
				pd.dismiss();
				break;
			case 2:
				// A refresh replaces the whole list with page 1 and resets pageNum; on a full page
				// it leaves pull-to-load as it was.
				l = msg.obj != null ? (List<Map<String, String>>)msg.obj : new ArrayList<Map<String, String>>();
				list.clear();
				list.addAll(l);
				adapter.notifyDataSetChanged();
				refreshable.loadOk(true);
				pageNum = 1;
				if(l.size()<20){
					refreshable.setPullLoadEnable(false);
				}
				measureHeight();
				break;	
			case 3:
				// Appends the next page after the rows already shown.
				l.clear();
				l = msg.obj != null ? (List<Map<String, String>>)msg.obj : new ArrayList<Map<String, String>>();
				list.addAll(l);
				adapter.notifyDataSetChanged();
				refreshable.loadOk(true);
				if(l.size()<20){
					refreshable.setPullLoadEnable(false);
				}else{
					refreshable.setPullLoadEnable(true);
				}
				measureHeight();
				break;
			case 4:
				showToast("服务器连接失败");
				pd.dismiss();
				refreshable.loadOk(false);
				break;
			case 5:
				showToast("发生错误");
				pd.dismiss();
				refreshable.loadOk(false);
				break;
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_msg_lawyer_detail);
		pd = getProgressDialog();
		pd.setTitle(getString(R.string.waiting));
		pd.show();
		id = getIntent().getExtras().getString("id");
		userid = getIntent().getExtras().getString("userid");
		initVal();
		startLawyerDetailThread();
	}
	/**
	 * 获取律师详细信息，发给handler处理
	 */
	private void startLawyerDetailThread() {
		lawyerDetailThread = new Thread(new Runnable() {
			public void run() {
				// A bare Message is made first, so an exception before obtainMessage still leaves
				// one to send, with code 4 or 5 and no obj.
				Message msg = new Message();
				try {			
					JSONObject obj = new MessageService().getTestLawyerDetailList(loginConfig.getAuthtoken(), id);
					List<Map<String, String>> list = new MessageService().getLawyerSolverQuestionDetail(loginConfig.getAuthtoken(), id, String.valueOf(1));
					int count = 0;
					if(list!= null){
						// A full first page of 20 may have more behind it, so the total is asked
						// for separately using userid. A shorter page is the total itself: 7 rows
						// give count 7. A null list leaves count at 0.
						if(list.size()== 20){
							count = new MessageService().getLawyerSolveQuestionCount(loginConfig.getAuthtoken(), userid);
						}else{
							count = list.size();
						}
					}
					JSONObject data = new JSONObject();
					data.put("detail", obj);
					data.put("count", count==0?0:count);
					data.put("list", list);
					// obtainMessage ties the message to handler; the 22 is overwritten at once
					// with code 1.
					msg = handler
							.obtainMessage(22, data);
					msg.what = 1;
				} catch (IOException e) {
					e.printStackTrace();
					if(msg!=null){
						msg.what = 4;
					}
				} catch (JSONException e){
					e.printStackTrace();
					if(msg!=null){
						msg.what = 5;
					}
				}
				// Reached in all three outcomes, so each run posts exactly one message.
				handler.sendMessage(msg);
			}
		});
		lawyerDetailThread.start();
	}
	/**
	 * 初始化视图
	 */

	private void initVal() {
		// These views and the adapter must exist before any handler message arrives, since every
		// handler case writes to them.
		imageLoader = ImageLoader.getInstance(this);
		refreshable = (XScrollView) findViewById(R.id.refreshable_view);
		if (refreshable != null) {
			refreshable.setPullRefreshEnable(true);
			refreshable.setPullLoadEnable(false);
			refreshable.setIXScrollViewListener(this);
		}

		// The answers list lives in this inflated layout, which is then placed inside the
		// pull-to-refresh view.
		content = LayoutInflater.from(context).inflate(
				R.layout.message_scroll_content, null);
		if (content != null) {
			listview = (DelSlideListView) content.findViewById(R.id.message_listview);
			if (refreshable != null && content != null) {
				refreshable.setView(content);
			}
			// The header is added before setAdapter and carries the count view; the profile views
			// are looked up in the activity layout instead.
			View v = LayoutInflater.from(this).inflate(R.layout.law_lawyer_detial_head, null);
			listview.addHeaderView(v);
			count = (TextView)v.findViewById(R.id.count);
			adapter = new LawyerDetialImageAdapter(this, list,0,id);
			listview.setAdapter(adapter);
			listview.setFooterDividersEnabled(false);
			ColorDrawable drawable = new ColorDrawable(Color.parseColor("#efeff4"));
			listview.setDivider(drawable);    //设置分割线的颜色
			listview.setDividerHeight(10);
			headPicture = (ImageView)findViewById(R.id.msg_head_img);
			name = (TextView)findViewById(R.id.name);
			belong = (TextView)findViewById(R.id.belong);
			professional = (TextView)findViewById(R.id.professional);
			back = (TextView)findViewById(R.id.back);
			back.setOnClickListener(this);
			ratingBar1 = (RatingBar)findViewById(R.id.ratingBar1);
			score = (TextView)findViewById(R.id.score);
			num = (TextView)findViewById(R.id.num);
			num.setOnClickListener(this);
			send_phone = (Button)findViewById(R.id.send_phone);
			send_phone.setOnClickListener(this);
			ask_requestion = (Button)findViewById(R.id.ask_requestion);
			ask_requestion.setOnClickListener(this);
			lawyer_layout = (LinearLayout)findViewById(R.id.lawyer_layout);
			lawyer_layout.setOnClickListener(this);
			visitor = (TextView)findViewById(R.id.visitor);
		}

	}
	/**
	 * 重新计算listview的高度
	 * @return 计算后的高度
	 */
	private int measureHeight() {
		// With a header added, this is the list's wrapping adapter, so its count includes the
		// header row.
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View temp = adapter.getView(i, null, listview);
			if (temp != null) {
				// Zero specs measure each row unconstrained, giving its natural height.
				temp.measure(0, 0);
				height += temp.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Example: three rows of 100 px and divider height 10 give 300 + 10 × 2 = 320. The list
		// gets this fixed height so all rows show inside the outer scroll view.
		params.height = height + (listview.getDividerHeight()*(adapter.getCount()-1)) ;
		listview.setLayoutParams(params);
		return params.height;
	}
	@Override
	public void onRefresh(int pageNo, int pageSize) {
		// A refresh always reloads page 1, whatever pageNo the view passes.
		loadDate(1);
	}

	@Override
	public void onLoadMore(int pageNo, int pageSize) {
		// The page number comes from XScrollView.
		loadDate(pageNo);
	}
	private void loadDate(final int pageNo){
		new Thread(new Runnable() {
			// Each call makes its own Runnable, so each request has its own Message.
			Message msg = new Message();
			public void run() {
				try {	
					List<Map<String, String>> list = new MessageService().getLawyerSolverQuestionDetail(loginConfig.getAuthtoken(), id, String.valueOf(pageNo));
					msg = handler.obtainMessage(22, list);
					// Page 1 maps to code 2, which replaces the list. Any other page maps to code
					// 3, which appends.
					if(pageNo == 1){
						msg.what = 2;
					}else{
						msg.what = 3;
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 4;
				} catch (JSONException e){
					e.printStackTrace();
					msg.what = 5;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:
			// Hands result code 2 back to the caller before closing.
			setResult(2);
			finish();
			break;
		case R.id.phone:
			MobclickAgent.onEvent(this, getString(R.string.lawyer_phone));
			// Dials the number set by handler case 1 from the "mobil" field.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone)); 
			startActivityForResult(intent, 1);
			break;
		case R.id.ask_requestion:
			// The login popup appears only when both the stored user name and password are empty.
			// Otherwise the ask screen gets the lawyer's name, this record id and the lawyer's
			// userid.
			if(!StringUtil.notEmpty(loginConfig.getUserName()) && !StringUtil.notEmpty(loginConfig.getPassWord())){
				alertNoLoginPop();
			}else{
				Intent intent1 = new Intent(this,LawAskQuestionP2PActivity.class);
				intent1.putExtra("name",name.getText().toString());
				intent1.putExtra("id", id);
				intent1.putExtra("lawyeruserid", lawyerid);
				startActivityForResult(intent1,2);
			}
			break;
		case R.id.send_phone:
			if(!StringUtil.notEmpty(loginConfig.getUserName()) && !StringUtil.notEmpty(loginConfig.getPassWord())){
				alertNoLoginPop();
			}else{
				// The contact popup receives the lawyer's phone number loaded in case 1.
				menuWindow = new LawyerSelectPicPopupContact(this, this,phone);
				menuWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}		
			break;
		case R.id.num:
			// The rating count and the lawyer panel open the same web activity, told apart by
			// "type" and by request codes 3 and 4.
			Intent intent2 = new Intent(this,LawyerWebviewActivity.class);
			intent2.putExtra("type", "evalution");
			intent2.putExtra("id", id);
			startActivityForResult(intent2,3);
			break;
		case R.id.lawyer_layout:
			Intent intent3 = new Intent(this,LawyerWebviewActivity.class);
			intent3.putExtra("type", "lawyerDetail");
			intent3.putExtra("id", id);
			startActivityForResult(intent3,4);
			break;
			
		}
		
	}
	/**
	 * Anchored at the bottom centre of R.id.layout, like the contact popup.
	 */
	private void alertNoLoginPop(){
		SelectPicPopupNoLogin nologin = new SelectPicPopupNoLogin(this);
		nologin.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume();
		
		// Logged on every resume, so returning from any child screen counts again.
		MobclickAgent.onEvent(this, getString(R.string.lawyer_detail));
	}
}
