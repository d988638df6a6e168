// Stand-in for the game-channel SDK's Application base class (the SDK is not rebuilt).
package com.baidu.mgame.onesdk.application;

import android.app.Application;

public class OneApplication extends Application {
}
