/*
 * Serializable callback that reports completion, an error message and a final finish signal.
 */
package com.bridetra.platform.single.callback;

import java.io.Serializable;

public interface ActionCallback extends Serializable {
	public void onComplete();

	public void onError(String errorMsg);

	public void onFinish();
}
