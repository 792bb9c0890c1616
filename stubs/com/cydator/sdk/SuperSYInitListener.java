// Stand-in for the SuperSY channel SDK's listener: the answers that the activities take.
package com.cydator.sdk;

public interface SuperSYInitListener {
	void onInitResult(int resultCode, String msg);

	void onLoginResult(int resultCode, String userID, String token);

	void onLogout();

	void onPayResult(int resultCode, String msg);

	void onSwitchAccount(String userId, String token);
}
