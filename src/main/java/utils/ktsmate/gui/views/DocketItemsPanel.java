/*
 * Stacks the line renderers for one docket in a vertical column and stops accepting lines once the
 * column is taller than the panel's preferred height. After that first overflow, every later add
 * returns null. If the very first line alone overflows, the column is moved into a vertical scroll
 * pane with a wide scroll bar. removeItemToRender takes a renderer's component back out of the
 * column.
 */
package utils.ktsmate.gui.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.renderer.LineRenderer;
import utils.ktsmate.gui.renderer.LineRendererFactory;

@SuppressWarnings("serial")
public class DocketItemsPanel extends JPanel {

    /**
     * The width of the vertical scroll bar, and the side of its arrow buttons, in pixels.
     */
    private static final int DEFAULT_SCROLL_WIDTH = 48;
    private JComponent holder;
    /**
     * Set at the first overflow. Removing an item does not clear it.
     */
    private boolean isFull = false;
    private boolean drawSeparator = false;
    private final LineRendererFactory rendererFactory;

    public DocketItemsPanel(LineRendererFactory factory) {
        // A left-aligned FlowLayout holds the vertical Box, so the column keeps its own height and
        // can be compared against this panel's preferred height.
        super(new FlowLayout(FlowLayout.LEFT));
        this.rendererFactory = factory;
        this.holder = new Box(BoxLayout.Y_AXIS);
        this.holder.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(this.holder);
    }

    public void setDrawSeparator(boolean value) {
        this.drawSeparator = value;
    }

    /**
     * @param includeCourse
     *            - passed on to the renderer factory when creating the
     *            renderer for the line.
     * @return the renderer that was added, or null if the panel is already
     *         full or the line did not fit.
     */
    public LineRenderer addItemToRender(final KTSDocket docket, final KTSLine line, final boolean includeCourse) {
        // The renderer is created before the fullness check, so the factory is called even when
        // the result is discarded.
        LineRenderer renderer = rendererFactory.createRenderer(docket, line, includeCourse);
        if (this.isFull) {
            return null;
        }
        final JComponent rendComp = renderer.getRenderingComponent();
        // A component with no background is made transparent, so the panel's background shows
        // through.
        if (rendComp.getBackground() == null) {
            rendComp.setOpaque(false);
        }
        rendComp.setAlignmentX(Component.LEFT_ALIGNMENT);
        rendComp.invalidate();

        this.holder.add(rendComp);
        // The first validate gives the component a width. Its height is then fitted to the panel
        // width, and the second validate makes the holder's height reflect the new size.
        validate();

        renderer.adjustRendererHeightToFit(getWidth());

        validate();
        // Example: with a preferred height of 400 and a holder that reaches 430 on the third line,
        // that line is removed and null is returned. If a first line alone reaches 600, the column
        // is swapped into a scroll pane instead.
        if (this.holder.getHeight() > getPreferredSize().getHeight()) {
            // If this is our only component, swap it out for a scroller
            if (this.holder.getComponents().length == 1) {
                swapForScroll(renderer);
            } else { // otherwise dig it back out
                // Clearing the preferred size undoes the height that adjustRendererHeightToFit
                // applied.
                rendComp.setPreferredSize(null);
                this.holder.remove(rendComp);
                renderer = null;
            }
            this.isFull = true;
        }
        return renderer;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.drawSeparator) {
            g.setColor(Color.GRAY);
            // The separator is a grey vertical line on the left edge, from y 100 down to 20 px
            // above the bottom.
            g.drawLine(0, 100, 0, getHeight() - 20);
        }
    }

    /**
     * The layout becomes BorderLayout so the scroll pane fills the panel. Each arrow click scrolls
     * a quarter of the preferred height; for example, 400 gives 100 px.
     */
    private void swapForScroll(LineRenderer renderer) {
        remove(this.holder);
        JScrollPane scrolly = new JScrollPane(this.holder);
        scrolly.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        JScrollBar bar = scrolly.getVerticalScrollBar();
        bar.setUnitIncrement((int) (getPreferredSize().getHeight() / 4.0));
        bar.setFont(new Font("SansSerif", Font.PLAIN, 24));
        Dimension dim = new Dimension(DEFAULT_SCROLL_WIDTH, DEFAULT_SCROLL_WIDTH);
        bar.setPreferredSize(dim);
        // The arrow buttons are sized to the same 48 by 48 square as the bar.
        for (Component nextComp : bar.getComponents()) {
            if (nextComp instanceof AbstractButton) {
                nextComp.setPreferredSize(dim);
            }
        }
        setLayout(new BorderLayout());
        add(scrolly);
        validate();
    }

    /**
     * @param toRemove
     *            - null accepted.
     */
    void removeItemToRender(LineRenderer toRemove) {
        // The panel is only invalidated, so the caller must validate it. isFull is left unchanged,
        // so later adds still return null.
        if (toRemove != null) {
            this.holder.remove(toRemove.getRenderingComponent());
            invalidate();
        }
    }

}
