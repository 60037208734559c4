/*
 * Checks the main window through the shared helpers: the layout, the window-wide keys, keeping the
 * settings in the home directory, falling back to defaults when the file is bad, and saving a
 * screenshot from the File menu. Each test gets a fresh temporary home, so the settings file
 * starts absent unless the test writes one.
 */
package ixdafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxdaFenTest extends WindowTest {

    @Test
    void startsWithGraphAndControlColumn(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        AdjustPanel column = find(window, AdjustPanel.class).get(0);
        assertTrue(window.graphPanel.isShowing());
        // The control column must start at or to the right of the graph's right edge, as the EAST
        // placement gives.
        assertTrue(column.getX() >= window.graphPanel.getX() + window.graphPanel.getWidth());
        List<JComboBox> boxes = find(find(window, DevicePanel.class).get(0), JComboBox.class);
        assertTrue(((Mixer) boxes.get(0).getItemAt(0)).getMixerInfo().getName().startsWith("null"));
        // The card's input lines are shown for choosing.
        assertTrue(boxes.stream().anyMatch(box -> box.isShowing() && box.getItemAt(0) instanceof TargetDataLine));
    }

    @Test
    void keysMoveTheSlidersTheyName(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        press(window, KeyEvent.VK_UP);
        press(window, KeyEvent.VK_LEFT);
        // Relies on component order: the first JSlider found is zoom and the second is width.
        // Width 19 is one step below the default of 20 checked in
        // rejectedSettingsLeaveTheDefaults.
        JSlider zoom = find(window, JSlider.class).get(0);
        JSlider width = find(window, JSlider.class).get(1);
        assertEquals(2, zoom.getValue());
        assertEquals(19, width.getValue());
    }

    @Test
    void settingsAreKeptBetweenRuns(@TempDir Path home) throws Exception {
        IxdaFen first = open(home);
        press(first, KeyEvent.VK_DOWN);
        press(first, KeyEvent.VK_RIGHT);
        press(first, KeyEvent.VK_T);
        press(first, KeyEvent.VK_PAGE_DOWN);
        Properties changed = settings(first);
        // Calls the @AfterEach close directly, so WINDOW_CLOSING saves the settings before the
        // second window reads the same home.
        close();
        IxdaFen second = open(home);
        // Comparing the whole Properties catches every key, not only the four that the presses
        // changed.
        assertEquals(changed, settings(second));
    }

    @Test
    void rejectedSettingsLeaveTheDefaults(@TempDir Path home) throws Exception {
        // triggerLevel is missing, so loading fails after the other panels have taken theirs.
        Files.writeString(home.resolve(".ixdafen.properties"),
                "mixer=0\nline=0\nsamplerate=1\nscale=3\nwidth=50\ntrigger=true\n");
        IxdaFen window = open(home);
        Properties settings = settings(window);
        // The file says samplerate 1, width 50 and trigger true, yet all three come back as
        // defaults, which shows the panels that loaded before the failure were reset.
        assertEquals("0", settings.get("samplerate"));
        assertEquals("20", settings.get("width"));
        assertEquals("false", settings.get("trigger"));
    }

    @Test
    void savesTheScreenshotAsPng(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        File file = home.resolve("shot.png").toFile();
        // Uses invokeLater rather than edt because doClick opens a modal save dialog that blocks
        // until it closes, so waiting for the click would never return.
        SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick(0));
        JFileChooser chooser = poll(() -> {
            for(Window dialog : Window.getWindows())
                if(dialog instanceof JDialog && dialog.isShowing())
                    return find(dialog, JFileChooser.class).get(0);
            return null;
        }, found -> found != null);
        edt(() -> {
            chooser.setSelectedFile(file);
            // Approving makes showSaveDialog return APPROVE_OPTION, and the frame then writes the
            // PNG on the event thread.
            chooser.approveSelection();
            return null;
        });
        // The write happens only after the modal dialog returns, so the test polls until the file
        // has bytes.
        assertTrue(poll(() -> file.length(), length -> length > 0) > 0);
        assertEquals(window.graphPanel.getWidth(), ImageIO.read(file).getWidth());
        // The first four bytes must be the standard PNG signature.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' },
                Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
    }
}
