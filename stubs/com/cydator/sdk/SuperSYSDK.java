// Stand-in for the SuperSY channel SDK (sign-in and billing), which can't be had here and is not
// rebuilt: init succeeds (code 1), login signs in a guest with a fresh token (code 4), pay is
// answered unpaid (code 11), exit is handed back to the game, and every call is logged under tag
// "SuperSYSDK". Only a test, through getListener(), plays any other answer.
package com.cydator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.UUID;

public class SuperSYSDK {
	private static final String TAG = "SuperSYSDK";
	private static final SuperSYSDK instance = new SuperSYSDK();
	private SuperSYInitListener listener;
	private int guests;

	public static SuperSYSDK getInstance() {
		return instance;
	}

	public SuperSYInitListener getListener() {
		return listener;
	}

	public void init(Activity activity, SuperSYInitListener listener) {
		Log.d(TAG, "init");
		this.listener = listener;
		listener.onInitResult(1, "init success");
	}

	public void login(Activity activity) {
		Log.d(TAG, "login");
		listener.onLoginResult(4, "guest" + (++guests), UUID.randomUUID().toString());
	}

	public void logout() {
		Log.d(TAG, "logout");
		listener.onLogout();
	}

	public void pay(Activity activity, PayParams params) {
		Log.d(TAG, "pay " + params);
		listener.onPayResult(11, "unpaid");
	}

	public void submitExtraData(UserExtraData data) {
		Log.d(TAG, "submitExtraData " + data);
	}

	public void exitSDK(SuperSYExitListener exitListener) {
		Log.d(TAG, "exitSDK");
		exitListener.onGameExit();
	}

	public void onStart() { Log.d(TAG, "onStart"); }
	public void onPause() { Log.d(TAG, "onPause"); }
	public void onDestroy() { Log.d(TAG, "onDestroy"); }
	public void onStop() { Log.d(TAG, "onStop"); }
	public void onResume() { Log.d(TAG, "onResume"); }
	public void onRestart() { Log.d(TAG, "onRestart"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }
	public void onBackPressed() { Log.d(TAG, "onBackPressed"); }
	public void onConfigurationChanged(Configuration newConfig) { Log.d(TAG, "onConfigurationChanged"); }
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { Log.d(TAG, "onRequestPermissionResult"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.d(TAG, "onActivityResult"); }
}
