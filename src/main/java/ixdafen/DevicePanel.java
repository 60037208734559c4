/*
 * Lets the user choose a capture mixer, one of its target lines and a sample rate, and passes each
 * choice on to oszi. The mixer box lists every mixer that supports a TargetDataLine. Selecting a
 * mixer rebuilds the line box through listLines, stops sampling and gives the newly selected line
 * to the sampler. A shared renderer shows shortened names. Settings are kept as combo-box indices
 * under "mixer", "line" and "samplerate".
 */
package ixdafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class DevicePanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JComboBox mixerComboBox;
    private JComboBox lineComboBox;
    private IxdaFen oszi;
    private JLabel sampleLabel;
    private JComboBox sampleCB;
    
    public DevicePanel(IxdaFen oszi) {
        super();
        setLayout(new BorderLayout());
        this.oszi = oszi;
        setOpaque(false);
        JPanel devicePanel = new JPanel(); 
        devicePanel.setOpaque(false);
        devicePanel.setBorder(new TitledBorder(new LineBorder(Color.BLACK), Translatrix.getTranslationString("ixdafen.soundcardSettings")));
        devicePanel.setLayout(new GridLayout(0,1));
        devicePanel.add(new JLabel(Translatrix.getTranslationString("ixdafen.soundcard")));
        mixerComboBox = new JComboBox();
        mixerComboBox.setToolTipText(Translatrix.getTranslationString("ixdafen.soundcardChoose"));
        mixerComboBox.setRenderer(new CBRenderer());
        // The mixers are loaded before the listener is attached, so the automatic selection of the
        // first added mixer does not reach actionPerformed.
        loadMixers();
        mixerComboBox.addActionListener(this);
        devicePanel.add(mixerComboBox);
        lineComboBox = new JComboBox();
        lineComboBox.setRenderer(new CBRenderer());
        lineComboBox.removeAllItems();
        lineComboBox.addActionListener(this);
        devicePanel.add(lineComboBox);
        // The line box's listener is already attached here. Adding the first line selects it and
        // fires actionPerformed, which stops the sampler and passes that line to it.
        listLines();
        sampleLabel = new JLabel("Samplerate (Hz)");
        sampleLabel.setToolTipText(Translatrix.getTranslationString("ixdafen.samplerateChoose"));
        devicePanel.add(sampleLabel);
        // Index 0 (8000) starts out selected. No listener exists yet, so this initial rate is not
        // sent to oszi from this panel.
        Integer[] samples = new Integer[] { 8000, 22000, 44000 };
        sampleCB = new JComboBox(samples);
        sampleCB.setToolTipText(Translatrix.getTranslationString("ixdafen.samplerateChoose"));
        sampleCB.addActionListener(this);
        devicePanel.add(sampleCB);
        add(devicePanel, BorderLayout.NORTH);
        try {
            // Picks the third mixer when there are at least three, which fires actionPerformed and
            // rebuilds the line list. With fewer mixers, setSelectedIndex throws
            // IllegalArgumentException, which is ignored, so the first mixer stays selected.
            mixerComboBox.setSelectedIndex(2);
        } catch(Exception e) {
            // nem csinalunk semmit
        }
        // If the line box is empty, getSelectedItem gives null and the cast passes null on to
        // setLine.
        oszi.soundSampler.setLine((TargetDataLine)lineComboBox.getSelectedItem());
    }
    
    private void loadMixers() {
        mixerComboBox.removeAllItems();
        Iterator<Mixer> iter = listMixers().iterator();
        while (iter.hasNext()) {
            Mixer mixer = iter.next();
            mixerComboBox.addItem(mixer);
        }
    }

    /**
     * Asks AudioSystem for every installed mixer and keeps only those that report support for a
     * TargetDataLine, keeping the order of getMixerInfo. The result is an empty vector when no
     * mixer can capture.
     */
    public static Vector<Mixer> listMixers() {
        Vector<Mixer> mixers = new Vector<Mixer>();
        Mixer.Info[] aInfos = AudioSystem.getMixerInfo();
        for (int i = 0; i < aInfos.length; i++) {
            Mixer mixer = AudioSystem.getMixer(aInfos[i]);
        
            Line.Info lineInfo = new Line.Info(TargetDataLine.class);
            
            if (mixer.isLineSupported(lineInfo)) {
                mixers.add(mixer);
            }
        }
        
        return mixers;
    }
    
    
    /**
     * Fills the line box with one Line per target-line info of the selected mixer. Any exception
     * is ignored, for example a null mixer when the mixer box is empty, or a failing getLine. A
     * failure before removeAllItems leaves the old lines, and a failure inside the loop keeps the
     * lines added so far.
     */
    public void listLines() {
        try {
            Mixer mixer = (Mixer)mixerComboBox.getSelectedItem();        
            Line.Info[] aInfos = mixer.getTargetLineInfo();
            lineComboBox.removeAllItems();
            for (int i = 0; i < aInfos.length; i++) {    
                Line line = mixer.getLine(aInfos[i]);            
                lineComboBox.addItem(line);
            }
        } catch(Exception e) {
            // nem csinalunk semmit
        }
    }
    
    /**
     * A mixer change rebuilds the lines first, so the line handed to the sampler belongs to the
     * new mixer. A rate change stops the sampler after setting the rate, and nothing here starts
     * it again.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(mixerComboBox)) {
            listLines();
            oszi.soundSampler.stop();
            oszi.soundSampler.setLine((TargetDataLine)lineComboBox.getSelectedItem());
        } else if(e.getSource().equals(lineComboBox)) {
            oszi.soundSampler.stop();
            oszi.soundSampler.setLine((TargetDataLine)lineComboBox.getSelectedItem());  
        } else if(e.getSource().equals(sampleCB)) {
            oszi.setSampleRate((Integer)sampleCB.getSelectedItem());
            oszi.soundSampler.stop();
        }
    }
    
    /**
     * One JLabel is reused for every cell. It takes selection colours from the list and shows the
     * mixer name or the line-info text. For any other value, such as null, it keeps whatever text
     * it showed last.
     */
    class CBRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        public CBRenderer() {
            setOpaque(true);
            setVerticalAlignment(CENTER);                
        }
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            
            if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
            } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
            }
            if(value instanceof Mixer)
                setText(((Mixer)value).getMixerInfo().getName());
            else if(value instanceof Line)
                setText(((Line)value).getLineInfo().toString());
            try{
                // Text longer than 25 characters is cut to its first 24: a 30-character name shows
                // 24 characters, while a 25-character one is shown whole.
                if(getText().length() > 25) 
                    setText(getText().substring(0,24));
            }catch(Exception e) {
                
            }
            return this;
        }
    }   
    
    /**
     * Stores the selected indices as strings; an empty box gives "-1".
     */
    public void saveSettings(Properties settings) {
        settings.put("mixer", ""+mixerComboBox.getSelectedIndex());
        settings.put("line", ""+lineComboBox.getSelectedIndex());
        settings.put("samplerate", ""+sampleCB.getSelectedIndex());
    }
    /**
     * Any missing key makes parseInt(null) throw NumberFormatException. An index outside a box's
     * range throws IllegalArgumentException. The mixer is set first so that the line box has been
     * rebuilt before the line index is applied.
     */
    public void loadSettings(Properties settings) {
        mixerComboBox.setSelectedIndex(Integer.parseInt((String)settings.get("mixer")));
        lineComboBox.setSelectedIndex(Integer.parseInt((String)settings.get("line")));
        sampleCB.setSelectedIndex(Integer.parseInt((String)settings.get("samplerate")));
    }
}
