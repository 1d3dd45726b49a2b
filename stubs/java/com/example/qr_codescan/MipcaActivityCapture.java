// Stand-in for the zxing-based camera QR scanner screen: the camera is a device, so the text a
// scan yields is the data of the starting intent. It is shown by QRResultActivity; without data
// the screen just closes.
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = getIntent().getDataString();
		if (result != null) {
			Intent intent = new Intent(this, QRResultActivity.class);
			intent.putExtra("result", result);
			startActivity(intent);
		}
		finish();
	}
}
