// Stand-in for the platform's online account: a phone-style order that came from an online source.
package ordermate.database.sales;

public class OnlineAccount extends PhoneAccount {

    public static final Props Properties = new Props();

    public static class Props extends Account.Props {
        public Property<String> SOURCE;
    }

    private String source;

    @Override
    public Props getProperties() {
        return Properties;
    }

    public String getSource() {
        return source;
    }
}
