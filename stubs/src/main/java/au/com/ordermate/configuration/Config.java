// Stand-in for the platform's settings: the key = value pairs of the ini file that
// ConfigurationTask loads. A list value is comma separated.
package au.com.ordermate.configuration;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Config {

    private static final Properties values = new Properties();

    /** Replaces the settings with those of the ini file; [sections] and ; or # comments are skipped. */
    public static void load(File iniFile) throws IOException {
        Properties read = new Properties();
        try (BufferedReader in = new BufferedReader(new FileReader(iniFile))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith(";") || line.startsWith("#") || line.startsWith("[") || eq < 1) {
                    continue;
                }
                read.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        synchronized (values) {
            values.clear();
            values.putAll(read);
        }
    }

    public static String getStringValue(String key) {
        return values.getProperty(key);
    }

    public static List<String> getStringListValue(String key) {
        List<String> list = new ArrayList<String>();
        String value = getStringValue(key);
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public static int getIntValue(String key) {
        String value = getStringValue(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static boolean getBooleanValue(String key) {
        return Boolean.parseBoolean(getStringValue(key));
    }

    /** A colour written as #RRGGBB, or null when the key is not set. */
    public static Color getColorValue(String key) {
        String value = getStringValue(key);
        return value == null || value.isEmpty() ? null : Color.decode(value);
    }

    public static boolean isDebuging() {
        return getBooleanValue("debug");
    }
}
