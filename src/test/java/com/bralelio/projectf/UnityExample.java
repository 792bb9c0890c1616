/*
 * Plays a Unity script against both bridge activities in one run, calling each bridge method in
 * turn. After each call it prints the log lines that appeared since the previous print under tag
 * "Unity" or any tag starting with "SuperSYSDK", plus any new toast. logs and toasts remember how
 * much has already been printed, so each block shows only what its own call produced. It asserts
 * nothing; the output is meant to be read.
 */
package com.bralelio.projectf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Plays Unity's part: starts both bridge activities as Android does, makes a game script's calls on
 * each and prints what reaches Unity, what the SDK stand-in gets and each toast.
 * Run: mvn -q test -Dtest=UnityExample (the payInfo and role data are MainActivityTest's)
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	/**
	 * Index into ShadowLog.getLogs() of the first line not yet printed.
	 */
	private int logs;
	/**
	 * Toast count at the last print; a higher count means the call just made showed a toast.
	 */
	private int toasts;

	@Test
	public void play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the activity the same way projectf's MainActivityTest.start() does, through the
		// manifest's launcher intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity game = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show("projectf started from the launcher intent");
		game.login();
		show("login()");
		game.pay(MainActivityTest.PAY);
		show("pay(payInfo with all 13 keys)");
		game.submitExtraData(MainActivityTest.ROLE);
		show("submitExtraData(String with the nine keys)");
		game.nativeLog("hello from Unity");
		show("nativeLog(\"hello from Unity\")");
		game.logout();
		show("logout()");
		game.exit();
		tapOk();

		// Built in the same test, so the log keeps growing, and the counters carried over make the
		// next block show only the demo activity's lines.
		com.cydator.unityDemo.MainActivity demo = Robolectric.buildActivity(com.cydator.unityDemo.MainActivity.class,
				new Intent(app, com.cydator.unityDemo.MainActivity.class)).setup().get();
		show("\nunityDemo started by an explicit intent");
		demo.login();
		show("login()");
		demo.pay(MainActivityTest.PAY);
		show("pay(payInfo with all 13 keys)");
		// This activity takes the role data as a JSONObject rather than a string.
		demo.submitExtraData(new JSONObject(MainActivityTest.ROLE));
		show("submitExtraData(JSONObject with the nine keys)");
		demo.nativeLog("hello from Unity");
		show("nativeLog(\"hello from Unity\")");
		demo.logout();
		show("logout()");
		demo.exit();
		tapOk();
	}

	private void tapOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The print comes before the click, so the block includes the exit call's SDK lines.
		show("exit(): dialog " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
				+ "] [" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("tap 好吧: dialog showing " + dialog.isShowing());
	}

	private void show(String call) {
		System.out.println(call);
		List<ShadowLog.LogItem> all = ShadowLog.getLogs();
		for (ShadowLog.LogItem item : all.subList(logs, all.size())) {
			if (item.tag.equals("Unity") || item.tag.startsWith("SuperSYSDK")) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
		logs = all.size();
		// Only the latest toast's text is printed, so if one call shows two toasts, only the
		// second is printed.
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		toasts = ShadowToast.shownToastCount();
	}
}
