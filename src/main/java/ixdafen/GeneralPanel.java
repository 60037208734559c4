/*
 * Holds the zoom and width sliders that set how much the graph panel amplifies the signal and how
 * many milliseconds it shows. Every change arrives in stateChanged, which updates the matching
 * label and passes the value to oszi.graphPanel. The wheel handler, changeZoom, changeWidth and
 * loadSettings all work through setValue, so they follow the same path.
 */
package ixdafen;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralPanel extends JPanel implements ActionListener, ChangeListener, MouseWheelListener {
    private static final long serialVersionUID = 1L;
    private IxdaFen oszi;
    private JLabel scaleLabel;
    private JLabel offsetLabel;
    private JLabel widthLabel;
    private JSlider offsetSlider;
    private JSlider widthSlider;
    private JSlider scaleSlider;

    public GeneralPanel(IxdaFen oszi) {
        super();
        setLayout(new GridLayout(0,1));
        this.oszi = oszi;
        setBorder(new TitledBorder(new LineBorder(Color.BLACK), Translatrix.getTranslationString("ixdafen.generalSettings")));
        setOpaque(false);
        // The text is set by hand to match the slider's start value, because stateChanged runs
        // only when a value changes.
        scaleLabel = new JLabel("Zoom: 1");
        scaleLabel.setToolTipText(Translatrix.getTranslationString("ixdafen.zoomSignal"));
        add(scaleLabel);
        // Zoom runs from 1 to 3 and becomes the graph panel's multiplier, which divides its
        // voltage span.
        scaleSlider = new JSlider(1,3,1);
        scaleSlider.setFocusable(false);
        scaleSlider.setToolTipText(Translatrix.getTranslationString("ixdafen.zoomSignal"));
        scaleSlider.setOpaque(false);
        scaleSlider.setPaintTicks(true);
        scaleSlider.setMajorTickSpacing(1);
        scaleSlider.addChangeListener(this);
        scaleSlider.addMouseWheelListener(this);
        add(scaleSlider);
        widthLabel = new JLabel(Translatrix.getTranslationString("ixdafen.width") + 10);
        widthLabel.setToolTipText(Translatrix.getTranslationString("ixdafen.widthTip"));
        add(widthLabel);
        // Width is the visible time span in milliseconds, from 1 to 100.
        widthSlider = new JSlider(1,100,10);
        widthSlider.setFocusable(false);
        widthSlider.setToolTipText(Translatrix.getTranslationString("ixdafen.widthTip"));
        widthSlider.setOpaque(false);
        widthSlider.setPaintTicks(true);
        widthSlider.setMajorTickSpacing(100);
        widthSlider.setMinorTickSpacing(50);
        widthSlider.addChangeListener(this);
        widthSlider.addMouseWheelListener(this);
        add(widthSlider);
        // setValue(1) equals the current value and fires no event. setValue(20) changes the value
        // from 10, so stateChanged updates the label and the graph.
        scaleSlider.setValue(1);
        widthSlider.setValue(20);
        // The width is also passed directly, so the graph has its view length no matter which
        // events have fired.
        oszi.graphPanel.setViewMS(widthSlider.getValue());
    }

    public void stateChanged(ChangeEvent e) {
        if(e.getSource().equals(scaleSlider)) {
            scaleLabel.setText("Zoom: " + scaleSlider.getValue());
            oszi.graphPanel.setMultiplier(scaleSlider.getValue());
        } else if(e.getSource().equals(offsetSlider)) {
            offsetLabel.setText("Offset: " + offsetSlider.getValue());
        } else if(e.getSource().equals(widthSlider)) {
            widthLabel.setText(Translatrix.getTranslationString("ixdafen.width") + widthSlider.getValue());
            oszi.graphPanel.setViewMS(widthSlider.getValue());
        }
    }
    /**
     * Moves the slider one unit per wheel notch in the direction of the rotation. JSlider keeps
     * values within its bounds, so scrolling past either end has no effect.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        if(e.getSource() instanceof JSlider) {
            JSlider sl = (JSlider) e.getSource();
            sl.setValue(sl.getValue() + e.getWheelRotation() );
        }
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Steps by one; at either bound the slider keeps its value and fires no change.
     */
    public void changeWidth(boolean up) {
        if(up)
            widthSlider.setValue(widthSlider.getValue() +1);
        else
            widthSlider.setValue(widthSlider.getValue() - 1);
    }

    public void changeZoom(boolean up) {
        if(up)
            scaleSlider.setValue(scaleSlider.getValue() +1);
        else
            scaleSlider.setValue(scaleSlider.getValue() - 1);
    }
    /**
     * Stored under "scale" and "width" as decimal strings.
     */
    public void saveSettings(Properties settings) {
        settings.put("scale",""+scaleSlider.getValue());
        settings.put("width",""+widthSlider.getValue());
    }
    /**
     * A missing key makes parseInt(null) throw NumberFormatException. Out-of-range values are
     * clamped to the slider bounds.
     */
    public void loadSettings(Properties settings) {
        scaleSlider.setValue(Integer.parseInt((String) settings.get("scale")));
        widthSlider.setValue(Integer.parseInt((String) settings.get("width")));
    }
}
