package com.bridetra.platform.single.popup;

import android.content.Context;

/** Starts a quick-play (trial account) sign-in; its result comes back to the implementer. */
public interface QuickPlayStarter {
    void startQuickPlay(Context context);
}
