package quaneTro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DateFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import mas.swing.ClockPanel;
import mas.swing.ClosingJFrame;
import mas.swing.DisabledJMenuItem;
import mas.swing.MessageWindow;
import mas.swing.SimpleHelp;
import mas.swing.TextClock;
import mas.utils.Utils;

/**
 * QuaneTro is a basic terminal simulator.
 * Log puts text in a scroll pane, message puts text at the top of the
 * window until something else comes along.
 */
public abstract class QuaneTro extends ClosingJFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    public static String version = "QuaneTro 6.2 07/21/2008";
    protected MessageWindow messageWindow;
    protected ClockPanel clock;
    protected JMenuBar menuBar;
    protected JMenu helpMenu, versionMenu;
    protected BasicUserControlPanel basicUCP;
    // fields
    public int osType;
    protected BasicLog basicLog;
    //
    // connect types
    //
    public static final int CLIENT = 2;
    public static final int SERVER = 1;
    public static final int TERMINAL = 0;
    protected int connectType = TERMINAL;
    //
    // launcher types
    //
    public static final int MATLAB_LAUNCH = 0;
    public static final int OTHER_LAUNCH = 1;
    public static final int SELF_LAUNCH = 2;
    public static final int APPLET_LAUNCH = 3;
    protected int launcher = OTHER_LAUNCH;

    /**
     * Indexed by connect type: TERMINAL 0 gives "Terminal", SERVER 1 gives "Server", CLIENT 2
     * gives "Client".
     */
    public static final String[] terminalTypeNames = new String[]{"Terminal", "Server", "Client"};
    public static final String logoFile = "slu_logo.png";
    public static final String helpFile = "QuaneTro";
    protected ImageIcon wuLogo;
    protected SimpleHelp help;

    protected JPanel addFrontEnd() {
        JPanel frontEndPanel = new JPanel();
        frontEndPanel.setLayout(new BorderLayout(1, 1));
        basicLog =
                initLog();
        // The log takes the connect type set by init.
        basicLog.setConnectType(connectType);
        frontEndPanel.add(basicLog,
                "Center");
        basicUCP =
                initInsetPanel(this);
        frontEndPanel.add(basicUCP,
                "North");

        // initControlPanel is called here, during init; overrides that use their own fields need
        // them set before init is called.
        frontEndPanel.add(initControlPanel(),
                "South");
        getContentPane().add(frontEndPanel,
                "Center");
        return frontEndPanel;
    }

    /**
     * initMenu is split in two parts to allow easy overriding.
     */
    protected abstract void addMenus();

    /**
     * Meant to be overriden.
     * @return the control panel
     */
    protected JPanel initControlPanel() {
        return new JPanel();
    }

    /**
     * Create a QuaneTro.
     * @param launcher an integer indicating how the terminal was set up.
     */
    public QuaneTro(int launcher) {
        // Construction order matters: menus first, then the message window, then the bottom clock
        // and logo bar. The window is shown before init adds the log and control panels.
        Utils.setDefaultLookAndFeel();
        // fields
        this.launcher = launcher;
        osType = Utils.getOStype();
        // The help page looked up is "QuaneTroHelp.html", found next to this class in its package.
        help = new SimpleHelp(Utils.findFilePathInPackage(helpFile + "Help.html",
                QuaneTro.class),
                "QuaneTro");
        // initMenu calls the abstract addMenus from this constructor, so a subclass override runs
        // before the subclass's own field initializers.
        initMenu();
        getContentPane().setBackground(Color.lightGray);
        messageWindow = new MessageWindow();
        getContentPane().add(messageWindow,
                "North");
        clock = new ClockPanel();
        // put clock in Frame and have it update itself
        JPanel bottomPanel = new JPanel(new BorderLayout(5, 0));
        bottomPanel.add(clock,
                "Center");
        wuLogo =
                Utils.loadImageFromPackage(
                logoFile, QuaneTro.class);
        JLabel logo = new JLabel(wuLogo);
        logo.setHorizontalAlignment(SwingConstants.RIGHT);
        bottomPanel.add(logo,
                "East");
        getContentPane().add(bottomPanel,
                "South");
        // setVersion is overridable, while displayVersion is final; message here reaches
        // messageWindow, which was just created.
        setVersion(version);

        validate();
        setVisible(true);

    }

    /**
     * It provides an easy way to save and change the version.
     * @param vers
     */
    protected void setVersion(String vers) {
        displayVersion(vers);

    }

    /**
     * Shows the version in the title and the message window.
     */
    protected final void displayVersion(String vers) {
        setTitle(vers);
        message(vers);
    }

    /**
     * Set up the UI; methods that are overridden should call super.init().
     * @param connectType
     * @param wakeupMessage
     */
    protected void init(int connectType, StringBuffer wakeupMessage) {
        // connectType must be assigned before addFrontEnd, which passes it to the new log.
        this.connectType = connectType;
        addFrontEnd();
        validate();
        setVisible(true);
        // pack runs after the front end is added, so the frame is resized to fit the log and
        // control panels.
        pack();
        // wakeupMessage must not be null.
        log(wakeupMessage.toString());
    }

    private void initMenu() {
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        JMenuItem jmi = new JMenuItem("Launch Help Window");
        jmi.setMnemonic(KeyEvent.VK_L);
        jmi.addActionListener(this);
        jmi.setActionCommand("launchHelp");
        helpMenu.add(jmi);
        versionMenu = new JMenu("About");
        versionMenu.setMnemonic(KeyEvent.VK_V);
        versionMenu.add(new DisabledJMenuItem("Versions of all base and sub classes"));
        versionMenu.addSeparator();
        versionMenu.add(new JMenuItem(version));

        menuBar.add(versionMenu);
        menuBar.add(helpMenu);  
        // Subclass menus are added after About and Help, so they appear to the right of those two
        // menus.
        addMenus();
    }

    protected BasicLog initLog() {
        return new BasicLog("Log",
                this);
    }

    protected BasicUserControlPanel initInsetPanel(QuaneTro bt) {
        System.out.println("BT177: Inset Panel");
        return new BasicUserControlPanel(this);
    }

    public void actionPerformed(ActionEvent ae) {
        String actionC = ae.getActionCommand();
        if (actionC.equals("launchHelp")) {
            help.setVisible(true);
        }
    }

    /**
     * 
     * @return 连接类型
     */
    public int getConnectType() {
        return connectType;
    }

    
    /**
     * @return Returns the messageWindow.
     */
    public MessageWindow getMessageWindow() {
        return messageWindow;
    }

    /**
     * log a string to the log widget.
     * @param text string to display in log.
     * @param endLine add a newline to text.
     */
    public void log(String text,
            boolean endLine) {
        // basicLog is assigned only in addFrontEnd, so logging requires init to have run.
        basicLog.log(text,
                endLine);
    }

    /**
     * log a string to the log widget, end line automatically added.
     * @param text string to display in log.
     */
    public void log(String text) {
        log(text,
                true);
    }

    /**
     * Print a message momentarily to the message window.  They can be wiped
     * just by printing something else.
     *
     * @param text string to display in message window
     */
    public void message(String text) {
        message(text,
                false);
    }

    /**
     * Print a message momentarily to the message window, or to the log if there
     * is no message window.  They can be wiped just by printing something else.
     * @param text string to display in message window
     * @param makeBold whether the message window shows the text in bold.
     */
    public void message(String text,
            boolean makeBold) {
        // Before messageWindow exists, messages go to the log instead, which needs basicLog.
        if (messageWindow != null) {
            messageWindow.message(text,
                    makeBold);
        } else {
            log(text);
        }
    }

    /**
     * Send a command to the terminal.  We assume no response to be read.
     *
     * @param command command message to send, without terminating delimiter.
     * @param endOfLine add delimiter to end of the string.
     * @return StringBuffer with an error message; subclasses return their result
     */
    public StringBuffer send(StringBuffer command,
            boolean endOfLine) {
        // normally serial
        return new StringBuffer("Error in send; BasicTerminals don't use this function. You need a serial/server.");

    }

    /**
     * Send a command to the terminal.  We assume no response to be read.
     *
     * @param command command message to send, without terminating delimiter.
     * @return StringBuffer returned by send(command, true)
     */
    public StringBuffer send(StringBuffer command) {
        // Dispatches to the two-argument send, so subclass overrides of that method handle this
        // call too.
        return send(command, true);
    }

    protected void activateControls(boolean set) {
    }

    protected TextClock getClock() {
        return clock.getClock();
    }

    /**
     * Quit down the terminal in a polite manner.
     * This calls the quitTerminal method.  This method calls all the
     * methods to exit the program correctly.
     */
    public void quit() {
        // The device is closed before the window is disposed or the JVM exits.
        quitTerminal();
        // MATLAB and applet launches only dispose this window, so the host process keeps running;
        // every other launcher ends the JVM.
        if (launcher == MATLAB_LAUNCH || launcher == APPLET_LAUNCH) {
            dispose();
        } else {
            System.exit(0);
        }
    }

    /**
     * Method to be overriden to close terminal device.
     */
    public void quitTerminal() {
    }

    /** By default, clicking the close icon closes down the QuaneTro in a polite
     * manner. This can be overridden in your QuaneTro applet/frame if you wish.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // Closing the window goes through quit, so quitTerminal always runs first.
        quit();
    }

    /**
     * 
     * @return 日志窗口
     */
    public BasicLog getLog() {
        return basicLog;
    }

    public void addToHelpMenu(JMenu menu) {
        helpMenu.add(menu);
    }

    public void addToMenuBar(JMenu menu) {
        menuBar.add(menu);
    }

    /**
     * 
     * @return wuLogo - the logo image
     */
    public ImageIcon getWUlogo() {
        return wuLogo;
    }

    public void addToHelpMenu(URL helpFileFullPath,
            String shortName) {
        help.addToHelpMenu(helpFileFullPath,
                shortName);
    }

    /**
     * get the current time.
     * @return current time
     */
    public String getTime() {
        return clock.getTime();
    }

    public String getTime(DateFormat df) {
        return clock.getTime(df);
    }

    public void sendBreak() {
        // Reached from the Break button; subclasses override this to send a real break.
        message("This version of BmsTerminal doesn't have a break.");
    }
}
