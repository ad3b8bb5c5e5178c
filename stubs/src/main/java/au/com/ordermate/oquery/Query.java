// Stand-in for the platform's query builder entry point.
package au.com.ordermate.oquery;

public class Query {

    public static ObjectQuery select(Class<?> type) {
        return new ObjectQuery(type);
    }
}
