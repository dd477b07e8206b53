/*
 * Drives a consultation with one lawyer from LawAskQuestionP2PActivity. A freshly registered user
 * sends messages, which are checked both on the server through UserService and in the local
 * MessageManager store. The camera and gallery picture flows are then followed through the crop
 * step to a picture row. freshUser must run first, because it starts BackendServer and saves the
 * login the screen uses. Rows the screen adds on send are asserted at once, while anything that
 * depends on the server goes through waitUntil.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.RegistService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.util.ChatMsgEntity;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class P2PConsultTest {

	/** Registers a fresh mobile through the app's RegistService and saves its login. */
	private String freshUser() {
		BackendServer.start(); // AppTestSupport starts it only once one of its methods runs
		// The format pads the random number to eight digits, so the mobile always has 11 digits.
		// For example, 42 gives 13700000042.
		String mobile = "137" + String.format("%08d", new Random().nextInt(100000000));
		RegistService regist = new RegistService();
		regist.getRegistTestCode(mobile);
		// BackendServer.lastCode returns the code it recorded for this mobile, so registration
		// needs no SMS. sendRegist must answer 1.
		assertEquals(1, regist.sendRegist(mobile, BackendServer.lastCode(mobile), PASSWORD));
		return saveLogin(mobile, PASSWORD).getAuthtoken();
	}

	/** Types the text, sends it and returns the own row it added at once. */
	private String send(LawAskQuestionP2PActivity a, String text) {
		((EditText) a.findViewById(R.id.message_context)).setText(text);
		click(a, R.id.btn_send);
		ListView rows = (ListView) a.findViewById(R.id.listview);
		// The newest row is the last adapter item, and the assertFalse on getMsgType checks that
		// it is the user's own row.
		ChatMsgEntity row = (ChatMsgEntity) rows.getAdapter().getItem(rows.getCount() - 1);
		assertFalse(row.getMsgType());
		// The row view is built by the adapter itself, so the returned text is what the screen
		// would show, not just the entity's field.
		TextView shown = (TextView) rows.getAdapter().getView(rows.getCount() - 1, null, rows).findViewById(R.id.tv_chatcontent);
		return shown.getText().toString();
	}

	/**
	 * Opens the popup from ivPopUp, clicks the button with the given id inside it, and returns the
	 * intent that click started.
	 */
	private Intent popupButton(LawAskQuestionP2PActivity a, int id) {
		click(a, R.id.ivPopUp);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		return nextStarted(a);
	}

	@Test
	public void consultsALawyerAndKeepsTheThread() throws Exception {
		String token = freshUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawAskQuestionP2PActivity.class)
				.putExtra("name", "王强").putExtra("id", "20003").putExtra("lawyeruserid", "lawyer13900000002");
		LawAskQuestionP2PActivity a = open(LawAskQuestionP2PActivity.class, intent);
		assertEquals("王强", text(a, R.id.name));
		MessageManager manager = MessageManager.getInstance(a);

		((EditText) a.findViewById(R.id.message_context)).setText("   ");
		click(a, R.id.btn_send);
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
		assertEquals(0, manager.getChatCountWithSb("王强"));

		assertEquals("借款到期不还怎么办？", send(a, "借款到期不还怎么办？"));
		// The first send reports an analytics event. The test waits for its name, taken from
		// send_p2p_consultation, in the MobclickAgent log tag.
		String published = "onEvent " + a.getString(R.string.send_p2p_consultation);
		waitUntil(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals(published)));
		List<Map<String, String>> mine = new UserService().getConsultListP2P(token, "1");
		assertEquals(1, mine.size());
		assertEquals("王强", mine.get(0).get("name"));
		assertEquals("借款到期不还怎么办？", mine.get(0).get("title"));
		// The list id joins the question and reply ids with a hyphen, as in 40001-41001. The two
		// parts go separately to getMessageListByFrom.
		String[] qidRepid = mine.get(0).get("id").split("-");

		assertEquals("有借条和转账记录", send(a, "有借条和转账记录"));
		assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getCount());
		waitUntil(() -> new UserService().getMessageListByFrom(token, qidRepid[0], qidRepid[1]).stream()
				.anyMatch(m -> "有借条和转账记录".equals(m.getContent())));
		// A second message joins the same consultation instead of opening a new one. Locally, both
		// messages count for the lawyer's name, but only the follow-up is stored under the
		// question id, with message type 1.
		assertEquals(1, new UserService().getConsultListP2P(token, "1").size());
		assertEquals(2, manager.getChatCountWithSb("王强"));
		List<IMMessage> later = manager.getMessageListByFrom(qidRepid[0]);
		assertEquals(1, later.size());
		assertEquals("有借条和转账记录", later.get(0).getContent());
		assertEquals(1, later.get(0).getMsgType());

		Intent camera = popupButton(a, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera must write its picture under PICTURE_PATH on external storage.
		assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()
				+ LawAskQuestionP2PActivity.PICTURE_PATH + "/"));
		Intent gallery = popupButton(a, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		assertEquals("image/*", gallery.getType());

		// A camera result carries no data, so the crop is started on the output Uri that was given
		// to the camera. A gallery result is cropped on its own Uri.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = nextStarted(a);
		assertEquals(picked, crop.getData());
		ListView rows = (ListView) a.findViewById(R.id.listview);
		// The crop result's "data" extra holds the bitmap. It becomes the third row, with type 1
		// and a bitmap.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		assertEquals(3, rows.getCount());
		ChatMsgEntity picture = (ChatMsgEntity) rows.getAdapter().getItem(2);
		assertEquals(1, picture.getType());
		assertNotNull(picture.getBitmap());
	}
}
