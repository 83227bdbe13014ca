package mas.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Some cool things here include dynamically getting the size of the
 * text to set the window size, and making it of Courier font so the
 * layout is nice.
 *
 */

class PopupHelp extends JWindow {
	private JTextArea jta;
	public static final long serialVersionUID = 1L;

public PopupHelp() { 
	super();
	JPanel helpPanel = new JPanel();
	helpPanel.setBackground(Color.white);
	helpPanel.setBorder(BorderFactory.createLineBorder(Color.black));
	jta = new JTextArea("");
	// A monospaced font keeps column-aligned help text lined up.
	jta.setFont(new Font("Courier", Font.PLAIN, 10));
	jta.setBackground(Color.white);
	helpPanel.add(jta);
	getContentPane().add(helpPanel);
	pack();
}

public String getText() {
	return jta.getText();
}

public void setText(String text) {
	jta.setText(text);
	// The window is re-packed on every change so it fits the new text, and it is shown each time.
	pack();
	this.setVisible(true);
}

public void setText(String text, int xlocation, int ylocation) {
	// The location is set before the text, so the window appears at the new point.
	setLocation(new Point(xlocation, ylocation));
	setText(text);
}

}
