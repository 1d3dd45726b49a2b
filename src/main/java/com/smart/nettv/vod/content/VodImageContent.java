/*
 * Shows the images of one picture-news item in a swipeable pager, with a title, a description, a
 * page counter and a collect toggle. onCreate reads the ImageNews from the intent, checks whether
 * its collection file exists, builds the views and then starts a background request. The request's
 * result or error comes back to mHandler on the UI thread. The handler closes the progress dialog
 * and fills the title, the description and an ImagePagerAdapter over the returned image URLs,
 * while ImagePageChangeListener keeps the "n/N" counter in step. A single tap on an image hides or
 * shows the header and description, and the collect button writes or deletes a JSON file.
 */
package com.smart.nettv.vod.content;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.ImageNews;
import com.smart.entity.ImageNewsContent;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.DateUtil;
import com.smart.tools.DeviceUtils;
import com.smart.tools.FileUtil;
import com.smart.tools.HLog;
import com.smart.tools.ImageUtil;
import com.smart.tools.JSONUtil;
import com.smart.view.MatrixImageView;
import com.smart.view.MatrixViewPager;
import com.telrofen.layout.SmartSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VodImageContent extends SmartSwipeBackActivity {
	/**
	 * Failed loads show the default drawable; images are cached on disk but not in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.vod_first_default).cacheInMemory(false)
			.cacheOnDisk(true).build();
	private MatrixViewPager mPager;
	private ImageView mBtnBack;
	private TextView mTitle;
	private TextView mDescription;
	private TextView mImagesCount;
	/**
	 * The id must be above 0 for onCreate to start the request.
	 */
	private Integer mVodImageId;
	private ImageNews object;
	private View mViewHead;
	
	private ImageView mImageViewCollection;
	/**
	 * Built as "pictrue" plus the id, so id 42 gives the file name "pictrue42" under the
	 * collection folder.
	 */
	private String collectionName;
	/**
	 * Starts from whether that file exists and is flipped on each tap of the collect button.
	 */
	private boolean isCollected;
	/**
	 * Holds the most recent save thread so that a later uncollect can wait for it.
	 */
	private Thread saveThread;

	private int nScreenWidth;
	private int nScreenHeight;
	private ProgressDialog selectorDialog = null;

	/**
	 * Stays 0 until data arrives, so the page listener updates nothing before then.
	 */
	private Integer mImageCount = 0;
	private Animation bottomInAnim;
	private Animation bottomOutAnim;
	private Animation topInAnim;
	private Animation topOutAnim;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_image_content);
		// Result code 1 is set before any exit, no matter whether the collection state changed;
		// finish() hands on the result in force when it is called.
		setResult(1);
		
		// The intent must carry an ImageNews under "SENDOBJECT"; every later step reads its id.
		object = (ImageNews) getIntent().getExtras().getSerializable("SENDOBJECT");
		mVodImageId = object.getId();
		collectionName = "pictrue"+mVodImageId;
		isCollected = FileUtil.fileIsExists(FileUtil.COLLEC_PICTRUE_PATH, collectionName);
		
		nScreenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
		nScreenHeight = DeviceUtils.getScreenHeight(getApplicationContext());
		
		InitView(); 
		// With an id of 0 or less, only a toast is shown, no request is made and the pager stays
		// empty.
		if (mVodImageId > 0) {
			InitData();
		} else {
			Toast.makeText(VodImageContent.this, "参数错误!",Toast.LENGTH_SHORT).show();
		} 
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		private void showImageContent (ImageNewsContent data){
			// The count is stored before the adapter and listener are set, so the first counter
			// text and later page changes use the right total, e.g. "1/5".
			mImageCount = data.getImageurls().size(); 
			mTitle.setText(data.getTitle()); 
			if (!data.getDescription().equals("无")&&data.getDescription().length()!=0)
			{
				mDescription.setText(Html.fromHtml(data.getDescription()));
				mDescription.setMovementMethod(ScrollingMovementMethod.getInstance()); 
			}else{
				mDescription.setVisibility(View.GONE);
			}
			mImagesCount.setText("1/"+mImageCount);
			mPager.setAdapter(new ImagePagerAdapter(data.getImageurls()));
			mPager.setOnPageChangeListener(new ImagePageChangeListener());
		}
		public void handleMessage(android.os.Message msg) {
			
			// The dialog is closed for every message, whether it reports success or failure.
			CancleProgressDialog();
			try {
				if (msg.what == MsgWhat.VOD_INIT) { 
					ImageNewsContent data = (ImageNewsContent)msg.obj; 
					HLog.e("TAG", ""+data);
					// A null result from the request still arrives as VOD_INIT, so it is checked
					// here rather than left to throw inside showImageContent.
					if (data != null) { 
						showImageContent(data);
					} else {
						Toast.makeText(VodImageContent.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == MsgWhat.VOD_OTHER){
					Toast.makeText(VodImageContent.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				} 
			} catch (Exception e) {
				HLog.e(MyApplication.getInstance().getTag(), e.getMessage());
			}
		}
	};
	
	public void ShowProgressDialog() {
		// The dialog is created once, indeterminate and not cancelable by the user, and is reused
		// if shown again.
		if (selectorDialog == null) {
			selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候..." , true, false);
		}
		selectorDialog.show();
	}
	
	public void CancleProgressDialog() {
		selectorDialog.cancel();
	}
	
	private void InitView() {
		mViewHead = findViewById(R.id.vod_image_content_title);
		mPager = (MatrixViewPager) findViewById(R.id.vod_image_content);
		mTitle = (TextView) findViewById(R.id.vod_image_title_txt);
		
		mImageViewCollection = (ImageView) findViewById(R.id.vod_image_collection);
		// The icon reflects the state read from disk in onCreate.
		mImageViewCollection.setBackgroundResource(isCollected?R.drawable.pictrue_collection_ok:R.drawable.pictrue_collection);
		mImageViewCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCollected) {
					if (saveThread != null) {
						try {
							saveThread.join(); // a save still being written would bring the file back
						} catch (InterruptedException e) {
						}
					}
					FileUtil.removeFile(FileUtil.COLLEC_PICTRUE_PATH+File.separator+collectionName);
					mImageViewCollection.setBackgroundResource(R.drawable.pictrue_collection);
					isCollected = false;
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
				}else {
					// The flag, icon and toast change at once, before the background write has
					// finished.
					isCollected = true;
					saveThread = new Thread(new Runnable(){
						public void run() {
							List<String> urlList = new ArrayList<String>();
							// Only the cover picture URL, the id, the description and the current
							// date are stored, not the loaded image list.
							urlList.add(object.getPicurl());
							String message = JSONUtil.getNewsJson(mVodImageId,object.getDescription(), "", urlList, DateUtil.getDate(new Date()));
							FileUtil.saveFile(FileUtil.COLLEC_PICTRUE_PATH, collectionName,message);
						}
						
					});
					saveThread.start();
					mImageViewCollection.setBackgroundResource(R.drawable.pictrue_collection_ok);
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		mImagesCount = (TextView) findViewById(R.id.vod_image_count);
		mDescription = (TextView) findViewById(R.id.vod_image_content_description);
		ViewGroup.LayoutParams mParams = mDescription.getLayoutParams();
		// The description area takes a quarter of the screen height, e.g. 480 px on a 1920 px
		// screen.
		mParams.height = nScreenHeight/4; 	
		mDescription.setLayoutParams(mParams);
		
		mBtnBack = (ImageView) findViewById(R.id.title_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				finish();
			}
		});    
		// The four animations are loaded once and reused by every single tap on an image.
		bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.mp_bottom_enter);
		bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.mp_bottom_out);
		topInAnim = AnimationUtils.loadAnimation(this, R.anim.mp_top_enter);
		topOutAnim = AnimationUtils.loadAnimation(this, R.anim.mp_top_out); 
	}
	
	private void InitData() {
		ShowProgressDialog();
		// The network call runs off the UI thread; its outcome is always handed to mHandler as
		// exactly one message.
		new Thread() {
			public void run() {  
				Message msg = new Message(); 
				try {
					ImageNewsContent data = HttpApi.getImageInfos(mVodImageId);
					msg.what = MsgWhat.VOD_INIT;
					msg.obj = data; 
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request is sent as VOD_OTHER with the exception in obj; the handler
					// closes the dialog and tells the user that the load failed.
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}  
				mHandler.sendMessage(msg); 
			}; 
		}.start();
	}
	/**
	 * Callback passed to each MatrixImageView so that a single tap can toggle the overlays.
	 */
	public interface SingleTapListener {
		void singleTap();
	}
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
		}

		public void onPageSelected(int index) {
			// Pages are zero-based, so index 2 of 10 shows "3/10".
			if (index < mImageCount) {
				mImagesCount.setText((index+1)+"/"+mImageCount);
			}
		}

	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> images = new ArrayList<String>();
		private LayoutInflater inflater;

		ImagePagerAdapter(List<String> images) {
			// The URLs are copied into the adapter's own list, and getCount reports its size.
			this.images.addAll(images);
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching, then added to the container below and
			// returned as the page key.
			View imageLayout = inflater.inflate(R.layout.vod_image_content_item, view, false);
			final MatrixImageView imageView = (MatrixImageView) imageLayout.findViewById(R.id.vod_image_content_item_image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.vod_image_item_loading);
			// A single tap toggles the title bar and description overlay
			imageView.setOnMovingListener(mPager, new SingleTapListener() {
				@Override
				public void singleTap() {
					// The overlay follows the title bar's visibility; a description hidden because
					// it was empty stays hidden.
					if (mViewHead.getVisibility() == View.VISIBLE) { 
						mDescription.setVisibility(View.GONE);
						mDescription.startAnimation(bottomOutAnim);
						mViewHead.setVisibility(View.GONE);
						mViewHead.startAnimation(topOutAnim);
					} else { 
						if (mDescription.length() > 0) {
							mDescription.setVisibility(View.VISIBLE);
							mDescription.startAnimation(bottomInAnim);
						}
						mViewHead.setVisibility(View.VISIBLE);
						mViewHead.startAnimation(topInAnim);
					}
				}
			});
			// Loading is asynchronous: the spinner is shown when a load starts and hidden when it
			// fails or completes.
			ImageLoader.getInstance().displayImage(images.get(position), imageView, options, new SimpleImageLoadingListener() {
			
			   @Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					// The bitmap is passed to scaleCenterCrop with nine sixteenths of its width
					// and its full width, e.g. width 1600 gives 900 and 1600.
					imageView.setImageBitmap(ImageUtil.scaleCenterCrop(loadedImage,(loadedImage.getWidth() * 9) / 16,loadedImage.getWidth()));
				}
			});
			view.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState correspondingly does nothing.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager destroy and recreate every page whenever the
			// adapter reports a data change.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
