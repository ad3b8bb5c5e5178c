// Stand-in for the platform's image formats: the ImageIO format name of each.
package au.com.ordermate.util.image;

public enum ImageFormat {

    JPG("jpg");

    final String formatName;

    ImageFormat(String formatName) {
        this.formatName = formatName;
    }
}
