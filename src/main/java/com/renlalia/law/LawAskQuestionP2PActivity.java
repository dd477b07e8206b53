/*
 * Lets a user put a question to one lawyer and keep chatting in a list. onCreate reads the
 * lawyer's id, name and user id from the launching intent and binds mDataArrays to the list
 * adapter. Sending a message adds the text to the list, stores an IMMessage through MessageManager
 * and posts it to UserService on a worker thread. The first reply code is split into qid and aid
 * and flips type, so later sends go out as additions to that question. Camera or gallery images
 * come back through onActivityResult and are added to the list and stored the same way.
 */
package com.renlalia.law;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.ImageUtil;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.ChatMsgEntity;
import com.renlalia.law.util.ChatMsgViewAdapter1;
import com.renlalia.law.util.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 个人用 进行P2P提问的界面。
 */
public class LawAskQuestionP2PActivity extends ActivitySupport implements View.OnClickListener {

	public ListView mListView;
	public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	public ChatMsgViewAdapter1 mAdapter;
	public EditText textContext;

	private Button sendBtn;
	private TextView title, back;
	private ImageView popImage;
	private MessageManager manager;

	private SelectPicPopupWindow menuWindow;

	/**
	 * Folder under the external storage root. The camera file path is built from it in onClick and
	 * rebuilt in onActivityResult, so both places must agree.
	 */
	public static final String PICTURE_PATH = "/LawTecent/picture";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult. PHOTORESOULT is passed to startPhotoZoom and
	 * matched in the last branch of onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;// 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Equals Activity.RESULT_CANCELED (0), so onActivityResult ignores a cancelled camera or
	 * gallery screen.
	 */
	public static final int NONE = 0;
	public static final int number = 6;
	private String lawyerId;
	private String lawyerName;
	private String lawyeruserid;

