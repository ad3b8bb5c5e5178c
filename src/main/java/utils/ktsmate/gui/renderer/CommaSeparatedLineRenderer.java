/*
 * Joins several docket lines into one left-aligned row. createRenderer makes one StrikeoutLabel
 * per line, puts the prefix before the first entry and ", " after every entry except the last, and
 * wraps the row with a 20-pixel gap on each side. Completion and deletion are read from the first
 * line only, and refreshRenderingComponent applies that one state to every label. The component is
 * built lazily on the first getRenderingComponent call, and height adjustment needs it to exist.
 */
package utils.ktsmate.gui.renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.database.gui.FontAttributes;

import utils.ktsmate.docket.line.KTSLine;

/**
 * An abstract line renderer which will take a list of KTSLines, and render them as
 * one single renderer, by putting a comma in between their renderers
 * The prefined prefix should be rendered first, followed by the inidividual entries
 */
abstract class CommaSeparatedLineRenderer<T> implements LineRenderer<T> {

    protected final List<KTSLine<T>> lines;
    private final String prefix;

    private final Color completeColour;
    private final Color deletedColour;
    private final FontAttributes fontAttributes;

    private final KTSLine<T> myLine;

    private final int DEFAULT_BORDER = 20;
    /**
     * 40 pixels: the 20-pixel strut on the left plus the 20-pixel empty border on the right.
     */
    private final int TOTAL_HORIZONTAL_BORDER_WIDTH = 2*DEFAULT_BORDER;

    protected JComponent renderer;

    protected List<StrikeoutLabel> labels = new ArrayList<StrikeoutLabel>();

    public CommaSeparatedLineRenderer(List<KTSLine<T>> toRender, String thePrefix,
            Color complete, Color delete, FontAttributes attributes) {
        lines = toRender;
        completeColour = complete;
        deletedColour = delete;
        fontAttributes = attributes;
        // An empty toRender list throws here; the first line's state stands for the whole row.
        myLine = lines.get(0);
        if(thePrefix != null){
            prefix = thePrefix;
        }else{
            prefix = "";
        }
    }

    protected abstract String stringifyDataObject(T toStringify);

    @Override
    public KTSLine<T> getRenderedLine() {
        return myLine; //only the first line's state is used for the whole renderer
    }

    @Override
    public JComponent getRenderingComponent() {
        // Unlike CompletableLineRenderer, creation does not trigger a refresh, so strikeouts
        // appear only after refreshRenderingComponent is called.
        if(renderer==null){
            renderer = createRenderer();
        }
        return renderer;
    }

    protected JComponent createRenderer() {
        JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        holder.setOpaque(false);
        holder.setBorder(null);
        for(int i=0;i<lines.size();i++){
            StringBuilder SB = new StringBuilder();
            // With prefix "P " and entries a, b, c, the labels read "P a, ", "b, " and "c".
            if(i==0){
                SB.append(prefix);
            }
            SB.append(stringifyDataObject(lines.get(i).getData()));
            if(i<lines.size()-1){
                SB.append(", ");
            }
            // Each entry gets its own label so the FlowLayout can wrap the row between entries.
            StrikeoutLabel label = new StrikeoutLabel(SB.toString());
            label.setBackground(null);
            label.setOpaque(false);
            label.setBorder(null);
            label.setStrikeoutColour(null);
            label.setFont(fontAttributes.generateFont());
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setAlignmentX(Component.LEFT_ALIGNMENT);
            labels.add(label);
            holder.add(label);
        }
        JPanel spacedContainer = new JPanel(new BorderLayout());
        spacedContainer.setOpaque(false);
        spacedContainer.setBorder(new EmptyBorder(0, 0, 0, DEFAULT_BORDER));
        // The strut gives the left gap and the empty border gives the matching right gap, which
        // together make TOTAL_HORIZONTAL_BORDER_WIDTH.
        spacedContainer.add(Box.createHorizontalStrut(DEFAULT_BORDER), BorderLayout.WEST);
        spacedContainer.add(holder, BorderLayout.CENTER);
        return spacedContainer;
    }

    @Override
    public void adjustRendererHeightToFit(int width) {
        //since all heights of all subcomponents are created equal, we can calculate the total for the last element
        //against with the with passed in
        StrikeoutLabel lastLabel = labels.get(labels.size()-1);
        // Uses the last label's laid-out height as the height of one row. Call this only after
        // getRenderingComponent: with no labels, get(-1) throws, and renderer is null before
        // creation.
        int labelHeight = lastLabel.getHeight();
        // Passes the row height, the total horizontal border, the new width and all labels so the
        // helper can work out the wrapped height.
        int preferredHeight = LineRendererHelper.getPreferredHeightFromNewWidth(labelHeight,
                TOTAL_HORIZONTAL_BORDER_WIDTH, labelHeight, width, labels);
        renderer.setPreferredSize(new Dimension(width, preferredHeight));
        renderer.invalidate();
    }

    @Override
    public void refreshRenderingComponent() {
        // When the line is neither complete nor deleted, both stay null, which clears any earlier
        // strikeout colour and stroke.
        Color colorSet = null;
        Stroke strokeSet = null;
        if(getRenderedLine().isComplete()){
            colorSet = completeColour;
            strokeSet = StrikeoutLabel.SOLID;
        }else if(getRenderedLine().isDeleted()){
            colorSet = deletedColour;
            strokeSet = StrikeoutLabel.WIGGLE;
        }
        for(StrikeoutLabel nextLabel : labels){
            nextLabel.setStrikeoutColour(colorSet);
            nextLabel.setStrikeoutStroke(strokeSet);
            nextLabel.validate();
            nextLabel.repaint();
        }
    }

    protected FontAttributes getFontAttributes(){
        return fontAttributes;
    }
}
