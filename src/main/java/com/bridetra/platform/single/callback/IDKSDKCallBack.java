/*
 * One method carries each SDK result to the game as a string.
 */
package com.bridetra.platform.single.callback;

/**
 * Answer of an SDK call to the game (the lottery, the exit and real-name dialogs).
 */
public interface IDKSDKCallBack {
	void onResponse(String paramString);
}
