/*
 * Shows the saved host and port, falling back to the built-in resources. On save it checks both,
 * writes them to App.PREFS_SERVER, calls App.getInstance().Init, and closes. The write comes
 * before Init.
 */
package com.norrenia.wscms.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

/**
 * The hidden settings (six taps on the about screen): the content server's host and port. Saved,
 * they override the built-in server and the app's api is built again for them.
 */
public class PrivateSettingActivity extends Activity {

	private EditText mHost;
	private EditText mPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_setting);

		((TextView) findViewById(R.id.screen_title)).setText(R.string.private_setting_header);
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences prefs = getSharedPreferences(App.PREFS_SERVER, Context.MODE_PRIVATE);
		mHost = (EditText) findViewById(R.id.private_setting_host);
		// With nothing saved, the fields show the built-in host and port from the resources.
		mHost.setText(prefs.getString(App.KEY_HOST, getString(R.string.server_host)));
		mPort = (EditText) findViewById(R.id.private_setting_port);
		mPort.setText(String.valueOf(prefs.getInt(App.KEY_PORT, getResources().getInteger(R.integer.server_port))));

		findViewById(R.id.private_setting_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String host = mHost.getText().toString().trim();
				int port;
				try {
					// An unreadable port such as "80a" becomes 0, so the range check below rejects
					// it like an empty one.
					port = Integer.parseInt(mPort.getText().toString().trim());
				} catch (NumberFormatException e) {
					port = 0;
				}
				// Only ports 1 to 65535 pass. "8080" is saved, while "0" or "70000" shows a toast
				// and leaves the screen open with nothing written.
				if (host.isEmpty() || port <= 0 || port > 65535) {
					Toast.makeText(PrivateSettingActivity.this, "请填写服务器地址和端口", Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes synchronously, so the new values are stored before Init runs.
				getSharedPreferences(App.PREFS_SERVER, Context.MODE_PRIVATE).edit()
						.putString(App.KEY_HOST, host).putInt(App.KEY_PORT, port).commit();
				App.getInstance().Init(PrivateSettingActivity.this);
				Toast.makeText(PrivateSettingActivity.this, "服务器设置已保存", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