	/**
	 * Stays false until the server returns the first non-empty code. While it is false a send
	 * opens a new question; after that, sends add to it using qid and aid.
	 */
	private boolean type = false;
	private String qid;
	private String aid;
	/**
	 * Timestamp name, without extension, of the last camera shot. It is set when the camera is
	 * launched and reused both to find the file and to fill the stored image path.
	 */
	public String timeNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_msg_chat_p2p);

		this.textContext = (EditText) findViewById(R.id.message_context);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		popImage = (ImageView) findViewById(R.id.ivPopUp);
		popImage.setOnClickListener(this);
		manager = new MessageManager(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.name);
		// The launching intent must carry extras, or getExtras() returns null and these lookups
		// fail. id, name and lawyeruserid identify the lawyer this chat goes to.
		lawyerId = this.getIntent().getExtras().getString("id");
		lawyerName = this.getIntent().getExtras().getString("name");
		lawyeruserid = this.getIntent().getExtras().getString("lawyeruserid");

		title.setText(lawyerName);
		// //////聊天数据表/////////////
		mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
		mListView.setAdapter(mAdapter);

	}

	private Thread t;

	private void getChatThreadList() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String[] split = bundle.getString("id").split("-");
			String uid = split[0];
			final String qid = split[1];
			t = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					try {
						List<IMMessage> mData = new UserService()
								.getMessageListByFrom(loginConfig.getAuthtoken(), uid, qid);

						msg = handler.obtainMessage(22, mData);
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
			});
			t.start();
		}
	};

	/**
	 * Runs on the main thread. From sendP2PQuestion, 2 carries the reply code, 3 follows an
	 * IOException, and 4 follows an empty code or a JSONException. Case 1 expects a list of
	 * IMMessage in obj.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<IMMessage> list = (List<IMMessage>) msg.obj;
				if (list != null) {
					for (IMMessage imMessage : list) {
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setDate(imMessage.getTime());
						int type = imMessage.getMsgType();
						if (type == 0) {
							entity.setName(imMessage.getFromSubJid());
							entity.setMsgType(true);
						} else {
							entity.setName("");
							entity.setMsgType(false);
						}
						entity.setText(imMessage.getContent());
						mDataArrays.add(entity);

					}
					mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 2:
				String strid = msg.getData().getString("code");
				// Only the first reply code is used, and it must contain '-'. For example
				// "123-456" gives qid "123" and aid "456". The consultation event is logged that
				// one time.
				if (!type) {
					qid = strid.split("-")[0];
					aid = strid.split("-")[1];
					type = true;
					MobclickAgent.onEvent(LawAskQuestionP2PActivity.this,
							LawAskQuestionP2PActivity.this.getString(R.string.send_p2p_consultation));
				}

				break;
			case 3:
				showToast("网络连接失败");
				break;
			case 4:
				showToast("发生错误");
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(2);
			finish();
			break;
		case R.id.btn_send:

			sendMessage();
			break;
		// The popup gets this activity as its listener argument, and its btn_take_photo and
		// btn_pick_photo ids are handled further down this switch.
		case R.id.ivPopUp:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(LawAskQuestionP2PActivity.this, this);
			// 显示窗口
			menuWindow.showAtLocation(LawAskQuestionP2PActivity.this.findViewById(R.id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.btn_take_photo:

			// A fresh stamp for each shot. onActivityResult rebuilds the same file path from it,
			// so it must not change before the camera returns.
			timeNumber = DateUtil.getStringForDate(new Date());

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// it in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()
					.getPath() + PICTURE_PATH, timeNumber + ".jpg")));
			startActivityForResult(intent, PHOTOHRAPH);

			menuWindow.dismiss();

			break;
		case R.id.btn_pick_photo:
			/****
			 * 调用系统图库
			 */
			Intent i = new Intent(Intent.ACTION_PICK, null);
			// Request code PHOTOZOOM makes onActivityResult pass the picked image's URI on to
			// startPhotoZoom.
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(i, PHOTOZOOM);

			break;
		default:
			break;
		}

	}

	/****
	 * 发送
	 */
	private void sendMessage() {

		String contString = textContext.getText().toString();
		// Blank or whitespace-only input sends nothing.
		if (contString == null || "".equals(contString.trim())) {

		} else {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setDate(DateUtil.getDate());
			entity.setTime(DateUtil.getDate());
			entity.setName(loginConfig.getUserName());

			entity.setText(contString);
			// The bubble is shown before the network call, so it appears even if the later post
			// fails.
			mDataArrays.add(entity);

			mAdapter.notifyDataSetChanged();
			textContext.setText("");
			mListView.setSelection(mAdapter.getCount() - 1);
			// The post runs on its own thread, and its outcome reaches the handler as case 2, 3 or
			// 4.
			sendP2PQuestion(contString);

			IMMessage message = new IMMessage();

			message.setContent(contString);
			message.setMsgType(1);
			message.setFromSubJid(lawyerName);
			// qid holds the value set by handler case 2 from an earlier reply.
			message.setQid(qid);
			message.setFromSubJidId(lawyerId);
			message.setTime(DateUtil.date2Str(new Date()));
			message.setType(0);

			// Stored locally through MessageManager whatever the outcome of the post.
			manager.saveMessage(message);
		}

	}

	private void sendP2PQuestion(final String contString) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String code = "";
				try {
					// type picks the call: releaseP2PMessage opens a new question to lawyerId, and
					// askAddP2PMessage adds to qid/aid using both lawyer ids.
					if (!type) {
						code = new UserService().releaseP2PMessage(loginConfig.getAuthtoken(), contString,
								lawyerId);
					} else {
						code = new UserService().askAddP2PMessage(loginConfig.getAuthtoken(), qid, aid, lawyerId,
								lawyeruserid, contString, 0);
					}

					// An empty code counts as failure (4). Otherwise the code travels in the
					// message data under "code" for case 2 to split.
					if (!StringUtil.notEmpty(code)) {
						msg.what = 4;
					} else {
						msg.what = 2;
						msg.getData().putString("code", code);
					}

				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 3;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	public void test(View view) {
		this.startActivity(new Intent(this, LawyerDetailActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen returns 0 and is ignored for every request code.
		if (resultCode == NONE)
			return;
		// The camera wrote to the timeNumber file, so that file's URI goes to startPhotoZoom. For
		// a gallery pick, the URI comes from data instead.
		if (requestCode == PHOTOHRAPH)
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + PICTURE_PATH, timeNumber + ".jpg")), PHOTORESOULT);
		if (requestCode == PHOTOZOOM)
			startPhotoZoom(data.getData(), PHOTORESOULT);
		if (requestCode == PHOTORESOULT) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The resulting image arrives as a Bitmap under "data". If the bundle is absent,
				// nothing is added.
				Bitmap bitmap = (Bitmap) bundle.get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMsgType(false);
				entity.setDate(DateUtil.getDate());
				entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
				entity.setType(1);
				// The list shows ImageUtil.comp's version of the bitmap. The stored message has
				// null text and only the file name built from timeNumber.
				entity.setBitmap(ImageUtil.comp(bitmap));
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();

				mListView.setSelection(mAdapter.getCount() - 1);

				IMMessage message = new IMMessage();

				message.setContent(null);
				message.setMsgType(1);
				message.setFromSubJid("\ufffd\ufffd\ufffd\ufffd");
				message.setTime(DateUtil.date2Str(new Date()));
				message.setType(0);
				message.setImg_path(timeNumber + ".jpg");

				manager.saveMessage(message);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs the consultation-page event to Umeng on every resume, including the first.
		MobclickAgent.onEvent(this, getString(R.string.p2p_consultation));
	}
}
