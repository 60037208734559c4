package ixdafen;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The string table: every text of the program comes from the bundle
 * ixdafen/resources/ixdafen.properties on the classpath.
 */
public class Translatrix {
    /**
     * The bundle loads once, when the class is first used. If it is missing, that first use fails.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("ixdafen.resources.ixdafen");

    public static String getTranslationString(String key) {
        // An unknown key throws MissingResourceException.
        return bundle.getString(key);
    }

    /**
     * Fills the placeholders {0}, {1}... of the text with args.
     */
    public static String getTranslationString(String key, String[] args) {
        // MessageFormat treats single quotes in the text as escapes.
        return MessageFormat.format(getTranslationString(key), (Object[]) args);
    }
}
