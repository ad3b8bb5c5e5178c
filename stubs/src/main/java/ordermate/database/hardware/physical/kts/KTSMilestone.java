// Stand-in for the platform's KTS milestone: a row of a printer's settings that highlights dockets
// older than a number of seconds.
package ordermate.database.hardware.physical.kts;

import java.awt.Color;

import au.com.ordermate.persistence.PersistentObject;

public class KTSMilestone extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<Color> COLOUR;
        public Property<Integer> SECONDS;
        public Property<KTSMilestoneAction> ACTION;
        public Property<KTSMilestoneInclude> INCLUDE;
        public Property<Integer> LINE_THICKNESS;
    }

    private Color colour;
    private int seconds;
    private KTSMilestoneAction action;
    private KTSMilestoneInclude include;
    private int lineThickness;

    public Props getProperties() {
        return Properties;
    }

    public Color getColour() {
        return colour;
    }

    public int getSeconds() {
        return seconds;
    }

    public KTSMilestoneAction getAction() {
        return action;
    }

    public KTSMilestoneInclude getInclude() {
        return include;
    }

    public int getLineThickness() {
        return lineThickness;
    }
}
