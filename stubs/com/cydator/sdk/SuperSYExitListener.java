// Stand-in for the SuperSY channel SDK's exit listener: the SDK hands the exit back to the game.
package com.cydator.sdk;

public interface SuperSYExitListener {
	void onGameExit();
}
