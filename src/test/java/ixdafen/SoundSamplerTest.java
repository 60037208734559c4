/*
 * Runs the sampler through the window's buttons on a constant signal written by writeSignal. probe
 * swaps the window's public graphPanel for a subclass that records the last value, which works
 * because the sampler reads oszi.graphPanel again for every sample. The raw levels are chosen so
 * each expected millivolt value comes out exactly.
 */
package ixdafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundSamplerTest extends WindowTest {
    /**
     * Marks that addValue was never called.
     */
    private static final int NONE = Integer.MIN_VALUE;

    /** Puts a graph in the window's place that keeps the last value the sampler hands it. */
    private static AtomicInteger probe(IxdaFen window) {
        AtomicInteger last = new AtomicInteger(NONE);
        window.graphPanel = new GraphPanel() {
            private static final long serialVersionUID = 1L;
            public void addValue(int value) {
                last.set(value);
            }
        };
        return last;
    }

    @Test
    void startPutsTheSignalOnTheTrace(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        writeSignal(16384);
        // Before Start, no red pixel lies in the graph's middle column.
        assertEquals(-1, edt(() -> rowOf(window, Color.RED)));
        click(window, "Start");
        int row = poll(() -> rowOf(window, Color.RED), found -> found >= 0);
        // About 2500 mV before any calibration: above the 0 V line.
        assertTrue(row >= 0 && row < window.graphPanel.getHeight() / 2);
    }

    @Test
    void calibrationMapsTheLevelsTo0And5Volts(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        AtomicInteger last = probe(window);
        writeSignal(-10000);
        click(window, "Cal 0V");
        // Once level0 is -10000, each sample of -10000 gives (-10000 - (-10000)) * 5000 / (32767 -
        // (-10000)) = 0. The poll waits past the block that did the measuring.
        assertEquals(0, poll(last::get, value -> value == 0));
        // Stopping closes the line, so the next signal written is read when the line opens again.
        click(window, "Stop");
        writeSignal(10000);
        click(window, "Cal 5V");
        // With level0 at -10000 and level5 at 10000, a sample of 10000 gives 20000 * 5000 / 20000
        // = 5000.
        assertEquals(5000, poll(last::get, value -> value == 5000));
        click(window, "Stop");
        writeSignal(0);
        click(window, "Start");
        // A sample of 0 gives (0 + 10000) * 5000 / 20000 = 2500.
        assertEquals(2500, poll(last::get, value -> value == 2500));
    }

    @Test
    void startWithoutALineDoesNothing(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        AtomicInteger last = probe(window);
        edt(() -> {
            // With no line, start returns at once without opening anything or starting a thread.
            window.soundSampler.setLine(null);
            return null;
        });
        click(window, "Start");
        // Allows time for any values to arrive; none may.
        Thread.sleep(200);
        assertEquals(NONE, last.get());
    }
}
