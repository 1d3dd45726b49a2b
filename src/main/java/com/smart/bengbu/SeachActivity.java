/*
 * Search screen that hosts a list fragment and feeds it the typed query. onCreate gives the
 * fragment an lmid of -1 and an empty query, registers a receiver for the "search_null" broadcast,
 * and wires the search and back controls. The search button passes non-empty text to the fragment
 * and calls its onRefresh. The receiver shows a toast when that broadcast arrives, and both exit
 * paths, the title back view and the hardware back key, unregister it before finishing.
 */
package com.smart.bengbu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.nettv.fragment.ListSeachFragment;

public class SeachActivity extends BaseActivity {
	private ListSeachFragment mFragment;
	private EditText etSearch;
	private TextView btnSearch;
	private LinearLayout main_title_back;
	private SecondBroadcastReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);
		mFragment=(ListSeachFragment)getSupportFragmentManager().findFragmentById(R.id.seach_fragment);
		mFragment.setLmid(-1);
		mFragment.setLmidStr("");
		mReceiver=new SecondBroadcastReceiver();
		// Registered once here; each exit path below unregisters it, and unregistering a receiver
		// that is not registered throws IllegalArgumentException, so the two must stay paired.
		registerReceiver(mReceiver, new IntentFilter("search_null"));
		
		etSearch=(EditText)findViewById(R.id.new_Search);
		btnSearch=(TextView)findViewById(R.id.menu_top_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=etSearch.getText().toString();
				// TextUtils.isEmpty on the Editable covers null and zero length; whitespace-only
				// input still counts as a query.
				if(TextUtils.isEmpty(etSearch.getText())){
					Toast.makeText(SeachActivity.this, "请输入搜索信息...", Toast.LENGTH_SHORT).show();
				}else{
					// The typed text replaces the empty string set in onCreate before the fragment
					// reloads its first page, even after a load-more.
					mFragment.setLmidStr(str);
					mFragment.onRefresh();
				}
			}
		});
		main_title_back=(LinearLayout)findViewById(R.id.main_title_back);
		main_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unregisterReceiver(mReceiver);
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed, and returning true keeps the default back
        // handling from also running; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            unregisterReceiver(mReceiver);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
		
	}
	/**
	 * Inner, non-static class so it can use SeachActivity.this as the toast context; the action is
	 * checked again even though the filter admits only "search_null".
	 */
	public class SecondBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("search_null".equals(intent.getAction())) {
				Toast.makeText(SeachActivity.this, "无相关信息...", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
