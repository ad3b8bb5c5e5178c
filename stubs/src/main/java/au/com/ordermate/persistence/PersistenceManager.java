// Stand-in for the platform's persistence facade: reads and writes PersistentObjects over JDBC on
// the server's H2 database. A row maps to the object whose Props holds a property named like each
// column; ID is the key, CLASS_NAME (where a table has it) the concrete class of the row.
package au.com.ordermate.persistence;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import au.com.ordermate.configuration.Config;

public class PersistenceManager {

    public static final int DB_PORT = 9092;
    public static final String DB_NAME = "ktsserver";
    /** Settings of every connection: these words name tables and columns here (USER, KEY, VALUE). */
    public static final String URL_SETTINGS = ";NON_KEYWORDS=KEY,VALUE,USER";

    private static String url;
    private static Connection connection;
    private static ServerConnection serverConnection;
    private static final Map<String, Set<String>> tableColumns = new ConcurrentHashMap<String, Set<String>>();

    /** The JDBC address of the database on the given server. */
    public static String urlFor(String server) {
        return "jdbc:h2:tcp://" + server + ":" + DB_PORT + "/" + DB_NAME + URL_SETTINGS;
    }

    /** The first app_server of the settings, which holds the database and the server connection. */
    public static String firstServer() {
        return Config.getStringListValue("app_server").get(0);
    }

    /** The link to the server that runs ServerExecutables and reports its version and time. */
    public static synchronized ServerConnection getServerConnection() {
        if (serverConnection == null) {
            serverConnection = new ServerConnection(firstServer());
        }
        return serverConnection;
    }

    /** Points the persistence layer at a database; by default the first app_server of the settings. */
    public static synchronized void setDatabaseUrl(String databaseUrl) {
        url = databaseUrl;
        dropConnection();
    }

