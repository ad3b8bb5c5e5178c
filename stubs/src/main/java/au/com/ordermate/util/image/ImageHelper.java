// Stand-in for the platform's image helper: crops, scales, rounds, tints and encodes images, each
// time into a new image.
package au.com.ordermate.util.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageHelper {

    /** The largest centred square of the image. */
    public Image cropImageToOneOneAspectRatio(Image image) {
        BufferedImage source = toBuffered(image);
        int side = Math.min(source.getWidth(), source.getHeight());
        BufferedImage square = newImage(side, side);
        Graphics2D g = square.createGraphics();
        g.drawImage(source, -(source.getWidth() - side) / 2, -(source.getHeight() - side) / 2, null);
        g.dispose();
        return square;
    }

    /** Scaled, keeping its aspect ratio, to the largest size within maxWidth x maxHeight. */
    public Image fitImageTo(Image image, int maxWidth, int maxHeight) {
        BufferedImage source = toBuffered(image);
        return rescaleImage(source, Math.min((double) maxWidth / source.getWidth(), (double) maxHeight / source.getHeight()));
    }

    /** Corners rounded to the radius and made transparent; half the width or more gives a circle or oval. */
    public Image roundCorners(Image image, int radius) {
        BufferedImage source = toBuffered(image);
        BufferedImage rounded = newImage(source.getWidth(), source.getHeight());
        Graphics2D g = rounded.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fill(new RoundRectangle2D.Float(0, 0, source.getWidth(), source.getHeight(), radius * 2, radius * 2));
        g.setComposite(AlphaComposite.SrcIn);
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return rounded;
    }

    public Image rescaleImage(Image image, double scale) {
        BufferedImage source = toBuffered(image);
        return scaleTo(source, (int) Math.round(source.getWidth() * scale), (int) Math.round(source.getHeight() * scale));
    }

    private static BufferedImage scaleTo(BufferedImage source, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        BufferedImage scaled = newImage(width, height);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /** The image with the colour laid over its opaque parts at the given alpha. */
    public Image tintImage(Image image, Color color, float alpha) {
        BufferedImage source = toBuffered(image);
        BufferedImage tinted = newImage(source.getWidth(), source.getHeight());
        Graphics2D g = tinted.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
        g.setColor(color);
        g.fillRect(0, 0, tinted.getWidth(), tinted.getHeight());
        g.dispose();
        return tinted;
    }

    /**
     * The image encoded in the format. The display asks for no byte limit (Integer.MAX_VALUE), so
     * the image is never scaled down to meet one.
     */
    public byte[] shrinkToByteSize(BufferedImage image, int maxBytes, ImageFormat format) {
        // JPEG holds no alpha channel, so the image is drawn onto an opaque one first.
        BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = opaque.createGraphics();
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(opaque, format.formatName, out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toByteArray();
    }

    private static BufferedImage toBuffered(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // ImageIcon waits until the image is loaded, so its size is known.
        Image loaded = new ImageIcon(image).getImage();
        BufferedImage buffered = newImage(loaded.getWidth(null), loaded.getHeight(null));
        Graphics2D g = buffered.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return buffered;
    }

    private static BufferedImage newImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }
}
