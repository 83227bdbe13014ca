package mas.spacecraft.relnav;

import java.awt.event.KeyListener;

/** 
 * StgCommandController is an abstract class that allows for a callback method
 * of some sort that makes changes to the state of a given StgCommandPanel
 * object.  As long as the underlying structure of the StgCommanPanel object
 * still exists (especially arrays such asthrustButtons and wheelButtons 
 * must remain the same), then the StgCommandController object should be able
 * to access the StgC object and have its methods work
 */

public abstract class StgCommandController implements KeyListener {
	/**
	 * The panel this listener drives. It is fixed at construction, so a replaced command panel
	 * needs a new controller.
	 */
	protected StgCommandPanel stgCP;
	
	/** A StgCommandController must be passed a pointer of some sort to a StgCommandPanel instance;
	 * if initial instantiation of a command panel does not guarantee its same existence then
	 * when a new command panel for that vehicle is set, a new controller must also be instantiated.
	 */
	public StgCommandController(StgCommandPanel commandPanel) {
		stgCP = commandPanel;
	}

}
