/*
 * Keeps each command panel as a tab and lets a double-click on the tab strip pop the selected
 * panel out into its own frame. Closing that frame puts the panel back as a tab, and reset clears
 * every tab and disposes any frame still recorded in the fps slots.
 */
package mas.spacecraft.relnav;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JTabbedPane;

import mas.swing.ClosingJFrame;

public class StgCommandPanelMaster extends JTabbedPane {
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	protected FramePopper[] fps;
	public StgCommandPanelMaster(){
		super();
		// Eight slots, so at most eight popped frames can be tracked at once.
		fps = new FramePopper[8];
		addMouseListener(new MouseClickListener());
	}
	
	public void reset(){
		removeAll();
		for(int i=0; i<fps.length; i++){
			if(fps[i] != null)
				fps[i].dispose();
		}
	}

	public void add(StgCommandPanel scp){
		addTab(scp.getName(), scp);
		setSelectedComponent(scp);
	}
	
	class MouseClickListener extends MouseAdapter{
		public void mouseClicked(MouseEvent mEvent){
			if(mEvent.getClickCount() == 2 && getSelectedIndex() >= 0)
				popToFrame(getSelectedIndex());
		}
	}
	
	public void popToFrame(int index){
		// the first slot free of a shown frame, so that reset can dispose every one
		int slot = 0;
		while (fps[slot] != null && fps[slot].isDisplayable()) slot++;
		// Adding the panel to the new frame's content pane takes it out of this tabbed pane,
		// because a Swing component has only one parent.
		fps[slot] = new FramePopper((StgCommandPanel)getComponent(index), "Command Panel for "+getTitleAt(index));
	}
	
	class FramePopper extends ClosingJFrame {
		/** Serial Version UID */
		private static final long serialVersionUID = 1L;
		Component c;
		
		public FramePopper(Component c, String title){
			super(title);
			this.c = c;
			getContentPane().add(c);
			pack();
			setVisible(true);
		}
		
		public void windowClosing(WindowEvent e){
			// The tab comes back under the component's own name, not the tab title it had before.
			addTab(c.getName(), c);
			this.dispose();
		}
	}
	
}
