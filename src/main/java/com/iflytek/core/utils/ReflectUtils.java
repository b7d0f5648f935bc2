/*
 * Reflection helpers that create instances, read and write fields, and invoke methods, given
 * either a class name or a Class object. Each class-name overload resolves the class with
 * Class.forName and then delegates to the Class overload. The varargs overloads build parameter
 * types from each argument's runtime class, so they only match signatures declared with exactly
 * those types. Methods ending in E, invokeMethod and invokeStaticMethod propagate reflection
 * exceptions, while getFieldValue and setFieldValue swallow them and return null or false instead.
 */
package com.iflytek.core.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/* 反射工具类 */
public class ReflectUtils {
	// 反射字段缓存
	private static HashMap<String, Field> sFieldsCache = new HashMap<String, Field>();

	/**
	 * 获取class的所有父类的接口
	 * 
	 * @param className
	 *            类的路径
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static Class[] getInterfaces(String className)
			throws ClassNotFoundException {
		Class<?> class1 = Class.forName(className);
		return getInterfaces(class1);
	}

	/**
	 * 获取class的所有父类的接口
	 * 
	 * @param class1
	 * @return
	 */
	public static Class[] getInterfaces(Class<?> class1) {
		// Only the interfaces each class declares directly are collected, walking up the
		// superclass chain and stopping before Object. Superinterfaces of those interfaces are not
		// added. An interface named by two classes in the chain appears twice.
		ArrayList<Class> classList = new ArrayList<Class>();
		do {
			classList.addAll(Arrays.asList(class1.getInterfaces()));
			class1 = class1.getSuperclass();
			Log.e("MySer",String.valueOf(class1));
		} while (class1 != null && class1 != Object.class);
		return classList.toArray(new Class[classList.size()]);
	}

	public static Object newInstance(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class<?> clazz = Class.forName(className);
		return newInstance(clazz);
	}

	public static Object newInstance(String className, Object... args)
			throws ClassNotFoundException, InvocationTargetException,
			NoSuchMethodException, InstantiationException, IllegalAccessException {
		Class<?> clazz = Class.forName(className);
		return newInstance(clazz, args);
	}

	public static Object newInstance(String className, Class[] parameterTypes,
			Object[] args) throws ClassNotFoundException,
			InvocationTargetException, NoSuchMethodException,
			InstantiationException, IllegalAccessException {
		Class<?> clazz = Class.forName(className);
		return newInstance(clazz, parameterTypes, args);
	}

	public static Object newInstance(Class clazz, Class[] parameterTypes,
			Object[] args) throws IllegalAccessException,
			InvocationTargetException, InstantiationException,
			NoSuchMethodException {
		// getDeclaredConstructor matches a constructor declared in clazz itself with exactly these
		// parameter types, and it can be private; setAccessible(true) is what allows a private one
		// to be called.
		Constructor c = clazz.getDeclaredConstructor(parameterTypes);
		c.setAccessible(true);
		return c.newInstance(args);
	}

	public static Object newInstance(Class<?> type, Object... args)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, InstantiationException {

		// The types come from each argument's runtime class, so arguments ("a", 5) give {String,
		// Integer}. That does not match a constructor (String, int). A null argument throws
		// NullPointerException at getClass.
		Class[] parameterTypes = new Class[args.length];
		int index = 0;
		for (Object object2 : args) {
			parameterTypes[index++] = object2.getClass();
		}
		// getConstructor only finds public constructors, unlike the declared lookup in the
		// overload that takes explicit types.
		return type.getConstructor(parameterTypes).newInstance(args);
	}

	public static Object newInstance(Class<?> type)
			throws IllegalAccessException, InstantiationException {
		// Class.newInstance needs a no-argument constructor that the caller can access.
		return type.newInstance();
	}

