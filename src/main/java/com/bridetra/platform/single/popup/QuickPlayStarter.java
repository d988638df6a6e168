/*
 * A single-method interface that takes the Context to start from.
 */
package com.bridetra.platform.single.popup;

import android.content.Context;

/**
 * Starts the request that makes a quick-play (trial) account.
 */
public interface QuickPlayStarter {
	void startQuickPlay(Context context);
}
