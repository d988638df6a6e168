package com.bridetra.platform.single.ui;

import android.app.Activity;

/**
 * Base of the SDK's screens. It sets no content, window feature or theme, so the screens can
 * still request them in their own onCreate.
 */
public class DKBaseActivity extends Activity {
}
