/*
 * Lets callers reach a method by name from either its argument values or its exact parameter
 * types. Both forms walk from the target's class up its superclasses and hand the first match to
 * call, which makes the method accessible and invokes it.
 */
package com.dortenia.mediacenter.common.util;

import java.lang.reflect.Method;

/**
 * Calls methods that may be hidden or missing on this platform version. A method is looked up
 * among the public ones first, then among the declared ones of the class and its superclasses.
 * Every failure gives null; nothing is thrown.
 */
public final class ReflectionUtils
{
	private ReflectionUtils()
	{
	}

	/**
	 * The parameter types are taken from the arguments; a boxed argument also matches a primitive
	 * parameter, and a null argument matches any non-primitive one.
	 */
	public static Object invoke(Object target, String method, Object... args)
	{
		if (target == null)
		{
			return null;
		}
		// A null varargs array is treated as no arguments, so only zero-parameter methods can
		// match.
		Object[] values = args == null ? new Object[0] : args;
		for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass())
		{
			// getMethods already covers public inherited methods, so superclasses are searched
			// only through getDeclaredMethods, which adds their non-public methods.
			Method[] candidates = clazz == target.getClass() ? clazz.getMethods() : clazz.getDeclaredMethods();
			for (Method candidate : candidates)
			{
				if (candidate.getName().equals(method) && accepts(candidate.getParameterTypes(), values))
				{
					// The first accepted candidate is used. When several overloads accept the
					// arguments, the order getMethods returns, which is unspecified, decides which
					// one runs.
					return call(candidate, target, values);
				}
			}
		}
		return null;
	}

	public static Object invoke(Object target, String method, Class<?>[] types, Object[] args)
	{
		if (target == null)
		{
			return null;
		}
		for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass())
		{
			try
			{
				// Needs exact parameter types. A subclass of a parameter type or a boxed type in
				// place of a primitive does not match.
				Method found = clazz == target.getClass() ? clazz.getMethod(method, types)
						: clazz.getDeclaredMethod(method, types);
				return call(found, target, args);
			}
			catch (NoSuchMethodException e)
			{
				// look further up
			}
		}
		return null;
	}

	private static Object call(Method method, Object target, Object[] args)
	{
		try
		{
			// A null return cannot be told apart from a void method, a method that returned null,
			// or a failure inside the invoked method.
			method.setAccessible(true);
			return method.invoke(target, args);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args)
	{
		if (types.length != args.length)
		{
			return false;
		}
		for (int i = 0; i < types.length; i++)
		{
			Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
			// A null argument fails only against a primitive parameter. A non-null argument must
			// be an instance of the parameter type after boxing, so an Integer matches int but not
			// long.
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i]))
			{
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> primitive)
	{
		if (primitive == int.class) return Integer.class;
		if (primitive == long.class) return Long.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		// char is the only primitive left after the seven checks above, since void is never a
		// parameter type.
		return Character.class;
	}
}
