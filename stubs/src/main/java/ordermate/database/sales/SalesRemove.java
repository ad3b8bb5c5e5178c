// Stand-in for the platform's plain removal of an ingredient, such as "No Onion".
package ordermate.database.sales;

public class SalesRemove extends AbstractSalesRemove {
}
