package CalveNia;

import quaneTro.QuaneTro;
import quaneTro.BasicUserControlPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import mas.swing.EditableTextPanel;
import mas.swing.NumberTextPanel;
import mas.swing.PopPanel;
import mas.utils.Utils;

/**
 * TNCcontrolPanel is a panel to set and check the TNC settings.
 */
public class TNCcontrolPanel extends
                BasicUserControlPanel implements
                ActionListener
{
        /** Default text font/size for this panel */
        public static final Font buttonFont = new Font(Utils.typewriterFont(),
                        Font.PLAIN, 10);

        /** Default callsign and unproto values */
        public static final String DEFAULT_CALLSIGN = "SLUGND", DEFAULT_UNPROTO = "CQ";
        /** What to put in front of the actual TNC commands */
        public static final String TNCCOMMANDBASE = "tnc_";
        /** Default baud rate */
        public static final int DEFAULT_BAUD = 9600;
        /** ndfFormat is DecimalFormat for entry panels */
        public static final DecimalFormat ndfFormat = new DecimalFormat("#");
        /** Buffer the commands are built in */
        protected StringBuffer sendBuffer;
        /** The panels that are editable text fields */
        protected EditableTextPanel[] allETP;
        /** The panels that are checkboxes */
        protected JCheckBox[] allJCB;
        /** Labels for all the boxes */
        public static final String[] tncCommandLabels =
        { "Callsign", 	// 0
        			"Unproto",	// 1
        			"Baud rate",	// 2
        			"Echo",		// 3
        			"Monitor",	// 4
        			"Monitor All Data",	// 5
        			"Monitor Packet Commands"	// 6
        };
        /** List of all TNC commands */
        public static final String[] tncCommandList =
                        { "MYCALL", "UNPROTO", "HBAUD", "ECHO", "MON", "MCOM", "MCON" };
        /** default values for the editable boxes */
        public static final String[] tncCommandDefaults =
                        { DEFAULT_CALLSIGN, DEFAULT_UNPROTO, String.valueOf(DEFAULT_BAUD) };
        /** Default checkbox states */
        public static final boolean[] tncCheckboxDefaults =
        /* ECHO, MON, MCOM, MCON */{ false, true, true, true };
        /** Total number of command boxes */
        protected int numAllBoxes = tncCommandLabels.length;
        /** Number of NumberTextPanels */
        protected int numNTP = 1;
        /** Number of EditableTextPanels */
        protected int numETP = tncCommandDefaults.length - numNTP;
        /** Number of checkboxes */
        protected int numCheckBoxes = tncCheckboxDefaults.length;
        private static final long serialVersionUID = 1L;

        /** Constructor. See init() */
        public TNCcontrolPanel(QuaneTro tnct)
        {
                super(tnct);
                init();
        }

        /** Initialize the panel */
        protected void init()
        {
                sendBuffer = new StringBuffer();
                this.add(makeTNCpanel(), BorderLayout.CENTER);
        }

        /**
         * @return PopPanel to set the commands.
         */
        protected PopPanel makeTNCpanel()
        {
                PopPanel pp = new PopPanel(new FlowLayout(FlowLayout.LEFT),
                                "TNC Control Panel");

                JPanel callPanel = new JPanel(new GridLayout(2, 1));
                callPanel.setBorder(BorderFactory.createRaisedBevelBorder());
                // Index i of allETP matches index i of tncCommandLabels and tncCommandList: text
                // panels first, then number panels. With 3 defaults and numNTP = 1, indices 0-1
                // are Callsign and Unproto and index 2 is the baud rate.
                allETP = new EditableTextPanel[numETP + numNTP];
                for (int i = 0; i < numETP; i++)
                {
                        allETP[i] = buildETP(tncCommandLabels[i], TNCCOMMANDBASE
                                        + tncCommandList[i], tncCommandDefaults[i], this,
                                        buttonFont);
                        callPanel.add(allETP[i]);
                }
                pp.add(callPanel);

                for (int i = 0; i < numNTP; i++)
                {
                        // The number panels continue after the text panels, so the first one is at
                        // count = numETP, which is 2 (HBAUD).
                        int count = numETP + i;
                        allETP[count] = buildNTP(tncCommandLabels[count], TNCCOMMANDBASE
                                        + tncCommandList[count], tncCommandDefaults[count], this,
                                        buttonFont);
                        pp.add(allETP[count]);
                }
                /** Checkbox panel */
                JPanel checkBoxPanel = new JPanel(new GridLayout(2, 2));
                checkBoxPanel.setBorder(BorderFactory.createRaisedBevelBorder());
                allJCB = new JCheckBox[numCheckBoxes];
                for (int i = 0; i < numCheckBoxes; i++)
                {
                        // Checkboxes come after all text and number panels: checkbox 0 maps to
                        // command index 3 (ECHO) and checkbox 3 to index 6 (MCON).
                        // tncCheckboxDefaults is indexed from 0 in the same order.
                        int count = i + numETP + numNTP;
                        allJCB[i] = buildCheckBox(tncCommandLabels[count], TNCCOMMANDBASE
                                        + tncCommandList[count], this, buttonFont);
                        allJCB[i].setSelected(tncCheckboxDefaults[i]);
                        checkBoxPanel.add(allJCB[i]);
                }
                pp.add(checkBoxPanel);

                JPanel buttonPanel = new JPanel(new GridLayout(3, 1));
                buttonPanel.add(buildJB("Load All", "runall",
                                "Set all radio values to what is listed here.", this,
                                buttonFont));
                buttonPanel.add(buildJB("Reset", "default",
                                "Reset all defaults, and load onto radio.", this, buttonFont));
                buttonPanel.add(buildJB("Check", "check",
                                "Read the values loaded on the radio.", this, buttonFont));
                pp.add(buttonPanel);
                return pp;
        }

        /**
         * Build a JButton with the given label, action command and tool tip. Set
         * the font to font.
         */
        public static JButton buildJB(String name, String actionC, String toolTip,
                        ActionListener al, Font font)
        {
                JButton jb = new JButton(name);
                jb.setActionCommand(actionC);
                jb.addActionListener(al);
                jb.setToolTipText(toolTip);
                jb.setFont(font);
                return jb;
        }

        /**
         * Build an EditableTextPanel.
         * 
         * @param name
         *                String to serve as a label to the panel
         * @param actionC
         *                String to assign as the EditableTextPanel's action command
         * @param defaultText
         *                Text in the editable field by default
         */
        public static EditableTextPanel buildETP(String name, String actionC,
                        String defaultText, ActionListener al, Font font)
        {
                EditableTextPanel etp = new EditableTextPanel(name, defaultText, font);
                etp.setEditable(true);
                etp.addActionListener(al);
                etp.setActionCommand(actionC);
                return etp;
        }

        /**
         * Build an NumberTextPanel to control number based commands.
         */
        public static NumberTextPanel buildNTP(String name, String actionC,
                        String defaultValue, ActionListener al, Font font)
        {
                NumberTextPanel ntp = new NumberTextPanel(name, "", font);
                ntp.setDecimalFormat(ndfFormat);
                // The default must be a decimal integer string, or new Integer throws
                // NumberFormatException.
                ntp.setValue(new Integer(defaultValue).intValue());
                ntp.addActionListener(al);
                ntp.setActionCommand(actionC);
                ntp.setEditable(true);
                return ntp;
        }

        /**
         * Build a JCheckBox to control on/off commands.
         */
        public static JCheckBox buildCheckBox(String name, String actionC,
                        ActionListener al, Font font)
        {
                JCheckBox jcb = new JCheckBox(name);
                jcb.addActionListener(al);
                jcb.setActionCommand(actionC);
                jcb.setFont(font);
                return jcb;
        }

        /**
         * Overriding actionPerformed to handle all TNC actions.
         */
        @Override
        public void actionPerformed(ActionEvent aEvent)
        {
                String actionC = aEvent.getActionCommand();
                // The base panel sees every event first, including "runall", "default" and
                // "check".
                super.actionPerformed(aEvent);
                if (actionC.startsWith(TNCCOMMANDBASE))
                {
                        // sendBuffer is reused, so it is cleared before each command. "tnc_MYCALL"
                        // becomes "MYCALL".
                        sendBuffer.setLength(0);
                        sendBuffer.append(actionC.substring(TNCCOMMANDBASE.length()));
                        // A value is appended only if the source is one of the data fields or
                        // checkboxes, for example "MYCALL SLUGND" or "MON ON". Any other source
                        // leaves just the bare command.
                        checkTriggerObject(aEvent.getSource());
                        this.send(sendBuffer);
                }
                else
                {
                        // "check" fires every command with this panel as the source. That matches
                        // no field, so each command goes out bare, without a value.
                        if (actionC.equals("runall"))
                                runFakeEvents();
                        else if (actionC.equals("default"))
                        {
                                // The text and number panels are reset from tncCommandDefaults by
                                // the same index. The baud panel gets the string "9600".
                                for (int i = 0; i < numETP + numNTP; i++)
                                        allETP[i].setText(tncCommandDefaults[i]);
                                for (int i = 0; i < numCheckBoxes; i++)
                                        allJCB[i].setSelected(tncCheckboxDefaults[i]);

                                // The restored defaults are then sent, the same way as "Load All".
                                runFakeEvents();
                        }
                        else if (actionC.equals("check"))
                                for (int i = 0; i < numAllBoxes; i++)
                                        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                                                        TNCCOMMANDBASE + tncCommandList[i]));
                }
        }

        /**
         * Simulate that each button was pushed, and have the buffer contain the
         * current values after the action command.
         */
        protected void runFakeEvents()
        {
                for (int i = 0; i < numETP + numNTP; i++)
                {
                        // The source is the data field, not the panel, because checkTriggerObject
                        // compares against getDataField().
                        actionPerformed(new ActionEvent(allETP[i].getDataField(),
                                        ActionEvent.ACTION_FIRST, TNCCOMMANDBASE + tncCommandList[i]));
                }
                for (int i = 0; i < numCheckBoxes; i++)
                {
                        // Command offset matches makeTNCpanel: checkbox i sends command i + numETP
                        // + numNTP.
                        actionPerformed(new ActionEvent(allJCB[i], ActionEvent.ACTION_FIRST,
                                        TNCCOMMANDBASE + tncCommandList[i + numETP + numNTP]));
                }
        }

        /**
         * When sending a command, the trigger object has to be the same as the
         * Object referenced here to add the value to the command.
         */
        protected void checkTriggerObject(Object triggerObj)
        {
                for (int i = 0; i < allETP.length; i++)
                {
                        // Source is never null here; ActionEvent refuses a null source.
                        if (triggerObj.equals(allETP[i].getDataField()))
                                sendBuffer.append(" " + allETP[i].getText());
                }
                for (int i = 0; i < allJCB.length; i++)
                {
                        if (triggerObj.equals(allJCB[i]))
                        {
                                // The checkbox state is read when the event is handled, so the
                                // value sent is the state after the click.
                                if (allJCB[i].isSelected())
                                        sendBuffer.append(" ON");
                                else
                                        sendBuffer.append(" OFF");
                        }
                }
        }

}
