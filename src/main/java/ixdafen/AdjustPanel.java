/*
 * Builds the control column of the oscilloscope window. A 2x2 grid of start, stop and two
 * calibration buttons sits on top, the general and trigger panels are in the middle, and the
 * sound-device panel is at the bottom. Button clicks call oszi.soundSampler directly, while
 * changeZoom, changeWidth, toggleTrigger and slideTrigger are passed on to the child panels.
 * Settings are saved and loaded by handing one Properties object to the three child panels in
 * turn. oszi.soundSampler and oszi.graphPanel must already exist when this is built, because the
 * DevicePanel and GeneralPanel constructors use them.
 */
package ixdafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class AdjustPanel extends JPanel implements ActionListener, MouseWheelListener {
    private static final long serialVersionUID = 1L;
    private DevicePanel devicePanel;
    private JButton startButton;
    private JButton stopButton;
    private IxdaFen oszi;
    private JButton volt0Button;
    private JButton volt5Button;
    private GeneralPanel gp;
    private TriggerPanel tp;
    
    public AdjustPanel(IxdaFen oszi) {
        super();
        setLayout(new BorderLayout());
        setBackground(Color.LIGHT_GRAY);
        this.oszi = oszi;
        JPanel startStopPanel = new JPanel(new GridLayout(2,2));
        startButton = new JButton("Start");
        startButton.setToolTipText(Translatrix.getTranslationString("ixdafen.startSampling"));
        startButton.addActionListener(this);
        startStopPanel.add(startButton); 
        stopButton = new JButton("Stop");
        stopButton.setToolTipText(Translatrix.getTranslationString("ixdafen.stopSampling"));
        stopButton.addActionListener(this);
        startStopPanel.add(stopButton);
        volt0Button = new JButton(Translatrix.getTranslationString("ixdafen.cal")+" 0V");
        volt0Button.setToolTipText(Translatrix.getTranslationString("ixdafen.cal0V"));
        volt0Button.addActionListener(this);
        startStopPanel.add(volt0Button);
        volt5Button = new JButton(Translatrix.getTranslationString("ixdafen.cal")+" 5V");
        volt5Button.setToolTipText(Translatrix.getTranslationString("ixdafen.cal5V"));
        volt5Button.addActionListener(this);
        startStopPanel.add(volt5Button);
        add(startStopPanel, BorderLayout.NORTH);
        JPanel middlePanel = new JPanel(new BorderLayout());
        middlePanel.setOpaque(false);
        gp = new GeneralPanel(oszi);
        middlePanel.add(gp, BorderLayout.NORTH);
        tp = new TriggerPanel(oszi, this);
        middlePanel.add(tp, BorderLayout.SOUTH);
        add(middlePanel, BorderLayout.CENTER);
        devicePanel = new DevicePanel(oszi);
        add(devicePanel, BorderLayout.SOUTH);
    }
    
    /**
     * Picks the action by comparing the event source with each button. Both calibration buttons
     * first call start, so the calibration call always follows a start request.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(startButton)) {
            oszi.soundSampler.start();
        } else if(e.getSource().equals(stopButton)) {
            oszi.soundSampler.stop();
        } else if(e.getSource().equals(volt0Button)) {
            oszi.soundSampler.start();
            oszi.soundSampler.calibrate0V();
        } else if(e.getSource().equals(volt5Button)) {
            oszi.soundSampler.start();
            oszi.soundSampler.calibrate5V();   
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if(e.getSource() instanceof JSlider) {
            JSlider sl = (JSlider) e.getSource();
            // The step per wheel notch is one fortieth of the slider range, using integer
            // division. For example, a range of 0..400 moves 10 per notch, while any range
            // narrower than 40 gives a step of 0, so the wheel has no effect.
            int factor = (sl.getMaximum() - sl.getMinimum())/40;
            sl.setValue(sl.getValue() + e.getWheelRotation()*factor );
        }
    }

    public void changeZoom(boolean up) {
        gp.changeZoom(up);
    }
    public void changeWidth(boolean up) {
        gp.changeWidth(up);
    }

    public void toggleTrigger() {
        tp.toggleTrigger();
    }
    public void slideTrigger(boolean up) {
        tp.slideTrigger(up);
    }

    /**
     * All three children write their own keys into the same Properties object, so their key names
     * have to stay distinct.
     */
    public void saveSettings(Properties settings) {
        devicePanel.saveSettings(settings);
        gp.saveSettings(settings);
        tp.saveSettings(settings);
    }
    /**
     * The device selection is restored first, then the graph sliders, then the trigger settings,
     * in the same order as saveSettings.
     */
    public void loadSettings(Properties settings) {
        devicePanel.loadSettings(settings);
        gp.loadSettings(settings);
        tp.loadSettings(settings);
    }
}
