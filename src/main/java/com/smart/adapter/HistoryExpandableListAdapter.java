/*
 * Shows History entries in an expandable list, with one inner list per group. Group headers show a
 * fixed label for the first three groups and otherwise the title at the same index of
 * mGroupListTitle, followed by that group's entry count. Child rows show time, content and a type
 * label chosen from History.getType. The nested list and the title array are kept by reference and
 * indexed in parallel by group position.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.entity.History;

import java.util.List;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter{

	private LayoutInflater mInflater;
	private List<List<History>> mGroupList;
	private String[] mGroupListTitle;
	
	public HistoryExpandableListAdapter(Context context,
			List<List<History>> mGroupList,String[] mGroupListTitle) {
		
		// Title entries are read only for groups at index 3 and above, but the array still needs
		// an entry at every index up to the last group.
		this.mGroupList = mGroupList;
		this.mGroupListTitle = mGroupListTitle;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new holder is made on every call and never saved as a tag, so the three lookups run on
		// reused views too.
		ViewHolder vh = new ViewHolder();
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.history_expandablelist_item, parent, false);
		}
		
		vh.time = (TextView)convertView.findViewById(R.id.history_list_item_time);
		vh.time.setText(mGroupList.get(groupPosition).get(childPosition).getTime());
		
		vh.content = (TextView)convertView.findViewById(R.id.history_list_item_content);
		vh.content.setText(mGroupList.get(groupPosition).get(childPosition).getContent());
		
		vh.type = (TextView)convertView.findViewById(R.id.history_list_item_type);
		// Types 0 to 4 each have a label; any other value leaves the TextView as it was, so a
		// reused view can keep the previous row's type text.
		switch (mGroupList.get(groupPosition).get(childPosition).getType()) {
		case 0:
			vh.type.setText("类型：新闻");
			break;
		case 1:
			vh.type.setText("类型：视频");
			break;
		case 2:
			vh.type.setText("类型：电视");
			break;
		case 3:
			vh.type.setText("类型：广播");
			break;
		case 4:
			vh.type.setText("类型：图片");
			break;
		default:
			break;
		}
		// Keeping the text views unfocusable lets a tap go to the row itself rather than to its
		// children.
		vh.time.setFocusable(false);
		vh.content.setFocusable(false);
		vh.type.setFocusable(false);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.history_expandablelist_title, parent,false);
		TextView mTimeText = (TextView)convertView.findViewById(R.id.history_groud_title_time);
		// Groups 0, 1 and 2 get fixed labels; group 3 reads mGroupListTitle[3], and a title array
		// shorter than the group count throws here.
		switch (groupPosition) {
		case 0:
			mTimeText.setText("今天");
			break;
		case 1:
			mTimeText.setText("昨天");
			break;
		case 2:
			mTimeText.setText("前天");
			break;
		default:
			mTimeText.setText(mGroupListTitle[groupPosition]);
			break;
		}
		TextView mCountText = (TextView)convertView.findViewById(R.id.history_groud_title_count);
		// The count is the size of that group's inner list, followed by a fixed suffix.
		mCountText.setText("共" + mGroupList.get(groupPosition).size() + "条");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class ViewHolder
	{
		TextView time;
		TextView content;
		TextView type;
	}

}
