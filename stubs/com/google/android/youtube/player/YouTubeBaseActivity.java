/*
 * Stand-in for the YouTube Android player API: a plain Activity base.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
