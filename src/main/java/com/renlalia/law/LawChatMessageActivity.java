/*
 * Shows the conversation for a question already put to a professor and lets the user add to it.
 * onCreate binds mDataArrays to the adapter and starts getChatThreadList, whose worker thread
 * fetches the history. The handler turns that history into list rows and keeps qid, aid, answeruid
 * and answeruserid from the entries; follow-up posts and the evaluation screen need these ids. If
 * any entry is 15 or more days old, the input bar and the evaluate button are hidden. Camera shots
 * and album picks are only added to the list as image rows.
 */
package com.renlalia.law;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalia.law.util.ChatMsgViewAdapter1;
import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.ImageUtil;
import com.renlalia.law.share.util.StringUtil;
import com.renlalia.law.util.ChatMsgEntity;
import com.renlalia.law.util.NativeImageLoad;
import com.renlalia.law.util.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 向教授提问后的界面
 */
public class LawChatMessageActivity extends ActivitySupport implements View.OnClickListener {

	public ListView mListView;
	public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	public ChatMsgViewAdapter1 mAdapter;
	public EditText textContext;

	private Button sendBtn;
	private TextView back, pingjia;
	private ImageView popImage, ivPopUp;
	private MessageManager manager;

	private SelectPicPopupWindow menuWindow;

	public static final String PICTURE_PATH = "/LawTecent/picture";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes. Album results are matched in onActivityResult by result code 2, not by
	 * PHOTOZOOM.
	 */
	public static final int PHOTO_CAMERA = 1;// 拍照
	public static final int PHOTOZOOM = 2;// 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public String timeNumber;
	public static final int NONE = 0;
	public static final int number = 6;
	/**
	 * Filled by handler case 1 from history entries. addAskThread and the evaluation intent read
	 * these values.
	 */
	private String aid;
	/**
	 * Whole days from a history entry's time to now.
	 */
	private int day;
	/**
	 * 教授的id
	 */
	private String answeruid;
	private String qid;
	/***
	 * 教授的用户id
	 */
	private String answeruserid;

