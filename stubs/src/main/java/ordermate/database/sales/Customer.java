// Stand-in for the platform's customer (a row of CUSTOMER): name, delivery address and picture.
package ordermate.database.sales;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.Reference;
import ordermate.database.misc.resource.ConfigSmallImage;

public class Customer extends PersistentObject {

    public static final Props Properties = new Props();

    public static class Props extends PersistentObject.Props {
        public Property<String> FIRST_NAME;
        public Property<String> LAST_NAME;
        public Property<String> ROOM_APT_NUMBER;
        public Property<String> HOUSE_NUMBER;
        public Property<String> STREET_NAME;
        public Property<String> STREET_TYPE;
        public Property<String> SUBURB;
        public Property<String> POSTCODE;
        public Property<ConfigSmallImage> IMAGE;
    }

    private String firstName;
    private String lastName;
    private String roomAptNumber;
    private String houseNumber;
    private String streetName;
    private String streetType;
    private String suburb;
    private String postcode;
    private Reference<ConfigSmallImage> image = new FKReference<ConfigSmallImage>(ConfigSmallImage.class);

    public Props getProperties() {
        return Properties;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRoomAptNumber() {
        return roomAptNumber;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetType() {
        return streetType;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getPostcode() {
        return postcode;
    }

    public ConfigSmallImage getImage() {
        return image.get();
    }
}
