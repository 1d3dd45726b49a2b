/*
 * Lists items stored as one JSON file each in the folder path, and lets the user remove them.
 * startGetData reads and parses every file on a background thread and hands the list to mHandler,
 * which fills items_list. A long press enters selection mode: taps tick rows into selectedList,
 * the select-all label toggles every row, and confirming deletes the chosen items and their files.
 * Check and visibility state lives in the adapter's maps, which refreshChecks rebuilds whenever
 * the list or the mode changes. The progress dialog belongs to the hosting VodCollectionActivity.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.R;
import com.smart.cvms.SmartContent;
import com.smart.entity.CollectionNews;
import com.smart.entity.News;
import com.smart.material.widget.CheckBox;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.player.NewsPlayer;
import com.smart.tools.FileUtil;
import com.smart.tools.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;
import com.telrofen.fragment.SmartFragment;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CollectionFragment extends SmartFragment implements View.OnClickListener {

    /**
     * path is the folder holding the item files. type is both the prefix of each item's file name
     * and the choice of viewer. Both are set through SetInitPara and are read by loading, tapping
     * and removal.
     */
    private String type, path;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // An empty list switches to the no-data text. A non-empty one replaces the rows
                // and rebuilds the check maps, which binding reads.
                if (msg.what == SmartContent.MSG_INIT) {
                    List<CollectionNews<News>> list = (List<CollectionNews<News>>) msg.obj;
                    if (list != null) {
                        if (list.size() > 0) {
                            items_list.clear();
                            items_list.addAll(list);
                            vodNewsAdapter.refreshChecks();
                        } else if (list.size() == 0) {
                            noDataTextView.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == 500) {
                    CancleProgressDlg();
                    Toast.makeText(getActivity(), "移除成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == SmartContent.MSG_ERROR) {
                    Toast.makeText(getActivity(), "读取数据失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * All rows shown, in order. The adapter holds this same list, so it is only cleared and
     * refilled or edited, never replaced.
     */
    private List<CollectionNews<News>> items_list = new ArrayList<CollectionNews<News>>();
    /**
     * Items ticked in selection mode, always a subset of items_list. It is emptied when selection
     * mode starts, when select-all toggles and after a removal.
     */
    private List<CollectionNews<News>> selectedList = new ArrayList<CollectionNews<News>>();
    private CollectionListAdapter vodNewsAdapter;
    protected ListView listview;
    private TextView noDataTextView, chooseAll, removeOk, removeCount;
    private View listViewRemove;
    private Animation inAnim, outAnim;
    // 判断是否进入可点击删除状态
    private boolean isChoose = false;
    // 判断是否全选
    private boolean isChooseAll = false;

    public void SetInitPara(String type, String path) {
        this.type = type;
        this.path = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_collection_layout, null);
            listview = (ListView) mRootView.findViewById(R.id.vod_colle_new_list);
            listViewRemove = mRootView.findViewById(R.id.listview_remove);
            noDataTextView = (TextView) mRootView.findViewById(R.id.vod_colle_no_new_textview);
            chooseAll = (TextView) mRootView.findViewById(R.id.choose_all);
            removeOk = (TextView) mRootView.findViewById(R.id.remove_ok);
            removeCount = (TextView) mRootView.findViewById(R.id.remove_count);
            inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.mp_bottom_enter);
            outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.mp_bottom_out);
            chooseAll.setOnClickListener(this);
            removeOk.setOnClickListener(this);
            vodNewsAdapter = new CollectionListAdapter(getActivity(), items_list, R.layout.collection_listview_item, removeCount);
            listview.setAdapter(vodNewsAdapter);
        }// 这一步一定要放在if条件外，否则后续无法getParent()
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void ShowProgressDlg() {
        ((VodCollectionActivity) getActivity()).ShowProgressDialog();
    }

    private void CancleProgressDlg() {
        ((VodCollectionActivity) getActivity()).CancleProgressDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Going out of view while in selection mode leaves that mode, hiding the removal panel and
        // clearing every tick.
        if (isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        } else {
            // 取消可点击删除状态
            if (isChoose) {
                isChoose = false;
                hideListViewRemove();
                startCancel();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choose_all:
                startChooseAll();
                break;
            case R.id.remove_ok:
                // Removal is only offered once at least one item is ticked, and it runs only after
                // the dialog is confirmed.
                if (selectedList.size() > 0) {
                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要移除吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startRemove();
                        }
                    }).setNegativeButton("否", null).show();
                } else {
                    Toast.makeText(getActivity(), "没选择任何项", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    // ///移除操作
    private void startRemove() {
        // 点击批量移除 在主线程删除 并与handle通信销毁对话框 （回调刷新）
        ShowProgressDlg();
        // The loop reads selectedList by index while it removes from items_list, not from
        // selectedList, so every ticked item is visited.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedList.size(); i++) {
                    items_list.remove(selectedList.get(i));
                    // 删除此处保存的信息
                    CollectionNews<News> item = selectedList.get(i);
                    // The file name is type followed by the item's id, inside path; for example,
                    // type type_picture and id 7 give path/type_picture7.
                    FileUtil.removeFile(path + File.separator + type + item.getT().getId());
                }
                selectedList.clear();
                // If items remain, selection mode stays on, the count is reset to 0 and the rows,
                // now at new positions, are drawn unticked. If none remain, selection mode ends and
                // the no-data text is shown.
                if (checkDataCount()) {
                    removeCount.setText("已选择" + selectedList.size() + "项");
                    // Select-all is reset because the remaining rows are no longer all ticked.
                    if (isChooseAll) {
                        chooseAll.setText("全选");
                        isChooseAll = false;
                    }
                    vodNewsAdapter.refreshChecks();
                } else {
                    startCancel();
                    noDataTextView.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
                // The delayed 500 message closes the dialog and shows the removal toast after the
                // list has been redrawn.
                mHandler.sendEmptyMessageDelayed(500, 500);

            }
        });
    }

    private boolean checkDataCount() {
        if (items_list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaves selection mode by resetting the select-all label and flag, hiding the removal panel
     * and redrawing every row with its check box hidden.
     */
    private void startCancel() {
        if (isChooseAll) {
            chooseAll.setText("全选");
            isChooseAll = !isChooseAll;
        }
        hideListViewRemove();
        isChoose = false;
        vodNewsAdapter.refreshChecks();
    }

    private void startChooseAll() {
        // The label names the other action. Starting from false, it switches to the invert text
        // and the flag becomes true; the next press restores the select-all text.
        chooseAll.setText(isChooseAll ? "全选" : "反选");
        isChooseAll = !isChooseAll;
        // Clearing first means toggling off leaves nothing selected, and toggling on never adds an
        // item twice.
        selectedList.clear();
        // Select-all copies every item into the selection. refreshChecks then ticks every checkbox from
        // isChooseAll.
        if (isChooseAll) {
            selectedList.addAll(items_list);
        }
        vodNewsAdapter.refreshChecks();
    }

    private void hideListViewRemove() {
        // The out animation only plays if the panel is shown, so repeated calls do nothing.
        if (listViewRemove.getVisibility() == View.VISIBLE) {
            listViewRemove.setVisibility(View.GONE);
            listViewRemove.startAnimation(outAnim);
        }
    }

    @SuppressLint("UseSparseArrays")
    class CollectionListAdapter extends SmartBaseAdapter<CollectionNews<News>> {
        // 用map集合来保存view的显示状态。
        private HashMap<Integer, Integer> visiblecheck;
        /**
         * Check and visibility state for each row, keyed by position. refreshChecks fills these maps,
         * so it must run after items_list changes; a tap in selection mode updates its row.
         */
        private HashMap<Integer, Boolean> ischeck;
        private TextView removeCount;

        /**
         * removeCount is the fragment's counter view; every bind and every tap in selection mode
         * rewrites it.
         */
        public CollectionListAdapter(Context context, List<CollectionNews<News>> mDatas, int itemLayoutId, TextView removeCount) {
            super(context, mDatas, itemLayoutId);
            this.removeCount = removeCount;
            // 初始化map
            visiblecheck = new HashMap<Integer, Integer>();
            ischeck = new HashMap<Integer, Boolean>();
        }

        @Override
        public void convert(final SmartViewHolder helper, final CollectionNews<News> item) {
            // The position is copied into a final local so the listeners created below, which run
            // later, keep this row's position.
            final int position = curPosition;
            helper.setText(R.id.collection_item_title, item.getT().getTitle());
            helper.setText(R.id.collection_item_time, "收藏于:\t" + item.getCollection_time());
            // 设置复选框是否显示
            helper.setVisibility(R.id.collection_item_check, visiblecheck.get(position));
            // 设置复选框是否被选中
            ((CheckBox) helper.getView(R.id.collection_item_check)).setClickable(false);
            ((CheckBox) helper.getView(R.id.collection_item_check)).setChecked(ischeck.get(position));
            // The count is refreshed on every bind so it matches selectedList after bulk changes.
            removeCount.setText("已选择" + selectedList.size() + "项");

            // The first picture, if there is one, is the thumbnail; otherwise a default image is
            // shown.
            if (item.getT().getPic().size() > 0) {
                ImageUtil.displayImageNormal(item.getT().getPic().get(0), (ImageView) helper.getView(R.id.collection_item_img));
            } else
                helper.setImageResource(R.id.collection_item_img, R.drawable.vod_first_default);
            // 普通点击事件
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap flips the row's tick and mirrors it in ischeck, so a
                    // recycled view redraws it the same way. It also adds the item to selectedList
                    // or removes it.
                    if (isChoose) {// 可选择操作
                        CheckBox box = (CheckBox) helper.getView(R.id.collection_item_check);
                        if (box.isChecked()) {
                            box.setChecked(false);
                            ischeck.put(position, false);
                            selectedList.remove(getItem(position));
                        } else {
                            box.setChecked(true);
                            ischeck.put(position, true);
                            selectedList.add(getItem(position));
                        }
                        removeCount.setText("已选择" + selectedList.size() + "项");
                    } else {// 播放操作
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Items of type type_picture open in PhotoActivity and every other type
                        // opens in NewsPlayer. Both receive the item as the send_object extra.
                        if (!type.equals("type_picture")) {
                            intent.setClass(getActivity(), NewsPlayer.class);
                            bundle.putSerializable("send_object", item.getT());
                        } else if (type.equals("type_picture")) {
                            intent.setClass(getActivity(), PhotoActivity.class);
                            bundle.putSerializable("send_object", item.getT());
                        }
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            });
            // 长点击事件
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 点击进入可删除模式
                    if (!isChoose) {
                        isChoose = true;
                        selectedList.clear();
                        listViewRemove.setVisibility(View.VISIBLE);
                        listViewRemove.startAnimation(inAnim);
                        vodNewsAdapter.refreshChecks();
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }

        // 初始化加载此页 只能整体更新此页
        public void refreshChecks() {
            // Every current position gets an entry, so convert can read both maps for any row. In
            // selection mode each tick follows isChooseAll; outside it, all rows are unticked and
            // their boxes are invisible but keep their space.
            if (isChoose) {//显示删除相关视图
                for (int i = 0; i < items_list.size(); i++) {
                    ischeck.put(i, isChooseAll);
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {//隐藏删除相关视图
                for (int i = 0; i < items_list.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.INVISIBLE);
                }
            }
            vodNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true if selection mode was on and has just been left, and false if there was nothing
     * to cancel, so a caller can tell whether the event was used.
     */
    public boolean check() {
        if (isChoose) {
            startCancel();
            return true;
        }
        return false;
    }

    @Override
    protected void startGetData() {
        // Files are read off the main thread, and the result goes back through mHandler half a
        // second later.
        new Thread() {
            @Override
            public void run() {
                //获取本地收藏文件夹 并读取
                Message ms = new Message();
                try {
                    File file = new File(path);
                    List<CollectionNews<News>> list = new ArrayList<CollectionNews<News>>();
                    Type typeOf = new TypeToken<CollectionNews<News>>() {
                    }.getType();
                    // A missing folder gives an empty list, so MSG_INIT leads to the no-data
                    // view.
                    if (file.exists()) {
                        String[] fileName = file.list();
                        // Each file in the folder becomes one item, in the order file.list returns
                        // them, which is not guaranteed to be sorted.
                        for (int i = 0; i < fileName.length; i++) {
                            String s = FileUtil.getFileContent(path, fileName[i]);
                            // Any file that cannot be read or parsed fails the whole load with
                            // MSG_ERROR.
                            JSONObject object = new JSONObject(s);
                            Gson gson = new Gson();
                            // The text is first parsed with JSONObject, and its string form is
                            // then given to Gson as a CollectionNews of News.
                            CollectionNews<News> item_back = gson.fromJson(object.toString(), typeOf);
                            list.add(item_back);
                        }
                    }
                    ms.what = SmartContent.MSG_INIT;
                    ms.obj = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    ms.what = SmartContent.MSG_ERROR;
                    ms.obj = e;
                }
                mHandler.sendMessageDelayed(ms, 500);
            }
        }.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result rereads every file from disk and rebuilds the list.
        startGetData(); //刷新此页
    }
}
