/*
 * Shows stored history records in an expandable list, one group per title string returned by
 * DateUtil.getN_day_of_day(7, false). SmartDao loads the groups using those titles as keys. The
 * adapter holds the same mGroupList instance, so a reload refills that list in place and then
 * notifies the adapter. The two clear buttons delete either the first group's records or
 * everything, and the list is then reloaded from the database.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.smart.adapter.HistoryExpandableListAdapter;
import com.smart.ado.SmartDao;
import com.smart.entity.History;
import com.smart.material.widget.TextView;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.DateUtil;
import com.telrofen.layout.SmartSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends SmartSwipeBackActivity implements
		View.OnClickListener {

	/**
	 * One inner list per title, in title order. The adapter receives this exact instance, so it
	 * must be mutated in place, never reassigned.
	 */
	private List<List<History>> mGroupList;
	private HistoryExpandableListAdapter mAdapter;
	private ExpandableListView mExpandableListView;
	/**
	 * Replaced by getSomeDate before the adapter is built. Its length is the group count that the
	 * clear-all button checks.
	 */
	private String[] mGroupListTitle = new String[7];
	private ImageView header_back;
	private android.widget.TextView header_title;
	private TextView clearToday, clearAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initView();
		initData();
		// Group 0 is expanded right away, which assumes initData produced at least one group.
		mExpandableListView.expandGroup(0);
	}

	private void initView() {
		header_back = (ImageView) findViewById(R.id.header_btn_one);
		header_back.setOnClickListener(this);
		header_title = (android.widget.TextView) findViewById(R.id.header_title);
		header_title.setText("观看历史");
		clearToday = (TextView) findViewById(R.id.history_clear_today);
		clearToday.setOnClickListener(this);
		clearAll = (TextView) findViewById(R.id.history_clear_all);
		clearAll.setOnClickListener(this);
		mGroupList = new ArrayList<List<History>>();
		mExpandableListView = (ExpandableListView) findViewById(R.id.history_expandablelistview);
	}

	private void initData() {
		// The titles must exist first, because getData passes them to dao.getAll as the group
		// keys.
		getSomeDate();
		getData();

		mAdapter = new HistoryExpandableListAdapter(getApplicationContext(),
				mGroupList, mGroupListTitle);
		mExpandableListView.setAdapter(mAdapter);
	}

	private void getData() {
		SmartDao dao = new SmartDao(getApplicationContext());
		if (mGroupList != null) {
			// Clearing and refilling keeps the adapter's reference valid, so notifyDataSetChanged
			// alone is enough to redraw.
			mGroupList.clear();
			mGroupList.addAll(dao.getAll(mGroupListTitle));
		}
		dao.close();
	}

	private void getSomeDate() {
		mGroupListTitle = DateUtil.getN_day_of_day(7, false);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * num is how many leading groups are checked. When num is 1, only records keyed by
	 * mGroupListTitle[0] are deleted. Any other value calls clearAll. If those groups hold no
	 * records, the database is not opened.
	 */
	private void clearData(int num) {
		int count = getDataCount(num);
		if (count > 0) {
			SmartDao dao = new SmartDao(getApplicationContext());
			int ok = 0;
			if (num == 1) {
				ok = dao.clearSomeData(mGroupListTitle[0]);
			} else {
				ok = dao.clearAll();
			}
			if (ok > 0) {
				getData();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "删除失败",
						Toast.LENGTH_SHORT).show();
			}
			dao.close();
		} else {
			Toast.makeText(getApplicationContext(), "没有可删除的历史数据",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sums the sizes of the first num groups. For example, sizes [2, 0, 3] with num 3 give 5. num
	 * must not exceed mGroupList.size(), or get throws.
	 */
	private int getDataCount(int num) {
		int count = 0;
		for (int i = 0; i < num; i++) {
			count += mGroupList.get(i).size();
		}
		return count;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_clear_today:
			clearData(1);
			break;
		case R.id.history_clear_all:
			// Passing the title count only works when dao.getAll returned one list per title.
			clearData(mGroupListTitle.length);
			break;
		case R.id.header_btn_one:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT.intValue()) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
