/*
 * Notifier docket heading line for one printer and one course. Its text comes from the printer's
 * label, and the course is held through a cached foreign-key reference that the constructor,
 * setCourse and getCourse all read or write.
 */
package utils.ktsmate.docket.line.notifier;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.misc.Course;

import utils.ktsmate.docket.line.KTSLine;

public class KTSNotifyPrinterLine extends KTSLine<String>
{
	public static final Props Properties = new Props();
	
	public static class Props extends KTSLine.Props {
	    public PropertiedObject.Property<Course> COURSE;
	}
	
	private Reference<Course> course = new CachedFKReference<Course>(Course.class);
	
	protected void setCourse(Course course) {
	    this.course.set(course);
	}

	@Deprecated
	public KTSNotifyPrinterLine() {}

	public KTSNotifyPrinterLine(Course course, VirtualPrinter printer) {
	    // The heading text is the printer label plus " Items", so a printer labelled Bar gives
	    // "Bar Items"; printer must not be null here.
	    super(printer.getLabel() + " Items", null);
	    this.course.set(course);
	}
	
	public Course getCourse() {
	    return course.get();
	}

    @Override
    public Props getProperties() {
        return Properties;
    }
}
