package com.ixraren.protocols.utils;

import java.lang.reflect.Method;

/**
 * Calls optional engine classes by name, so the player builds without them.
 */
public class ReflectUtil {

    /** Returns the method's result, or null when the class or method is missing or it throws. */
    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            // The receiver is null, so only static methods work. Null is also returned by void
            // methods and by real null results.
            return method.invoke(null, args);
        } catch (Exception e) {
            LogUtils.e("PLAYER--", "[ReflectUtil][invokeStaticMethod][" + className + "." + methodName + "][" + e + "]");
            return null;
        }
    }
}
