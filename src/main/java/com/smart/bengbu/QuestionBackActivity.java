/*
 * Feedback screen: initView binds the header back view and the submit button to this activity's
 * onClick, which either finishes the screen or calls startHandle. startHandle reads the question
 * and contact fields and shows a short toast when the question is empty.
 */
package com.smart.bengbu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.material.widget.Button;
import com.telrofen.layout.SmartSwipeBackActivity;

public class QuestionBackActivity extends SmartSwipeBackActivity implements
		View.OnClickListener {
	
	private ImageView header_back;
	private TextView header_title;
	private Button mHandBtn;
	private EditText mEditTextQuestion,mEditTextQQ;
	/**
	 * Refreshed from the edit texts on every submit click, so these hold the last submitted
	 * values.
	 */
	private String question,qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_questionback);
		initView();
	}
	private void initView() {
		header_back=(ImageView)findViewById(R.id.header_btn_one);
		header_back.setOnClickListener(this);
		header_title=(TextView)findViewById(R.id.header_title);
		header_title.setText("意见反馈");
		mEditTextQuestion=(EditText)findViewById(R.id.questionback_edit);
		mEditTextQQ=(EditText)findViewById(R.id.questionback_qq_edit);
		
		mHandBtn=(Button)findViewById(R.id.question_handle);
		mHandBtn.setOnClickListener(this);
	}
	
	private void startHandle(){
		question=mEditTextQuestion.getText().toString();
		qq=mEditTextQQ.getText().toString();
		// Only a zero-length question triggers the toast; text made only of spaces is not empty
		// and passes.
		if(question==null || "".equals(question)){
			Toast.makeText(getApplicationContext(), "不能提交空信息!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The header back view closes the screen and the submit button runs startHandle; other ids
		// fall through and do nothing.
		switch(v.getId()){
		case R.id.header_btn_one:
			finish();
			break;
		case R.id.question_handle:
			startHandle();
			break;
		}
		
	}

}
