/*
 * Serializable callback for start, pause and state-change events that also supplies a title,
 * message and button text and can be reset.
 */
package com.bridetra.platform.single.callback;

import java.io.Serializable;

public interface StatusCallback extends Serializable {
	public void onStart();

	public void onStateChanged(int tStatus);

	public void onPause();

	public String getTitle();

	public String getMessage();

	public String getButtonText();

	public void reset();
}
