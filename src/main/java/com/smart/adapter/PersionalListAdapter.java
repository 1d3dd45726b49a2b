/*
 * Shows the current user's profile as label and value rows. Each row's index in the label list
 * picks which field it displays.
 */
package com.smart.adapter;

import android.content.Context;

import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.entity.User;
import com.smart.tools.StringUtils;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class PersionalListAdapter extends SmartBaseAdapter<String> {
	private List<String> mDatas;

	public PersionalListAdapter(Context context, List<String> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public void convert(SmartViewHolder helper, String item) {
		// Linear search by equals: duplicate labels all get the first index, and a label not in
		// the list gets -1.
		int position = getPosition(item);
		helper.setText(R.id.persional_list_name, item);
		User user = MyApplication.getInstance().getCurrentUser();
		if(user!=null){
		String value = "";
		// Index 0 shows the username, 1 the real name or "无" (none) when empty, 2 a masked "****",
		// 3 the email; other indexes leave the value empty.
		switch (position) {
		case 0:
			value = user.getUsername();
			break;
		case 1:
			if(StringUtils.isEmpty(user.getTruename())){
				value = "无";
			}else{
				value = user.getTruename();
			}
			break;
		case 2:
			value = "****";
			break;
		case 3:
			value = user.getEmail();
			break;
		default:
			break;
		}
		// Tags the value view with its index, for example "value2" for the masked row.
		helper.getView(R.id.persional_list_value).setTag("value" + position);

		helper.setText(R.id.persional_list_value, value);
		}
	}

	private int getPosition(String item) {
		for (int i = 0; i < mDatas.size(); i++) {
			if (item.equals(mDatas.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
