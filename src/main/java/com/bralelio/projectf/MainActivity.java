/*
 * Connects a Unity game to SuperSYSDK from inside the Unity player activity. onCreate starts SDK
 * initialisation, and one listener turns the SDK's numeric result codes into the isInit and
 * isLogin flags and into UnitySendMessage calls on a single callback game object, with login and
 * pay results sent as JSON text. The public methods login, logout, pay, submitExtraData and exit
 * start SDK actions. login needs a finished init, and pay needs the login flag. Each lifecycle and
 * result override after onCreate hands the event to the SDK first.
 */
package com.bralelio.projectf;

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
	 * Set by login code 4 and by an account switch. Cleared by login code 5, by the SDK's onLogout
	 * and by logout(). It gates login() and pay().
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
		// super runs first so the activity is fully created before initSDK hands it to the SDK.
		super.onCreate(savedInstanceState);
		//初始化sdk
		initSDK();
	}

	private void initSDK() {
		// One listener receives every SDK result. Each method maps the SDK's result codes onto the
		// flags and a Unity message.
		SuperSYSDK.getInstance().init(this, new SuperSYInitListener() {
			@Override
			public void onInitResult(int resultCode, String msg) {
				Log.d("SuperSYSDK", "init result.code:"+resultCode+";msg:"+msg);
				// Only code 1 marks init done and tells Unity, with empty data because
				// sendCallback turns null into "". Code 2 only shows a toast. Any other code is
				// logged and otherwise ignored.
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
				// Code 4 sets the flag and sends a login result with isSwitchAccount false. Code 5
				// clears the flag and only toasts, so Unity gets no login message on failure.
				// Other codes are ignored.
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
				// The data is the four-character text "null", not an empty string, because
				// sendCallback replaces only a real null.
				sendCallback(CALLBACK_LOGOUT, "null");
			}

			@Override
			public void onPayResult(int resultCode, String msg) {
				Log.d("SuperSYSDK", "pay result. code:"+resultCode+";msg:"+msg);
				// Stays -1 for any code other than 10, 11, 33 and 34. Such codes show no toast,
				// but Unity still gets a message. Example: code 33 toasts and sends {"payCode":3}.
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
				// Sent for every pay result, unmapped codes included.
				sendCallback(CALLBACK_PAY, j.toString());
			}

			@Override
			public void onSwitchAccount(String userId, String token) {
				//账号切换成功，同时已自动登录
				isLogin=true;
				// A switch is reported through the same CALLBACK_LOGIN message as a normal login,
				// but with isSwitchAccount true.
				sendLoginResult(userId, token,true,true);
			}
		});
	}

	/**
	 * 登录接口。<br/>
	 * 登录成功的回调将通过sdk的callback通知
	 */
	public void login(){
		// When already logged in, returns silently without calling the SDK or messaging Unity.
		if(isLogin){
			return;
		}
		// Init has not yet reported code 1, so the SDK is not asked to log in. The result of a
		// real login arrives later in onLoginResult.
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
		if(isLogin){
			// The flag is cleared before the SDK call, so a second logout() does nothing. If the
			// SDK then calls onLogout, that sends CALLBACK_LOGOUT to Unity.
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
		// Produces text such as {"isSuc":true,"isSwitchAccount":false,"userID":"…","token":"…"}. A
		// null userID or token leaves that key out, because org.json's put with a null value
		// removes the key.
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
		// Payment is refused with a toast unless the login flag is set.
		if(!isLogin){
			tip("尚未登录");
			return;
		}
		
		Log.d("SuperSYSDK", payInfo.toString());
		PayParams p = new PayParams();
		try {
			// Every key is required. A parse error, a missing key or a value of the wrong type
			// throws, skips the SDK pay call and shows the parameter-error toast. Here roleLevel
			// is read as an int and serverId as a string.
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
	 * @param param
	 */
	public void submitExtraData(String param){
		UserExtraData extraData = new UserExtraData();
		try {
			// The field types differ from pay(): roleLevel is a string, serverID is an int, and
			// both times are longs. A JSON parse failure or a missing key is caught, skips the
			// submission and shows a toast.
			JSONObject json = new JSONObject(param);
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
		// The game's confirmation dialog appears only if the SDK calls onGameExit.
		SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {
			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("退出确认");
				builder.setMessage("主公，现在还早，要不要再玩一会？");
				// Cancelable, so Back dismisses the dialog and the game keeps running.
				builder.setCancelable(true);
				// The handler is empty, so this button only closes the dialog.
				builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Only this neutral button quits. finish() closes the activity, then
						// System.exit(0) ends the whole process.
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
		// Unity's message call takes a string, so null data is sent as an empty string.
		if(data == null){
			data = "";
		}
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, data);
	}

	public void nativeLog(String msg){
		// Uses its own log tag, separate from the SuperSYSDK tag used by the listener.
		Log.d("SuperSYSDK_LOG_UNITY", msg);
	}

	/**
	 * 弹出一个toast提示框
	 * @param msg
	 */
	public void tip(final String msg){
		// The toast is posted to the UI thread, so tip() can be called from SDK callbacks or any
		// other thread.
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
		// This override and each one after it passes the event to the SDK before the activity's
		// own handling.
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
		// super is not called, so Back goes only to the SDK and does not run the activity's
		// default Back handling.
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
