/*
 * Static helpers that show the Info and Help dialogs and load images from resources/icons/ on the
 * classpath. Each dialog fills a translated template with a version string and shows it with the
 * application icon. All icon and image loaders log a warning and return null when the resource is
 * missing, so callers get null rather than an exception.
 */
package ixdafen;

import java.awt.Image;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Help {
    
    private static Logger logger = Logger.getLogger(Help.class.getName());
    
    /**
     * Because this is a relative name, Class.getResource resolves it against the package of Help.
     */
    private final static String iconpath = "resources/icons/";
    
    /**
     * Overwritten on every call, so they hold only the text shown last.
     */
    private static String infoMessage = "";
    private static String helpMessage = "";
    
    /**************************
     * ICONS for the gui
     * 
     * start with ICON_
     *
     */
       
    public static final String ICON_HELP        = "icon_help.png";
    public static final String ICON_INFO        = "icon_info.png";
    public static final String ICON_IXDAFEN       = "ixdafen.png";
    
    public static void showInfo(IxdaFen ixdafen) {
        // The version string is the only argument passed into the translated template.
        String[] arr = new String[1];
        arr[0] = "v0.4.2";
        infoMessage = Translatrix.getTranslationString("ixdafen.info", arr);
        JOptionPane.showMessageDialog(ixdafen, infoMessage, 
                                       "IxdaFen - Info",
                                       JOptionPane.INFORMATION_MESSAGE,
                                       getIcon(Help.ICON_IXDAFEN));
           
    }

    public static void showHelp(IxdaFen ixdafen) {
        String[] arr = new String[1];
        arr[0] = "v0.4.2";
        helpMessage = Translatrix.getTranslationString("ixdafen.help", arr);
        JOptionPane.showMessageDialog(ixdafen, helpMessage, 
                "IxdaFen - Help",
                JOptionPane.INFORMATION_MESSAGE,
                getIcon(Help.ICON_IXDAFEN));       
    }
    
    /**
     * Shortcuts for square icons of 22, 32 and 16 pixels.
     */
    public static ImageIcon getIcon22(String iconname) {
        return getIcon(iconname, 22);
    }
    
    public static ImageIcon getIcon32(String iconname) {
        return getIcon(iconname, 32);
    }
    
    public static ImageIcon getIcon16(String iconname) {
        return getIcon(iconname, 16);
    }
    
    /**
     * Loads the image at its natural size; the warning includes the full resource path.
     */
    public static ImageIcon getIcon(String iconname) {
        URL imgURL = Help.class.getResource(iconpath+iconname);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        }
        else {
            logger.warning("Missing Icon: " + iconpath+iconname);
        }
        return null;
    }
    
    /**
     * Scales to a size by size square whatever the source's aspect ratio, and the warning names
     * only the file.
     */
    public static ImageIcon getIcon(String iconname, int size) {
        URL imgURL = Help.class.getResource(iconpath+iconname);
        if (imgURL != null) {
            return new ImageIcon(
                    new ImageIcon(imgURL).getImage().getScaledInstance(
                            size, size, Image.SCALE_SMOOTH));
        }
        else {
            logger.warning("Missing Icon: " + iconname);
        }
        return null;
    }        
    
    /**
     * A width of -1 makes getScaledInstance keep the aspect ratio while scaling to the given
     * height. This returns a plain Image rather than an ImageIcon.
     */
    public static Image getImage(String iconname, int height) {
        URL imgURL = Help.class.getResource(iconpath+iconname);
        if (imgURL != null) {
            return new ImageIcon(imgURL).getImage().getScaledInstance(
                            -1, height,Image.SCALE_SMOOTH);
        }
        else {
            logger.warning("Missing Icon: " + iconname);
        }
        return null;
    }
}
