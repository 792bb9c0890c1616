/*
 * Robolectric tests that launch the app's launcher activity, call its bridge methods as a Unity
 * script would, and check the results through ShadowLog: lines under tag "Unity" are what reached
 * the game, and lines under "SuperSYSDK" are the SDK calls. Toasts and the exit dialog are read
 * from Robolectric's shadows. Through sdk(), a test takes the listener the activity handed to init
 * and plays SDK answers that the SDK never gives on its own. start(), the call hooks and
 * logoutData() are the only points that tie the tests to one activity, so a subclass can rerun
 * every test on another activity.
 */
package com.bralelio.projectf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.cydator.sdk.SuperSYInitListener;
import com.cydator.sdk.SuperSYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The bridge's jobs, each started as the game does; unityDemo's test runs them on its activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * An order carrying all 13 keys that pay reads. payNeedsLoginAndEveryKey turns price into a
	 * string to reach the parameter-error path, and UnityExample reuses this order.
	 */
	protected static final String PAY = "{\"buyNum\":1,\"coinNum\":60,\"price\":6,\"productId\":\"gem60\",\"productName\":\"60 gems\","
			+ "\"productDesc\":\"a bag\",\"roleId\":\"r7\",\"roleName\":\"Lu\",\"roleLevel\":12,\"serverId\":\"s3\",\"serverName\":\"East\","
			+ "\"vip\":\"v2\",\"extension\":\"order-1\"}";
	/**
	 * roleLevel is a string and serverID a number, matching the types of UserExtraData's setters.
	 * Dropping moneyNum is how the missing-key case is tested.
	 */
	protected static final String ROLE = "{\"dataType\":3,\"roleID\":\"r7\",\"roleName\":\"Lu\",\"roleLevel\":\"12\",\"serverID\":3,"
			+ "\"serverName\":\"East\",\"moneyNum\":50,\"roleCreateTime\":1700000000,\"roleLevelUpTime\":1700000500}";
	/**
	 * The GameObject name plus the dot that UnityPlayer puts before the method, so UNITY +
	 * "OnInitSuc()" is a whole Unity line when the message is empty.
	 */
	private static final String UNITY = "(SuperSYSDK_callback).";

	/**
	 * Kept so that lifecycleReachesSdk can drive the already-running activity through further
	 * lifecycle steps.
	 */
	protected ActivityController<? extends Activity> controller;
	protected Activity activity;

	/**
	 * Builds whatever class the manifest's launcher intent names, so the test follows the manifest
	 * instead of naming the class. If the package has no launcher activity, launch is null and
	 * this throws.
	 */
	protected ActivityController<? extends Activity> start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bralelio.projectf");
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/**
	 * Throws ClassCastException if the launcher activity is not this package's MainActivity.
	 */
	private MainActivity bridge() {
		return (MainActivity) activity;
	}

	/**
	 * Every test reaches the activity only through these hooks, which is what lets the subclass
	 * send the same calls to its own activity.
	 */
	protected void login() { bridge().login(); }
	protected void logout() { bridge().logout(); }
	protected void pay(String payInfo) { bridge().pay(payInfo); }
	protected void submitExtraData(String json) throws Exception { bridge().submitExtraData(json); }
	protected void exit() { bridge().exit(); }
	protected void nativeLog(String msg) { bridge().nativeLog(msg); }
	/**
	 * The text expected inside OnLogout(...): the literal word null here, while the subclass
	 * expects nothing between the parentheses.
	 */
	protected String logoutData() { return "null"; }

	@Before
	public void setUp() throws Exception {
		// setup() runs the activity through create, start and resume, and the activity inits the
		// SDK during that run, so each test starts already initialised with one Unity line.
		controller = start().setup();
		activity = controller.get();
	}

	/**
	 * Returns the messages of one exact tag in logged order. Robolectric clears ShadowLog between
	 * tests, so counts start from zero in each test.
	 */
	private static List<String> log(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has reached Unity yet.
	 */
	private static String lastUnity() {
		List<String> unity = log("Unity");
		return unity.get(unity.size() - 1);
	}

	/**
	 * SuperSYSDK logs pay as "pay " plus the order's toString, hence the "pay PayParams" prefix.
	 * "logout" does not start with "login", so the two counts stay apart.
	 */
	private static long sdkCalls(String prefix) {
		return log("SuperSYSDK").stream().filter(msg -> msg.startsWith(prefix)).count();
	}

	/**
	 * The listener stays null until the activity calls init, which setUp guarantees.
	 */
	private static SuperSYInitListener sdk() {
		return SuperSYSDK.getInstance().getListener();
	}

	@Test
	public void startInitsSdk() {
		assertEquals(List.of(UNITY + "OnInitSuc()"), log("Unity"));
		// Any code other than init's success code 1 only shows a toast, so Unity still has just
		// the OnInitSuc line.
		sdk().onInitResult(2, "down");
		assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, log("Unity").size());
	}

	@Test
	public void loginSendsUserOnceAndFailureOnlyToasts() {
		login();
		// \Q...\E quotes the fixed text. The guest counter lives in the SDK singleton and keeps
		// rising across tests in one JVM, so the number after "guest" is matched with \d+. The
		// token is 36 hex digits and dashes, the form of UUID.toString().
		assertTrue(lastUnity(), lastUnity().matches("\\Q" + UNITY + "OnLoginSuc({\"isSuc\":true,\"isSwitchAccount\":false,\"userID\":\"guest\\E\\d+\",\"token\":\"[-0-9a-f]{36}\"\\}\\)"));
		login();
		assertEquals(1, sdkCalls("login"));
		// Failure code 5 with null user and token only shows a toast: Unity keeps its two lines,
		// init and the first login.
		sdk().onLoginResult(5, null, null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, log("Unity").size());
	}

	@Test
	public void accountSwitchLogsInAndPayGoesThrough() {
		// A switch counts as a login (isSwitchAccount true, with the given id and token), so pay
		// goes through without login() first.
		sdk().onSwitchAccount("u9", "t9");
		assertEquals(UNITY + "OnLoginSuc({\"isSuc\":true,\"isSwitchAccount\":true,\"userID\":\"u9\",\"token\":\"t9\"})", lastUnity());
		pay(PAY);
		assertEquals(1, sdkCalls("pay PayParams"));
	}

	@Test
	public void logoutTellsUnityAndRefusesPay() {
		login();
		logout();
		assertEquals(1, sdkCalls("logout"));
		// After logout, pay is refused exactly as before any login.
		assertEquals(UNITY + "OnLogout(" + logoutData() + ")", lastUnity());
		pay(PAY);
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sdkCalls("pay PayParams"));
	}

	@Test
	public void payNeedsLoginAndEveryKey() {
		pay(PAY);
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
		login();
		// A string price is rejected before any PayParams reaches the SDK.
		pay(PAY.replace("\"price\":6", "\"price\":\"six\""));
		assertEquals("支付参数异常", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sdkCalls("pay PayParams"));
		pay(PAY);
		// The full toString shows each of the 13 keys landing in its own field.
		assertTrue(log("SuperSYSDK").contains("pay PayParams{buyNum=1, coinNum=60, price=6, productId=gem60, productName=60 gems, "
				+ "productDesc=a bag, roleId=r7, roleName=Lu, roleLevel=12, serverId=s3, serverName=East, vip=v2, extension=order-1}"));
		// The SDK answers every pay with code 11, which the activity forwards as payCode 2.
		assertEquals(UNITY + "OnPaySuc({\"payCode\":2})", lastUnity());
	}

	@Test
	public void payAnswersMapToPayCodes() {
		// Each row holds the SDK code, the expected payCode and the expected toast; for example,
		// code 33 gives payCode 3 and the cancel toast.
		String[][] answers = {{"10", "1", "支付成功"}, {"11", "2", "支付失败"}, {"33", "3", "支付取消"}, {"34", "4", "未知错误"}};
		for (String[] answer : answers) {
			sdk().onPayResult(Integer.parseInt(answer[0]), "");
			assertEquals(UNITY + "OnPaySuc({\"payCode\":" + answer[1] + "})", lastUnity());
			assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
		}
		// An unlisted code such as 99 gives payCode -1 and no toast, so the total stays at 4
		// toasts, one per row.
		sdk().onPayResult(99, "");
		assertEquals(UNITY + "OnPaySuc({\"payCode\":-1})", lastUnity());
		assertEquals(4, ShadowToast.shownToastCount());
	}

	@Test
	public void submitExtraDataReportsAllKeysOrToasts() throws Exception {
		submitExtraData(ROLE);
		assertTrue(log("SuperSYSDK").contains("submitExtraData UserExtraData{dataType=3, roleID=r7, roleName=Lu, roleLevel=12, serverID=3, "
				+ "serverName=East, moneyNum=50, roleCreateTime=1700000000, roleLevelUpTime=1700000500}"));
		// With one key missing, the activity shows a toast and sends no second report, so only one
		// submitExtraData line appears.
		submitExtraData(ROLE.replace("\"moneyNum\":50,", ""));
		assertEquals("上报数据参数异常", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sdkCalls("submitExtraData"));
	}

	@Test
	public void exitAsksAndOkKeepsPlaying() {
		exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(dialog).getTitle());
		assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("好吧", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The dialog dispatches the button click through a Handler, so the main looper is drained
		// before the dialog's state is read. The positive button closes the dialog and leaves the
		// activity running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void nativeLogWritesUnityLine() {
		nativeLog("boss down");
		// nativeLog writes under its own tag and sends nothing to Unity.
		assertEquals(List.of("boss down"), log("SuperSYSDK_LOG_UNITY"));
	}

	@Test
	public void lifecycleReachesSdk() {
		// Pause, stop, restart, resume and a new intent fire each matching SDK hook, and the later
		// destroy fires onDestroy.
		controller.pause().stop().restart().resume().newIntent(new Intent());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onConfigurationChanged(new Configuration());
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		// containsAll ignores order and repeats, such as the two onPause lines.
		assertTrue(log("SuperSYSDK").containsAll(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
				"onBackPressed", "onConfigurationChanged", "onRequestPermissionResult", "onActivityResult", "onDestroy")));
	}
}
