// Stand-in for the platform's object query: toString gives the SQL that PersistenceManager runs.
// Values are written as SQL literals: numbers and booleans as they are, rows by id, text quoted.
package au.com.ordermate.oquery;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;

public class ObjectQuery {

    private final Class<?> type;
    private final List<String> conditions = new ArrayList<String>();
    private int limit = -1;

    ObjectQuery(Class<?> type) {
        this.type = type;
    }

    public ObjectQuery equals(Property<?> property, Object value) {
        Object column = PersistenceManager.toColumn(value);
        conditions.add(property.getName() + (column == null ? " IS NULL" : " = " + literal(column)));
        return this;
    }

    public ObjectQuery wherePropertyIn(Property<?> property, Object... values) {
        StringBuilder in = new StringBuilder(property.getName()).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            in.append(i == 0 ? "" : ", ").append(literal(PersistenceManager.toColumn(values[i])));
        }
        conditions.add(in.append(")").toString());
        return this;
    }

    /** Only rows of the type that are active. */
    public ObjectQuery active(Class<?> activeType) {
        conditions.add(PersistenceManager.tableOf(activeType) + ".ACTIVE = TRUE");
        return this;
    }

    public ObjectQuery limit(int n) {
        limit = n;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(PersistenceManager.tableOf(type));
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private static String literal(Object column) {
        if (column instanceof Number || column instanceof Boolean) {
            return column.toString();
        }
        return "'" + column.toString().replace("'", "''") + "'";
    }
}
