/*
 * Declares the one event that asks for the switch-login dialog.
 */
package com.cynevel.sdk.plugin.user;

public interface IEventListener {

    void onShowSwitchLoginDialog();
}
