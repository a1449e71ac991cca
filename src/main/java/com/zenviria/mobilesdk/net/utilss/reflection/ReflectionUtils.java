/*
 * Reduces a reflected Type to a Class: a parameterized type such as List<String> gives the raw
 * List, and any other type is cast as it is.
 */
package com.zenviria.mobilesdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The class a JSON answer is mapped to, from a class or a parameterized type.
 */
public class ReflectionUtils {

    public static Class<?> discoverType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Other Type kinds, such as wildcards or type variables, throw ClassCastException here.
        return (Class<?>) type;
    }
}