    static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            if (url == null) {
                url = urlFor(firstServer());
            }
            connection = DriverManager.getConnection(url, "sa", "");
        }
        return connection;
    }

    /** Closes the connection; the next call opens a new one. */
    public static synchronized void dropConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ex) {
                // already gone
            }
            connection = null;
        }
    }

    public static <T> List<T> getObjectList(Class<T> type, String sql) {
        return getObjectList(type, sql, null);
    }

    /** Runs the query, whose ? marks take the params in order, and maps each row to an object. */
    public static synchronized <T> List<T> getObjectList(Class<T> type, String sql, Object[] params) {
        try (PreparedStatement st = connection().prepareStatement(sql)) {
            bind(st, params);
            List<T> list = new ArrayList<T>();
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    list.add(load(rs, type));
                }
            }
            return list;
        } catch (SQLException ex) {
            dropConnection();
            throw new IllegalStateException("Query failed: " + sql, ex);
        }
    }

    /** The first object the query finds, or null. */
    public static <T> T getObject(Class<T> type, String sql, Object[] params) {
        List<T> list = getObjectList(type, sql, params);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T getByID(long id, Class<T> type) {
        return getObject(type, "SELECT * FROM " + tableOf(type) + " WHERE ID = ?", new Object[]{id});
    }

    /** The row of the object as the database holds it now. */
    @SuppressWarnings("unchecked")
    public static <T extends PersistentObjectI> T reacquire(T object) {
        return object.getID() == null ? object : (T) getByID(object.getID(), object.getClass());
    }

    /** Runs an INSERT, UPDATE or DELETE whose ? marks take the params in order. */
    public static synchronized int execute(String sql, Object... params) {
        try (PreparedStatement st = connection().prepareStatement(sql)) {
            bind(st, params);
            return st.executeUpdate();
        } catch (SQLException ex) {
            dropConnection();
            throw new IllegalStateException("Update failed: " + sql, ex);
        }
    }

    /** Inserts the object when it has no id, otherwise updates its row. */
    public static synchronized void save(PersistentObject object) {
        String table = tableOf(object.getClass());
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        try {
            Set<String> columns = columnsOf(table);
            for (PropertiedObject.Property<?> property : object.getProperties().getAllProperties()) {
                Field field = PropertiedObject.PropsHelper.findField(object.getClass(), property.getBeanName());
                if (!property.getName().equals("ID") && columns.contains(property.getName()) && field != null) {
                    names.add(property.getName());
                    values.add(toColumn(field.get(object)));
                }
            }
            if (columns.contains("CLASS_NAME")) {
                names.add("CLASS_NAME");
                values.add(object.getClass().getName());
            }
            if (object.getID() == null) {
                insert(object, table, names, values);
            } else {
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < names.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
                }
                values.add(object.getID());
                execute(sql.append(" WHERE ID = ?").toString(), values.toArray());
            }
        } catch (SQLException | IllegalAccessException ex) {
            dropConnection();
            throw new IllegalStateException("Cannot save " + object.getClass().getName(), ex);
        }
    }

    private static void insert(PersistentObject object, String table, List<String> names, List<Object> values) throws SQLException {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(names.get(i));
            marks.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        try (PreparedStatement st = connection().prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
            bind(st, values.toArray());
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                object.setID(keys.getLong(1));
            }
        }
    }

    /** The table of a class: the simple name of its first class below PersistentObject. */
    public static String tableOf(Class<?> type) {
        Class<?> root = type;
        while (root.getSuperclass() != null && root.getSuperclass() != PersistentObject.class) {
            root = root.getSuperclass();
        }
        return root.getSimpleName().toUpperCase();
    }

    private static Set<String> columnsOf(String table) throws SQLException {
        Set<String> columns = tableColumns.get(table);
        if (columns == null) {
            columns = new HashSet<String>();
            try (Statement st = connection().createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
                ResultSetMetaData meta = rs.getMetaData();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    columns.add(meta.getColumnName(i).toUpperCase());
                }
            }
            tableColumns.put(table, columns);
        }
        return columns;
    }

    private static void bind(PreparedStatement st, Object[] params) throws SQLException {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, toColumn(params[i]));
            }
        }
    }

    /** The value a column holds for a property value: ids for rows, names for enums, RGB for colours. */
    public static Object toColumn(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Reference) {
            return ((Reference<?>) value).getID();
        }
        if (value instanceof PersistentObjectI) {
            return ((PersistentObjectI) value).getID();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Color) {
            return ((Color) value).getRGB();
        }
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        return value.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(ResultSet rs, Class<T> type) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        Class<?> concrete = type;
        try {
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                if (meta.getColumnName(i).equalsIgnoreCase("CLASS_NAME") && rs.getString(i) != null) {
                    concrete = Class.forName(rs.getString(i));
                }
            }
            Constructor<?> constructor = concrete.getDeclaredConstructor();
            constructor.setAccessible(true);
            PersistentObject object = (PersistentObject) constructor.newInstance();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String column = meta.getColumnName(i).toUpperCase();
                PropertiedObject.Property<?> property = object.getProperties().getProperty(column);
                if (column.equals("ID")) {
                    object.setID(rs.getLong(i));
                } else if (property != null) {
                    Field field = PropertiedObject.PropsHelper.findField(concrete, property.getBeanName());
                    if (field != null) {
                        fromColumn(object, field, rs.getObject(i));
                    }
                }
            }
            return (T) object;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot build " + concrete.getName() + " from a row", ex);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fromColumn(Object object, Field field, Object value) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        if (Reference.class.isAssignableFrom(type)) {
            ((FKReference<?>) field.get(object)).setID(value == null ? null : ((Number) value).longValue());
            return;
        }
        if (value == null) {
            if (!type.isPrimitive()) {
                field.set(object, null);
            }
            return;
        }
        Object converted;
        if (type == int.class || type == Integer.class) {
            converted = ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            converted = ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            converted = value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        } else if (type == String.class) {
            converted = value.toString();
        } else if (type == byte[].class) {
            converted = value;
        } else if (type == BigDecimal.class) {
            converted = new BigDecimal(value.toString());
        } else if (type.isEnum()) {
            converted = Enum.valueOf((Class<Enum>) type, value.toString());
        } else if (type == Color.class) {
            converted = new Color(((Number) value).intValue(), true);
        } else if (java.util.Date.class.isAssignableFrom(type)) {
            converted = new java.util.Date(((java.util.Date) value).getTime());
        } else {
            Method valueOf = type.getMethod("valueOf", String.class);
            converted = valueOf.invoke(null, value.toString());
        }
        field.set(object, converted);
    }
}
