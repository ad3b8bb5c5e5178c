/*
 * Builds the course banner shared by item summary renderers. createCourseLine centres a label
 * reading "* <course> Course *" in a transparent panel, using the local printer's course font, and
 * keeps that panel so adjustRendererHeightToFit can widen it later. Subclasses supply the course
 * index through getCourse.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.misc.Course;

import utils.ktsmate.KTSMate;

public abstract class AbstractItemSummaryRenderer<T> implements ItemSummaryRenderer<T> {

    protected JComponent courseRenderer;
    protected JPanel holdingPanel;

    protected JComponent createCourseLine(){
        holdingPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        holdingPanel.setOpaque(false);
        // The index from getCourse is a key into Course.getCourses(). A course whose toString
        // gives X produces the text "* X Course *".
        StringBuilder courseText = new StringBuilder("* ")
.append(Course.getCourses().get(getCourse()).toString()).append(" Course *");
        JLabel courseLabel = new JLabel(courseText.toString());
        courseLabel.setHorizontalTextPosition(JLabel.CENTER);
        Font font = KTSMate.getLocalPrinter().getCourseAttributes().generateFont();
        courseLabel.setFont(font);
        holdingPanel.add(courseLabel);
        this.courseRenderer = holdingPanel;
        return holdingPanel;
    }

    @Override
    public void adjustRendererHeightToFit(int width) {
        // courseRenderer stays null until createCourseLine runs, so renderers built without a
        // course line skip this resize.
        if (this.courseRenderer != null) {
            // Only the width changes: the panel keeps its current laid-out height, which is 0 if
            // it has not been laid out yet.
            this.courseRenderer.setPreferredSize(new Dimension(width, courseRenderer.getHeight()));
            this.courseRenderer.invalidate();
        }
    }

    protected abstract int getCourse();

}
