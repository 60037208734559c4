/*
 * Checks that the trigger controls reach the graph by looking for the blue trigger line in the
 * graph's middle column, and measures how far one wheel notch moves the level slider.
 */
package ixdafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Path;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TriggerPanelTest extends WindowTest {

    @Test
    void toggleAndSlideReachTheGraph(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        // With the trigger off, no blue pixel is drawn.
        assertEquals(-1, edt(() -> rowOf(window, Color.BLUE)));
        press(window, KeyEvent.VK_T);
        int atZero = edt(() -> rowOf(window, Color.BLUE));
        // A level of 0 mV sits on the graph's middle row.
        assertEquals(window.graphPanel.getHeight() / 2, atZero);
        press(window, KeyEvent.VK_PAGE_UP);
        press(window, KeyEvent.VK_PAGE_UP);
        // Two PAGE_UP presses raise the level by 200 mV, which moves the line up to a smaller row.
        assertTrue(edt(() -> rowOf(window, Color.BLUE)) < atZero);
        press(window, KeyEvent.VK_T);
        assertEquals(-1, edt(() -> rowOf(window, Color.BLUE)));
    }

    @Test
    void wheelMovesTheLevelByAFortiethOfItsRange(@TempDir Path home) throws Exception {
        IxdaFen window = open(home);
        JSlider level = find(find(window, TriggerPanel.class).get(0), JSlider.class).get(0);
        edt(() -> {
            level.dispatchEvent(new MouseWheelEvent(level, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0,
                    false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
            return null;
        });
        // One notch from 0 lands on 250, a fortieth of the 10000 mV range. Both the size and the
        // direction of the step come from the wheel listener the panel was given.
        assertEquals(250, level.getValue());
    }
}
