// Stand-in for the game-channel SDK's callback interface (the SDK is not rebuilt).
package com.baidu.mgame.onesdk.callbacks;

public interface OneSDKListener {
    void onCallBack(int code, String msg);
}
