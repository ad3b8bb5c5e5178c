// Stand-in for the platform's small stored image, such as a customer's picture: a label and the
// bytes of a PNG or JPEG file.
package ordermate.database.misc.resource;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import au.com.ordermate.persistence.PersistentObject;

public class ConfigSmallImage extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> LABEL;
        public Property<byte[]> IMAGE_DATA;
    }

    private String label;
    private byte[] imageData;
    private transient Image image;

    private ConfigSmallImage() {
    }

    public ConfigSmallImage(String label) {
        this.label = label;
    }

    public ConfigSmallImage(String label, byte[] imageData) {
        this.label = label;
        this.imageData = imageData;
    }

    public Props getProperties() {
        return Properties;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getImageData() {
        return imageData;
    }

    /** The picture, or null when there is none or its bytes are no image. */
    public synchronized Image getImage() {
        if (image == null && imageData != null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(imageData));
            } catch (IOException ex) {
                return null;
            }
        }
        return image;
    }
}
