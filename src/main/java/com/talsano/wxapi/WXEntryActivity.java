/*
 * Supplies an activity in this package whose behaviour is entirely inherited from
 * WXCallbackActivity.
 */
package com.talsano.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
