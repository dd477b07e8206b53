/*
 * Collects a question and passes it, trimmed, to LawyerQuestionAnswerActivity in the "content"
 * extra. This screen stays open underneath.
 */
package com.renlalia.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 问律师：输入问题后打开相关解答界面，问题在那里提交
 */
public class LawAskQuestionActivity extends ActivitySupport implements View.OnClickListener {

	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_ask_question);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			String question = content.getText().toString().trim();
			// Blank or whitespace-only input shows the hint string as a toast and opens nothing.
			if (question.length() == 0) {
				showToast(getString(R.string.ask_name_hint));
				return;
			}
			Intent intent = new Intent(this, LawyerQuestionAnswerActivity.class);
			intent.putExtra("content", question);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
