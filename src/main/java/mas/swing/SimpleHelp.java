package mas.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import mas.utils.Utils;

/**
 * This window displays help based on a html file.
 *  
 */

public class SimpleHelp extends JFrame 
						implements HyperlinkListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private JMenu helpMenu;
	 
    protected Container cp;
    JEditorPane help;
    JScrollPane scroller;

    public SimpleHelp(URL fullPathToFile, String fileTitle) {
    	
    	JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);
        menuBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
        helpMenu = new JMenu("Help Topics");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.addActionListener(this);
        helpMenu.setActionCommand("launchHelp");
        menuBar.add(helpMenu);
    	
        cp = this.getContentPane();
        scroller = new JScrollPane();
        help = new JEditorPane();
        help.setEditable(false);
        help.addHyperlinkListener(this);

        scroller.getViewport().add(help);
        cp.add("Center", scroller);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing only hides the window, so it and its menu can be shown again.
                setVisible(false);
            }
        });
        
        // The initial file becomes the first entry in the menu.
        addToHelpMenu(fullPathToFile, fileTitle);
        
        loadHelp(fullPathToFile, fileTitle);
        setSize(400,700);
        // The window is built hidden; the caller must show it.
        setVisible(false);
    }

    /** 
     * Sets this window's name, and also sets some accessibility stuff.
     */
    private void setWindowName(String windowName) { 
        this.setTitle(windowName + " Help Window"); // sets title bar text
        this.getAccessibleContext().setAccessibleName(windowName + " Help Window");
        this.getAccessibleContext().setAccessibleDescription("A window for viewing " +
                "the help for " + windowName + ", which is somewhat hyperlinked.");
        scroller.setBorder(BorderFactory.createTitledBorder(windowName + " Help"));
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL target = e.getURL();
            // The link's description becomes the window name. Note this overload takes the name
            // first.
            loadHelp(e.getDescription(), target);
        }
    }

    public void loadHelp(URL fullPathToFile, String windowTitle) {
        // The same as the other overload, with the arguments in reverse order.
        loadHelp(windowTitle, fullPathToFile);
    }

    public void loadHelp(String baseName, URL helpFileURL) {

        // Set the window name !!
        setWindowName(baseName);

        //Get the current cursor so we can restore it after the page loads.
        final Cursor oldCursor = help.getCursor();
        final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        // The wait cursor stays until the second pass of PageLoader restores it.
        help.setCursor(waitCursor);
        // Loading is queued behind pending events, so the cursor change can paint first.
        SwingUtilities.invokeLater(new PageLoader(helpFileURL, oldCursor));
    }

    /**
     * Adds the window to the help menu.
     * 
     * 
     * @param fullHelpPath The full path including file name to the help file
     * @param menuListing The text that will be seen on the help menu list
     */
    public void addToHelpMenu(URL fullHelpPath, String menuListing) {
        JMenuItem jmi = new JMenuItem(menuListing);
        // menuListing must not be empty, because charAt(0) throws otherwise.
        jmi.setMnemonic(menuListing.charAt(0));
        jmi.addActionListener(this);
        // The URL text serves as the command, so actionPerformed recovers the URL by matching menu
        // items.
        jmi.setActionCommand(fullHelpPath.toString());
        helpMenu.add(jmi);
    }

    //Listener for the menu items, needed if you have more than one viewer.
    public void actionPerformed(ActionEvent e) {
        String actionC = e.getActionCommand();
        for (int i=0; i<helpMenu.getItemCount(); i++) {
            // Every item with the same command triggers a load, so duplicate URLs load more than
            // once.
            if (actionC.equals(helpMenu.getItem(i).getActionCommand())) {
                try {
                    loadHelp(new URL(actionC), helpMenu.getItem(i).getText());
                } catch (MalformedURLException mue) {
                    Utils.errorMessage(this, "Bad Url: " + mue.getMessage());
                }
            }
        }
    }

    class PageLoader implements Runnable {
        URL url;
        Cursor cursor;

        PageLoader(URL u, Cursor c) {
            url = u;
            cursor = c;
        }

        public void run() {
            // This is the second pass: after the page is set, restore the cursor and repaint.
            if (url == null) {
                //restore the original cursor
                help.setCursor(cursor);

                //repaint so the loaded page shows up
                Container parent = help.getParent();
                parent.repaint();
            } else {
                Document doc = help.getDocument();
                try {
                    help.setPage(url);
                } catch (Exception ioe) {
                    // If loading fails, the previous document is put back and the toolkit beeps.
                    help.setDocument(doc);
                    Toolkit.getDefaultToolkit().beep();
                } finally {
                    //schedule the cursor to revert after the paint has happened.
                    url = null;
                    // The url is cleared and this runnable is re-queued, so the cursor is restored
                    // only after events already queued by setPage have run.
                    SwingUtilities.invokeLater(this);
                }
            }
        }
    }
}
