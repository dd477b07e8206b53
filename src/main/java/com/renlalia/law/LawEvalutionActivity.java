/*
 * Collects a star rating and optional text for an answer and submits them on a worker thread. The
 * caller passes qid, aid, answeruid and a type. "user_public" sends the raw rating, while
 * "user_p2p" sends a 0 or 1 value derived from it. A successful reply is shown as a toast and the
 * screen closes with result 10, while back closes it with 9; these are the codes the chat screen
 * checks.
 */
package com.renlalia.law;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlalia.law.service.UserService;
import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;

public class LawEvalutionActivity extends ActivitySupport implements
		View.OnClickListener, Runnable {

	private TextView next;
	private TextView back;

	private String qid;
	private String aid;
	private RatingBar ratingBar;
	private EditText pingjia_text;
	private String lawyeruid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_evalution);
		initVal();
		Bundle bundle = getIntent().getExtras();
		// getExtras must not be null, and "type" must be present because run calls type.equals on
		// it.
		qid = bundle.getString("qid");
		aid = bundle.getString("aid");
		lawyeruid = bundle.getString("answeruid");
		type = bundle.getString("type");
	}

	public void initVal() {
		next = (TextView) findViewById(R.id.next);
		back = (TextView) findViewById(R.id.back);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		// handler dismisses this progress dialog whatever the outcome.
		ad = getProgressDialog();
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		pingjia_text = (EditText) findViewById(R.id.pingjia_text);
	}
	private String type;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(9);
			finish();
			break;
		case R.id.next:
			// Each tap starts another submission thread.
			new Thread(this).start();
			break;

		}
	}

	private AlertDialog ad;

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ad.dismiss();
			switch (msg.what) {
			case 1:
				// The string the server returned is shown as the toast. Result 10 makes the chat
				// screen close as well.
				String code = msg.getData().getString("code");
				showToast(code);
				setResult(10);
				finish();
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

	@Override
	public void run() {
		String content = "";
		if (StringUtil.notEmpty(pingjia_text.getText().toString())) {
			content = pingjia_text.getText().toString();
		}
		int value = 0;
		// Ratings of 3 or more count as 1, so 2.5 gives 0 and 3.0 gives 1.
		if (ratingBar.getRating() >= 3) {
			value = 1;
		} else {
			value = 0;
		}
		Message msg = new Message();

		try {
			String code = null;
			// Any other type leaves code null and still reports success with what 1.
			if (type.equals("user_public")) {
				UserService service = new UserService();
				code = service.getUserPublicEvalution(
						loginConfig.getAuthtoken(), content, aid,
						ratingBar.getRating());
			} else if (type.equals("user_p2p")) {
				UserService service = new UserService();
				code = service.getEvalution(loginConfig.getAuthtoken(), content,
						qid, aid, lawyeruid, value);
			}
			msg.getData().putString("code", code);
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
