// Stand-in for the platform's holder of a customer's picture for the web face: the picture, which
// the page may replace by a processed one, and the customer's id.
package ordermate.database.misc.resource;

import java.awt.Image;

public class ConfigSmallImageWrapper {

    private Image image;
    private final Long customerId;

    public ConfigSmallImageWrapper(ConfigSmallImage smallImage, Long customerId) {
        this.image = smallImage == null ? null : smallImage.getImage();
        this.customerId = customerId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public double getImageWidth() {
        return image == null ? 0 : image.getWidth(null);
    }

    public double getImageHeight() {
        return image == null ? 0 : image.getHeight(null);
    }
}
