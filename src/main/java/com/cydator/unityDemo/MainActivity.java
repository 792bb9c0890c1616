/*
 * Connects a Unity game to SuperSYSDK from inside the Unity player activity. SDK initialisation
 * starts in onCreate, and the listener's result codes update the isInit and isLogin flags and
 * become UnitySendMessage calls on one callback game object, with login and pay results encoded as
 * JSON strings. login needs a successful init, and pay needs the login flag. submitExtraData takes
 * an already parsed JSONObject rather than text. Each lifecycle and result override after onCreate
 * forwards the event to the SDK before calling super.
 */
package com.cydator.unityDemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cydator.sdk.PayParams;
import com.cydator.sdk.SuperSYExitListener;
import com.cydator.sdk.SuperSYInitListener;
import com.cydator.sdk.SuperSYSDK;
import com.cydator.sdk.UserExtraData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {


	/**
	 * True after login code 4 or an account switch. False after login code 5, the SDK's onLogout
	 * or logout(). login() and pay() both check it.
	 */
	private boolean isLogin=false;
	//是否初始化
	private boolean isInit=false;

	//sdk的callback对像的名字
	public static final String CALLBACK_GAMEOBJECT_NAME = "(SuperSYSDK_callback)";
	//sdk初始化的callback名字
	public static final String CALLBACK_INIT = "OnInitSuc";
	//sdk登录的callback名字
	public static final String CALLBACK_LOGIN = "OnLoginSuc";
	//sdk登出的callback名字
	public static final String CALLBACK_LOGOUT = "OnLogout";
	//sdk支付的callback名字
	public static final String CALLBACK_PAY = "OnPaySuc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is created by super before it is handed to the SDK in initSDK.
		super.onCreate(savedInstanceState);
		//初始化sdk
		initSDK();
	}

	private void initSDK() {
		// A single listener handles init, login, logout, pay and account-switch results,
		// translating SDK codes into flags and Unity messages.
		SuperSYSDK.getInstance().init(this, new SuperSYInitListener() {
			@Override
			public void onInitResult(int resultCode, String msg) {
				Log.d("SuperSYSDK", "init result.code:"+resultCode+";msg:"+msg);
				// Code 1 alone sets isInit and notifies Unity with empty data. Code 2 toasts.
				// Every other code is only logged.
				switch (resultCode){
					case 1:
						isInit=true;
						sendCallback(CALLBACK_INIT, null);
						break;
					case 2:
						tip("初始化失败");
						break;
					default:
						break;
				}
			}

			@Override
			public void onLoginResult(int resultCode, String userID, String token) {
				// Code 4 logs in and sends isSwitchAccount false. Code 5 logs out the flag and
				// toasts without messaging Unity. Any other code changes nothing.
				switch (resultCode){
					case 4:
						isLogin=true;
						sendLoginResult(userID, token, false, true);
						break;
					case 5:
						isLogin=false;
						tip("登录失败");
						break;
					default:
						break;
				}
			}

			@Override
			public void onLogout() {
				isLogin=false;
				// null becomes an empty string in sendCallback, so Unity receives OnLogout with
				// "".
				sendCallback(CALLBACK_LOGOUT, null);
			}

			@Override
			public void onPayResult(int resultCode, String msg) {
				Log.d("SuperSYSDK", "pay result. code:"+resultCode+";msg:"+msg);
				// Default -1 covers codes other than 10, 11, 33 and 34, which get no toast but are
				// still sent. Example: code 11 toasts and sends {"payCode":2}.
				int payResult = -1;
				switch (resultCode){
					case 10:
						tip("支付成功");
						payResult=1;
						break;
					case 11:
						tip("支付失败");
						payResult=2;
						break;
					case 33:
						tip("支付取消");
						payResult=3;
						break;
					case 34:
						tip("未知错误");
						payResult=4;
						break;
					default:
						break;
				}
				JSONObject j = new JSONObject();
				try {
					j.put("payCode", payResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unity is messaged for every pay result, whatever the code.
				sendCallback(CALLBACK_PAY, j.toString());
			}

			@Override
			public void onSwitchAccount(String userId, String token) {
				//账号切换成功，同时已自动登录
				isLogin=true;
				// Reported as a successful login with isSwitchAccount true on the same
				// CALLBACK_LOGIN message.
				sendLoginResult(userId, token,true,true);
			}
		});
	}

	/**
	 * 登录接口。<br/>
	 * 登录成功的回调将通过sdk的callback通知
	 */
	public void login(){
		// A second call while logged in returns without effect.
		if(isLogin){
			return;
		}
		// Until init reports code 1, login only shows a toast.
		if(!isInit){
			tip("未初始化");
			return;
		}
		SuperSYSDK.getInstance().login(this);
	}

	/**
	 * 登出接口。
	 */
	public void logout(){
		// Clearing the flag first makes repeated calls no-ops. A later onLogout from the SDK also
		// notifies Unity.
		if(isLogin){
			isLogin=false;
			SuperSYSDK.getInstance().logout();
		}
	}

	/**
	 * 通知客户端登录回调消息
	 * @param userID
	 * @param token
	 * @param isSwitch
	 * @param isSuccess
	 */
	public void sendLoginResult(String userID,String token,boolean isSwitch,boolean isSuccess){
		// Keys are isSuc, isSwitchAccount, userID and token. With org.json, a null userID or token
		// is left out, because put with a null value removes the key.
		JSONObject j = new JSONObject();
		try {
			j.put("isSuc", isSuccess);
			j.put("isSwitchAccount", isSwitch);
			j.put("userID", userID);
			j.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendCallback(CALLBACK_LOGIN,j.toString());
	}

	/**
	 * 调起支付接口
	 * @param payInfo json格式字符串
	 */
	public void pay(String payInfo){
		// Without the login flag, only a toast is shown and nothing reaches the SDK.
		if(!isLogin){
			tip("尚未登录");
			return;
		}
		
		Log.d("SuperSYSDK", payInfo.toString());
		PayParams p = new PayParams();
		try {
			// Any parse error or missing or mistyped key aborts before the SDK call and shows a
			// toast. roleLevel is an int and serverId a string here.
			JSONObject obj = new JSONObject(payInfo);
			p.setBuyNum(obj.getInt("buyNum"));
			p.setCoinNum(obj.getInt("coinNum"));
			p.setPrice(obj.getInt("price"));
			p.setProductId(obj.getString("productId"));
			p.setProductName(obj.getString("productName"));
			p.setProductDesc(obj.getString("productDesc"));
			p.setRoleId(obj.getString("roleId"));
			p.setRoleName(obj.getString("roleName"));
			p.setRoleLevel(obj.getInt("roleLevel"));
			p.setServerId(obj.getString("serverId"));
			p.setServerName(obj.getString("serverName"));
			p.setVip(obj.getString("vip"));
			p.setExtension(obj.getString("extension"));
			SuperSYSDK.getInstance().pay(this, p);
		} catch (Exception e) {
			e.printStackTrace();
			tip("支付参数异常");
		}
	}

	/**
	 * <pre>
	 * dataType：数据类型
	 * roleID：角色ID
	 * roleName：角色名称
	 * roleLevel：角色等级
	 * serverID：服务器ID
	 * serverName：服务器名称
	 * moneyNum：金额
	 * roleCreateTime：创建角色的时间
	 * roleLevelUpTime：升级的时间
	 * 参考 {@link UserExtraData} 
	 * </pre>
	 * @param json
	 */
	public void submitExtraData(JSONObject json){
		UserExtraData extraData = new UserExtraData();
		try {
			// Reads straight from the given object, with no text parsing. roleLevel is a string,
			// serverID an int and both times are longs. A missing or mistyped key throws
			// JSONException, skips the submission and toasts.
			extraData.setDataType(json.getInt("dataType"));
			extraData.setRoleID(json.getString("roleID"));
			extraData.setRoleName(json.getString("roleName"));
			extraData.setRoleLevel(json.getString("roleLevel"));
			extraData.setServerID(json.getInt("serverID"));
			extraData.setServerName(json.getString("serverName"));
			extraData.setMoneyNum(json.getInt("moneyNum"));
			extraData.setRoleCreateTime(json.getLong("roleCreateTime"));
			extraData.setRoleLevelUpTime(json.getLong("roleLevelUpTime"));
			SuperSYSDK.getInstance().submitExtraData(extraData);
		} catch (JSONException e) {
			e.printStackTrace();
			tip("上报数据参数异常");
		}
	}

	//退出接口
	public void exit(){
		// The dialog is built only when the SDK invokes onGameExit.
		SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {
			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("退出确认");
				builder.setMessage("主公，现在还早，要不要再玩一会？");
				// Back cancels the dialog and leaves the game running.
				builder.setCancelable(true);
				// This button has no action and just closes the dialog.
				builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Ends the activity and then the whole process. This is the only quit path
						// in the dialog.
						finish();
						System.exit(0);
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * 负责发送消息
	 * @param method callback的方法名称
	 * @param data 具体的callback数据
	 */
	public void sendCallback(String method, String data){
		// Unity needs a string argument, so a missing payload becomes "".
		if(data == null){
			data = "";
		}
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, data);
	}

	public void nativeLog(String msg){
		// Logs under a separate tag from the listener's SuperSYSDK tag.
		Log.d("SuperSYSDK_LOG_UNITY", msg);
	}

	/**
	 * 弹出一个toast提示框
	 * @param msg
	 */
	public void tip(final String msg){
		// Runs the toast on the UI thread, so tip() is usable from any thread, including SDK
		// callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//=== 中间流程控制 =======================

	@Override
	public void onStart() {
		// Here and in each override below, the SDK is notified before the activity's own handling.
		SuperSYSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onPause() {
		SuperSYSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		SuperSYSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		SuperSYSDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onResume() {
		SuperSYSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onRestart() {
		SuperSYSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		SuperSYSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Without a super call, Back is left entirely to the SDK, so the activity's default Back
		// handling does not run.
		SuperSYSDK.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SuperSYSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
