/*
 * Callback contract for a request's outcome, identified by its tag, plus progress reports and
 * login status changes.
 */
package com.bridetra.platform.single.component;

import com.bridetra.platform.single.component.order.Response;

/**
 * Receives the outcome of an HttpRequester request on the main thread. A reply the server answers
 * with a result code (0 or not) arrives in onRequestSuccess; an unreachable server, an HTTP error
 * or an error the server reports (errCode) arrives in onError.
 */
public interface RequestCallback {

    /**
     * The two states that onStatusChanged reports.
     */
    enum LoginStatus {
        LOGGED_IN, LOGGED_OUT
    }

    void onRequestSuccess(int tag, Response response, int code);

    void onError(int tag, int httpStatus, int errCode, String msg);

    void onProgress(long current, long total, int tag);

    void onStatusChanged(LoginStatus status, int code);
}
