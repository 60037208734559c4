/*
 * Builds the main window: the graph in the centre, AdjustPanel to its east, File and Help menus,
 * and window-wide keys that forward arrow, T and page keys to AdjustPanel. The graph and the
 * sampler are created and given the starting rate before AdjustPanel is constructed. Settings are
 * read into AdjustPanel once the panels exist and written back when the window closes. All menu
 * items share actionPerformed, which tells them apart by event source. Exit sends the same
 * WINDOW_CLOSING event as the close box, so both paths stop the sampler and save the settings.
 */
package ixdafen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The main window: the graph with the control column beside it, the menu bar and the keys. The
 * settings are kept in .ixdafen.properties in the user's home directory.
 */
public class IxdaFen extends JFrame implements ActionListener {
    private static final long serialVersionUID = 1L;
    public GraphPanel graphPanel;
    public SoundSampler soundSampler;
    private AdjustPanel adjustPanel;
    private File settingsFile = new File(System.getProperty("user.home"), ".ixdafen.properties");
    private JMenuItem screenshotItem;
    private JMenuItem exitItem;
    private JMenuItem helpItem;
    private JMenuItem infoItem;

    public IxdaFen() {
        super("IxdaFen");
        setIconImage(Help.getIcon(Help.ICON_IXDAFEN).getImage());
        // The panels of AdjustPanel use the graph and the sampler as they are built.
        graphPanel = new GraphPanel();
        graphPanel.setMaxmVValue(5000);
        soundSampler = new SoundSampler(this);
        // This has to come after the sampler is created, because setSampleRate writes to both
        // graphPanel and soundSampler; called any earlier, it would throw NullPointerException.
        setSampleRate(8000);
        adjustPanel = new AdjustPanel(this);
        add(graphPanel, BorderLayout.CENTER);
        add(adjustPanel, BorderLayout.EAST);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(Translatrix.getTranslationString("ixdafen.menuFile"));
        screenshotItem = addMenuItem(fileMenu, "ixdafen.saveScreenshot", null);
        exitItem = addMenuItem(fileMenu, "ixdafen.exit", null);
        menuBar.add(fileMenu);
        JMenu helpMenu = new JMenu(Translatrix.getTranslationString("ixdafen.menuHelp"));
        helpItem = addMenuItem(helpMenu, "ixdafen.showHelp", Help.ICON_HELP);
        infoItem = addMenuItem(helpMenu, "ixdafen.showInfo", Help.ICON_INFO);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // The sliders are not focusable, so keys anywhere in the window drive them.
        bindKey(KeyEvent.VK_UP, () -> adjustPanel.changeZoom(true));
        bindKey(KeyEvent.VK_DOWN, () -> adjustPanel.changeZoom(false));
        bindKey(KeyEvent.VK_RIGHT, () -> adjustPanel.changeWidth(true));
        bindKey(KeyEvent.VK_LEFT, () -> adjustPanel.changeWidth(false));
        bindKey(KeyEvent.VK_T, () -> adjustPanel.toggleTrigger());
        bindKey(KeyEvent.VK_PAGE_UP, () -> adjustPanel.slideTrigger(true));
        bindKey(KeyEvent.VK_PAGE_DOWN, () -> adjustPanel.slideTrigger(false));

        // This runs only after AdjustPanel exists, because loadSettings both reads and writes that
        // panel's state.
        loadSettings();
        // On close, the listener below stops the sampler thread and writes the settings, and then
        // the frame is disposed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // stop joins the sampling thread and closes the line, so no sample reaches the
                // graph after the settings are taken.
                soundSampler.stop();
                saveSettings();
            }
        });
        setSize(900, 600);
    }

    /**
     * Registers the frame as the item's listener and returns the item, so the constructor can keep
     * it for the source comparisons in actionPerformed.
     */
    private JMenuItem addMenuItem(JMenu menu, String key, String icon) {
        JMenuItem item = new JMenuItem(Translatrix.getTranslationString(key));
        if(icon != null)
            item.setIcon(Help.getIcon16(icon));
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Uses WHEN_IN_FOCUSED_WINDOW so the key fires whichever child has focus. With modifiers 0,
     * only the bare key matches, so Shift+Up does nothing.
     */
    private void bindKey(int keyCode, Runnable job) {
        KeyStroke key = KeyStroke.getKeyStroke(keyCode, 0);
        // The KeyStroke itself serves as the action-map key that ties the input map entry to the
        // action below.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, key);
        getRootPane().getActionMap().put(key, new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                job.run();
            }
        });
    }

    /**
     * Hands the rate to the graph and to the sampler, for its next start.
     */
    public void setSampleRate(int samplerate) {
        graphPanel.setSamplerate(samplerate);
        soundSampler.setSamplerate(samplerate);
    }

    /**
     * Sources are matched against the four kept items, and an event from any other source is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(screenshotItem)) {
            JFileChooser chooser = new JFileChooser();
            if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    // The file is written under exactly the name chosen, with no extension added.
                    // A write error is only printed and does not reach the user.
                    ImageIO.write(graphPanel.getScreenShot(), "png", chooser.getSelectedFile());
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else if(e.getSource().equals(exitItem)) {
            // Routed through WINDOW_CLOSING so the closing listener stops sampling and saves, as
            // the close box does.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        } else if(e.getSource().equals(helpItem)) {
            Help.showHelp(this);
        } else if(e.getSource().equals(infoItem)) {
            Help.showInfo(this);
        }
    }

    /**
     * A missing file, or one that the panels reject, leaves the defaults.
     */
    private void loadSettings() {
        Properties defaults = new Properties();
        // The current panel state is captured before reading, so it can be restored if loading
        // fails.
        adjustPanel.saveSettings(defaults);
        // Catches every Exception, including the NullPointerException or NumberFormatException a
        // panel throws on a missing or bad key. Panels that loaded before the failure are then
        // reset to the captured defaults, so a half-applied file never remains.
        try(FileInputStream in = new FileInputStream(settingsFile)) {
            Properties settings = new Properties();
            settings.load(in);
            adjustPanel.loadSettings(settings);
        } catch(Exception e) {
            adjustPanel.loadSettings(defaults);
        }
    }

    private void saveSettings() {
        Properties settings = new Properties();
        adjustPanel.saveSettings(settings);
        // The whole file is rewritten from the panels' current values, and an IOException is only
        // printed.
        try(FileOutputStream out = new FileOutputStream(settingsFile)) {
            settings.store(out, "IxdaFen");
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // The frame is built and shown on the event thread.
        SwingUtilities.invokeLater(() -> new IxdaFen().setVisible(true));
    }
}
