// Stand-in for the platform's marker of objects shown on toggle buttons (by their toString).
package au.com.ordermate.persistence;

public interface Displayable {
}
