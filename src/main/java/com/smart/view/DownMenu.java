/*
 * Shows a two-button menu, returns the chosen action to the calling activity and closes.
 */
package com.smart.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.bengbu.R;

/**
 * 网页菜单: "刷新"或"在浏览器中打开", 以RESULT_OK和extra "action"("reflesh"/"openby")返回.
 */
public class DownMenu extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downmenu_layout);
		findViewById(R.id.downmenu_reflesh).setOnClickListener(this);
		findViewById(R.id.downmenu_openby).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// Any click other than the refresh button reports openby. Only the two buttons get this
		// listener, so the result is always one of the two.
		data.putExtra("action", v.getId() == R.id.downmenu_reflesh ? "reflesh" : "openby");
		setResult(RESULT_OK, data);
		finish();
	}
}
