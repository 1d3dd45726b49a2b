/*
 * Draws a black round "FM" disc in the middle of a frame, with a dark grey rim, and spins it a
 * full turn every ten seconds while mPlaying is set. The flag lives longer than the view, because
 * animStart and animPause may be called before onCreateView or after onDestroyView. They always
 * record the state, but they touch the disc only while it exists. So a view created later starts
 * spinning if play was already on.
 */
package io.vov.vitamio.fm;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * FM播放主页: 居中的唱片, 播放时转动, 暂停时停下.
 */
public class FMPlayMainFragment extends Fragment {

    /**
     * Null before onCreateView and after onDestroyView; animStart and animPause check for null
     * before each use.
     */
    private TextView mDisc;
    private boolean mPlaying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The size is 180 dp in pixels: at density 2.0 it is 360 px, and the rim drawn below is a
        // twentieth of that, 18 px.
        int size = (int) (180 * getResources().getDisplayMetrics().density);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.BLACK);
        disc.setStroke(size / 20, Color.DKGRAY);
        mDisc = new TextView(getActivity());
        mDisc.setBackgroundDrawable(disc);
        mDisc.setGravity(Gravity.CENTER);
        mDisc.setTextColor(Color.WHITE);
        mDisc.setTextSize(24);
        mDisc.setText("FM");
        root.addView(mDisc, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The player may have started before this page was created.
        if (mPlaying)
            animStart();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, later animStart or animPause calls only change the flag and no longer
        // animate a view that has been torn down.
        mDisc = null;
    }

    public void animStart() {
        mPlaying = true;
        if (mDisc == null)
            return;
        // The pivot is at half the disc's own width and height, so it turns in place, and the
        // linear interpolator keeps the speed the same across the endless repeats.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mDisc.startAnimation(rotate);
    }

    public void animPause() {
        mPlaying = false;
        if (mDisc != null)
            mDisc.clearAnimation();
    }
}
