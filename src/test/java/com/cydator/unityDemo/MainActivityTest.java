/*
 * Reruns every test of projectf's MainActivityTest on the demo MainActivity. start() builds that
 * activity from an explicit intent instead of the launcher intent, and each hook calls the
 * same-named method here. submitExtraData parses the JSON string into a JSONObject first, and
 * logoutData() expects empty parentheses in OnLogout.
 */
package com.cydator.unityDemo;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The bridge's jobs of projectf's test, run on the demo form, started by an explicit intent. */
public class MainActivityTest extends com.bralelio.projectf.MainActivityTest {
	@Override
	protected ActivityController<? extends Activity> start() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Needed because the parent's bridge() is private and casts to the other MainActivity class.
	 */
	private MainActivity bridge() {
		return (MainActivity) activity;
	}

	@Override protected void login() { bridge().login(); }
	@Override protected void logout() { bridge().logout(); }
	@Override protected void pay(String payInfo) { bridge().pay(payInfo); }
	@Override protected void submitExtraData(String json) throws Exception { bridge().submitExtraData(new JSONObject(json)); }
	@Override protected void exit() { bridge().exit(); }
	@Override protected void nativeLog(String msg) { bridge().nativeLog(msg); }
	@Override protected String logoutData() { return ""; }
}
