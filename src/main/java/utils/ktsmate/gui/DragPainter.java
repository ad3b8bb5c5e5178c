/*
 * Paints a floating snapshot of a component that is being dragged over a parent component, plus a
 * translucent grey block over the component's original place. dragComponent drives the state: the
 * first call with a component takes the snapshot, later calls with a component move it, and a call
 * with null ends the drag. The parent's own painting must call paint for any of this to show.
 */
package utils.ktsmate.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class DragPainter  {
	private JComponent parentComponent;
	private final Color ghostColor = new Color(128, 128, 128, 128);
	private JLabel dragImage;
	private JComponent draggedRenderer;
	private Point dragPoint;
	private Point offset;

	public DragPainter(JComponent parent) {
		parentComponent = parent;
	}

	public void paint(Graphics g) {
		if (dragImage != null) {
			if (draggedRenderer != null) {
				g.setColor(ghostColor);
				g.fillRect(draggedRenderer.getX(), draggedRenderer.getY(), draggedRenderer.getWidth(), draggedRenderer.getHeight());
			}
			g.translate(dragImage.getX(), dragImage.getY());
			dragImage.paint(g);
			g.translate(-dragImage.getX(), -dragImage.getY());
		}
	}

	public void dragComponent(JComponent comp, Point point) {
		if (dragImage == null) {
			draggedRenderer = comp;
			if (draggedRenderer != null) {
				// The offset keeps the grab point under the pointer: with the component at (40,
				// 10) and the pointer at (55, 30) the offset is (15, 20), so the image is later
				// placed at the pointer minus (15, 20).
				offset = new Point((int)(point.getX() - draggedRenderer.getX()), (int)(point.getY() - draggedRenderer.getY()));
				dragPoint = point;
				// The snapshot is taken once, when the drag starts, so later changes to the
				// component do not show in the image.
				BufferedImage BI = new BufferedImage(draggedRenderer.getWidth(), draggedRenderer.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = BI.createGraphics();
				draggedRenderer.paint(g2);
				BI.flush();
				ImageIcon icon = new ImageIcon(BI);
				g2.dispose();
				dragImage = new JLabel(icon);
				dragImage.setOpaque(false);
				dragImage.setPreferredSize(new Dimension(BI.getWidth(), BI.getHeight()));
				dragImage.setSize(dragImage.getPreferredSize());
				repaintDragImage();
			}
		} else {
			if (comp == null) {
					if (dragImage != null) {
						dragImage = null;
						parentComponent.repaint();
						draggedRenderer = null;
					}
			} else {
				dragPoint = point;
				repaintDragImage();
			}
		}
	}

	private void repaintDragImage() {
		if (dragImage == null)
			return;

		int oldX = dragImage.getX();
		int oldY = dragImage.getY();
		dragImage.setLocation(dragPoint.x - offset.x, dragPoint.y - offset.y);
		dragImage.validate();
		parentComponent.repaint(Math.max(0, Math.min(oldX, dragImage.getX())), Math.max(0, Math.min(oldY, dragImage.getY())), Math.max(oldX, dragImage.getX()) + dragImage.getWidth(), Math
				.max(oldY, dragImage.getY())
				+ dragImage.getHeight());

	}

}
