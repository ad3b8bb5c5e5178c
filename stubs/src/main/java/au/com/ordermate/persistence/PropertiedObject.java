// Stand-in for the platform's propertied objects: each class lists its properties as the public
// Property fields of a Props object, named in UPPER_SNAKE after the bean property they stand for
// (NUM_ROWS is numRows, read by getNumRows or isNumRows, written by setNumRows).
package au.com.ordermate.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ClassUtils;

public interface PropertiedObject {

    Props getProperties();

    <T> T getPropertyValue(Property<T> prop);

    /** The property descriptors of a class; the constructor fills every public Property field. */
    public static class Props {

        private final List<Property<?>> all = new ArrayList<Property<?>>();

        public Props() {
            for (Field field : getClass().getFields()) {
                if (field.getType() != Property.class || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Type generic = field.getGenericType();
                Class<?> valueType = Object.class;
                if (generic instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                    valueType = arg instanceof Class ? (Class<?>) arg : (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                Property<?> property = new Property<Object>(field.getName(), valueType);
                try {
                    field.set(this, property);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
                all.add(property);
            }
        }

        public List<Property<?>> getAllProperties() {
            return Collections.unmodifiableList(all);
        }

        public Property<?> getProperty(String name) {
            for (Property<?> property : all) {
                if (property.getName().equals(name)) {
                    return property;
                }
            }
            return null;
        }
    }

    /** One property: its UPPER_SNAKE name and its value (or element) type. */
    public static final class Property<T> {

        private final String name;
        private final String beanName;
        private final Class<?> valueType;

        public Property(String name, Class<?> valueType) {
            this.name = name;
            this.valueType = valueType;
            StringBuilder bean = new StringBuilder();
            for (String part : name.toLowerCase().split("_")) {
                bean.append(bean.length() == 0 || part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            this.beanName = bean.toString();
        }

        public String getName() {
            return name;
        }

        public String getBeanName() {
            return beanName;
        }

        public Class<?> getValueType() {
            return valueType;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Reads and writes properties through the bean accessors of the object's runtime class. */
    public static class PropsHelper {

        private static final Map<String, Object> accessors = new ConcurrentHashMap<String, Object>();
        private static final Object NONE = new Object();

        @SuppressWarnings("unchecked")
        public static <T> T getPropertyValue(PropertiedObject obj, Property<T> prop) {
            try {
                Object accessor = getter(obj.getClass(), prop.getBeanName());
                if (accessor instanceof Method) {
                    return (T) ((Method) accessor).invoke(obj);
                }
                if (accessor instanceof Field) {
                    return (T) ((Field) accessor).get(obj);
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot read " + prop + " of " + obj.getClass().getName(), ex);
            }
            throw new IllegalArgumentException(obj.getClass().getName() + " has no property " + prop);
        }

        public static void setPropertyValue(PropertiedObject obj, Property<?> prop, Object value) {
            try {
                Object accessor = setter(obj.getClass(), prop.getBeanName(), value);
                if (accessor instanceof Method) {
                    ((Method) accessor).invoke(obj, value);
                    return;
                }
                if (accessor instanceof Field) {
                    ((Field) accessor).set(obj, value);
                    return;
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot write " + prop + " of " + obj.getClass().getName(), ex);
            }
            throw new IllegalArgumentException(obj.getClass().getName() + " has no writable property " + prop);
        }

        /** The backing field of a bean property, searched up the class hierarchy. */
        public static Field findField(Class<?> type, String beanName) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(beanName);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ex) {
                    // look further up
                }
            }
            return null;
        }

        private static Object getter(Class<?> type, String beanName) {
            String key = type.getName() + "#get#" + beanName;
            Object found = accessors.get(key);
            if (found == null) {
                String cap = Character.toUpperCase(beanName.charAt(0)) + beanName.substring(1);
                found = findMethod(type, new String[]{"get" + cap, "is" + cap}, null);
                if (found == null) {
                    found = findField(type, beanName);
                }
                accessors.put(key, found == null ? NONE : found);
            }
            return found;
        }

        private static Object setter(Class<?> type, String beanName, Object value) {
            String cap = Character.toUpperCase(beanName.charAt(0)) + beanName.substring(1);
            Object found = findMethod(type, new String[]{"set" + cap}, value);
            return found != null ? found : findField(type, beanName);
        }

        /** The most derived non-bridge method of one of the names, with no parameter or one that takes the value. */
        private static Method findMethod(Class<?> type, String[] names, Object value) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isBridge() || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    for (String name : names) {
                        if (!m.getName().equals(name)) {
                            continue;
                        }
                        boolean getter = value == null && names[0].startsWith("get") && m.getParameterCount() == 0;
                        boolean setter = names[0].startsWith("set") && m.getParameterCount() == 1
                                && (value == null ? !m.getParameterTypes()[0].isPrimitive() : ClassUtils.primitiveToWrapper(m.getParameterTypes()[0]).isInstance(value));
                        if (getter || setter) {
                            m.setAccessible(true);
                            return m;
                        }
                    }
                }
            }
            return null;
        }
    }
}
