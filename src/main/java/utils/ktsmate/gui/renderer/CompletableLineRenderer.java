/*
 * Renders one docket line as a single StrikeoutLabel inside a transparent, left-aligned panel. The
 * label text is the prefix followed by the subclass's stringifyDataObject result. The component is
 * built lazily on the first getRenderingComponent call and refreshed at once, so the strikeout
 * matches the line's state from the start. refreshRenderingComponent and adjustRendererHeightToFit
 * both use the label and panel, so they may only be called after the component exists.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.gui.FontAttributes;

import utils.ktsmate.docket.line.KTSLine;

/**
 * A simple extension of the standard LineRenderer which allows for a line to be marked
 * as 'completed' or 'deleted' by being strikethrough, with either a solid line, or a subtle wiggly line
 * respectively
 */
public abstract class CompletableLineRenderer<T> implements LineRenderer<T> {

    private JComponent renderingComponent;
    private StrikeoutLabel label;
    private KTSLine<T> renderedLine;
    private FontAttributes fontAttributes;
    private Color completedColor;
    private Color deletedColor;
    private String prefix;

    public CompletableLineRenderer(KTSLine<T> toRender, Color completeColor, Color deleteColor,
            FontAttributes attributes){
        this(toRender, completeColor, deleteColor, attributes, "");
    }

    public CompletableLineRenderer(KTSLine<T> toRender, Color completeColor, Color deleteColor,
                                   FontAttributes attributes, String prefix) {
        this.renderedLine = toRender;
        this.completedColor = completeColor;
        this.deletedColor = deleteColor;
        this.fontAttributes = attributes;
        this.prefix = prefix;
    }

    private JComponent createRenderer() {
        // The text is fixed at creation; a later refresh updates only the strikeout and the
        // highlight, not the text.
        label = new StrikeoutLabel(prefix + stringifyDataObject(renderedLine.getData()));
        label.setOpaque(false);
        label.setBorder(null);
        label.setStrikeoutColour(null);
        label.setFont(fontAttributes.generateFont());
        label.setHorizontalAlignment(JLabel.LEFT);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        holder.setBorder(null);
        holder.add(label);
        holder.setOpaque(false);
        return holder;
    }

    protected abstract String stringifyDataObject(T toStringify);

    protected StrikeoutLabel getLabel(){
        return label;
    }

    @Override
    public KTSLine<T> getRenderedLine() {
        return renderedLine;
    }

    @Override
    public JComponent getRenderingComponent() {
        if(renderingComponent==null){
            renderingComponent = createRenderer();
            // The refresh must follow createRenderer because it needs both the label and
            // renderingComponent to be set.
            refreshRenderingComponent();
        }
        return renderingComponent;
    }

    @Override
    public void refreshRenderingComponent() {
        // Completion takes priority: a line that is both complete and deleted gets the solid
        // stroke in the completed colour.
        if(renderedLine.isComplete()){
            label.setStrikeoutColour(completedColor);
            label.setStrikeoutStroke(StrikeoutLabel.SOLID);
        }else if(renderedLine.isDeleted()){
            label.setStrikeoutColour(deletedColor);
            label.setStrikeoutStroke(StrikeoutLabel.WIGGLE);
        }else{
            // Only the colour is cleared; the stroke from an earlier state is left in place.
            label.setStrikeoutColour(null);
        }
        // A highlighted line makes the holder opaque so its background shows; the background
        // colour itself is not set here.
        renderingComponent.setOpaque(renderedLine.isHighlighted());
        label.validate();
        label.repaint();
        renderingComponent.validate();
        renderingComponent.repaint();
    }

    @Override
    public void adjustRendererHeightToFit(int width) {
        // Width comes from the caller, while height is the label's current laid-out height.
        renderingComponent.setPreferredSize(new Dimension(width, label.getHeight()));
        renderingComponent.invalidate();
    }

}
