/*
 * Wraps an object or a class for reflective access. getField, setField and invoke look members up
 * by name in the class and then its superclasses, make them accessible, and wrap values read or
 * returned in a new Reflector. Calls can therefore chain until get unwraps the final value. Lookup
 * failures and reflection exceptions surface as unchecked RuntimeException.
 */
package com.taobao.monitor.olympic.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Reflector {

    public static Reflector wrap(Object object) {
        return new Reflector(object);
    }

    private final Class clazz;

    private final Object target;

    /**
     * A Class target counts as the class itself, so its static members can be reached. A null
     * target gets NullPointerException.class, so clazz is never null; reading an instance field
     * from such a wrapper fails.
     */
    private Reflector(Object target) {
        this.target = target;
        if (target instanceof Class) {
            clazz = (Class) target;
        } else if (target != null) {
            clazz = target.getClass();
        } else {
            clazz = NullPointerException.class;
        }
    }

    /**
     * The cast is unchecked and takes the type of the caller's variable, so a mismatch shows up as
     * ClassCastException at the call site, not here.
     */
    public <T> T get() {
        return (T) target;
    }

    /**
     * 获取字段值
     */
    public Reflector getField(String name) throws RuntimeException {
        try {
            // Lookup and read failures are both wrapped, so to a caller a missing field and an
            // unreadable one look the same.
            return readField(findField(name));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The search checks the wrapped class first, then each superclass, and stops before Object.
     * The first class that declares the name wins, hiding same-named fields further up.
     */
    private Field findField(String name) throws RuntimeException {
        Class clazz = this.clazz;
        do {
            Field field = null;
            try {
                field = clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
                if (clazz == Object.class) {
                    break;
                }
                continue;
            }
            if (field == null) {
                throw new RuntimeException(new NoSuchFieldException());
            }
            return field;
        } while (true);
        throw new RuntimeException(new NoSuchFieldException());
    }

    /**
     * 对方法执行反射
     */
    public Reflector invoke(String name, Object... extras) throws RuntimeException {
        // When nothing matches, findMethod throws a plain RuntimeException before any call is
        // made.
        Method method = findMethod(name, extras);
        method.setAccessible(true);
        boolean isStatic = Modifier.isStatic(method.getModifiers());
        // The result stays null for void methods, so callers must not chain on the result of a
        // void call.
        Reflector reflector = null;
        try {
            if (!isStatic) {
                if (method.getReturnType() != void.class) {
                    reflector = new Reflector(method.invoke(target, extras));
                } else {
                    method.invoke(target, extras);
                }
            } else {
                if (method.getReturnType() != void.class) {
                    // Static methods are called with a null receiver, which is why this works when
                    // the wrapper holds a Class.
                    reflector = new Reflector(method.invoke(null, extras));
                } else {
                    method.invoke(null, extras);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return reflector;
    }

    public Reflector setField(String name, Object value)
            throws RuntimeException {
        return writeField(findField(name), value);
    }

    /**
     * 调整字段访问权限，获取字段.
     */
    private Reflector readField(Field field) throws Exception {
        field.setAccessible(true);
        // Static fields are read with a null receiver; instance fields are read from target, which
        // must be an instance of the declaring class.
        Object object = Modifier.isStatic(field.getModifiers()) ? null : target;
        return new Reflector(field.get(object));
    }

    private Reflector writeField(Field field, Object value) throws RuntimeException {
        try {
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, value);
            } else {
                field.set(target, value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Returns this, not a wrapper of the value, so further setField calls chain on the same
        // object.
        return this;
    }

    private Method findMethod(String name, Object... args) {
        // A null extras array counts as zero arguments.
        int argSize = args != null ? args.length : 0;
        List<Method> tentativeList = collectMethods(name, argSize);
        // Candidates arrive most derived class first, so a subclass override is chosen before the
        // superclass version. The first candidate whose parameters accept every argument wins.
        for (Method method : tentativeList) {
            Class<?>[] paramClassArray = method.getParameterTypes();
            if (paramClassArray.length != argSize) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < paramClassArray.length; i++) {
                if (!isAssignable(args[i], paramClassArray[i])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return method;
            }
        }
        throw new RuntimeException();
    }

    /**
     * 判断某 obj 是否为某class.
     */
    private static boolean isAssignable(Object obj, Class paramClass) {
        // A null argument is accepted for any parameter, primitives included; for a primitive, the
        // later reflective call then fails and is wrapped in RuntimeException.
        if (obj == null) {
            return true;
        }
        // A boxed argument matches only its exact primitive, with no widening. An Integer fits int
        // but not long: it falls through to isInstance, which is false for primitive classes.
        if (obj.getClass() == Boolean.class && paramClass == boolean.class) {
            return true;
        }
        if (obj.getClass() == Byte.class && paramClass == byte.class) {
            return true;
        }
        if (obj.getClass() == Character.class && paramClass == char.class) {
            return true;
        }
        if (obj.getClass() == Short.class && paramClass == short.class) {
            return true;
        }
        if (obj.getClass() == Integer.class && paramClass == int.class) {
            return true;
        }
        if (obj.getClass() == Float.class && paramClass == float.class) {
            return true;
        }
        if (obj.getClass() == Long.class && paramClass == long.class) {
            return true;
        }
        if (obj.getClass() == Double.class && paramClass == double.class) {
            return true;
        }
        return paramClass.isInstance(obj);
    }

    /**
     * 容错性收集某方法.
     */
    private List<Method> collectMethods(String name, int argSize) {
        List<Method> list = new ArrayList<Method>();
        Class clazz = this.clazz;
        do {
            // getDeclaredMethods includes private methods, which is why invoke calls
            // setAccessible. Methods declared on Object are never collected, because the loop ends
            // once it reaches Object.
            Method[] methods = clazz.getDeclaredMethods();
            if (methods != null) {
                for (Method m : methods) {
                    if (m != null && m.getName().equals(name)
                            && m.getParameterTypes().length == argSize) {
                        list.add(m);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != Object.class);
        return list;
    }
}
