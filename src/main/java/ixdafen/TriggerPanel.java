/*
 * Holds the trigger switch and its level. Both the checkbox listener and the slider listener send
 * the full current pair (on or off, level) to graphPanel.setTrigger, so a change to either control
 * updates the graph completely. toggleTrigger, slideTrigger and loadSettings only set the
 * controls, and it is those listeners that carry the change on. The settings are kept as the
 * strings "trigger" and "triggerLevel".
 */
package ixdafen;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelListener;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Trigger on or off and its level in mV (-5000..5000), handed to the graph panel on each change.
 */
public class TriggerPanel extends JPanel implements ItemListener, ChangeListener {
    private static final long serialVersionUID = 1L;
    private IxdaFen oszi;
    private JCheckBox triggerCheckBox;
    private JLabel levelLabel;
    private JSlider levelSlider;

    /**
     * The wheel listener moves the level slider, which is wide enough for its steps.
     */
    public TriggerPanel(IxdaFen oszi, MouseWheelListener wheelListener) {
        super();
        // One column with as many rows as needed, so the checkbox, label and slider stack in equal
        // rows.
        setLayout(new GridLayout(0,1));
        this.oszi = oszi;
        setBorder(new TitledBorder(new LineBorder(Color.BLACK), Translatrix.getTranslationString("ixdafen.triggerSettings")));
        setOpaque(false);
        triggerCheckBox = new JCheckBox(Translatrix.getTranslationString("ixdafen.trigger"));
        triggerCheckBox.setToolTipText(Translatrix.getTranslationString("ixdafen.triggerTip"));
        triggerCheckBox.setOpaque(false);
        triggerCheckBox.addItemListener(this);
        add(triggerCheckBox);
        // The label shows 0 to match the slider's start, because stateChanged rewrites it only
        // when the value changes.
        levelLabel = new JLabel(Translatrix.getTranslationString("ixdafen.level") + 0);
        levelLabel.setToolTipText(Translatrix.getTranslationString("ixdafen.levelTip"));
        add(levelLabel);
        levelSlider = new JSlider(-5000,5000,0);
        // Kept out of the focus cycle so that the window-wide keys, not the slider, receive the
        // arrow and page keys.
        levelSlider.setFocusable(false);
        levelSlider.setToolTipText(Translatrix.getTranslationString("ixdafen.levelTip"));
        levelSlider.setOpaque(false);
        levelSlider.setPaintTicks(true);
        // Major ticks fall at -5000, 0 and 5000, with minor ticks every 1000.
        levelSlider.setMajorTickSpacing(5000);
        levelSlider.setMinorTickSpacing(1000);
        levelSlider.addChangeListener(this);
        levelSlider.addMouseWheelListener(wheelListener);
        add(levelSlider);
    }

    /**
     * Fires on both select and deselect, whether by click, by toggleTrigger or by loadSettings.
     */
    public void itemStateChanged(ItemEvent e) {
        oszi.graphPanel.setTrigger(triggerCheckBox.isSelected(), levelSlider.getValue());
    }

    /**
     * Fires on every value change, including each step of a drag and each setValue from
     * slideTrigger or loadSettings.
     */
    public void stateChanged(ChangeEvent e) {
        levelLabel.setText(Translatrix.getTranslationString("ixdafen.level") + levelSlider.getValue());
        oszi.graphPanel.setTrigger(triggerCheckBox.isSelected(), levelSlider.getValue());
    }

    public void toggleTrigger() {
        triggerCheckBox.setSelected(!triggerCheckBox.isSelected());
    }

    /**
     * One step of 100 mV. JSlider clamps the value to its range.
     */
    public void slideTrigger(boolean up) {
        // Each step goes through setValue, so stateChanged refreshes the label and the graph just
        // as a drag would.
        if(up)
            levelSlider.setValue(levelSlider.getValue() + 100);
        else
            levelSlider.setValue(levelSlider.getValue() - 100);
    }

    public void saveSettings(Properties settings) {
        // Stored as "true"/"false" and as decimal text, so store writes them and loadSettings can
        // parse them back.
        settings.put("trigger", ""+triggerCheckBox.isSelected());
        settings.put("triggerLevel", ""+levelSlider.getValue());
    }
    /**
     * A missing key throws, NullPointerException or NumberFormatException.
     */
    public void loadSettings(Properties settings) {
        // Only the exact string "true" turns the trigger on. Because the checkbox is set before
        // the level is parsed, a bad level leaves the checkbox already changed.
        triggerCheckBox.setSelected(settings.get("trigger").equals("true"));
        levelSlider.setValue(Integer.parseInt((String) settings.get("triggerLevel")));
    }
}