	private RelativeLayout layout, rl_bottom;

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
		pingjia = (TextView) findViewById(R.id.pingjia);
		pingjia.setOnClickListener(this);
		mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
		mListView.setAdapter(mAdapter);
		layout = (RelativeLayout) findViewById(R.id.title);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		 // History loading starts at once, and rows appear when the handler gets case 1.
		 getChatThreadList();
		ivPopUp = (ImageView) findViewById(R.id.ivPopUp);
	}

	private Thread t;

	/**
	 * The intent's "id" must be "uid-qid"; for example "12-34" gives uid "12" and qid "34".
	 * Without a '-', reading split[1] throws. A null bundle loads nothing. The local qid shadows
	 * the field, which is set only from the fetched entries.
	 */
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

						// obtainMessage only carries the list in obj. what is then overwritten
						// with 1, so the handler never sees 22.
						msg = handler.obtainMessage(22, mData);
						msg.what = 1;
					} catch (IOException e) {
						e.printStackTrace();
						msg.what = 3;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 4;
					}
					handler.sendMessage(msg);

				}
			});
			t.start();
		}
	};

	/**
	 * Runs on the main thread: 1 fills rows from history, 2 confirms a follow-up, 3 reports a
	 * network error and 4 reports any other failure.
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
						entity.setUserid(imMessage.getAnsweruid());
						// Whole days since the entry's time. Timestamp.valueOf needs yyyy-mm-dd
						// hh:mm:ss text or throws IllegalArgumentException. An entry 16 days 3
						// hours old gives 1,393,200,000 ms / 86,400,000 = 16, so the bottom bar
						// and the evaluate button are hidden; nothing here shows them again.
						day = (int) ((System.currentTimeMillis() - Timestamp.valueOf(imMessage.getTime()).getTime()) / (24 * 60 * 60 * 1000));
						if (day >= 15) {
							layout.setVisibility(View.VISIBLE);
							rl_bottom.setVisibility(View.GONE);
							pingjia.setVisibility(View.GONE);

						}
						int type = imMessage.getMsgType();
						// Each non-empty id overwrites the stored one, so the last entry that has
						// it wins. Empty values keep the earlier value.
						if (StringUtil.notEmpty(imMessage.getAid()))
							aid = imMessage.getAid();
						if (StringUtil.notEmpty(imMessage.getQid()))
							qid = imMessage.getQid();
						if (StringUtil.notEmpty(imMessage.getAnsweruid()))
							answeruid = imMessage.getAnsweruid();
						if (StringUtil.notEmpty(imMessage.getAnsweruserid()))
							answeruserid = imMessage.getAnsweruserid();
						// msgType 0 is a row from the other side, with name, photo url and uid.
						// Any other value is the user's own row, with no name.
						if (type == 0) {
							entity.setName(imMessage.getFromSubJid());
							entity.setUrl(imMessage.getPhoto());
							entity.setMsgType(true);
							entity.setUid(imMessage.getUid());
						} else {
							entity.setName("");
							entity.setMsgType(false);
						}
						entity.setText(imMessage.getContent());
						mDataArrays.add(entity);
					}
					// The adapter already wraps mDataArrays, so one notify after the loop redraws
					// all the new rows.
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showToast(getString(R.string.add_consult));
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
		case R.id.btn_send:// 咨询教授
			addAske();
			break;
		case R.id.pingjia:
			// The evaluation screen gets the ids learned from history and is tagged as a user_p2p
			// evaluation.
			Intent intent2 = new Intent(LawChatMessageActivity.this, LawEvalutionActivity.class);
			intent2.putExtra("qid", qid);
			intent2.putExtra("aid", aid);
			intent2.putExtra("answeruid", answeruid);
			intent2.putExtra("type", "user_p2p");
			startActivityForResult(intent2, 3);

			break;
		case R.id.ivPopUp:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(LawChatMessageActivity.this, this);
			// 显示窗口
			menuWindow.showAtLocation(LawChatMessageActivity.this.findViewById(R.id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.btn_take_photo:
			// Without EXTRA_OUTPUT, the camera returns only a small Bitmap under "data", which the
			// PHOTO_CAMERA branch reads.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(intent, PHOTO_CAMERA);

			menuWindow.dismiss();

			break;
		case R.id.btn_pick_photo:
			Intent intent1 = new Intent(LawChatMessageActivity.this, AlbumActivity.class);
			startActivityForResult(intent1, PHOTOZOOM);
			menuWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void addAske() {

		String contString = textContext.getText().toString();
		// Blank input sends nothing. Otherwise the row is shown first and the post runs on a
		// worker thread.
		if (contString == null || "".equals(contString.trim())) {

		} else {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setDate(DateUtil.getDate());
			entity.setName("");
			entity.setText(contString);
			mDataArrays.add(entity);

			mAdapter.notifyDataSetChanged();
			textContext.setText("");
			mListView.setSelection(mAdapter.getCount() - 1);

			addAskThread(contString);
		}
	}

	private void addAskThread(final String contString) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				String code = "";
				try {
					code = new UserService().askAddP2PMessage(loginConfig.getAuthtoken(), qid, aid, answeruid,
							answeruserid, contString, 0);
					// A reply counts as success only if it parses to an integer above 10. "57"
					// gives case 2, and "7" or "" give case 4. Non-numeric or overflowing text
					// throws NumberFormatException, which also gives case 4.
					if (StringUtil.notEmpty(code) && Integer.valueOf(code) > 10) {
						msg.what = 2;
						msg.getData().putString("data", code);
					} else {
						msg.what = 4;
					}

				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 3;
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					msg.what = 4;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	public void newFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 创建对应文件夹
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + PICTURE_PATH;
			// 创建文件夹
			File newFile = new File(path);
			if (!newFile.exists()) {
				// 如果文件夹不存在，则创建一个
				newFile.mkdirs();
			}
		}
	}

	/****
	 * 发送
	 */
	private void sendMessage() {

		String contString = textContext.getText().toString();
		if (contString == null || "".equals(contString.trim())) {

		} else {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setDate(DateUtil.getDate());
			entity.setName("王二小");

			entity.setText(contString);
			mDataArrays.add(entity);

			mAdapter.notifyDataSetChanged();
			textContext.setText("");
			mListView.setSelection(mAdapter.getCount() - 1);

			IMMessage message = new IMMessage();

			message.setContent(contString);
			message.setMsgType(1);
			message.setFromSubJid("令狐冲");
			message.setTime(DateUtil.date2Str(new Date()));
			message.setType(0);

			manager.saveMessage(message);
		}

	}

	public void test(View view) {
		this.startActivity(new Intent(this, LawyerDetailActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 is skipped here. Cancelled results with other request codes still
		// reach the checks below.
		if (requestCode == 0)
			return;

		// Forwards 10 to the caller as this screen's result before closing.
		if (requestCode == 10) {
			setResult(10);
			this.finish();
		}
		/*** 拍照 */
		if (requestCode == PHOTO_CAMERA && data != null) {
			// Scans external storage first, so the new photo is registered with the media store
			// before the thumbnail is shown.
			allScan();
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = (Bitmap) bundle.get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMsgType(false);
				entity.setDate(DateUtil.getDate());
				entity.setName("");
				entity.setType(1);

				Matrix matrix = new Matrix();
				int w = photo.getWidth();
				int h = photo.getHeight();
				// The rotation angle comes from the result URI when there is one. Without a URI,
				// the identity matrix leaves the thumbnail as it is; createBitmap with filtering
				// on applies the matrix.
				if (data.getData() != null) {
					matrix.setRotate(ImageUtil.getRoteAngle(LawChatMessageActivity.this, data.getData()));
				}
				Bitmap bitmap = Bitmap.createBitmap(photo, 0, 0, w, h, matrix, true);
				entity.setBitmap(bitmap);
				mDataArrays.add(entity);

				mAdapter.notifyDataSetChanged();

				mListView.setSelection(mAdapter.getCount() - 1);

			}
		}

		// This branch keys on resultCode 2, not on the request code. The extras must hold a
		// serializable list of file paths under "data".
		if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			List<String> paths = (ArrayList<String>) bundle.getSerializable("data");
			Point point = new Point(100, 100);
			for (String string : paths) {
				final ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMsgType(false);
				entity.setDate(DateUtil.getDate());
				entity.setName("");
				entity.setType(1);

				// A non-null return is used at once. The callback also sets the bitmap on this
				// same entity when it arrives and redraws the list.
				Bitmap bitmap = NativeImageLoad.getInstance().loadNativeImage(string, point,
						new NativeImageLoad.NativeImageCallBack() {
							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								entity.setBitmap(bitmap);
								mAdapter.notifyDataSetChanged();
							}
						});
				if (bitmap != null) {
					entity.setBitmap(bitmap);
				}
				// The row is added at once even if its bitmap is still pending, so it can show
				// empty until the callback fills it.
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();

				mListView.setSelection(mAdapter.getCount() - 1);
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
	}

	/**
	 * Asks the media scanner to scan the external storage root, so new photos are picked up by the
	 * media store. ACTION_MEDIA_MOUNTED is a protected broadcast that an app may not send.
	 */
	public void allScan() {
		String filePath = Environment.getExternalStorageDirectory() + "";
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
	}

}
