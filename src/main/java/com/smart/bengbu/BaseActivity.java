package com.smart.bengbu;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's plain screens.
 */
public class BaseActivity extends FragmentActivity {
}
