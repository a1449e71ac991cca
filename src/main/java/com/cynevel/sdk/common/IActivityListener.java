/*
 * Contract for forwarding a host Activity's lifecycle, permission, result and configuration events
 * to a listener. Only onCreate receives the Activity itself, so an implementation that needs it
 * later must keep that reference.
 */
package com.cynevel.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityListener {

	void onCreate(Bundle savedInstanceState, Activity activity);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onNewIntent(Intent newIntent);

	void onWindowFocusChanged(boolean hasFocus);

	void onAttachedToWindow();

	void onBackPressed();

	void onRestart();

	void onStop();

	void onDestroy();

	void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

}
