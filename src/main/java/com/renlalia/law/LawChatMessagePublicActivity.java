/*
 * Shows a public consultation's message thread and lets the user add text or photo entries to it.
 * onCreate binds an empty list to the adapter and starts a worker thread. That thread fetches the
 * thread through KnowledgeService using the "qid" and "uid" extras and posts the result to
 * handler, which turns each IMMessage into a ChatMsgEntity on the main thread. Sent text and
 * cropped photos are appended to the same mDataArrays list shown on screen and are also stored
 * through MessageManager. A photo goes from the camera or gallery through startPhotoZoom back to
 * onActivityResult, which relies on timeNumber having been set when the camera was launched.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.KnowledgeService;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.ImageUtil;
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

public class LawChatMessagePublicActivity extends ActivitySupport implements
		View.OnClickListener {

	private TextView back;

	public EditText textContext;

	public ListView mListView;

	/**
	 * Backs the list view. Entries loaded from the server and entries the user sends are both
	 * appended here, so each adapter created in this class reads the same list.
	 */
	public List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	public ChatMsgViewAdapter1 mAdapter;

	private SelectPicPopupWindow menuWindow;

	private MessageManager manager;

	/**
	 * Request codes for startActivityForResult: 1 is the camera, 2 is a gallery pick and 3 is the
	 * crop result. onActivityResult dispatches on them.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	// 任务选择
	public static final int NONE = 0;
	public static final int PHOTOZOOM = 2; 
	/**
	 * Folder under the external storage root where camera shots are written. newFile creates it,
	 * and onClick and onActivityResult both build the same file path from it.
	 */
	public static final String PICTURE_PATH = "/LawTecent/picture";

	/**
	 * Name stem of the last camera file, set just before the camera is launched. onActivityResult
	 * appends ".jpg" to find that file again, so it must be set before the result arrives.
	 */
	public String timeNumber;

	private Thread t;

	public static final int number = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_msg_chat_public);
		textContext = (EditText) findViewById(R.id.message_context);
		mListView = (ListView) findViewById(R.id.listview);
		// The list starts empty, and handler fills it once the loading thread answers.
		mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
		mListView.setAdapter(mAdapter);
		manager = new MessageManager(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		getChatThreadList();
	}

	/**
	 * Without extras nothing loads and the list stays empty. The network call runs on its own
	 * thread, and only handler touches views.
	 */
	private void getChatThreadList() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			final String id = bundle.getString("qid");
			final String uid = bundle.getString("uid");
			t = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					KnowledgeService service = new KnowledgeService();
					try {
						List<IMMessage> mData = service.getMessageListPublic(
								loginConfig.getAuthtoken(), id, uid);
						// obtainMessage sets what to 22 and obj to the list. what is then replaced
						// by 1, so only obj carries the data to case 1.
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
	}

	/**
	 * This handler runs on the thread that created the activity, so it may touch views. What 1
	 * shows the list, 2 (IOException) a network error and 3 (JSONException) a general error.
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
					// Type 0 entries take the sender name and msgType true. Every other type gets
					// an empty name and false, the same flag sendMessage gives the user's own
					// entries.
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
				// A new adapter over the same mDataArrays replaces the one from onCreate, which
				// redraws the list.
				mAdapter = new ChatMsgViewAdapter1(context, mDataArrays);
				mListView.setAdapter(mAdapter);

				break;
			case 2:
				showToast("网络连接失败");
				break;
			case 3:
				showToast("发生错误");
				break;

			}
		}
	};

	/**
	 * Creates the picture folder only when external storage is mounted; otherwise it does nothing.
	 */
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
			// The stem is kept in a field because onActivityResult rebuilds the file path from it
			// after the camera returns.
			timeNumber = DateUtil.getStringForDate(new Date());
			// 拍照文件
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory().getPath()
							+ PICTURE_PATH, timeNumber + ".jpg")));
			startActivityForResult(intent, PHOTOHRAPH);

			// menuWindow is assigned only in the ivPopUp case, so this branch expects the popup to
			// have been opened first.
			menuWindow.dismiss();
			break;
		case R.id.btn_pick_photo:
			// 从相册选择文件
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);

			startActivityForResult(intent, PHOTOZOOM);

			break;

		case R.id.ivPopUp:// 打开弹出提示框
			menuWindow = new SelectPicPopupWindow(this, this);
			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_send:// 完成
			sendMessage();

			break;
		case R.id.back:
			// Result code 2 goes back to whichever screen started this one.
			setResult(2);
			finish();
			break;
		}
	}

	private void sendMessage() {
		String context = textContext.getText().toString();
		// Null, empty or whitespace-only input is ignored, and nothing is shown or saved.
		if (context == null || "".equals(context.trim())) {

		} else {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setMsgType(false);
			entity.setDate(DateUtil.getDate());

			entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
			entity.setText(context);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			textContext.setText("");
			// After the add the count is at least one, so count minus one selects the new last
			// row.
			mListView.setSelection(mAdapter.getCount() - 1);

			// The same text is stored through MessageManager with msgType 1, which handler's
			// mapping would also turn into msgType false, like the entry shown above.
			IMMessage msg = new IMMessage();
			msg.setContent(context);
			msg.setMsgType(1);
			msg.setFromSubJid("\ufffd\ufffd\ufffd\ufffd");
			msg.setTime(DateUtil.date2Str(new Date()));
			msg.setType(0);
			manager.saveMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 0 equals Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop screen changes
		// nothing.
		if (resultCode == NONE)
			return;

		// The camera's file and the picked image go to the crop, whose result is PHOTORESOULT.
		if (requestCode == PHOTOHRAPH)
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + PICTURE_PATH, timeNumber + ".jpg")), PHOTORESOULT);
		if (requestCode == PHOTOZOOM)
			startPhotoZoom(data.getData(), PHOTORESOULT);
		if (requestCode == PHOTORESOULT) {

			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop screen returns the image as a Bitmap under "data". When there are no
				// extras, the result is dropped.
				Bitmap bitmap = (Bitmap) extras.get("data");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setMsgType(false);
				entity.setDate(DateUtil.getDate());

				entity.setName("\ufffd\ufffd\ufffd\ufffd\u0421");
				// Type 1 marks an image entry, and the bitmap shown is the one reduced by
				// ImageUtil.comp.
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

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records an analytics event, keyed by a string resource, every time the screen comes to
		// the front.
		MobclickAgent.onEvent(this, getString(R.string.ask_lawyer_detail));
	}

}
