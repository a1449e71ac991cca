package com.cynevel.sdk.plugin;

/**
 * Common base of the plugins that PluginFactory creates.
 */
public interface IPlugin {

    /**
     * Whether the plugin supports the method of this name.
     */
    boolean isSupportMethod(String methodName);
}
