/*
 * Shows a user's public question thread with a lawyer and lets the user post follow-up text, add
 * photos or open the rating screen. onCreate reads the "lawyerid" extra before starting the
 * loading thread, which fetches the thread with the "id" extra and that lawyer id and posts it to
 * handler. While converting the list, handler records the latest non-empty aid, qid, answeruid and
 * answeruserid. These ids later feed both the follow-up post and the rating screen, and handler
 * also locks the screen once the thread is 15 days old. A follow-up appears at once, is then sent
 * by addAskThread, and its outcome comes back to the same handler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.KnowledgeService;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class LawChatMessageUserPublicActivity extends ActivitySupport implements
		View.OnClickListener {

	private TextView back;

	public EditText textContext;

	public ListView mListView;

	public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	public ChatMsgViewAdapter1 mAdapter;

	private SelectPicPopupWindow menuWindow;

	private MessageManager manager;

	public static final int PHOTOHRAPH = 1;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	// 任务选择
	public static final int NONE = 0;
	public static final int PHOTOZOOM = 2; 
	public static final String PICTURE_PATH = "/LawTecent/picture";

	/**
	 * Stem of the last camera file. onActivityResult rebuilds the path from it, so it must be set
	 * before the camera result arrives.
	 */
	public String timeNumber;

	private Thread t;

	public static final int number = 6;

	/**
	 * Title view that handler reveals once an entry is 15 or more days old.
	 */
	private RelativeLayout layout;
	private TextView pingjia;
	/**
	 * Input bar, hidden together with the rating button for threads 15 or more days old.
	 */
	private RelativeLayout rl_bottom;
	private Button btn_send;
	private Button sendBtn;
	private ImageView popImage;
	/**
	 * Days since the time of the entry handler processed last; each entry overwrites it.
	 */
	private int day;
	/**
	 * These ids are taken from the loaded entries and stay null until the list arrives.
	 * addAskThread and the rating intent send them as they are.
	 */
	private String aid;
	private String qid;
	private String answeruid;
	private String answeruserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.law_msg_chat);
		textContext = (EditText) findViewById(R.id.message_context);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
		mListView.setAdapter(mAdapter);
		manager = new MessageManager(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		pingjia = (TextView) findViewById(R.id.pingjia);
		pingjia.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.title);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// lawyerid must be set before getChatThreadList runs, because the loading thread reads
			// the field itself rather than a copy.
			lawyerid = bundle.getString("lawyerid");
		}
		getChatThreadList();
	}

	private void getChatThreadList() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Here the thread key comes from the "id" extra. With no extras, nothing loads.
			final String id = bundle.getString("id");
			t = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					KnowledgeService service = new KnowledgeService();
					try {
						List<IMMessage> mData = service
								.getMessageListUserPublic(
										loginConfig.getAuthtoken(), id,
										lawyerid);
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
	}

	/**
	 * Declared after its first use but assigned in onCreate before the loading thread starts. It
	 * stays null when no extras are given.
	 */
	private String lawyerid = null;

	/**
	 * addAskThread sends 2 when the post is accepted, 3 on IOException and 4 for a rejected reply
	 * or a JSON error. The loading thread sends 1 with the list, 3 on IOException and 4 on a JSON
	 * error.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				List<IMMessage> list = (List<IMMessage>) msg.obj;
				for (IMMessage iMMessage : list) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(iMMessage.getTime());
					
					entity.setUrl(iMMessage.getPhoto());
					entity.setUid(iMMessage.getUid());
					entity.setUserid(iMMessage.getUserid());

					// day is the number of whole days since the entry's time: at 15 or more,
					// layout is shown and the input bar and rating button are hidden.
					day = (int) ((System.currentTimeMillis() - Timestamp.valueOf(
							iMMessage.getTime()).getTime()) / (24 * 60 * 60 * 1000));
							
					// Timestamp.valueOf needs text such as yyyy-mm-dd hh:mm:ss and throws
					// IllegalArgumentException otherwise. The division truncates, so an entry 14
					// days 23 hours old gives 14 and keeps the screen open, while one 15 days old
					// gives 15. Visibility is never reset inside the loop, so any single old entry
					// is enough to hide the input.
					if (day >= 15) {
						layout.setVisibility(View.VISIBLE);
						rl_bottom.setVisibility(View.GONE);
						pingjia.setVisibility(View.GONE);
					}

					// Later non-empty values overwrite earlier ones, so the last entry carrying
					// each id wins. Empty values leave the previous one in place.
					if (StringUtil.notEmpty(iMMessage.getAid())) {
						aid = iMMessage.getAid();
					}
					if (StringUtil.notEmpty(iMMessage.getQid())) {
						qid = iMMessage.getQid();
					}
					if (StringUtil.notEmpty(iMMessage.getAnsweruid())) {
						answeruid = iMMessage.getAnsweruid();
					}
					if (StringUtil.notEmpty(iMMessage.getAnsweruserid())) {
						answeruserid = iMMessage.getAnsweruserid();
					}
					if (list.size() == 1) {
						if (StringUtil.notEmpty(aid)) {
						}
					}
					// Type 0 entries take the sender name and msgType true; every other type gets
					// an empty name and false.
					int type = iMMessage.getMsgType();
					if (type == 0) {
						entity.setName(iMMessage.getFromSubJid());
						entity.setMsgType(true);
					} else {
						entity.setName("");
						entity.setMsgType(false);
					}
					entity.setText(iMMessage.getContent());
					mDataArrays.add(entity);
				}
				// A new adapter over the same mDataArrays replaces the one made in onCreate.
				mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
				mListView.setAdapter(mAdapter);

				mListView.setSelection(mListView.getBottom());

				break;
			case 2:
				showToast("追问成功");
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

	public void newFile() {

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + PICTURE_PATH;
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_take_photo:
			newFile();
			timeNumber = DateUtil.getStringForDate(new Date());
			// 拍照文件
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory().getPath()
							+ PICTURE_PATH, timeNumber + ".jpg")));
			startActivityForResult(intent, PHOTOHRAPH);

			menuWindow.dismiss();
			break;
		case R.id.btn_pick_photo:
			// 从相册选择文件
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);

			startActivityForResult(intent, PHOTOZOOM);

			break;
		// The rating screen is started with PHOTOZOOM as its request code, so onActivityResult
		// tells its reply apart by result code.
		case R.id.pingjia:
			intent = new Intent(this, LawEvalutionActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("aid", aid);
			intent.putExtra("answeruid", answeruid);
			intent.putExtra("type", "user_public");
			startActivityForResult(intent, PHOTOZOOM);
			break;
		case R.id.ivPopUp:// 打开弹出提示框
			menuWindow = new SelectPicPopupWindow(this, this);
			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_send:// 完成
			addAske();
			break;
		case R.id.back:
			setResult(2);
			finish();
			break;
		}
	}

	private void addAske() {
		String context = textContext.getText().toString();
		// Null, empty or whitespace-only input is ignored, and nothing is shown or sent.
		if (context == null || "".equals(context.trim())) {

		} else {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setDate(DateUtil.getDate());
			// Date and time both take the current date string. The entry appears before the server
			// has accepted the post.
			entity.setTime(DateUtil.getDate());

			// The name shown is the logged-in user's name.
			entity.setName(loginConfig.getUserName());
			entity.setText(context);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			textContext.setText("");
			mListView.setSelection(mAdapter.getCount());
			// The post is sent on a worker thread. If it is rejected, only a toast appears and the
			// entry stays in the list.
			addAskThread(context);
		}
	}

	private void addAskThread(final String content) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserService service = new UserService();
				Message msg = new Message();
				try {

					// qid, aid, answeruid and answeruserid come from the loaded thread, so a post
					// made before the list arrives sends nulls.
					String qid2 = service.askAddPublicMessage(
							loginConfig.getAuthtoken(), qid, aid, answeruid,
							answeruserid, content, 0);
					// A post counts as successful only when the reply parses as an integer above
					// 10. For example, "123" gives 2 and "7" gives 4, while "abc" throws
					// NumberFormatException and also gives 4.
					if (StringUtil.notEmpty(qid2)
							&& Integer.valueOf(qid2) > 10) {
						msg.what = 2;
						msg.getData().putString("data", qid2);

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == NONE)
			return;
		// The rating screen sets 10 after a successful rating, and this screen passes that on and
		// closes. Processing continues below, but no later branch matches requestCode PHOTOZOOM
		// with result 10.
		if (resultCode == 10) {
			setResult(10);
			finish();
		}

		// The camera's file and the picked image go to the crop, whose result is PHOTORESOULT.
		// The rating screen, also asked with PHOTOZOOM, answers 9 or 10, never RESULT_OK.
		if (requestCode == PHOTOHRAPH)
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + PICTURE_PATH, timeNumber + ".jpg")), PHOTORESOULT);
		if (requestCode == PHOTOZOOM && resultCode == RESULT_OK)
			startPhotoZoom(data.getData(), PHOTORESOULT);
		if (requestCode == PHOTORESOULT) {

			// The crop screen returns the image as a Bitmap under "data". When there are no
			// extras, the result is dropped.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = (Bitmap) extras.get("data");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMsgType(false);
				entity.setDate(DateUtil.getDate());

				// Type 1 marks an image entry, and the bitmap shown is the one reduced by
				// ImageUtil.comp.
				entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
				entity.setType(1);
				entity.setBitmap(ImageUtil.comp(bitmap));
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
				// The stored record has no text, only an image path built from timeNumber.
				IMMessage msg = new IMMessage();
				msg.setContent(null);
				msg.setMsgType(1);
				msg.setFromSubJid("\ufffd\ufffd\ufffd\ufffd");
				msg.setTime(DateUtil.date2Str(new Date()));
				msg.setType(0);
				msg.setImg_path(timeNumber + ".jpg");
				manager.saveMessage(msg);
			}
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

}
