package utils.ktsmate.gui.renderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import ordermate.database.gui.FontAttributes;
import ordermate.database.misc.Course;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.line.GroupHeaderLine;
import utils.ktsmate.docket.line.KTSLine;

/**
 * A simple line renderer
 *
 */
public class SimpleLineRenderer<T> implements LineRenderer<T> {

    /**
     * The line that is being rendered
     */
    private KTSLine<T> line;
    /**
     * The actual component that is being rendered to the screen
     */
    private JComponent renderer;
    /**
     * The label for the line
     */
    private JTextArea label;

    /**
     * The font attributes this renderer should be using
     */
    private FontAttributes fontAttributes;
    /**
     * Whether or not to include the course
     */
    private boolean courseInclude;

    /**
     * Constructor
     * @param toRender The line to render
     * @param attributes The font attributes to use
     * @param includeCourse Whether or not to include the course in the line
     */
    public SimpleLineRenderer(KTSLine<T> toRender, FontAttributes attributes, boolean includeCourse) {

        this.line = toRender;
        this.fontAttributes = attributes;
        this.courseInclude = includeCourse;
        // The component is built only after all three fields are set, because createRenderer reads
        // them. An overridden getText runs at this point, before a subclass's own fields are
        // assigned.
        renderer = createRenderer();
        renderer.setOpaque(false);
    }

    /**
     * Returns the text to be used for the given line
     * @param line The line to generate the text for
     * @return The text to use for display
     */
    protected String getText(KTSLine<T> line) {
        return String.valueOf(line.getData());
    }

    /**
     * @return The component to display the renderer
     */
    private JComponent createRenderer() {

        // setBorder is a no-op, so no border ever takes effect on this area. That includes any
        // border the look-and-feel installs while the area is being constructed.
        label = new JTextArea() {

            @Override
            public void setBorder(Border border) {
                // Borders are ignored
            }

        };
        label.setName("lblLine");
        label.setBorder(null);
        label.setFont(fontAttributes.generateFont());
        label.setEditable(false);
        // Word wrapping makes long text grow the area downward rather than widening the line.
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setText(getText(line));
        // The area is disabled as well as non-editable, so it takes no input.
        label.setEnabled(false);
        label.setBackground(Color.GREEN);
        label.setOpaque(false);
        label.setBackground(null);
        label.validate();

        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));

        // When included, the course line sits above the text in the vertical box.
        if (courseInclude) {
            holder.add(createCourseLine());
        }
        // Zero gaps keep the text flush with the left edge of the line.
        final JPanel container = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        container.setOpaque(false);
        container.add(label);
        container.setBorder(null);
        holder.add(container);


        holder.setOpaque(false);
        holder.setBackground(null);

        return holder;
    }

    /**
     * @return The course representative of the line this renderer is rendering
     */
    protected JComponent createCourseLine() {

        final JPanel holdingPanel = new JPanel(new FlowLayout( FlowLayout.CENTER));
        holdingPanel.setOpaque(false);
        // This produces, for example, "* Main Course *". getCourse() is used as the lookup key
        // into Course.getCourses().
        final StringBuilder courseText = new StringBuilder("* ")
                .append(Course.getCourses().get(getCourse()).toString()).append(" Course *");
        final JLabel courseLabel = new JLabel(courseText.toString());
        courseLabel.setName("lblCourse");
        courseLabel.setHorizontalTextPosition(JLabel.CENTER);
        Font font = KTSMate.getLocalPrinter().getCourseAttributes().generateFont();
        courseLabel.setFont(font);
        holdingPanel.add(courseLabel);
        return holdingPanel;
    }

    /**
     * @return The course to be used for this line
     */
    protected int getCourse() {
        // Only group header lines carry a real course. Every other line reports 0, which is looked
        // up in the same way.
        if (line instanceof GroupHeaderLine) {
            return ((GroupHeaderLine) line).getData().getSummary().getSalesItem().getCourse();
        } else {
            return 0;
        }
    }


    @Override
    public KTSLine getRenderedLine() {
        return this.line;
    }

    @Override
    public JComponent getRenderingComponent() {
        if (renderer == null) {
            renderer = createRenderer();
            refreshRenderingComponent();
        }
        return renderer;
    }

    @Override
    public void refreshRenderingComponent() {
        // Re-render your elements

        renderer.validate();
        renderer.repaint();
        //Set the opaque
        renderer.setOpaque(this.line.isHighlighted());
    }

    @Override
    public void adjustRendererHeightToFit(int width) {

        // Use a slightly narrower width for the label
        int adjustedWidth = (int) (width / 1.1);

        this.label.setPreferredSize(this.getPreferredDimensions(adjustedWidth));
        // The outer component keeps the full width but takes the label's height.
        this.renderer.setPreferredSize(new Dimension(width, this.label.getPreferredSize().height));
        this.renderer.invalidate();

    }

    /**
     * @param width The max width of this line
     * @return The preferred dimensions
     */
    private Dimension getPreferredDimensions(int width) {
        // Get the current fontMetrics
        FontMetrics metrics = label.getFontMetrics(this.label.getFont());
        // Each wrapped line is allowed 2 pixels more than the font's line height.
        int maxHeightPerLine = metrics.getHeight() + 2;
        String text = this.label.getText();
        double textWidth = metrics.charsWidth(text.toCharArray(), 0, text.length());
        // The line count is the full text width divided by the given width, rounded up. For
        // example, 450px of text in a 200px label gives 3 lines, so the height is 3 * (height + 2).
        double lines = textWidth / width;
        double finalLineCount = Math.ceil(lines);
        return new Dimension(width, (int) (finalLineCount * maxHeightPerLine));
    }

}
