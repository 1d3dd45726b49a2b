/*
 * Runs an event screen: a video player sized to a 4:3 box at the top, a four-page pager (info,
 * list, vote, comments) kept in step with a radio group, and a comment input bar. onCreate finds
 * the views and wires listeners, fixes portrait layout and attaches the player. The first onResume
 * calls getData, which fetches the event JSON on a background thread and posts the live URL, title
 * and content to mHandler. The handler calls start(), which sets up the player and builds the
 * fragments and the pager adapter. Callbacks from the list fragment switch the player to a replay
 * and can open a web detail overlay; the back key closes fullscreen, then the overlay, then the
 * screen.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.app.MyApplication;
import com.smart.cvms.HttpApi;
import com.smart.nettv.fragment.InteractionCommentFragment;
import com.smart.nettv.fragment.InteractionCommentFragment.CommentFragmentListener;
import com.smart.nettv.fragment.InteractionIfoAndListFragment;
import com.smart.nettv.fragment.InteractionIfoAndListFragment.LoadDataCallBack;
import com.smart.nettv.fragment.InteractionVoteFragment;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.player.SmartMediaPlayer;
import com.smart.tools.AnimationBuilde;
import com.smart.tools.DeviceUtils;
import com.smart.tools.StringUtils;
import com.smart.user.UserLogin;
import com.telrofen.layout.SmartSwipeBackActivity;
import com.telrofen.view.SmartSoftListenerRelativeLayout;
import com.telrofen.view.SmartSoftListenerRelativeLayout.SoftListener;
import com.telrofen.view.SmartSoftListenerRelativeLayout.SoftState;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMainActivity extends SmartSwipeBackActivity implements
        OnClickListener
{
    /**
     * Upper bound for comment length; afterTextChanged trims input that goes past it.
     */
    public static final int MAX_COUNT_COMMENT = 50;
    private VideoPlayer mPlayer;
    private View mViewSendComment, mCloseDetailWindow,mChangeToLiveBtn;
    private View mViewComment;
    private TextView mTextViewSendComment, mTextViewHint;
    private View mViewBtn;

    private ProgressBar mSendCommentProgressBar;
    private ImageView mImageViewAutoRefresh;

    /**
     * Makes onResume call getData only on the first resume, not on later ones.
     */
    private boolean isInit;
    private SmartSoftListenerRelativeLayout mViewSoft;
    private int id;
    private TextView mTextViewInteractionName;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private InteractionCommentFragment mCommentFragment;

    private List<Fragment> mListFragment;

    /**
     * Built while the activity is constructed, so handleMessage runs on the UI thread even though
     * getData's worker thread sends the messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Runs before the branch, so the loading dialog is closed on success and on failure
            // alike.
            CancleProgressDialog();
            try
            {
                if (msg.what == MsgWhat.VOD_INIT.intValue())
                {
                    // Order is set by parseJson: 0 is the live URL, 1 the title, 2 the content.
                    // When parseJson returned null, nothing beyond closing the dialog happens.
                    List<String> list = (List<String>) msg.obj;
                    if (list != null)
                    {
                        curInteractionUrl = list.get(0);
                        curInteractionName = list.get(1);
                        curInteractionIfo = list.get(2);
                        start();
                    }                  
                }
                else if (msg.what == MsgWhat.VOD_OTHER.intValue())
                {
                    // The failure message carries the exception in obj, but only a toast is shown.
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);

        // When the library check returns false, setup stops here, after only the layout has been
        // set.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        // Event id from the "SENDINT" extra, or -1 when absent. It is passed to HttpApi and to
        // every fragment.
        id = getIntent().getIntExtra("SENDINT", -1);

        // Order matters: views must be found before setDataAndEvent wires them. The container is
        // sized in initData before initPlayer attaches the player to it.
        findViewById();
        setDataAndEvent();
        initData();
        initPlayer();
    }

    /**
     * Placeholder only; the handler replaces it with the fetched title before start() shows it.
     */
    private String curInteractionName = "活动名称:";
    private String curInteractionUrl;
    private String curInteractionIfo;
    /**
     * Remember the page and the replay URL already loaded, so the same one is not loaded twice.
     * playLive resets both to "".
     */
    private String wapUrl = "";
    private String videoUrl = "";

    private Animation formBottomGrowAnim, formBottomShrinkAnim;
    private Animation tvOnAnim, tvOffAnim;

    /**
     * True once start() found a URL or a name. onClick blocks every button except back while it is
     * false.
     */
    private boolean isOk;

    private void findViewById()
    {
        mBackView = findViewById(R.id.interaction_back);
        mViewSoft = (SmartSoftListenerRelativeLayout) findViewById(R.id.interaction_soft_view);
        mTextViewInteractionName = (TextView) findViewById(R.id.interaction_activity_name_tv);
        mRadioGroup = (RadioGroup) findViewById(R.id.interaction_radiogroup);
        mViewPager = (ViewPager) findViewById(R.id.interaction_viewpager);
        mViewSendComment = findViewById(R.id.interaction_send_commment);
        // The send button starts gray; the text watcher gives it the normal background once more
        // than two characters are typed.
        mViewSendComment.setBackgroundColor(Color.GRAY);
        mViewSendComment.setOnClickListener(this);
        mViewComment = findViewById(R.id.interaction_comment_view);
        mViewBtn = findViewById(R.id.interaction_control_view);
        mChangeToLiveBtn = findViewById(R.id.interaction_live);
        mTextViewSendComment = (TextView) findViewById(R.id.interaction_send_comment_tv);
        mSendCommentProgressBar = (ProgressBar) findViewById(R.id.interaction_send_comment_progressbar);
        mImageViewAutoRefresh = (ImageView) findViewById(R.id.interaction_auto_refresh);
        mImageViewAutoRefresh.setOnClickListener(this);
        mTextViewHint = (TextView) findViewById(R.id.interaction_hint);

        mEditTextCommment = (EditText) findViewById(R.id.interaction_comment_con);

        formBottomGrowAnim = AnimationUtils.loadAnimation(this,
                R.anim.grow_from_bottom);
        formBottomShrinkAnim = AnimationUtils.loadAnimation(this,
                R.anim.shrink_from_bottom);
        tvOnAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_tv_on);
        tvOffAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_tv_off);
    }

    private void setDataAndEvent()
    {
        mBackView.setOnClickListener(this);
        // Hides the control bar while the soft keyboard is up and shows it again when the keyboard
        // goes away.
        mViewSoft.setSoftListener(new SoftListener()
        {

            @Override
            public void onSoftChange(SoftState softState, int softHeight)
            {
                if (softState == SoftState.SHOW)
                {
                    mViewBtn.setVisibility(View.INVISIBLE);
                } else
                {
                    mViewBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mChangeToLiveBtn.setOnClickListener(this);

        // Input stays disabled until start() enables it after a usable event loads.
        mEditTextCommment.setEnabled(false);
        mEditTextCommment.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                // Sets the flag that handleSendComment checks. "ab" (length 2) leaves sending off
                // and the button gray, while "abc" turns it on.
                if (s.length() > 2)
                {
                    isCanSendComment = true;
                    findViewById(R.id.interaction_send_commment).setBackgroundResource(
                            R.drawable.history_btn_bg);
                } else
                {
                    isCanSendComment = false;
                    findViewById(R.id.interaction_send_commment).setBackgroundColor(
                            Color.GRAY);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Past 50 characters, removes from one character before the cursor up to the
                // selection end, dropping the character just typed. Example: typing the 51st
                // character at the end gives cursor 51, delete(50, 51) runs, and 50 remain.
                // setTextKeepState then puts the text back without moving the cursor.
                int nSelStart = mEditTextCommment.getSelectionStart();
                int nSelEnd = mEditTextCommment.getSelectionEnd();
                boolean nOverMaxLength = s.length() > MAX_COUNT_COMMENT;
                if (nOverMaxLength)
                {
                    s.delete(nSelStart - 1, nSelEnd);
                    mEditTextCommment.setTextKeepState(s);
                }
            }
        });

        // Replaces each button's id with its index, so checkedId works both as a child index and
        // as a pager page number.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++)
        {
            mRadioGroup.getChildAt(i).setId(i);
        }
        mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Recolors the newly checked tab black and the old one gray. The equality guard
                // stops the repeat when onPageSelected clicks the tab that is already current.
                if (curViewPagerId != checkedId)
                {
                    ((RadioButton) group.getChildAt(checkedId)).setTextColor(Color.BLACK);
                    ((RadioButton) group.getChildAt(curViewPagerId)).setTextColor(Color.GRAY);
                    curViewPagerId = checkedId;
                    mViewPager.setCurrentItem(checkedId);
                }
            }
        });

        // curViewPagerId is already 0, so the listener's body is skipped and this only marks the
        // first tab as checked. The pager has no adapter yet at this point.
        mRadioGroup.getChildAt(0).performClick();

        mViewPager.setOnPageChangeListener(new OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                mRadioGroup.getChildAt(position).performClick();

                // Page 3 is the comment fragment, the fourth one added in start(). The comment bar
                // and control bar are shown only on that page.
                if (position != 3)
                {
                    mViewComment.setVisibility(View.GONE);
                    mViewComment.startAnimation(formBottomShrinkAnim);
                    mViewBtn.setVisibility(View.GONE);

                } else
                {
                    mViewComment.setVisibility(View.VISIBLE);
                    mViewComment.startAnimation(formBottomGrowAnim);
                    mViewBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels)
            {}

            @Override
            public void onPageScrollStateChanged(int state)
            {}
        });
    }

    /**
     * Created in initData, registered in onResume and reStart, and unregistered in onPause.
     */
    private BatteryReceiver mBatteryReceiver;
    private int portraitHeight;

    /**
     * Index of the selected tab and page, shared by the radio listener and the pager listener.
     */
    private int curViewPagerId = 0;

    private void initData()
    {
        curViewPagerId = 0;
        // Three quarters of DeviceUtils.getScreenWidth, in integer arithmetic; for example 1080
        // gives 810. OnFullScreen reuses this height when leaving fullscreen.
        portraitHeight = DeviceUtils.getScreenWidth(this) * 3 / 4;
        mBatteryReceiver = new BatteryReceiver();
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, portraitHeight);
        findViewById(R.id.mp_container).setLayoutParams(mParams);
        // Starts in non-fullscreen portrait so the window matches the container height just set.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initPlayer()
    {
        // Releases any earlier player, so reStart can build a fresh one on the same container.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
        mPlayer = new VideoPlayer(this);
        mPlayer.attach(findViewById(R.id.mp_container), this);
    }

    private View mDetailView;
    private WebView mWebView;
    private ProgressBar mWebViewProgressBar;
    private EditText mEditTextCommment;
    private View mBackView;

    private void start()
    {

        isOk = true;
        // The load counts as failed only when both the URL and the name are empty. A name with no
        // URL still counts as loaded, but the player gets no path.
        if (StringUtils.isEmpty(curInteractionUrl)
                && StringUtils.isEmpty(curInteractionName))
        {
            Toast.makeText(this, "活动加载不成功", Toast.LENGTH_SHORT).show();
            isOk = false;
        } else
        {
            if (!StringUtils.isEmpty(curInteractionUrl))
            {
                mPlayer.IsLive(true);
                mPlayer.setVideoPath(curInteractionUrl);
            }
            mEditTextCommment.setEnabled(true);
            mTextViewInteractionName.setText("活动名称:\t" + curInteractionName);
        }

        // The fragments are created anew on every start. isOk is passed so each fragment knows
        // whether the event loaded.
        mCommentFragment = new InteractionCommentFragment();
        mCommentFragment.SetInitPara(id, isOk);
        mCommentFragment.setCommentFragmentListener(new CommentFragmentListener()
        {

            @Override
            public void sendComment(boolean isSending)
            {
                if (isSending)
                {
                    mTextViewSendComment.setVisibility(View.INVISIBLE);
                    mSendCommentProgressBar.setVisibility(View.VISIBLE);
                    mEditTextCommment.setText("");
                } else
                {
                    mTextViewSendComment.setVisibility(View.VISIBLE);
                    mSendCommentProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        InteractionIfoAndListFragment mActivityIfoFragment = new InteractionIfoAndListFragment();
        mActivityIfoFragment.SetInitPara(false, curInteractionIfo, id);
        InteractionIfoAndListFragment mActivityListFragment = new InteractionIfoAndListFragment();
        mActivityListFragment.SetInitPara(true, "", id);
        // The list callbacks are attached only after a successful load. The second argument is
        // true when there is no live URL.
        if (isOk)
        {
            mActivityListFragment.setLoadDataCallback(
                    new LoadDataCallBack()
                    {

                        @Override
                        public void loadDataOk(String url)
                        {
                            changePlay(url);
                        }

                        @Override
                        public void changePlayToActivityDetial(
                                String videoUrl, String wapUrl)
                        {
                            // Plays the item's video as a replay and then opens its web page in
                            // the overlay.
                            changePlay(videoUrl);
                            showWebView(wapUrl);
                        }

                    }, StringUtils.isEmpty(curInteractionUrl));
        }
        InteractionVoteFragment mVoteFragment = new InteractionVoteFragment();
        mVoteFragment.SetInitPara(isOk, id);
        // Fixes the page order: 0 info, 1 list, 2 vote, 3 comments. onPageSelected relies on index
        // 3 being the comments page. The list is filled before setAdapter.
        mAdapter = new ViewPagerAdapter();
        mListFragment = new ArrayList<Fragment>();
        mListFragment.add(mActivityIfoFragment);
        mListFragment.add(mActivityListFragment);
        mListFragment.add(mVoteFragment);
        mListFragment.add(mCommentFragment);
        mViewPager.setAdapter(mAdapter);

    }

    public void exit()
    {
        if (mPlayer != null)
            mPlayer.release();
    }

    private void getData()
    {
        // The hint slides in with the player's animation and slides out through a runnable posted
        // 3000 ms later.
        ShowProgressDialog();
        mTextViewHint.setVisibility(View.VISIBLE);
        mTextViewHint.startAnimation(mPlayer.rightInAnim);
        mHandler.postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                mTextViewHint.setVisibility(View.GONE);
                mTextViewHint.startAnimation(mPlayer.rightOutAnim);
            }
        }, 3000);
        // The network call runs off the UI thread, and its result reaches mHandler 500 ms later.
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                try
                {
                    // A missing "special" object throws out of parseJson and lands in the catch as
                    // VOD_OTHER. A missing inner field instead yields VOD_INIT with a null list.
                    msg.obj = parseJson(HttpApi.getActivityLiveMesg(id));
                    msg.what = MsgWhat.VOD_INIT;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    msg.obj = e;
                    msg.what = MsgWhat.VOD_OTHER;
                }
                mHandler.sendMessageDelayed(msg, 500);

            }
        }.start();

    }

    /**
     * Reads "live_url", "title" and "content" from the "special" object, in that order. It returns
     * null if any of the three cannot be read.
     */
    private List<String> parseJson(JSONObject mJSONObject) throws JSONException
    {
       JSONObject object = mJSONObject.getJSONObject("special");
        List<String> list = new ArrayList<String>();
        try
        {
            list.add(object.getString("live_url"));
            list.add(object.getString("title"));
            list.add(object.getString("content"));
        } catch (Exception e)
        {
            e.printStackTrace();
            list = null;
        }
        return list;        
    }

    /**
     * Returns true when it left fullscreen, so onKeyDown treats the back press as handled.
     */
    public boolean closeFullScreen()
    {
        if (mPlayer.isFullScreen())
        {
            mPlayer.ExitFullScreen();
            return true;
        }
        return false;
    }

    private boolean closeDetailWindow()
    {
        if (isOpenDetailWindow)
        {
            handleDetailWindow();
            return true;
        }
        return false;
    }
    
    /**
     * An empty URL only shows a toast. A URL equal to the current replay is ignored. Any other URL
     * plays as a non-live stream, and the button to return to live is shown.
     */
    private void changePlay(String url)
    {
        if (!StringUtils.isEmpty(url))
        {
            if (!videoUrl.equals(url))
            {
                mPlayer.IsLive(false);
                mPlayer.setVideoPath(url);
                mChangeToLiveBtn.setVisibility(View.VISIBLE);
                videoUrl = url;
            }
        } else
        {
            showToast("无效的播放地址");
        }
    }

    /**
     * Plays the live stream again and clears the stored page and replay URLs, so the same replay
     * or page can be loaded again later.
     */
    private void playLive()
    {
        if (StringUtils.isEmpty(curInteractionUrl))
            showToast("当前无直播!");
        else
        {
            mChangeToLiveBtn.setVisibility(View.INVISIBLE);
            mPlayer.IsLive(true);
            mPlayer.setVideoPath(curInteractionUrl);
            wapUrl = "";
            videoUrl = "";
        }
    }

    /**
     * Builds the WebView on first use and reloads only when the URL differs from the stored one.
     * handleDetailWindow then flips the overlay state, opening it when it was closed.
     */
    private void showWebView(String wapUrl)
    {

        if (mWebView == null)
            initWebView();
        if (!wapUrl.equals(this.wapUrl))
        {
            mWebViewProgressBar.setVisibility(View.VISIBLE);
            mWebView.loadUrl(wapUrl);
            this.wapUrl = wapUrl;
        }
        handleDetailWindow();
    }

    private void initWebView()
    {
        mDetailView = findViewById(R.id.interaction_activity_detail_layout);
        mDetailView.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.interaction_load_detail);
        mWebViewProgressBar = (ProgressBar) findViewById(R.id.webview_loadprogress);
        mCloseDetailWindow = findViewById(R.id.interaction_activity_detail_close_window);
        mCloseDetailWindow.setOnClickListener(this);
        WebSettings ws = mWebView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        // Turns off saving of passwords and form data in the WebView, and turns on JavaScript.
        ws.setSavePassword(false);
        ws.setSaveFormData(false);
        ws.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // 设置进度条
                mWebViewProgressBar.setProgress(newProgress);
                // At 100 the progress bar hides and the page is shown.
                if (newProgress == 100)
                {
                    mWebViewProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Loads every link inside this WebView, so no outside browser is opened.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                mWebViewProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Registers the battery receiver, rebuilds the player, and fetches the event data again.
     */
    public void reStart()
    {
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
        initPlayer();
        getData();
    }

    @Override
    protected void onPause()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the empty catch absorbs that.
        super.onPause();
        if (mBatteryReceiver != null)
        {
            try
            {
                unregisterReceiver(mBatteryReceiver);
            } catch (Exception e)
            {
            }
        }
        if (mPlayer != null)
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
                // Set only when this pause stopped playback, so onResume does not start a video
                // the user had paused.
                isPlayPause = true;
            }
    }

    private boolean isPlayPause;

    @Override
    protected void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
        // Playback resumes only if onPause stopped it; the flag is cleared so a later pause by
        // the user stays paused on the next resume.
        if (isPlayPause && mPlayer != null)
        {
            mPlayer.start();
            isPlayPause = false;
        }

        // Only the first resume fetches; later resumes keep the data already loaded.
        if (!isInit)
        {
            isInit = true;
           getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first leaves fullscreen, then closes the detail overlay, and only then finishes.
        // The press is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (closeFullScreen())
            {

            } else if (closeDetailWindow())
            {

            } else
            {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tracks whether the detail overlay is open. handleDetailWindow flips it, and
     * closeDetailWindow reads it.
     */
    private boolean isOpenDetailWindow = false;

    private boolean isCanSendComment = false;

    private void handleDetailWindow()
    {
        // The flag is flipped first, and the new value picks the visibility and the animation.
        isOpenDetailWindow = !isOpenDetailWindow;
        if (isOpenDetailWindow)
        {
            mDetailView.setVisibility(View.VISIBLE);
            mDetailView.startAnimation(tvOnAnim);
        } else
        {
            mDetailView.setVisibility(View.GONE);
            mDetailView.startAnimation(tvOffAnim);
        }
    }

    private void handleAutoRefresh()
    {
        // The branch uses the state read before startAutoRefresh runs. When auto-refresh is on,
        // the icon shows closed and the rotation stops; otherwise the icon shows open and starts
        // spinning.
        if (mCommentFragment.getIsAutoRefresh())
        {
            mImageViewAutoRefresh.setBackgroundResource(R.drawable.interaction_auto_refresh_close);
            mImageViewAutoRefresh.clearAnimation();
            showToast(R.string.interaction_close_auto_refresh);
        } else
        {
            mImageViewAutoRefresh.setBackgroundResource(R.drawable.interaction_auto_refresh_open);
            AnimationBuilde.startRotate(mImageViewAutoRefresh, true, 0);
            showToast(R.string.interaction_open_auto_refresh);
        }
        mCommentFragment.startAutoRefresh();
    }

    /**
     * Sending is refused with a toast for empty text or for text of two characters or fewer.
     * Without a logged-in user, the login screen opens and the typed text stays.
     */
    private void handleSendComment()
    {
        String commentStr = mEditTextCommment.getText().toString();
        if(commentStr == null || "".equals(commentStr)){
            showToast(R.string.interaction_comment_null);
            return;
        }else if(!isCanSendComment){
            showToast(R.string.interaction_comment_count);
            return;
        }
        if(MyApplication.getInstance().getCurrentUser() != null){
            mCommentFragment.startSendComment(commentStr);
        }else{
            Intent intent = new Intent(this, UserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * Serves the fragments straight from mListFragment, so the list must be filled before the
     * adapter is set.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {

        public ViewPagerAdapter()
        {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position)
        {

            return mListFragment.get(position);
        }

        @Override
        public int getCount()
        {
            return mListFragment.size();
        }

    }

    private ProgressDialog selectorDialog;

    /**
     * Created once as a cancelable dialog and shown again on each later call.
     */
    public void ShowProgressDialog()
    {
        if (selectorDialog == null)
        {
            selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true,
                    true);
        }
        selectorDialog.show();
    }

    /**
     * Called from mHandler after each fetch result arrives.
     */
    public void CancleProgressDialog()
    {
        selectorDialog.cancel();
    }

    public void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view)
    {
        // Back works at all times; every other button returns early while isOk is false.
        if(view.getId() == R.id.interaction_back){
            finish();
            return;
        }
        if (!isOk)
        {
            Toast.makeText(this, "当前没有活动", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId())
        {
            case R.id.interaction_send_commment:
                handleSendComment();
                break;
            case R.id.interaction_auto_refresh:
                handleAutoRefresh();
                break;
            case R.id.interaction_live:
                playLive();
                break;
            case R.id.interaction_activity_detail_close_window:
                handleDetailWindow();
                break;
        }
    }

    /**
     * Extends the player so that fullscreen changes and control-bar changes also update this
     * screen's layout and back button.
     */
    private class VideoPlayer extends SmartMediaPlayer
    {
        public VideoPlayer(Context context)
        {
            super(context);
        }

        @Override
        public void OnFullScreen(View view)
        {
            try
            {
                // Three cases. Fullscreen and unlocked returns to portrait at portraitHeight.
                // Fullscreen and locked returns before the superclass call. Not fullscreen
                // switches to landscape, filling the window.
                if (mPlayer.isFullScreen() && !isLocked)
                // 当前为全屏且未锁定时执行退出全屏操作
                {

                    mViewComment.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, portraitHeight);
                    view.setLayoutParams(mParams);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN); // 清除全屏
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 退出全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                    // The swipe-back gesture is turned back on in portrait and turned off in
                    // fullscreen.
                    setSwipeBackEnable(true);

                } else if (mPlayer.isFullScreen())
                {
                    return;
                } else // 否则执行全屏操作
                {
                    mBackView.setVisibility(View.GONE);
                    mViewComment.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(mParams);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 清除非全屏
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                    setSwipeBackEnable(false);
                }
            } catch (Exception ex)
            {
                System.out.println(ex.getMessage());
            }

            // Runs after the layout change, and is reached in every case except locked fullscreen.
            super.OnFullScreen(view);
        }

        @Override
        protected void showMPBar(int delay)
        {
            // The back button follows the player's control bar, but only outside fullscreen, where
            // it stays hidden.
            if (!mPlayer.isFullScreen())
            {
                mBackView.setVisibility(View.VISIBLE);
                mBackView.startAnimation(leftInAnim);
            }
            super.showMPBar(delay);
        }

        @Override
        protected void hideMPBar()
        {
            if (!mPlayer.isFullScreen())
            {
                mBackView.setVisibility(View.GONE);
                mBackView.startAnimation(leftOutAnim);
            }

            super.hideMPBar();
        }
    }

    private class BatteryReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int level;
            int scale;
            int batteryPercentage;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED))
            {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Turns the raw level into a percentage: level 45 with scale 100 gives 45, and
                // level 200 with scale 255 gives 78. Scale 0 gives 0, and values over 100 are
                // capped at 100.
                if (scale > 0)
                    batteryPercentage = level * 100 / scale;
                else
                    batteryPercentage = 0;
                if (batteryPercentage > 100)
                    batteryPercentage = 100;
                if (mPlayer != null)
                    mPlayer.setBatteryLevel(batteryPercentage);
                // Other statuses, such as full or unknown, leave the player's charging flag as it
                // was.
                switch (status)
                {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        mPlayer.setBatteryCharging(true);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        mPlayer.setBatteryCharging(false);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        mPlayer.setBatteryCharging(false);
                        break;
                }
            }
        }
    }
}
