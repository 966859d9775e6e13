package ch.torrera.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads an XML properties file (java.util.Properties XML form); every key is looked up with the
 * prefix in front of it (prefix "office." and key "server.port" read "office.server.port")
 */
public class PropertyReader {

    private final Properties properties = new Properties();
    private final String prefix;

    /**
     * constructor, reads the file
     * @param fileName XML properties file
     * @param prefix prefix of the keys
     * @throws FileException the file can't be read
     */
    public PropertyReader(String fileName, String prefix) throws FileException {
        this.prefix = prefix;
        try (InputStream in = FileHelper.getInputStream(fileName, fileName)) {
            properties.loadFromXML(in);
        } catch (IOException ex) {
            throw new FileException(fileName + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * get a text property
     * @param key key without prefix
     * @return trimmed value, "" when absent
     */
    public String getTextProperty(String key) {
        return getTextProperty(key, "");
    }

    /**
     * get a text property
     * @param key key without prefix
     * @param defaultValue value when absent
     * @return trimmed value, defaultValue when absent
     */
    public String getTextProperty(String key, String defaultValue) {
        String value = properties.getProperty(prefix + key);
        return value == null ? defaultValue : value.trim();
    }

    /**
     * get a boolean property
     * @param key key without prefix
     * @param defaultValue value when absent
     * @return true when the value is "true" (any case), defaultValue when absent
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getTextProperty(key);
        return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * get an integer property
     * @param key key without prefix
     * @param defaultValue value when absent or not a number
     * @return value
     */
    public int getIntProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(getTextProperty(key));
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

}
