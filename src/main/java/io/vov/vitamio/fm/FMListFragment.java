package io.vov.vitamio.fm;

import android.support.v4.app.Fragment;

/**
 * 节目列表页; FMView只声明了它, 尚未加入分页.
 */
public class FMListFragment extends Fragment {
}
