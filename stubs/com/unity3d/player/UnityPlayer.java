// Stand-in for the Unity engine's player, which is not rebuilt here: a message sent to a
// GameObject is logged under tag "Unity" as GAMEOBJECT.METHOD(MESSAGE).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs here, unlike Unity, which delivers the message to the named method of that
		// GameObject in the running scene.
		Log.d("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
