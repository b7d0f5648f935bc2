/*
 * Serves as a menu screen. onCreate inflates the layout and registers this activity as the click
 * listener for six text entries, and onClick dispatches on the clicked view's id to start the
 * matching screen, such as ResetActivity for collectVI or the attendance main screen for
 * enterVerify. No state is kept beyond the view references.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

public class MainActivity extends Activity implements View.OnClickListener {

	private TextView collectVI, enterWeb, enterLogin, enterVerify, enterEM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_practice);

		// 在运行时判断android版本号
		int currentapiVersion = Build.VERSION.SDK_INT;
		collectVI = (TextView) findViewById(R.id.collectVI);
		collectVI.setOnClickListener(this);
		enterWeb = (TextView) findViewById(R.id.enterWeb);
		enterWeb.setOnClickListener(this);
		enterLogin = (TextView) findViewById(R.id.enterLogin);
		enterLogin.setOnClickListener(this);
		enterVerify = (TextView) findViewById(R.id.enterVerify);
		enterVerify.setOnClickListener(this);
		enterEM = (TextView) findViewById(R.id.enterEM);
		enterEM.setOnClickListener(this);
		// The enterIM view is not kept in a field; it is looked up once only to attach the shared
		// listener.
		findViewById(R.id.enterIM).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each id needs its own case to do anything; an id without a
		// case is ignored without error.
		switch (v.getId()) {
		case R.id.collectVI:
			startActivity(new Intent(this, ResetActivity.class));
			break;
		case R.id.enterWeb:
			startActivity(new Intent(this, MainWebViewActivity.class));
			break;
		case R.id.enterLogin:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.enterVerify:
			startActivity(new Intent(this, KaoqinMainActivity.class));
			break;
		case R.id.enterEM:

			break;
		case R.id.enterIM:

			break;
		}

	}

}
