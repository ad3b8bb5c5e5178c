/*
 * Holds the classpath locations of the image resources that the kitchen display screens load, as
 * string constants. Most paths are built by prefixing a file name with one shared folder, and a
 * few point into other packages' image folders. The values are only paths, so the images are read
 * by whatever loader is given them.
 */
package utils.ktsmate;

public class KTSMateIcons {
	/**
	 * The private constructor keeps the class from being created, since it only serves its static
	 * constants.
	 */
	private KTSMateIcons(){}
	
	/**
	 * Shared folder prefix, ending in a slash, so each constant only appends a file name.
	 */
	private static final String mainDir = "/utils/ktsmate/images/";

	// background
	public static final String BACKGROUND = mainDir+ "welcomeDark.png";
	
	public static final String BUMP = mainDir + "bump.png";
	public static final String MULTIBUMP = mainDir + "multibump.png";
	public static final String BUMPED = mainDir + "bumped.png";	
	public static final String UN_BUMP = mainDir + "unbump.png";
	public static final String HOLD = mainDir + "hold.png";
	public static final String HELD = mainDir + "held.png";
	public static final String UN_HOLD = mainDir + "unhold.png";
	public static final String HOLD_SMALL = mainDir + "holdSmall.png";
	public static final String TIMER_SMALL = mainDir + "timerSmall.png";
	public static final String BACK = mainDir + "back.png";
	public static final String NEXT = mainDir + "next.png";

	public static final String PREVIOUS = mainDir + "previous.png";
	
	public static final String OK = mainDir + "ok.png";
	public static final String LEFT = mainDir + "leftarrow.png";
	public static final String RIGHT = mainDir + "rightarrow.png";
	
	/**
	 * PLUS and MINUS use an absolute path into another package's image folder instead of the
	 * shared prefix.
	 */
	public static final String PLUS = "/ordermate/images/plus.png";
	public static final String MINUS = "/ordermate/images/minus.png";
	
	// ktsmate images
	public static final String CONFIG = mainDir + "config.png";
	public static final String EXIT = mainDir + "exit.png";
	public static final String GENERAL = mainDir + "general.png";
	public static final String FONTS = mainDir + "fonts.png";
	public static final String COLOURS = mainDir + "colours.png";
	public static final String TIMERS = mainDir + "timers.png";
	
	public static final String CLEAR = mainDir + "clearSmall.png";
	public static final String DELETE = mainDir + "delete.png";
	public static final String TO_START = mainDir + "toStart.png";
	public static final String TO_END = mainDir + "toEnd.png";
	
	/**
	 * Also outside the shared folder: taken from another package's images.
	 */
	public static final String MISSING_CUSTOMER = "/zennerex/guikit/images/missingCustomer.png";
	
	/**
	 * The constant name and the file name differ: the summary icon is the desktop image.
	 */
	public static final String CONFIG_SUMMARY = mainDir + "desktop.png";
	
}
