/*
 * Every IActivityListener callback here returns at once and ignores its arguments, so a subclass
 * reacts only to the events it overrides. onCreate is the only event that is handed the Activity,
 * so a subclass that needs the activity in later callbacks has to keep it from there.
 */
package com.cynevel.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * IActivityListener with empty bodies, so subclasses override only the events they need.
 */
public abstract class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * A subclass that overrides this sees every request code and has to pick out its own before
     * reading the permission and result arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
