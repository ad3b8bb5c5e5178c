/*
 * Turns a shape's outline into a sine wave that follows it, then strokes that wave with the
 * wrapped stroke. The shape is first flattened into straight segments with flatness 1.0. Each
 * segment is sampled every STEP units. Each sample is pushed sideways along the segment's unit
 * normal by AMPLITUDE times the sine of the total distance travelled. Because travelled is never
 * reset, the phase carries on across corners and subpaths.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Draws a shape's outline as a wave: each segment is followed by a sine line that swings to either
 * side of it, and that line is drawn with the base stroke.
 */
public class WiggleStroke implements Stroke {

    private static final float AMPLITUDE = 2f;
    private static final float WAVELENGTH = 8f;
    private static final float STEP = 1f;

    private final Stroke base;

    public WiggleStroke(Stroke base) {
        this.base = base;
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        GeneralPath wave = new GeneralPath();
        float[] point = new float[6];
        float startX = 0;
        float startY = 0;
        float lastX = 0;
        float lastY = 0;
        float travelled = 0;
        for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            int type = it.currentSegment(point);
            // A move starts a subpath: it records where a later close returns to and draws
            // nothing.
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = point[0];
                startY = lastY = point[1];
                wave.moveTo(lastX, lastY);
                continue;
            }
            // A close is handled as one more segment, back to the subpath's start.
            float toX = type == PathIterator.SEG_CLOSE ? startX : point[0];
            float toY = type == PathIterator.SEG_CLOSE ? startY : point[1];
            float dx = toX - lastX;
            float dy = toY - lastY;
            float length = (float) Math.hypot(dx, dy);
            // Zero-length segments add no points, which also keeps length out of a division by
            // zero. Samples stop at the last whole step: a 5.5-unit segment gets points at 1 to 5,
            // yet travelled still grows by 5.5.
            for (float along = STEP; length > 0 && along <= length; along += STEP) {
                // With WAVELENGTH 8, a travelled distance of 2 gives sin(pi/2) = 1, a full 2-unit
                // swing, and a distance of 4 gives 0, back on the outline.
                float swing = AMPLITUDE * (float) Math.sin(2 * Math.PI * (travelled + along) / WAVELENGTH);
                // (-dy, dx)/length is the segment's unit normal, and swing moves the sample along
                // it.
                wave.lineTo(lastX + dx * along / length - dy / length * swing, lastY + dy * along / length + dx / length * swing);
            }
            travelled += length;
            lastX = toX;
            lastY = toY;
        }
        return base.createStrokedShape(wave);
    }
}
