package com.cynevel.sdk.common;

import java.util.HashMap;

/**
 * Key/value data passed between the game and a pay plugin.
 */
public class DataBundle extends HashMap<String, Object> {
}
