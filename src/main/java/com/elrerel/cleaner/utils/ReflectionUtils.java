/*
 * Finds a public method, inherited ones included, by class name, method name and parameter types
 * after loading the class by name.
 */
package com.elrerel.cleaner.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Method getMethodByReflection(String className, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException {
        return Class.forName(className).getMethod(methodName, parameterTypes);
    }
}
