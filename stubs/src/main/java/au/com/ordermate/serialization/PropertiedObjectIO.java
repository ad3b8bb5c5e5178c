// Stand-in for the platform's propertied-object stream format. A Java object stream that holds,
// after the header "PropertiedObjectIO 1", one tagged value:
//   NULL | LIST size value* | VALUE <Java-serialized object> | BACKREF id
//   | REF id class <key>           an object the reference strategy names by a key (a database row)
//   | OBJECT id class (property value)* ""   a PropertiedObject, property by property
// Ids come from the IdentifierGenerator; each object is written once, later as BACKREF. Inside
// VALUEs, reference objects are swapped for (id, class, key) too.
package au.com.ordermate.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.persistence.PropertiedObject.PropsHelper;

public abstract class PropertiedObjectIO<T extends PropertiedObject> {

    private static final String HEADER = "PropertiedObjectIO 1";
    private static final int NULL = 0;
    private static final int LIST = 1;
    private static final int VALUE = 2;
    private static final int BACKREF = 3;
    private static final int REF = 4;
    private static final int OBJECT = 5;
    /** Writing a live object is retried when it changes under the writer. */
    private static final int ATTEMPTS = 5;

    private ObjectResolver objResolver;
    private ReferenceStrategy referenceStrategy;

    /** A fresh generator for each stream written. */
    protected abstract IdentifierGenerator createIdentifierGenerator();

    public void setObjResolver(ObjectResolver resolver) {
        this.objResolver = resolver;
    }

    public ObjectResolver getObjResolver() {
        return objResolver;
    }

    public void setReferenceStrategy(ReferenceStrategy strategy) {
        this.referenceStrategy = strategy;
    }

    /** Writes the whole graph at once, or nothing when it cannot be written. */
    public void writeOut(T obj, OutputStream out) throws IOException {
        for (int attempt = 1; ; attempt++) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                Writer writer = new Writer(buffer);
                writer.writeUTF(HEADER);
                writer.writeValue(obj);
                writer.close();
                buffer.writeTo(out);
                return;
            } catch (RuntimeException ex) {
                if (!changedMeanwhile(ex) || attempt == ATTEMPTS) {
                    throw new IOException("Cannot write " + obj.getClass().getName(), ex);
                }
            }
        }
    }

    /** A list changed under the writer, maybe seen through a getter that wraps the failure. */
    private static boolean changedMeanwhile(Throwable ex) {
        for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
            if (cause instanceof ConcurrentModificationException) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public T readIn(InputStream in) throws IOException, ReflectiveOperationException {
        Reader reader = new Reader(in);
        if (!HEADER.equals(reader.readUTF())) {
            throw new StreamCorruptedException("Not a " + HEADER + " stream");
        }
        return (T) reader.readValue();
    }

    /** A reference as it stands inside a Java-serialized value. */
    private static final class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String id;
        private final String type;
        private final Object key;

        Ref(String id, String type, Object key) {
            this.id = id;
            this.type = type;
            this.key = key;
        }
    }

    private final class Writer extends ObjectOutputStream {

        private final IdentifierGenerator generator = createIdentifierGenerator();
        private final Map<Object, String> seen = new IdentityHashMap<Object, String>();
        private final Set<String> written = new HashSet<String>();

        Writer(OutputStream out) throws IOException {
            super(out);
            enableReplaceObject(true);
        }

        void writeValue(Object value) throws IOException {
            Object key = value == null ? null : referenceStrategy.getReference(value);
            if (key == null && !(value instanceof PropertiedObject)) {
                if (value instanceof List) {
                    // A copy, so lines added or removed meanwhile are seen whole or not at all.
                    Object[] elements = ((List<?>) value).toArray();
                    writeByte(LIST);
                    writeInt(elements.length);
                    for (Object element : elements) {
                        writeValue(element);
                    }
                } else if (value == null) {
                    writeByte(NULL);
                } else {
                    writeByte(VALUE);
                    writeObject(value);
                }
                return;
            }
            String id = identify(value);
            if (!written.add(id)) {
                writeByte(BACKREF);
                writeUTF(id);
            } else if (key != null) {
                writeByte(REF);
                writeUTF(id);
                writeUTF(value.getClass().getName());
                writeObject(key);
            } else {
                writeByte(OBJECT);
                writeUTF(id);
                writeUTF(value.getClass().getName());
                PropertiedObject object = (PropertiedObject) value;
                for (Property<?> property : object.getProperties().getAllProperties()) {
                    writeUTF(property.getName());
                    writeValue(object.getPropertyValue(property));
                }
                writeUTF("");
            }
        }

        private String identify(Object value) {
            String id = seen.get(value);
            if (id == null) {
                id = generator.identify(value);
                seen.put(value, id);
            }
            return id;
        }

        @Override
        protected Object replaceObject(Object obj) {
            Object key = obj instanceof Ref ? null : referenceStrategy.getReference(obj);
            if (key == null) {
                return obj;
            }
            String id = identify(obj);
            written.add(id);
            return new Ref(id, obj.getClass().getName(), key);
        }
    }

    private final class Reader extends ObjectInputStream {

        private final Map<String, Object> objects = new HashMap<String, Object>();

        Reader(InputStream in) throws IOException {
            super(in);
            enableResolveObject(true);
        }

        Object readValue() throws IOException, ReflectiveOperationException {
            int tag = readByte();
            switch (tag) {
                case NULL:
                    return null;
                case VALUE:
                    return readObject();
                case LIST:
                    int size = readInt();
                    List<Object> list = new ArrayList<Object>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(readValue());
                    }
                    return list;
                case BACKREF:
                    return objects.get(readUTF());
                case REF:
                    return resolve(readUTF(), readUTF(), readObject());
                case OBJECT:
                    return readPropertied();
                default:
                    throw new StreamCorruptedException("Unknown tag " + tag);
            }
        }

        /**
         * Builds the object with its no-arg constructor, then sets each property once all values
         * are read, so nested objects are complete before their owner's setters see them. Null
         * values and properties the class no longer has keep the constructor's value.
         */
        private Object readPropertied() throws IOException, ReflectiveOperationException {
            String id = readUTF();
            Constructor<?> constructor = Class.forName(readUTF()).getDeclaredConstructor();
            constructor.setAccessible(true);
            PropertiedObject object = (PropertiedObject) constructor.newInstance();
            objects.put(id, object);
            List<Object[]> values = new ArrayList<Object[]>();
            for (String name = readUTF(); !name.isEmpty(); name = readUTF()) {
                values.add(new Object[]{name, readValue()});
            }
            for (Object[] value : values) {
                Property<?> property = object.getProperties().getProperty((String) value[0]);
                if (property != null && value[1] != null) {
                    PropsHelper.setPropertyValue(object, property, value[1]);
                }
            }
            return object;
        }

        private Object resolve(String id, String type, Object key) throws ClassNotFoundException {
            if (!objects.containsKey(id)) {
                objects.put(id, referenceStrategy.resolveReference(Class.forName(type), key));
            }
            return objects.get(id);
        }

        @Override
        protected Object resolveObject(Object obj) throws IOException {
            if (!(obj instanceof Ref)) {
                return obj;
            }
            Ref ref = (Ref) obj;
            try {
                return resolve(ref.id, ref.type, ref.key);
            } catch (ClassNotFoundException ex) {
                throw new IOException(ex);
            }
        }
    }
}