	public static Object getStaticFieldValue(String className, String fieldName)
			throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
		Class targetClass = Class.forName(className);
		return ReflectUtils.getStaticFieldValue(targetClass, fieldName);
	}

	public static Object getStaticFieldValue(Class<?> targetClass, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		// getDeclaredField looks only in targetClass, not its superclasses. Passing null to get
		// reads the static value.
		Field field = targetClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		Object value = field.get(null);
		field.setAccessible(false);
		return value;
	}

	public static Object getFieldValueE(Object target, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		// The search starts at the target's runtime class and climbs superclasses, so inherited
		// instance fields are found too.
		Field field = findFieldByName(target.getClass(), fieldName);
		field.setAccessible(true);
		Object value = field.get(target);
		field.setAccessible(false);
		return value;
	}

	public static void setStaticFieldValueE(String className,
			String fieldName, Object value) throws NoSuchFieldException,
			IllegalAccessException, ClassNotFoundException {
		Class<?> klazz = Class.forName(className);
		setStaticFieldValueE(klazz, fieldName, value);
	}

	public static void setStaticFieldValueE(Class klazz, String fieldName,
			Object value) throws NoSuchFieldException, IllegalAccessException {
		Field field = findFieldByName(klazz, fieldName);
		field.setAccessible(true);
		field.set(null, value);
		field.setAccessible(false);
	}

	public static void setFieldValueE(Object target, String fieldName,
			Object value) throws NoSuchFieldException, IllegalAccessException {
		Field field = findFieldByName(target.getClass(), fieldName);
		field.setAccessible(true);
		field.set(target, value);
		field.setAccessible(false);
	}

	public static Object invokeStaticMethod(String className, String methodName)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException, ClassNotFoundException {
		Class<?> klazz = Class.forName(className);
		return invokeStaticMethod(klazz, methodName);
	}

	public static Object invokeStaticMethod(Class<?> klazz, String methodName)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		// Null types and null params stand for an empty parameter list and no arguments, so only a
		// no-argument method matches.
		return invokeStaticMethod(klazz, methodName, null, null);
	}

	public static Object invokeStaticMethod(String className, String methodName,
			Object... params) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// Each parameter type is the argument's runtime class; a null argument throws
		// NullPointerException here.
		Class[] types = new Class[params.length];
		Object[] ps = new Object[params.length];
		int index = 0;
		for (Object object : params) {
			types[index] = object.getClass();
			ps[index] = object;
			index++;
		}
		return invokeStaticMethod(className, methodName, types, params);
	}

	public static Object invokeStaticMethod(String className, String methodName,
			Class<?>[] types, Object[] params) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException,
			ClassNotFoundException {
		Class<?> klazz = Class.forName(className);
		return invokeStaticMethod(klazz, methodName, types, params);
	}

	public static Object invokeStaticMethod(Class<?> klazz, String methodName,
			Class<?>[] types, Object[] params) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		Method m = findMethodByName(klazz, methodName, types);
		return m.invoke(null, params);
	}

	public static Object invokeMethod(String methodName, Object target)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		return invokeMethod(methodName, target, null, null);

	}

	public static Object invokeMethod(String methodName, Object target,
			Object... params) throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		Class[] types = new Class[params.length];
		int index = 0;
		for (Object object : params) {
			types[index++] = object.getClass();
		}
		return invokeMethod(methodName, target, types, params);

	}

	public static Object invokeMethod(String methodName, Object target,
			Class<?>[] types, Object[] args) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		// The method search starts at the target's runtime class and continues up the chain to
		// superclasses, so inherited private methods can be invoked.
		Method m = findMethodByName(target.getClass(), methodName, types);
		return m.invoke(target, args);
	}

	@SuppressWarnings("unchecked")
	public static Object getFieldValue(Object object, String fieldName) {
		// Only fields declared directly on the runtime class are read here, not inherited ones,
		// unlike getFieldValueE.
		return getFieldValue(object.getClass(), fieldName, object);
	}

	public static Object getFieldValue(String className, String fieldName) {
		try {
			// A null object means the field is read as static. A missing class prints a stack
			// trace and any other failure is silent; both return null.
			Class clazz = Class.forName(className);
			return getFieldValue(clazz, fieldName, null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return null;
	}

	public static Object getFieldValue(String className, String fieldName,
			Object object) {
		try {
			Class clazz = Class.forName(className);
			return getFieldValue(clazz, fieldName, object);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static Object getFieldValue(Class<?> clazz, String fieldName,
			Object object) {
		try {
			// Every failure, whether a missing field or a wrong object type, ends in the catch
			// blocks and returns null. That result cannot be told apart from a field whose value
			// is null.
			Field f1 = clazz.getDeclaredField(fieldName);
			f1.setAccessible(true);
			Object retValue = f1.get(object);
			f1.setAccessible(false);
			return retValue;
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return null;
	}

	public static boolean setFieldValue(String className, Object object,
			String fieldName, Object fieldValue) {
		try {
			// Only fields declared directly in the named class are set. Any failure returns false
			// instead of throwing.
			Class objectClass = Class.forName(className);
			Field f1 = objectClass.getDeclaredField(fieldName);
			f1.setAccessible(true);
			f1.set(object, fieldValue);
			f1.setAccessible(false);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public static boolean setFieldValue(Object object, String fieldName,
			Object fieldValue) {
		try {
			// This delegates to the hierarchy-searching setter and turns any exception into a
			// false result.
			setFieldValueE(object, fieldName, fieldValue);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	private static Method findMethodByName(Class clazz,
			String m, Class[] types) throws NoSuchMethodException {
		Method method = null;
		// Each class from clazz upward is checked for a declared method with exactly these types.
		// The walk stops before Object, so Object's own methods such as toString are found only if
		// a subclass overrides them.
		do {
			try {
				method = clazz.getDeclaredMethod(m, types);
			} catch (NoSuchMethodException e) {
			}
			if(method != null){
				break;
			}else{
				clazz = clazz.getSuperclass();
			}
		} while (clazz != null && clazz != Object.class);
		
		if(method == null){
			throw new NoSuchMethodException();
		}else{
			// The method is left accessible so that private methods can be invoked. The caller
			// does not reset this.
			method.setAccessible(true);
			return method;
		}
	}

	private static Field findFieldByName(Class clazz,
			String fieldName) throws NoSuchFieldException {
		Field field = null;
		// The key is built from the starting class, for example "com.a.Child@name", so a field
		// found in a superclass is cached under the subclass's key. Only successful lookups are
		// stored, so a missing field is searched again and throws on every call.
		String cacheKey = clazz.getName() + "@" + fieldName;
		if (sFieldsCache.containsKey(cacheKey)) {
			field = sFieldsCache.get(cacheKey);
		} else {
			// The same upward walk as the method search, stopping before Object, so fields
			// declared on Object itself are never found.
			do {
				try {
					field = clazz.getDeclaredField(fieldName);
				} catch (NoSuchFieldException e) {
				}
				if(field != null){
					break;
				}else{
					clazz = clazz.getSuperclass();
				}
			} while (clazz != null && clazz != Object.class);
			
			if(field == null){
				throw new NoSuchFieldException();
			}else{
				// The cached Field object is shared by all callers. Each accessor therefore sets
				// it accessible before use and resets the flag afterwards.
				sFieldsCache.put(cacheKey, field);
			}
		}

		return field;
	}

}
