/*
 * Displays the Question passed under the question extra, with its title and its answer in two text
 * views.
 */
package com.fenvovio.mohuan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovio.Bean.Question;

/**
 * 帮助详情: 显示 HelpActivity 传来的问题和回答
 */
public class HelpdetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdetail);
		// The extra must be present, because a missing Question makes the next line throw
		// NullPointerException.
		Question question = (Question) getIntent().getSerializableExtra("question");
		((TextView) findViewById(R.id.title)).setText(question.getTitle());
		((TextView) findViewById(R.id.content)).setText(question.getAnswer());
	}
}
