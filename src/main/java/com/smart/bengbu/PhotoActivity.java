/*
 * Shows a news item's pictures in a swipeable pager with a page counter and caption. A bottom bar
 * can share the item, open its comment list, add or remove it from favourites, or open a popup for
 * posting a comment. onCreate builds parallel url and caption arrays from the intent, then
 * initView wires the pager and buttons, initPop builds the comment popup and a keyboard watcher,
 * and the comment count is fetched asynchronously. Favourites are JSON files named from a type
 * prefix plus the news id. A chooser path lets a dialog start a gallery or camera intent, and
 * onActivityResult hands the picked Uri to whichever pending ValueCallback is set.
 */
package com.smart.bengbu;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smart.anim.StackTransformer;
import com.smart.app.MyApplication;
import com.smart.cvms.OkHttpClientManager;
import com.smart.cvms.SmartContent;
import com.smart.entity.CollectionNews;
import com.smart.entity.News;
import com.smart.entity.Result_data;
import com.smart.entity.UploadResult;
import com.smart.nettv.vod.VodCommentActivity;
import com.smart.nettv.vod.content.VodImageContent;
import com.smart.tools.DateUtil;
import com.smart.tools.FileUtil;
import com.smart.tools.StringUtils;
import com.smart.tools.ToastHelper;
import com.smart.view.MatrixImageView;
import com.smart.view.MatrixViewPager;
import com.squareup.okhttp.Request;
import com.talsano.share.ShareTools;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 图集新闻
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PhotoActivity.class.toString();
	private News object;
	/**
	 * Starts as an empty array so the length checks and the adapter still work when the news has
	 * no pictures.
	 */
	private String[] urls = {};
	/**
	 * Page to open first, read from "send_int" with a default of 0; initView checks it against
	 * urls.length before using it as an index.
	 */
	private int position;
	/**
	 * Set while a comment-count request is in flight, so a second call does nothing until onAfter
	 * clears it.
	 */
	private boolean isSendData = false;
	private String mType;
	private TextView mPictureStatus, mDescrption, mClickComment;
	private View mPictureTitle;
	private MatrixViewPager mViewPager;
	/**
	 * A second inflation of the same layout, never added to the window; it only serves as the
	 * anchor view passed to showAtLocation.
	 */
	private View parentView;
	/**
	 * Parallel to urls by index: descriptions[i] is the caption for urls[i].
	 */
	private String[] descriptions = {};
	private ImageView newsplayer_share, newsplayer_ding, newsplayer_collection,
			newsplayer_click;
	private LinearLayout baoliao_popup;
	private PopupWindow pop = null;// 发表评论的pop
	/**
	 * Keyboard state kept by the global layout listener in initPop; isLastShow holds the previous
	 * reading, so only changes are reported.
	 */
	private boolean isSoftKeybordShow = false;
	private boolean isLastShow = false;
	private int softKeybordHieght = 0;
	private TextView upload;
	private EditText commentEdit_pop;
	private Animation animIn, animOut;
	/**
	 * Blocks a second comment post; set in startupload and cleared in sendComment's onAfter.
	 */
	private boolean isSendCommenting = false;
	/**
	 * Set when a dialog item is picked, so the dialog's dismiss listener knows not to cancel the
	 * pending chooser callback.
	 */
	private boolean isChoose = false;
	private String colleFileName;

	/**
	 * Mirrors whether the favourite file exists on disk, and drives the selected state of the
	 * collection button.
	 */
	private boolean isCollected = false;
	private String collecFilePath;
	private ShareTools mShareTools;
	private View colectionBtn;

	public static final int FILECHOOSER_RESULTCODE = 101;
	/**
	 * Only one of these is used at a time: the single-Uri callback below Lollipop, the array
	 * callback from Lollipop on.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * MediaStore Uri made for the camera to write into; used when the camera result carries no
	 * data.
	 */
	private Uri imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		parentView = getLayoutInflater().inflate(R.layout.activity_photo, null);
		// The extras carry a News under "send_object"; the static startActivity helpers put only
		// the picture urls ("send_strings") and the page to open ("send_int"), so a News is made
		// of those urls for them.
		object = (News) this.getIntent().getExtras()
				.getSerializable("send_object");
		// The launch helpers supply no News, so a bare one is made holding only the picture list.
		if (object == null) {
			object = new News();
			object.setPic(Arrays.asList(getIntent().getStringArrayExtra("send_strings")));
		}

		// Besides finishing, the header button cancels requests tagged with TAG, which includes
		// the comment post.
		this.findViewById(R.id.header_btn_one).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OkHttpClientManager.cancelTag(TAG);
						finish();
					}

				});

		TextView mTitle = (TextView) this.findViewById(R.id.header_title);
		mTitle.setText(object.getTitle());

		// urls and descriptions stay empty when the news has no pictures: the pager then shows no page.
		if (object.getPic() != null && object.getPic().size() > 0) {
			this.urls = new String[object.getPic().size()];
			this.descriptions = new String[object.getPic().size()];
			for (int i = 0; i < object.getPic().size(); i++) {
				this.urls[i] = object.getPic().get(i);
				// getPicname() must have at least as many entries as getPic(); a shorter name list
				// throws IndexOutOfBoundsException. A News made of urls alone has no names.
				this.descriptions[i] = object.getPicname() == null ? "" : object.getPicname().get(i);
			}
		}

		position = getIntent().getIntExtra("send_int", 0);
		animIn = AnimationUtils.loadAnimation(this.getApplicationContext(),
				R.anim.mp_top_enter);

		animOut = AnimationUtils.loadAnimation(this.getApplicationContext(),
				R.anim.mp_top_out);

		// Order matters: initView builds the adapter from urls and reads position, so both must be
		// set first, and onClick later relies on the popup that initPop creates.
		this.initView();
		this.initPop();
		this.getCommentAndClickCount();
	}

	/**
	 * Launches the gallery with only picture urls and a start page; title and id come from the
	 * bare News made in onCreate.
	 */
	public static void startActivity(Context context, String[] strings,
			int position) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("send_strings", strings);
		intent.putExtra("send_int", position);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, List<String> strings,
			int position) {
		// The list is copied into an array because the extra is read back with
		// getStringArrayExtra.
		String[] array = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			array[i] = strings.get(i);
		}
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("send_strings", array);
		intent.putExtra("send_int", position);
		context.startActivity(intent);
	}

	private void initView() {
		mShareTools = new ShareTools(this);
		initType();

		mDescrption = (TextView) this.findViewById(R.id.photo_descrption);
		mClickComment = (TextView) this
				.findViewById(R.id.newplayer_click_count);

		colectionBtn = this.findViewById(R.id.newsplayer_collection);
		mPictureTitle = this.findViewById(R.id.picture_title);

		mViewPager = (MatrixViewPager) this.findViewById(R.id.picture_content);
		mViewPager.setPageTransformer(true, new StackTransformer());
		// The adapter copies the url list, so changing urls later does not change the pages.
		mViewPager.setAdapter(new ScanPicturePagerAdapter(this
				.getApplicationContext(), Arrays.asList(urls)));
		// The listener is set after setCurrentItem, so the first page's counter and caption are
		// filled in by the check below rather than by the listener.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
		// 当前页码/总页数
		mPictureStatus = (TextView) this.findViewById(R.id.picture_status);
		// Skipped when there are no pictures or the start page is past the end; for example,
		// position 2 with 5 urls shows "3/5".
		if (position < urls.length) {
			mPictureStatus.setText((position + 1) + "/" + urls.length);
			mDescrption.setText(descriptions[position]);
		}

		newsplayer_share = (ImageView) this
				.findViewById(R.id.newsplayer_share);
		newsplayer_ding = (ImageView) this.findViewById(R.id.newsplayer_ding);
		newsplayer_collection = (ImageView) this
				.findViewById(R.id.newsplayer_collection);
		newsplayer_click = (ImageView) this.findViewById(R.id.newsplayer_click);
		newsplayer_share.setOnClickListener(this);
		newsplayer_ding.setOnClickListener(this);
		newsplayer_collection.setOnClickListener(this);
		newsplayer_click.setOnClickListener(this);

		// The collection file name is the type prefix joined with the news id, e.g. "type_picture"
		// and id 42 give "type_picture42", the name the favourites' picture tab removes.
		this.colleFileName = mType + object.getId();
		this.collecFilePath = SmartContent.COLLEC_PICTRUE_PATH;
		// Reading the file's existence at startup lets the button show an item favourited in an
		// earlier session.
		this.isCollected = FileUtil.fileIsExists(collecFilePath,
				colleFileName);
		if (isCollected) {
			colectionBtn.setSelected(true);
		} else {
			colectionBtn.setSelected(false);

		}

	}

	private void initType() {
		mType = "type_picture";

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Slides the comment popup in from the bottom; its upload button also routes to this
		// method.
		case R.id.newsplayer_click:

			baoliao_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.newsplayer_ding:
			startCommont();

			break;
		case R.id.newsplayer_collection:
			startCollect();

			break;
		case R.id.newsplayer_share:
			startShare();

			break;
		// The popup's send button, registered with this listener in initPop.
		case R.id.upload_newsplayer:
			startupload();
			break;
		default:
			break;
		}
	}

	private void startShare() {

		// Shares the title, a link built from the news id, and the first picture as the image, or
		// "" when there is none.
		mShareTools
				.initShare(
						object.getTitle(),
						"http://media.example/wap/showplay_img.php?id="
								+ object.getId(), urls.length > 0 ? urls[0] : "");

		mShareTools.openShare(this);
	}

	// 收藏
	private void startCollect() {
	// 如果已收藏，点击取消收藏
		if (object.getIfvote() != 1) {
			if (isCollected) {
				isCollected = false;

				// Removal is synchronous and the file path matches the folder and name used by
				// saveFile below.
				FileUtil.removeFile(collecFilePath + File.separator + colleFileName);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT)
				.show();
				colectionBtn.setSelected(false);

			} else {
				isCollected = true;
			colectionBtn.setSelected(true);
				// The write runs on a new thread, and the toast below is shown without waiting for
				// it. The TypeToken lets Gson serialize the generic CollectionNews<News> with its
				// News content and the save date.
				new Thread(new Runnable() {
					@Override
					public void run() {
						CollectionNews<News> col = new CollectionNews<News>();
						Type type = new TypeToken<CollectionNews<News>>() {
						}.getType();
						col.setT(object);

						col.setCollection_time(DateUtil.getDate(new Date()));

						FileUtil.saveFile(collecFilePath, colleFileName,
								new Gson().toJson(col, type));

					}
				}).start();
				Toast.makeText(this.getApplicationContext(),
						"收藏成功", Toast.LENGTH_SHORT).show();
			}

		} 
	
	}

	private void startCommont() {
		// Opens the comment list, passing the news id under "aid".
		Intent intent = new Intent(this, VodCommentActivity.class);
		intent.putExtra("aid", object.getId());
		this.startActivity(intent);
	}

	private void startupload() {
		// A logged-out user gets a prompt and nothing is sent.
		if (MyApplication.getInstance().getCurrentUser() == null) {
			ToastHelper.showToastShort("请登录");
			return;
		}
		String content = commentEdit_pop.getText().toString();
		// Content under two characters is refused, and so is any send while one is pending. For
		// example "好" is rejected and "好的" is posted.
		if (TextUtils.isEmpty(content) || content.length() < 2 || isSendCommenting) {
			if (isSendCommenting) {
				ToastHelper.showToastShort("正在发送中...");
			} else {
				ToastHelper.showToastShort("评论字数不能小于两个字");
			}
			return;
		}
		// The flag is set before the async call and cleared in its onAfter, whatever the outcome.
		isSendCommenting = true;
		sendComment(content);

	}

	private void getCommentAndClickCount() {
		if (!isSendData) {
			isSendData = true;
			// Fetches the comment total for this news id; the count goes to the badge only when
			// the response status is 1.
			OkHttpClientManager.getAsyn("http://media.example/do/firststage_myapi/commentnumber.php?id="
					+ object.getId(),
					new OkHttpClientManager.ResultCallback<Result_data>() {

						// Errors are ignored, so the badge keeps whatever the layout shows.
						@Override
						public void onError(Request request, Exception e) {

						}

						@Override
						public void onResponse(Result_data response) {
							if (response != null && response.getStatus() == 1) {
								if (response.getStatus() != 0)
									setCount(mClickComment, response.getData()
											.getComments());
							}
						}

						@Override
						public void onAfter() {
							// Clears the guard so a later call can request the count again.
							isSendData = false;
						}
					});
		}
	}

	private void setCount(TextView textView, int count) {
		if (textView != null) {
			// A zero count hides the badge, but the text is still set, so it reads correctly if
			// shown later.
			if (count == 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
			}
			textView.setText(String.valueOf(count));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful result from the file chooser delivers a Uri; a cancelled chooser falls
		// through to the else branch.
		if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {
			// With no callback waiting there is nobody to hand the Uri to.
			if (null == mUploadMessage && null == mFilePathCallback)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			// A camera started with EXTRA_OUTPUT may return no data, so the Uri made in
			// createCameraIntent is used instead and cleared so it is used only once.
			if (result == null && imagePath != null) {
				result = imagePath;
				imagePath = null;
			}
			// On KitKat a content Uri is turned into a file Uri through the MediaStore DATA column
			// found by getRealPathFromURI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
					&& result.getScheme().equals("content")) {
				result = Uri.parse("file://" + getRealPathFromURI(result));
			}
			// The SDK level picks the callback type, matching the field that was set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mFilePathCallback.onReceiveValue(new Uri[] { result });
				mFilePathCallback = null;
			} else {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode != 10103 && requestCode != 10104
				&& requestCode != 765) {
			cancelUpload();
		}
	}

	private void initPop() {

		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.newsplayer_pop, null);
		baoliao_popup = (LinearLayout) view
				.findViewById(R.id.ll_newsplayer_pop);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// PopupWindow needs a background for outside touches and the back key to dismiss it;
		// focusable lets the edit text take input.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_newsplayer);

		// Tapping the popup's root layout dismisses it and stops the slide animation.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				baoliao_popup.clearAnimation();
			}
		});

		upload = (TextView) view.findViewById(R.id.upload_newsplayer);
		upload.setOnClickListener(this);
		commentEdit_pop = (EditText) view.findViewById(R.id.input_newsplayer);

		// 可见区域低于窗口高度的80%时视为软键盘弹出
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						int displayHight = rect.bottom - rect.top;
						int hight = decorView.getHeight();
						// For example, a visible height of 1000 in a 1920 window gives 0.52, so
						// the keyboard counts as shown; 1800 gives 0.94, so it counts as hidden.
						boolean isShow = (double) displayHight / hight < 0.8;

						// Only a change from the last reading is reported. softKeybordHieght then
						// records the visible frame height at that moment.
						if (isShow != isLastShow) {
							softKeybordHieght = displayHight;
							onSoftKeyBoardVisible(isShow);
						}
						isLastShow = isShow;

					}

				});
	}

	private void onSoftKeyBoardVisible(boolean isshow) {
		isSoftKeybordShow = isshow;
		// When the keyboard closes, an open comment popup is dismissed and shown again at the
		// bottom so it does not stay lifted to where the keyboard was.
		if (!isSoftKeybordShow) {
			if (pop.isShowing()) {
				pop.dismiss();
				baoliao_popup.clearAnimation();
				baoliao_popup
						.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.activity_translate_in));

				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

			}
		}

	}

	private void sendComment(String content) {
		// The comment is posted with the user's uid, the news id and the text.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", MyApplication.getInstance().getCurrentUser()
						.getUid()+""),
				new OkHttpClientManager.Param("id", object.getId() + ""), // 评论文章的id
				new OkHttpClientManager.Param("content", content) };
		// Tagged with TAG so the header button's cancelTag stops it.
		OkHttpClientManager.postAsyn("http://media.example/do/firststage_myapi/conmment.php", params,
				new OkHttpClientManager.ResultCallback<UploadResult>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.comment_exception);
					}

					@Override
					public void onResponse(UploadResult response) {
						if (response != null && response.isOK()) {
							ToastHelper.showToastShort(R.string.comment_ok);
							// On success the field is cleared and the keyboard hidden; the layout
							// listener then sees it close and re-shows the popup at the bottom.
							commentEdit_pop.setText("");
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger
									.hideSoftInputFromWindow(getWindow()
											.peekDecorView().getWindowToken(), 0);
						} else if (response != null
								&& !StringUtils
										.isEmpty(response.getErrMessage())) {
							ToastHelper.showToastLong(response.getErrMessage());

						} else {
							ToastHelper.showToastLong(R.string.comment_error);
						}
					}

					@Override
					public void onAfter() {
						isSendCommenting = false;
						super.onAfter();
					}

				}, TAG);
	}

	private class PageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the counter and caption in step with the page; for example, index 0 of 4 shows
			// "1/4".
			if (index < urls.length) {

				mPictureStatus.setText((index + 1) + "/" + urls.length);

				mDescrption.setText(descriptions[index]);

			}
		}

	}

	/**
	 * Builds each page from a copy of the url list, with a loading spinner and a fallback image.
	 */
	public class ScanPicturePagerAdapter extends PagerAdapter {
		private List<String> images = new ArrayList<String>();
		private LayoutInflater inflater;
		private Bitmap mBitmapError;

		public ScanPicturePagerAdapter(Context context, List<String> images) {
			this.images.addAll(images);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping old
			// views.
			return POSITION_NONE;
		}

		/**
		 * Removes the page view, which is the object returned by instantiateItem and is matched by
		 * isViewFromObject.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		private void loadError(ImageView imageView) {
			// The fallback bitmap is decoded once per adapter and shared by every page that fails.
			if (mBitmapError == null)
				mBitmapError = BitmapFactory.decodeResource(getResources(),
						R.drawable.vod_first_default);
			imageView.setImageBitmap(mBitmapError);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(
					R.layout.scan_picture_content_item, container, false);
			final MatrixImageView imageView = (MatrixImageView) imageLayout
					.findViewById(R.id.scan_picture_content_item_image);
			// A single tap on a picture toggles the title bar.
			imageView.setOnMovingListener(mViewPager,
					new VodImageContent.SingleTapListener() {
						@Override
						public void singleTap() {
							if (mPictureTitle.getVisibility() == View.VISIBLE) {
								mPictureTitle.setVisibility(View.GONE);
							} else {
								mPictureTitle.setVisibility(View.VISIBLE);
							}
						}
					});
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.scan_picture_item_loading);

			// The spinner shows from the start of the load until it fails or completes.
			ImageLoader.getInstance().displayImage(images.get(position),
					imageView, MyApplication.getInstance().getOptionLarge(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							loadError(imageView);
						}

						/*
						 * 图片为空或设置图片出错时显示默认图
						 */
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							if (loadedImage == null) {
								loadError(imageView);
							} else {
								try {
									// If setting the bitmap throws, the page shows the fallback
									// image instead.
									imageView.setImageBitmap(loadedImage);
								} catch (Exception e) {
									loadError(imageView);
								}
							}
						}
					});

			((ViewPager) container).addView(imageLayout);
			return imageLayout;

		}

	}

	private String getRealPathFromURI(Uri contentUri) {
		// Returns the file path stored in the DATA column of the first row of the query result.
		Cursor cursor = managedQuery(contentUri, null, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
	}

	private void cancelUpload() {
		// The pending callback for this SDK level gets null and is cleared, so each request is
		// answered at most once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = null;
		} else {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;
		}
	}

	private void showDialog() {
		// Items 0 and 1 start the gallery or camera with FILECHOOSER_RESULTCODE, and item 2
		// cancels. isChoose is reset here for each new dialog.
		isChoose = false;
		final CharSequence[] items = { "图库", "相机", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// isChoose is set before dialog.dismiss, because that dismiss runs the listener
				// below, which would otherwise cancel the request.
				isChoose = true;
				dialog.dismiss();
				Intent intent = null;
				if (item == 0) {
					intent = createGalleryIntent();
				} else if (item == 1) {
					intent = createCameraIntent();
				} else {
					cancelUpload();
					return;
				}
				PhotoActivity.this.startActivityForResult(intent,
						FILECHOOSER_RESULTCODE);
			}
		});
		AlertDialog dialog = builder.create();
		// Closing the dialog without picking an item, such as by touching outside, cancels the
		// pending callback.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isChoose)
					cancelUpload();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private Intent createGalleryIntent() {
		Intent i;
		// KitKat uses ACTION_PICK; other versions use ACTION_GET_CONTENT limited to openable
		// content. Both ask for images from external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent(Intent.ACTION_PICK);
		} else {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
		}
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		return i;
	}

	/**
	 * 创建照相机intent
	 */
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// A new MediaStore row titled with the current date text gives the camera a Uri to write
		// to; it is kept in imagePath for onActivityResult.
		String filename = new Date().toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		imagePath = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		cameraIntent
				.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		return cameraIntent;
	}
}
