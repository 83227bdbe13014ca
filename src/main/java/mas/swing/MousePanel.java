package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * An attempt at a mouse-draggable panel for testing how much
 * pixel area portions of a layout use.
 * <p>
 * Usage: set its resizeObject,
 * add any components you want to it, revalidate()
 */
public class MousePanel extends HidePanel implements MouseListener {

  private static final long serialVersionUID=1;
  
  /**
   * Location of click
   */
  private Point clickPoint;
  
  /**
   * Subpanel that gets resized, set manually with setResizeObject
   */
  private Component resizeObject;

  /**
   * Make new MousePanel with this layout
   */
  public MousePanel(LayoutManager layout) {
    super(layout);
    init();
  }
  
  /**
   * Default constructor
   */
  public MousePanel() {
    init();
  }

  /**
   * Initialize
   */
  private void init() {
    // we can have no HIDE, our panel shows at all times
    super.remove(hidePanel);
    
    // mouse/drag area panel will go in the south
    JPanel clickPanel=new JPanel();
    clickPanel.add(Box.createVerticalStrut(0));
    clickPanel.setBackground(Color.red);
    clickPanel.addMouseListener(this);
    clickPanel.setToolTipText("Click and drag to resize box. But it doesn't work so well.");

    // and push it to the right corner
    JPanel clickSuperPanel=new JPanel(new BorderLayout());
    clickSuperPanel.add(clickPanel,BorderLayout.EAST);

    super.add(clickSuperPanel,BorderLayout.SOUTH);
    
    // spacer panel on the east side
    JPanel boxPanel=new JPanel();
    boxPanel.add(Box.createHorizontalStrut(0));
    super.add(boxPanel,BorderLayout.EAST);
    
  }
  
  /**
   * Panel to treat as the one being resized
   */
  public void setResizeObject(Component c) {
    // Must be set before the first mouse release on the red panel, which resizes it.
    resizeObject=c;

  }
  
  public void mouseClicked(MouseEvent arg0) {
  }

  public void mousePressed(MouseEvent mEvent) {
    // mouseReleased measures the drag from this point.
    clickPoint=mEvent.getPoint();
  }

  public void mouseReleased(MouseEvent mEvent) {
    Point newPoint=mEvent.getPoint();
    // Offsets are in clickPanel coordinates. Pressing at (10,5) and releasing at (40,25) grows the
    // box 30 wide and 20 tall; dragging left or up shrinks it.
    int xOffset=newPoint.x-clickPoint.x;
    int yOffset=newPoint.y-clickPoint.y;
    
    Dimension currentSize=resizeObject.getSize();
    
    resizeObject.setSize(currentSize.width+xOffset,currentSize.height+yOffset);
    // This panel grows by the same offsets, then revalidate() lays it out again.
    currentSize=getSize();
    setSize(currentSize.width+xOffset, currentSize.height+yOffset);
    revalidate();
  }
  
  public void mouseEntered(MouseEvent arg0) {
  }

  public void mouseExited(MouseEvent arg0) {
  }

}
