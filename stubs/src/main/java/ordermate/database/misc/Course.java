// Stand-in for the platform's course (a row of COURSE): courses are numbered from 0 by COURSE_INDEX,
// which is the course number a sales item carries.
package ordermate.database.misc;

import java.util.Collections;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class Course extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<Integer> COURSE_INDEX;
    }

    private static List<Course> courses;

    private String label;
    private int courseIndex;

    public Props getProperties() {
        return Properties;
    }

    /** The courses in index order, read once: get(i) is the course of index i. */
    public static synchronized List<Course> getCourses() {
        if (courses == null) {
            courses = Collections.unmodifiableList(PersistenceManager.getObjectList(Course.class,
                    "SELECT * FROM COURSE WHERE ACTIVE = TRUE ORDER BY COURSE_INDEX"));
        }
        return courses;
    }

    public int getCourseIndex() {
        return courseIndex;
    }

    @Override
    public String toString() {
        return label;
    }
}
