package mas.swing;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

/**
 * This is a JPanel which can "pop out" and make it's contents available in
 * another window instead.
 * 
 */

public class PopPanel extends HidePanel implements WindowListener {

    private static final long serialVersionUID = 1L;
    protected static String HIDDEN_TIP = "Click to restore panel contents";
    protected static String REVEALED_TIP = "Click to pop panel contents into another window";
    /**
     * The frame that holds the contents while popped. It stays null until the first pop, and it is
     * disposed but not cleared when the panel is restored.
     */
    public JFrame popWindow; // the Frame into which the pop-panel contents are
    protected Component poppedContents;	// contents may need to be another panel
    									// if you need to also setBorder(),
    									// and that's the only way to do it.

    public static Border defaultNestedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    public static Border defaultPoppedBorder = BorderFactory.createEmptyBorder();
    private Border nestedBorder = defaultNestedBorder;
    private Border poppedBorder = defaultPoppedBorder;

    // Some constants if you need them...
    public static final int POP_NORMAL = 0;
    public static final int POP_ON_TOP = 1;

    public PopPanel() {
        super();
        init(POP_NORMAL);
    }

    public PopPanel(boolean startOpen) {
        super(startOpen);
        init(POP_NORMAL);
    }

    public PopPanel(String name) {
        super(name);
        init(POP_NORMAL);
    }

    public PopPanel(String name, boolean startOpen) {
        super(name, startOpen);
        init(POP_NORMAL);
    }

    public PopPanel(LayoutManager lm) {
        super(lm);
        init(POP_NORMAL);
    }

    public PopPanel(LayoutManager lm, boolean startOpen) {
        super(lm, startOpen);
        init(POP_NORMAL);
    }

    public PopPanel(LayoutManager lm, String name) {
        super(lm, name);
        init(POP_NORMAL);
    }

    public PopPanel(LayoutManager lm, String name,
            boolean startOpen) {
        super(lm, name, startOpen);
        init(POP_NORMAL);
    }

    public PopPanel(int popType) {
        super();
        init(popType);
    }

    public PopPanel(boolean startOpen, int popType) {
        super(startOpen);
        init(popType);
    }

    public PopPanel(String name, int popType) {
        super(name);
        init(popType);
    }

    public PopPanel(String name, boolean startOpen, int popType) {
        super(name, startOpen);
        init(popType);
    }

    public PopPanel(LayoutManager lm, int popType) {
        super(lm);
        init(popType);
    }

    public PopPanel(LayoutManager lm, boolean startOpen, int popType) {
        super(lm, startOpen);
        init(popType);
    }

    public PopPanel(LayoutManager lm, String name,
            int popType) {
        super(lm, name);
        init(popType);
    }

    public PopPanel(LayoutManager lm, String name,
            boolean startOpen, int popType) {
        super(lm, name, startOpen);
        init(popType);
    }

    /**
     * Initializer used by swing constructors
     *
     */
    private void init(int popType) {
        setToolTips(HIDDEN_TIP, REVEALED_TIP);
        super.setSuperBorder(nestedBorder);
        hideBox.setIcon(new MetalCheckBoxIcon());
        // This defaults to the inherited contents, so popping moves the panel's own body unless
        // setPoppedContents names another component first.
        poppedContents = contents;
    }

    public void togglePanel(boolean pop) {

        // Any earlier frame is disposed before a new one is built, so repeated pops never leave
        // two windows open.
        if (popWindow != null) {
            popWindow.dispose();
        }

        if (pop) {
            popWindow = new JFrame(name);
            popWindow.setLocation(hideBox.getLocationOnScreen());
            // A component has only one parent, so adding it here takes it out of the nested panel
            // while it is popped.
            popWindow.getContentPane().add(poppedContents);
            // The close box does nothing by itself; windowClosing restores the panel, so the
            // border and the state stay in step.
            popWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            popWindow.addWindowListener(this);
            popWindow.setVisible(true);
            popWindow.pack();
            popWindow.validate();
            // The popped border replaces the nested one only while the contents are away.
            super.setSuperBorder(poppedBorder);
        } else {
            super.setSuperBorder(nestedBorder);
        }

        // The superclass toggle runs last, after the frame and the border are already in place.
        super.togglePanel(pop);
    }

    // note, if you use this, it must be done *before* the pop-up window is revealed.
    public void setPoppedContents(Component pc) {
        // This takes effect only at the next togglePanel(true); a frame that is already open keeps
        // its old component.
        poppedContents = pc;
    }

    /*
     * Set the Border for both nested and popped states
     */
    public void setSuperBorder(Border b) {
        // Both stored borders are replaced, so the choice survives later toggles instead of being
        // reset to the defaults.
        nestedBorder = b;
        poppedBorder = b;
        super.setSuperBorder(b);
    }

    public void dispose() {
        // This hides the panel and closes any popped frame, but popWindow keeps its reference.
        setVisible(false);
        if (popWindow != null) {
            popWindow.dispose();
        }
    }

    /**
     * An analog of the super method -- used if you want to disable hiding of
     * this panel permanently.
     * @param set If true, then this panel will be hideable.
     */
    public void setPopEnabled(boolean set) {
        super.setHideEnabled(set);
    }

    // implements the WindowListener
    public void windowClosing(WindowEvent e) {
        // Closing the frame is treated the same as un-popping, so the contents return to the
        // panel.
        togglePanel(false);
    }
    public void windowClosed(WindowEvent we) { }
    public void windowOpened(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
}
