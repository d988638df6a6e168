// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): the callback of its
// account requests.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface SapiCallback {
    void onStart();

    void onFinish();

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);
}
