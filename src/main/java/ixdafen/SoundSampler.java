package ixdafen;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * Reads 16-bit signed little-endian mono samples from the capture line on a thread of its own and
 * hands each one to the graph panel in millivolts. The calibration levels are raw sample values.
 */
public class SoundSampler implements Runnable {
    private IxdaFen oszi;
    private TargetDataLine line;
    private int samplerate;
    private Thread thread;
    private volatile boolean running;
    /**
     * Before calibration a raw sample maps to sample*5000/32767 mV, so raw 16384 gives 2500 mV.
     */
    private int level0 = 0;
    private int level5 = 32767;
    // -1, or the voltage (0 or 5) whose level the next block of samples measures
    private volatile int calibrating = -1;

    public SoundSampler(IxdaFen oszi) {
        this.oszi = oszi;
    }

    /**
     * Null for a mixer without capture lines: start then does nothing.
     */
    public void setLine(TargetDataLine line) {
        this.line = line;
    }

    /**
     * Takes effect at the next start.
     */
    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public synchronized void start() {
        // A second start while running does nothing, and so does a start without a line.
        if(thread != null || line == null)
            return;
        try {
            line.open(new AudioFormat(samplerate, 16, 1, true, false));
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        line.start();
        // This is set before the thread starts, so the loop in run is entered.
        running = true;
        thread = new Thread(this, "SoundSampler");
        thread.start();
    }

    public synchronized void stop() {
        if(thread == null)
            return;
        running = false;
        // Stopping the line ends a read that waits for data.
        line.stop();
        try {
            // The line is closed only after the loop has left, so run never reads from a closed
            // line.
            thread.join();
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        line.close();
        oszi.graphPanel.stop();
    }

    public void calibrate0V() {
        calibrating = 0;
    }

    public void calibrate5V() {
        calibrating = 5;
    }

    /**
     * Reads blocks of a tenth of a second. A calibration asked for before a block is read takes
     * that block's average as its level.
     */
    public void run() {
        // Each block holds a tenth of a second at two bytes per sample: 8000 Hz gives 800 samples,
        // or 1600 bytes.
        byte[] buffer = new byte[samplerate / 10 * 2];
        while(running) {
            int volts = calibrating;
            int read = line.read(buffer, 0, buffer.length);
            long sum = 0;
            for(int i=0; i+1 < read; i+=2) {
                // The low byte is masked to unsigned and the high byte keeps its sign, so bytes
                // 0x00,0x80 give -32768.
                int sample = (buffer[i] & 0xff) | (buffer[i+1] << 8);
                sum += sample;
                // For example, with level0 -10000 and level5 10000, raw 0 gives 2500 mV. If the
                // two levels are equal, the division is by zero in double, and the cast turns the
                // result into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
                oszi.graphPanel.addValue((int)((sample - level0) * 5000.0 / (level5 - level0)));
            }
            // At least one whole sample is needed for the average to divide by a nonzero count.
            // Otherwise the request stays pending for the next block.
            if(volts >= 0 && read >= 2) {
                if(volts == 0)
                    level0 = (int)(sum / (read / 2));
                else
                    level5 = (int)(sum / (read / 2));
                calibrating = -1;
            }
        }
    }
}
