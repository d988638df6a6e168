// Stand-in for the ad SDK (not rebuilt): no ad network is reached. It answers loads and shows by
// calling the listeners the code sets, on the main thread after the starting call returns.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
