// Stand-in for the platform's grid layout: the container is ruled into gridWidth x gridHeight equal
// cells, and each component covers the cell Rectangle it was added with.
package au.com.ordermate.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class GraphPaperLayout implements LayoutManager2 {

    private final int gridWidth;
    private final int gridHeight;
    private final Map<Component, Rectangle> cells = new HashMap<Component, Rectangle>();

    public GraphPaperLayout(int gridWidth, int gridHeight) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        cells.put(comp, new Rectangle((Rectangle) constraints));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        double cellW = (parent.getWidth() - in.left - in.right) / (double) gridWidth;
        double cellH = (parent.getHeight() - in.top - in.bottom) / (double) gridHeight;
        for (Component comp : parent.getComponents()) {
            Rectangle r = cells.get(comp);
            if (r != null) {
                int x = in.left + (int) Math.round(r.x * cellW);
                int y = in.top + (int) Math.round(r.y * cellH);
                comp.setBounds(x, y, in.left + (int) Math.round((r.x + r.width) * cellW) - x,
                        in.top + (int) Math.round((r.y + r.height) * cellH) - y);
            }
        }
    }

    /** Cells big enough for every component's preferred size. */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        double cellW = 0;
        double cellH = 0;
        for (Component comp : parent.getComponents()) {
            Rectangle r = cells.get(comp);
            if (r != null) {
                Dimension d = comp.getPreferredSize();
                cellW = Math.max(cellW, d.width / (double) r.width);
                cellH = Math.max(cellH, d.height / (double) r.height);
            }
        }
        Insets in = parent.getInsets();
        return new Dimension((int) Math.ceil(cellW * gridWidth) + in.left + in.right,
                (int) Math.ceil(cellH * gridHeight) + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
