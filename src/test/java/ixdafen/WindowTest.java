package ixdafen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Opens IxdaFen windows for the tests, on the sound card's stand-in (stubs/asoundrc), which reads
 * the file that IXDAFEN_SIGNAL names, and closes them after each test.
 */
abstract class WindowTest {
    /** Writes a constant signal at the given raw level. The stand-in reads it at each line open. */
    static void writeSignal(int level) throws Exception {
        // This is one second at 8000 samples per second and two bytes each, 16000 bytes. The short
        // cast keeps only the low 16 bits of level.
        ByteBuffer samples = ByteBuffer.allocate(8000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        while(samples.hasRemaining())
            samples.putShort((short) level);
        // IXDAFEN_SIGNAL must be set. Without it Path.of gets null and throws.
        Files.write(Path.of(System.getenv("IXDAFEN_SIGNAL")), samples.array());
    }

    /** Starts IxdaFen as main does, with its settings file in home, and returns its window. */
    static IxdaFen open(Path home) throws Exception {
        // Every window starts on a flat 0 signal, whatever an earlier test wrote.
        writeSignal(0);
        // This must be set before main, because IxdaFen takes its settings path from user.home
        // when it is built.
        System.setProperty("user.home", home.toString());
        IxdaFen.main(new String[0]);
        // main returns before the window exists, so the test waits until one is showing.
        return poll(() -> {
            for(Frame frame : Frame.getFrames())
                if(frame instanceof IxdaFen && frame.isShowing())
                    return (IxdaFen) frame;
            return null;
        }, window -> window != null);
    }

    /** Closes the windows as their close box does. */
    @AfterEach
    void close() throws Exception {
        edt(() -> {
            for(Frame frame : Frame.getFrames())
                if(frame instanceof IxdaFen && frame.isShowing())
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    static <T> T edt(Callable<T> job) throws Exception {
        List<T> result = new ArrayList<T>();
        Exception[] failure = new Exception[1];
        // invokeAndWait must not be called on the event thread. An exception from job is rethrown
        // here on the test thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(job.call());
            } catch(Exception e) {
                failure[0] = e;
            }
        });
        if(failure[0] != null)
            throw failure[0];
        // A null result is stored like any other, so callers can poll for null.
        return result.get(0);
    }

    /** Calls job on the event thread until its result passes, for five seconds at most. */
    static <T> T poll(Callable<T> job, Predicate<T> done) throws Exception {
        T result = edt(job);
        // This gives 50 tries 100 ms apart. The last result is returned even if it never passes,
        // so the caller's assertion reports it.
        for(int i = 0; i < 50 && !done.test(result); i++) {
            Thread.sleep(100);
            result = edt(job);
        }
        return result;
    }

    /**
     * The search is depth-first in component order, with a parent before its children, so the
     * indexes used by the tests follow the layout order.
     */
    static <T extends Component> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for(Component child : parent.getComponents()) {
            if(type.isInstance(child))
                found.add(type.cast(child));
            if(child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    static void click(IxdaFen window, String text) throws Exception {
        edt(() -> {
            // Every button with that text is clicked, not only the first.
            for(AbstractButton button : find(window, AbstractButton.class))
                if(button.getText().equals(text))
                    button.doClick(0);
            return null;
        });
    }

    static void press(IxdaFen window, int keyCode) throws Exception {
        edt(() -> {
            // The key is sent to the graph without it having focus. It still reaches the root
            // pane's WHEN_IN_FOCUSED_WINDOW bindings.
            window.graphPanel.dispatchEvent(new KeyEvent(window.graphPanel, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    static Properties settings(IxdaFen window) throws Exception {
        Properties settings = new Properties();
        edt(() -> {
            find(window, AdjustPanel.class).get(0).saveSettings(settings);
            return null;
        });
        return settings;
    }

    /** The first row, from the top, where the middle of the graph has the color; -1 if none. */
    static int rowOf(IxdaFen window, Color color) {
        BufferedImage shot = window.graphPanel.getScreenShot();
        // Only the middle column is scanned, and the color must match the RGB exactly.
        for(int y = 0; y < shot.getHeight(); y++)
            if(shot.getRGB(shot.getWidth() / 2, y) == color.getRGB())
                return y;
        return -1;
    }
}
