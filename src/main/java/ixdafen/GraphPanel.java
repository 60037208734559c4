/*
 * Draws a single scrolling voltage trace from the samples that addValue receives. Each sample is
 * turned into a pixel row right away and kept in data, capped at maxSize, which is samplerate
 * times the view length in ms divided by 1000. A rising-edge trigger can restart the buffer. paint
 * draws the voltage and millisecond grids, the optional trigger line and then the stored rows.
 * paint divides by samplerate/1000, so the sample rate must be at least 1000 before the panel is
 * painted.
 */
package ixdafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GraphPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Holds screen y-coordinates in pixels, already scaled, not millivolt values.
     */
    private ArrayList<Integer> data = new ArrayList<Integer>();
    private int maxSize;
    private int samplerate;
    private int counter;
    private int lastval;
    private int shift = 50;
    private boolean useTrigger;
    private int triggerVal;
    private int maxmV;
    private int ms;
    private int multiplier = 1;
    private boolean pulse;
    private String infoString;
    
    public GraphPanel() {
        super();
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        infoString = Translatrix.getTranslationString("ixdafen.GraphInfo");
    }
    public void addValue(int value) {
        int height = getHeight(); 
        // multi is millivolts per pixel over a span of 2*maxmV/multiplier, where the first
        // division is an integer division. For example, maxmV 6000, multiplier 2 and height 300
        // give 6000/2*2/300 = 20.
        double multi = maxmV/multiplier * 2 / (height + 0.0);
        try {
            // Dropping the oldest samples keeps the size at maxSize, even after a longer prefill.
            while(data.size() >= maxSize)
                data.remove(0);
            // 0 V maps to the middle row, and positive voltages go upward. With multi 20 and
            // height 300, a value of 1000 gives -50+150 = 100.
            int realVal = -(int)(value/multi) + height/2;
            // Fires on a rising crossing, where the previous sample is below the level and the
            // current one is above it. The buffer is cleared and refilled with shift copies of the
            // previous sample's row, so the crossing appears shift samples from the left edge.
            if(useTrigger && (lastval < triggerVal && value > triggerVal) ) {
                data.clear();
                for(int i=0; i< shift; i++)
                    data.add(-(int)(lastval/multi) + height/2);
            }
            lastval = value;
            data.add(realVal);
            // Repaints once every samplerate/20 samples, roughly 20 times per second of signal,
            // and toggles the green pulse dot each time. At 8000 Hz, this is every 400 samples.
            if(counter == samplerate/20) {
                repaint();
                pulse = !pulse;
                counter = 0;
            }
            counter++;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if(pulse) {
            g.setColor(Color.GREEN);
            g.fillOval(5, 5, 15, 15);
        }
        int width = getWidth();
        int height = getHeight();
        // The same mV-per-pixel scale as in addValue, so the grid matches the stored rows.
        double multi = maxmV/multiplier * 2 / (height +0.0);    
        g.setColor(Color.LIGHT_GRAY);
        for(int i=0; i<= maxmV/multiplier * 2 ; i+=1000) {
            g.drawLine(0,(int)(i/multi),width, (int)(i/multi));
        }
        g.setColor(Color.GRAY);
        g.drawLine(0,height/2,width,height/2);
        g.setColor(Color.BLACK);
        for(int i=0; i<= maxmV/multiplier * 2; i+=1000) {
            // Labels run from +maxmV/multiplier at the top to the negative value at the bottom, in
            // whole volts. For example, maxmV 6000 and multiplier 1 give 6V at i=0, 0V at i=6000
            // and -6V at i=12000.
            g.drawString((-((i-maxmV/multiplier)/1000))+"V", 3,(int)(i/multi));
        }
        g.setColor(Color.LIGHT_GRAY);
        // This local hides the field and counts whole milliseconds held in the buffer: maxSize 880
        // at 44000 Hz gives 880/44 = 20.
        int ms = maxSize/(samplerate/1000);
        double width_ms = width/(ms+0.0);
        for(int i=0; i<ms; i++)
            g.drawLine((int)(width_ms*i), 0, (int)(width_ms*i), height);
        g.setColor(Color.BLACK);
        g.drawString("ms", 5, height-20);
        // infostring
        g.drawString(infoString,23,17);
        // beosztas
        for(int i=0; i<= ms ;i++) {
            g.drawString(i + "", (int)(width_ms*i)-18, height - 10);
        }
        // trigger level
        if(useTrigger) {
            g.setColor(Color.BLUE);
            int triggerLine = -(int)(triggerVal/multi) + height/2;
            g.drawLine(0,triggerLine, width, triggerLine);
        }
        // ha nincs adat akkor visszateunk
        if(data.size() == 0)
            return;
        // rajzolas
        g.setColor(Color.RED);
        double factor = width/(maxSize + 0.0);
        int lastval = data.get(0);
        int lastpos = 0;
        // Always loops up to maxSize. Indexes past the current data size throw, and the empty
        // catch skips them, so a partly filled buffer draws only the samples it has.
        for(int j=0; j<maxSize; j++)
        {
            try {
                int value = data.get(j);
                g.drawLine((int)(lastpos*factor), lastval, (int)(j*factor), value);
                lastval=value;
                lastpos=j;
            } catch(Exception e) {}
        }
    }
    public BufferedImage getScreenShot() 
    {    
        int w = getWidth();    
        int h = getHeight();    
        // Renders the panel at its current size into an off-screen RGB image. A zero width or
        // height makes the BufferedImage constructor throw.
        BufferedImage shot = new BufferedImage(w, h, 
                BufferedImage.TYPE_INT_RGB);
        // paint the panel into it
        Graphics2D g2 = shot.createGraphics();    
        paint(g2);
        g2.dispose();
        return shot;
    }
    public void setShift(int shift) {
        this.shift = shift;
    }
    public void setTrigger(boolean enabled, int value) {
        useTrigger = enabled;
        triggerVal = value;
    }
    public void setSamplerate(int samplerate) {
        this.samplerate  = samplerate;
        updateMaxsize();
    }
    public void setViewMS(int ms) {
        this.ms = ms;
        updateMaxsize();
    }
    private void updateMaxsize() {
        // For example, 44000 Hz and 20 ms give 880 samples. Stored rows are dropped because they
        // belong to the old span.
        maxSize = (int)(samplerate * (ms/1000.0));
        data.clear();
        repaint();
    }
    public void setMaxmVValue(int maxmV) {
        // Keeps 20% headroom above the given peak: 5000 becomes 6000.
        this.maxmV = (int)(maxmV*1.2);
    }
    public void setMultiplier(int factor) {
        // Stored rows keep the scale they were computed with, so the trace switches to the new
        // zoom only as new samples arrive.
        multiplier = factor;
        repaint();
    }
    /**
     * Clears the pulse dot so a stopped sampler shows no activity.
     */
    public void stop() {
        pulse = false;
        repaint();
    }
}
