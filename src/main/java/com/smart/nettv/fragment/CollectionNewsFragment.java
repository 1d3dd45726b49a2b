/*
 * Lists saved news entries, one JSON file each in the directory given by SetInitPara, and lets the
 * user pick entries and delete them. startGetData reads and parses the files on a background
 * thread and hands the result to mHandler, which fills items_list and redraws the list. A long
 * press enters selection mode: selectedList gathers the picked items, and the adapter's
 * per-position maps, rebuilt by refreshChecks from isChoose and isChooseAll, decide which
 * checkboxes show and are ticked. Confirming removal deletes the matching files and entries, then
 * a delayed message 500 closes the progress dialog.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.entity.ImageNews;
import com.smart.entity.News;
import com.smart.material.widget.CheckBox;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.nettv.vod.content.VodImageContent;
import com.smart.player.NewsPlayer;
import com.smart.tools.FileUtil;
import com.smart.tools.HLog;
import com.smart.tools.ImageUtil;
import com.smart.tools.JSONUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;
import com.telrofen.fragment.SmartFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionNewsFragment extends SmartFragment implements View.OnClickListener {

	/**
	 * type is a file-name prefix and picks which screen a row opens; path is the directory of
	 * saved entries. Both must be set through SetInitPara before data is loaded or removed.
	 */
	private String type;
	private String path;

	private View listViewRemove;
	private TextView removeCount;
	private TextView noDataTextView;

	private Animation inAnim;
	private Animation outAnim;

	/**
	 * items_list is the adapter's own data list, so changing it and then calling refreshChecks is
	 * how the list redraws; selectedList holds the same News objects while selection mode is on.
	 */
	private List<News> items_list = new ArrayList<News>();
	private List<News> selectedList = new ArrayList<News>();

	private TextView chooseAll;
	private TextView removeOk;

	protected ListView listview;
	private CollectionListAdapter vodNewsAdapter;

	/**
	 * isChoose is true while selection mode is active; isChooseAll tracks the select-all toggle
	 * and sets every tick state in refreshChecks.
	 */
	private boolean isChoose = false;
	private boolean isChooseAll = false;

	public void SetInitPara(String type, String path) {
		this.type = type;
		this.path = path;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once, so selection state and loaded data survive the
		// fragment's view being recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.vod_colle_news_list, null);
			listview = (ListView) mRootView
					.findViewById(R.id.vod_colle_new_list);
			listViewRemove = mRootView.findViewById(R.id.listview_remove);
			noDataTextView = (TextView) mRootView
					.findViewById(R.id.vod_colle_no_new_textview);
			chooseAll = (TextView) mRootView.findViewById(R.id.choose_all);
			removeOk = (TextView) mRootView.findViewById(R.id.remove_ok);
			removeCount = (TextView) mRootView.findViewById(R.id.remove_count);

			inAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.mp_bottom_enter);
			outAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.mp_bottom_out);

			chooseAll.setOnClickListener(this);
			removeOk.setOnClickListener(this);

			vodNewsAdapter = new CollectionListAdapter(getActivity(),
					items_list, R.layout.vod_coll_list_item, removeCount);
			listview.setAdapter(vodNewsAdapter);

		}
		// A cached root may still sit in its old container, and a view with a parent cannot be
		// added to another one.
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
		// When the page is hidden during selection mode, selection is dropped so it is not still
		// active when the user returns.
		if (isVisibleToUser) {

			super.setUserVisibleHint(isVisibleToUser);
		} else {
			if (isChoose) {
				isChoose = false;
				hideListViewRemove();
				startCancel();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.choose_all:
			startChooseAll();
			break;
		case R.id.remove_ok:
			// The confirmation dialog appears only when something is picked; otherwise a short
			// toast says nothing was chosen.
			if (selectedList.size() > 0) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("确定要移除吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startRemove();
									}

								}).setNegativeButton("否", null).show();
			} else
				Toast.makeText(getActivity(), "没选择任何项", Toast.LENGTH_SHORT)
						.show();
			break;
		default:
			break;
		}
	}

	private void startRemove() {
		ShowProgressDlg();

		// Posted to mHandler so the deletion runs after ShowProgressDlg has been queued and on the
		// handler's thread, which also owns the list views touched below.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// List.remove(Object) matches by equals, so each selected News is taken out of
				// items_list before its file is deleted.
				for (int i = 0; i < selectedList.size(); i++) {
					items_list.remove(selectedList.get(i));
					News news = selectedList.get(i);
					// The file name is type followed by the id; for example, with type "news" and
					// id 12 the file removed is path/news12.
					FileUtil.removeFile(path + File.separator + type
							+ news.getId());

				}

				selectedList.clear();
				// When nothing is left, selection mode ends and the empty-state text replaces the
				// list.
				if (!checkDataCount()) {

					startCancel();
					noDataTextView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					// The rows left move to new positions and are drawn unticked.
					removeCount.setText("已选择" + selectedList.size() + "项");
					if (isChooseAll) {
						chooseAll.setText("全选");
						isChooseAll = false;
					}
					vodNewsAdapter.refreshChecks();
				}
				// The progress dialog stays up for at least half a second; the handler's 500
				// branch closes it and shows the success toast.
				mHandler.sendEmptyMessageDelayed(500, 500);

			}
		});

	}

	private boolean checkDataCount() {
		return items_list.size() > 0;
	}

	/**
	 * Leaves selection mode: resets the select-all label and flag, hides the action bar and
	 * redraws every row with hidden, unticked boxes.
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

	/**
	 * The label swaps between select-all and invert; for example, with 3 items and isChooseAll
	 * false, it becomes true and selectedList gets all 3.
	 */
	private void startChooseAll() {
		chooseAll.setText(isChooseAll ? "全选" : "反选");
		isChooseAll = !isChooseAll;
		selectedList.clear();
		if (isChooseAll)
			selectedList.addAll(items_list);
		vodNewsAdapter.refreshChecks();
	}

	/**
	 * Checking visibility first stops the slide-out animation from replaying when the bar is
	 * already hidden.
	 */
	private void hideListViewRemove() {
		if (listViewRemove.getVisibility() == View.VISIBLE) {
			listViewRemove.setVisibility(View.GONE);
			listViewRemove.startAnimation(outAnim);
		}
	}

	/**
	 * Lets the host activity hand a back press here: it returns true only when selection mode was
	 * on and has just been left.
	 */
	public boolean check() {
		boolean isConsumed = false;
		if (isChoose) {
			startCancel();
			isConsumed = true;
		}
		return isConsumed;
	}

	@Override
	protected void startGetData() {
		// Files are read and parsed off the main thread, and the outcome is sent as a message so
		// the list is changed on the handler's thread.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					File dir = new File(path);
					List<News> newss = new ArrayList<News>();
					// A missing directory gives an empty list, which the handler turns into the
					// empty-state text rather than an error.
					if (dir.exists()) {
						String[] fileName = dir.list();
						for (int i = 0; i < fileName.length; i++) {
							News news = JSONUtil.praseNewsJson(FileUtil
									.getFileContent(path, fileName[i]));
							newss.add(news);
						}
					}
					msg.what = MsgWhat.VOD_INIT;
					msg.obj = newss;
				} catch (Exception e) {
					e.printStackTrace();
					// Any read or parse failure reports the exception as VOD_OTHER, so one bad
					// file fails the whole load.
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				mHandler.sendMessageDelayed(msg, 500);
			}

		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					List<News> newss = (List<News>) msg.obj;
					if (null != newss) {
						// A non-empty result replaces the current contents and rebuilds the
						// per-position check maps before drawing.
						if (newss.size() > 0) {
							items_list.clear();
							items_list.addAll(newss);
							vodNewsAdapter.refreshChecks();
						} else if (newss.size() == 0) {
							noDataTextView.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
				} else if (msg.what == 500) {
					CancleProgressDlg();
					Toast.makeText(getActivity(), "移除成功", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == MsgWhat.VOD_OTHER) {
					Toast.makeText(getActivity(), "读取数据失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Exceptions during handling are logged rather than passed to the looper.
				HLog.e(MyApplication.getInstance().getTag(), e.getMessage());
			}
		}
	};

	/**
	 * Any activity result triggers a fresh load from disk.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		startGetData();
	}

	/**
	 * Binds News rows and keeps per-position checkbox state, because recycled row views cannot
	 * hold it themselves.
	 */
	@SuppressLint("UseSparseArrays")
	class CollectionListAdapter extends SmartBaseAdapter<News> {
		/**
		 * Both maps are keyed by list position and are filled for every position by refreshChecks;
		 * convert reads them without a default.
		 */
		private HashMap<Integer, Boolean> ischeck;
		private HashMap<Integer, Integer> visiblecheck;

		private TextView removeCount;

		/**
		 * Images use the disk cache only, show a placeholder while loading and a default picture
		 * on failure, and get rounded corners of radius 6.
		 */
		private DisplayImageOptions type_normal_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_normal)
				.showImageOnFail(R.drawable.vod_default).cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();

		public CollectionListAdapter(Context context, List<News> mDatas,
				int itemLayoutId, TextView removeCount) {
			super(context, mDatas, itemLayoutId);
			this.removeCount = removeCount;
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
		}

		@Override
		public void convert(final SmartViewHolder helper, final News items) {

			final int position = helper.getPosition();

			helper.setText(R.id.vod_title, items.getTitle());
			helper.setText(R.id.vod_description, items.getDescription());
			helper.setText(R.id.vod_collection_time,
					"收藏于:\t" + items.getCollectionTime());
			// Visibility and tick come from the maps, not the recycled view, so a reused row never
			// shows another position's state.
			helper.setVisibility(R.id.check, visiblecheck.get(position));
			// The checkbox ignores touches; toggling happens in the row's click listener so the
			// maps and selectedList stay in step.
			helper.getView(R.id.check).setClickable(false);
			((CheckBox) helper.getView(R.id.check)).setChecked(ischeck
					.get(position));
			// Refreshed on each bind so the counter follows selectedList after bulk changes such
			// as select-all.
			removeCount.setText("已选择" + selectedList.size() + "项");

			// Only the first picture is shown; entries with no picture get the default image.
			if (items.getPic().size() > 0) {
				ImageUtil.loadImage(items.getPic().get(0), (ImageView) helper
						.getView(R.id.common_load_image), type_normal_options,
						helper.getView(R.id.common_load_progressbar),
						R.drawable.vod_default);
			}else {
				helper.setImageResource(R.id.common_load_image,R.drawable.vod_default);
			}

			// Outside selection mode a tap opens the entry; inside it the tap toggles the entry's
			// selection.
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isChoose) {

						// The row's own checkbox is the source of truth for toggling, and
						// ischeck and selectedList are kept in step with it.
						if (((CheckBox) helper.getView(R.id.check)).isChecked()) {
							((CheckBox) helper.getView(R.id.check))
									.setChecked(false);
							ischeck.put(position, false);
							selectedList
									.remove(vodNewsAdapter.getItem(position));
						} else {
							((CheckBox) helper.getView(R.id.check))
									.setChecked(true);
							ischeck.put(position, true);
							selectedList.add(vodNewsAdapter.getItem(position));
						}
						removeCount.setText("已选择" + selectedList.size() + "项");

					} else {

						// Picture entries open the image screen with an ImageNews built from the
						// title, id and first picture; all other types open NewsPlayer with the
						// id, type and whole News.
						Intent it = new Intent();
						Bundle b = new Bundle();
						if (type != "pictrue") {
							it.setClass(getActivity(), NewsPlayer.class);
							b.putInt("SENDINT", items.getId());
							b.putString("SENDTEPY", type);
							b.putSerializable("send_object", items);
						} else {
							if (type == "pictrue") {
								it.setClass(getActivity(),
										VodImageContent.class);
								ImageNews img = new ImageNews();
								img.setDescription(items.getTitle());
								img.setId(items.getId());
								img.setPicurl(items.getPic().get(0));
								b.putSerializable("SENDOBJECT", img);
							}
						}
						it.putExtras(b);
						startActivity(it);
					}
				}

			});

			// A long press starts selection mode with an empty selection, slides the action bar in
			// and shows unticked boxes on every row.
			helper.getConvertView().setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							if (!isChoose) {
								isChoose = true;
								selectedList.clear();
								listViewRemove.setVisibility(View.VISIBLE);
								listViewRemove.startAnimation(inAnim);
								vodNewsAdapter.refreshChecks();
							}

							// Returning true consumes the long press, so the row's click listener
							// does not also fire.
							return true;
						}
					});
		}

		/**
		 * Rewrites both maps for positions 0 to size-1: ticked equals isChooseAll and boxes are
		 * visible while selecting, otherwise all unticked and invisible.
		 */
		public void refreshChecks() {
			if (isChoose) {
				for (int i = 0; i < items_list.size(); i++) {
					ischeck.put(i, isChooseAll);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < items_list.size(); i++) {
					ischeck.put(i, false);
					visiblecheck.put(i, View.INVISIBLE);
				}
			}
			vodNewsAdapter.notifyDataSetChanged();
		}

	}
}
