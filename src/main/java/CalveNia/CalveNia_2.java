/*
 * Runs a Swing serial terminal for a TNC, built on QuaneTroSerialServer with TNC control,
 * input-display and output-display panels added. main parses the command-line arguments, then
 * builds the frame on the event thread, either as a network client or on a serial port. Each
 * constructor hands its connection settings to the superclass and then runs init, which sets the
 * title, logs the version, builds the interpreter and packs the frame. The overridden
 * initInsetPanel fills the two display fields, and the interpreter copies tncOutputDisplay when it
 * is built. That field must therefore already be set when init runs.
 */
package CalveNia;

import quaneTro.BasicSocketPanel;
import quaneTro.QuaneTro;
import quaneTro.serialport.BasicArgParserSerialServer;
import quaneTro.serialport.QuaneTroSerialServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * CalveNia_2 is a serial terminal with a panel to control a TNC.
 */
public class CalveNia_2 extends QuaneTroSerialServer
{
        private static final long serialVersionUID = 1L;
        public static final String version = "CalveNia 3.0 06/03/2014";
        public static String helpMessage = "Usage:  CalveNia [-s serialPortNum]";
        protected TNCinputDisplay tncInputDisplay;
        protected TNCoutputDisplay tncOutputDisplay;
        protected TNCinterpreter interpreter;

        public static void main(String[] args) throws IOException
        {
                BasicArgParserSerialServer bap = new BasicArgParserSerialServer(args);
                bap.parseAllArgs();
                SwingUtilities.invokeLater(() -> {
                        // The "-n" flag is checked on the raw arguments, not through the parser.
                        // With it, the frame connects as QuaneTro.CLIENT to the parsed host and
                        // socket with no serial port ("noPort"). Without it, the frame uses
                        // connection type 1 and opens the parsed serial port ID.
                        CalveNia_2 edt = Arrays.asList(args).contains("-n")
                                        ? new CalveNia_2(bap.connectOnStart, bap.hostName,
                                                        bap.socketNum, QuaneTro.SELF_LAUNCH, QuaneTro.CLIENT)
                                        : new CalveNia_2(bap.connectOnStart,
                                                        bap.socketNum, QuaneTro.SELF_LAUNCH, bap.portID);
                        // The size is set after construction, so it replaces the size that pack
                        // chose in init.
                        edt.setSize(new Dimension(750, 700));
                });
        }

        // ************** constructors ********************
        public CalveNia_2(boolean startSocket, int launcher)
        {
                // Uses connection type 1 with a fixed host, the default socket and no serial port.
                super(launcher, 1,
                                startSocket, "203.0.113.10",
                                BasicSocketPanel.DEFAULT_SOCKET, "noPort", new StringBuffer(""));
                init();
        }

        public CalveNia_2(boolean startSocket, int newSocket, int launcher,
                        String openWithThisPort)
        {
                // Same as the constructor above, but the caller chooses the socket and names the
                // serial port to open.
                super(launcher, 1,
                                startSocket, "203.0.113.10", newSocket,
                                openWithThisPort, new StringBuffer(""));
                init();
        }

        public CalveNia_2(boolean startSocket, String newHost, int newSocket,
                        int launcher, int newType)
        {
                // The caller chooses the connection type and host, and no serial port is named.
                super(launcher, newType,
                                startSocket, newHost, newSocket, "noPort", new StringBuffer(""));
                init();
        }

        /**
         * Add JMenuItems to the version Menu.
         */
        @Override
        protected void addMenus()
        {
                versionMenu.add(new JMenuItem(version));
        }

        private void init()
        {
                setTitle(version);
                message(version);
                // The interpreter is stored here and also registered with basicLog by
                // getInterpreter.
                interpreter = getInterpreter(this);
                pack();
        }

        /** Build an interpreter for a TNC frame */
        protected TNCinterpreter getInterpreter(
                        CalveNia_2 tnct)
        {
                TNCinterpreter tncInt = new TNCinterpreter(tnct);
                // Registering with basicLog lets the log hand its text to this interpreter, whose
                // decipherThis returns that text unchanged.
                basicLog.setInterpreter(tncInt);
                return tncInt;
        }

        /**
         * Do something special with the insetPanels. Overriding to add the
         * TNC input and output displays.
         */
        @Override
        protected TNCcontrolPanel initInsetPanel(
                        QuaneTro bt)
        {
                TNCcontrolPanel tcp = new TNCcontrolPanel(bt);

                JPanel remotesPanel = new JPanel();
                // Both display fields are assigned only here. Any code that reads them earlier,
                // such as the interpreter copying tncOutputDisplay, would get null.
                tncInputDisplay = initInputDisplay();
                tncOutputDisplay = initOutputDisplay();

                remotesPanel.add(tncInputDisplay);
                remotesPanel.add(tncOutputDisplay);
                // The displays sit in their own panel at the top of the control panel's
                // BorderLayout.
                tcp.add(remotesPanel, BorderLayout.NORTH);

                return tcp;
        }

        /**
         * This is the display that shows the user what was sent. Override this
         * to have different input displays.
         */
        protected TNCinputDisplay initInputDisplay()
        {
                TNCinputDisplay tin = new TNCinputDisplay(this);
                // The input display starts disabled, and the output display below does the same.
                tin.setEnabled(false);
                return tin;
        }

        /**
         * This is the display of the responses received. Override this to
         * display different responses.
         */
        protected TNCoutputDisplay initOutputDisplay()
        {
                TNCoutputDisplay tout = new TNCoutputDisplay();
                tout.setEnabled(false);
                return tout;
        }

        /**
         * Do something unusual for the RemoteSocketPanel. Over-ride this method to
         * build different kinds of socket panels to accommodate the situation.
         */
        @Override
        protected BasicSocketPanel initSocketPanel(String hostName, int socketNum)
        {
                // Passing this frame gives the socket panel the server it acts on.
                return new TNCsocketPanel(this, hostName, socketNum);
        }
}
