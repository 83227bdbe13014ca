package mas.j3d;

import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.Viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.swing.PopPanel;
import mas.swing.SliderPanel;

/** PlotCanvas3D contains all the code (and some protected hooks) needed
 *  to define a coordinate frame (fixed, orbit, body-fixed, etc) and provide
 * 	a canvas-based 3D visualization tool at reasonable performance levels
 *  on most machines.
 *
 */

public class PlotCanvas3D extends PopPanel implements ActionListener, ChangeListener,
 			ListSelectionListener, ComponentListener {
    protected Canvas3D c3D;
    private JCheckBox gridCheck;
    private JCheckBox axesCheck;
    private JCheckBox banditAxesCheck;
    private JButton resetButton;
    //this goes from _global_ coords to _viewer_ coords.
    protected Transform3D homeTransform;
    //the transform group of the view platform.
    protected TransformGroup tg;
    private Vector3d baseOffset;
    protected Vector3d cameraLocation;
	protected Vector3d[] targetLocation;
    private int trackingSubject; //the index of the displayed object.
    private int trackingOrient;
    protected Quat4d cameraBase; /*  (fixed coords only)
               can have non-zero source on top of the standard ISO, ... */
    protected Quat4d[] cameraRotate;
    protected PlatformGeometry hud;
    private CanvasCamera cCamera;
    public static final double DEFAULT_BACKCLIP = 1000;
    public static final double DEFAULT_FRONTCLIP = .005;
    public static final int TRACK_IN_LOCAL = 0;
    public static final int TRACK_IN_BODY = 2;
    
    private String name;

    // class constants.  baseScale is a magnification factor for final view.
	// This factor can only work if the zoomSlide.baseValue = 40
    public static final double baseScale = 2.5;
    /**
     * The create methods read baseUp, bodyViewUp and bodyViewBase while the class initialises.
     * These arrays must stay declared above the two transform arrays, or they would still be null
     * there. All four arrays are indexed by ISO, XY, XZ and YZ.
     */
    private static final Vector3d[] baseUp = {new Vector3d(0.0, 0.0, 1.0), new Vector3d(-1.0, 0.0, 0.0),
			new Vector3d(0, 0, 1), new Vector3d(0, 0, 1)};
    private static final Vector3d[] bodyViewUp = {new Vector3d(0, 0, 1), new Vector3d(1.0, 0, 0),
			new Vector3d(0, 0, 1), new Vector3d(0, 0, 1)};
    private static final Vector3d[] bodyViewBase = {new Vector3d(2.5, 2.5, 2.5), new Vector3d(0, 0, -2.5),
			new Vector3d(0, -2.5, 0), new Vector3d(2.5, 0, 0)};
	private static final Transform3D[] standardTransforms = createStandardTransforms();
	private static final Transform3D[] bodyViewTransforms = createBodyViewTransforms();

    public static final long serialVersionUID = 1;

    private static int zoomSlideMax = 100;
    private static int zoomSlideMajor = 10;
    private static int zoomSlideScale = 10;
    private static final int zoomSlideDefault = 40;
    private static final String zoomScaleUnits = "x";

	protected SliderPanel zoomSlide;

    protected Color controlColor = new Color(255,255,255);  //not final for potential subclass color change.
    
    private static final int canvasDims = 200;
	// the reference CoordSys object (passed into the addCoords entry)
	private CoordSys bgAxes;
	private JList objList;

    private Transform3D t3dtemp;
    private Vector3d v3dtemp;
    private Quat4d qTemp;
    
	/** Standard constructor
	 * 
	 * @param PanelName  string to label this panel
	 * @param baseView  a Transform3D to serve as the base viewing direction.
	 * @param whatToTrack - not used
	 * @param objectNames - a String[] of object names for the objects to be tracked 
	 */
	public PlotCanvas3D(String PanelName, Transform3D baseView, int whatToTrack,
		String[] objectNames) {
		super(new BorderLayout());
		t3dtemp = new Transform3D();
		v3dtemp = new Vector3d();
		qTemp = new Quat4d();
		// NO_TYPE tells updateTarget to use this view's own offset and rotation instead of the
		// bodyView tables.
		p3dtype = NO_TYPE;
		// Copied, since homeTransform is changed in place on every camera update.
		homeTransform = new Transform3D(baseView);
		init(PanelName, objectNames);
	}
    
    /** Standard P3d configuration:
     * 
     * @param standardType one of the PlotCanvas3D.XX predefined plot types.
     * @param objectNames the list of objects to display in this P3D.
     */
    public PlotCanvas3D(int standardType, String[] objectNames) {
    	// standardType must be 0 to 3. NO_TYPE or any other value throws
    	// ArrayIndexOutOfBoundsException here.
    	super(new BorderLayout(), PlotCanvas3D.standardNames[standardType]);
		t3dtemp = new Transform3D();
		v3dtemp = new Vector3d();
		qTemp = new Quat4d();
    	p3dtype = standardType;
    	homeTransform = new Transform3D(PlotCanvas3D.standardTransforms[standardType]);
    	init(PlotCanvas3D.standardNames[p3dtype],objectNames);
    }

    /** Standard P3d configuration without object names
     * 
     * @param standardType one of the PlotCanvas3D.XX predefined plot types.
     */
    public PlotCanvas3D(int standardType) {
    	super(new BorderLayout(), PlotCanvas3D.standardNames[standardType]);
		t3dtemp = new Transform3D();
		v3dtemp = new Vector3d();
		qTemp = new Quat4d();
    	p3dtype = standardType;
    	homeTransform = new Transform3D(PlotCanvas3D.standardTransforms[standardType]);
    	init(PlotCanvas3D.standardNames[p3dtype],new String[0]);
    }
    
    public Canvas3D getCanvas() {
    	return c3D;
    }    
    
    /**
     * Called by the constructors after the parameters have been set.
     */
    public void init(String p3dName, String[] objectNames) {
    	name = p3dName;
		this.trackingOrient = TRACK_IN_LOCAL;
		this.trackingSubject = 0;   //start in tracking the (typically) sc0 object.
		this.setBorder(BorderFactory.createTitledBorder(p3dName));
  		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.setBorder(BorderFactory.createEtchedBorder());
		controlPanel.setBackground(controlColor);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(controlColor);

        JLabel jl = new JLabel();  //get a font for the labels...
        Font jlFont = jl.getFont().deriveFont(8.0f);           			
		jlFont.deriveFont(Font.BOLD);

		buttonPanel = addTrackButtons(objectNames,buttonPanel,jlFont);
		addGridButtons(buttonPanel,jlFont);
		
		controlPanel.add(buttonPanel, BorderLayout.WEST);
		
		zoomSlide = initZoomSlider();
        controlPanel.add(zoomSlide, BorderLayout.NORTH);			
		this.add(controlPanel, BorderLayout.NORTH);
        // cCamera is created last. setSize uses it and c3D, so setSize cannot run before initViews
        // has assigned c3D.
        cCamera = new CanvasCamera();
	}
    protected SliderPanel initZoomSlider() {
    	return new SliderPanel(controlColor, zoomSlideMax, zoomSlideDefault, zoomSlideMajor, zoomSlideScale, 
			    				PlotCanvas3D.zoomScaleUnits, "Adjust Zoom", this);
    }
    protected JPanel addTrackButtons(String[] objectNames, JPanel buttonPanel, Font jlFont) {

		JLabel jl = new JLabel("Center on:  ",JLabel.RIGHT);
		jl.setFont(jlFont);
		buttonPanel.add(jl);

        DefaultListModel dlm = new DefaultListModel<>();
		objList = new JList<>(); //create an empty list for now.
		objList.setModel(dlm);
		objList.addListSelectionListener(this);
		objList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		objList.setVisibleRowCount(1);
		// objList must already exist here, or the names never reach the list. This call also sizes
		// targetLocation and cameraRotate.
		updateNames(objectNames);
		JScrollPane jspList = new JScrollPane(objList);
		buttonPanel.add(jspList);

		ButtonGroup bg = new ButtonGroup();
		JRadioButton targButton = new JRadioButton("Local");
		targButton.setActionCommand("local");
		targButton.addActionListener(this);
		targButton.setToolTipText("Click to put this object at center of view");
		targButton.setBackground(controlColor);
		targButton.setFont(jlFont);
		bg.add(targButton);
		buttonPanel.add(targButton);

		JRadioButton targBodyButton = new JRadioButton("Body");
		targBodyButton.setActionCommand("body");
		targBodyButton.addActionListener(this);
		targBodyButton.setToolTipText("Click to view this object in body frame");
		targBodyButton.setBackground(controlColor);
		targBodyButton.setFont(jlFont);
		bg.add(targBodyButton);
		buttonPanel.add(targBodyButton);
		// trackingOrient was set in init before this call, so Local starts selected.
		if (trackingOrient == TRACK_IN_LOCAL) {
			targButton.setSelected(true);
		} else {
			targBodyButton.setSelected(true);
		}

		return buttonPanel;    	
    }

    /**
     * create the grid and axis checkboxes and the reset button.
     */
    protected void addGridButtons(JPanel buttonPanel, Font jlFont) {
    	
		gridCheck = new JCheckBox("No grid");
		gridCheck.setBackground(controlColor);
		gridCheck.setFont(jlFont);
		gridCheck.addActionListener(this);
		gridCheck.setActionCommand("grid");
		buttonPanel.add(gridCheck);

		axesCheck = new JCheckBox("No axes");
		axesCheck.setBackground(controlColor);
		axesCheck.setFont(jlFont);
		axesCheck.addActionListener(this);
		axesCheck.setActionCommand("axes");
		buttonPanel.add(axesCheck);

		banditAxesCheck = new JCheckBox("No Bandit axes");
		banditAxesCheck.setBackground(controlColor);
		banditAxesCheck.setFont(jlFont);
		banditAxesCheck.addActionListener(this);
		banditAxesCheck.setActionCommand("banditAxes");
		buttonPanel.add(banditAxesCheck);

    	resetButton = new JButton("R");
    	resetButton.setFont(jlFont.deriveFont(6f));
    	resetButton.addActionListener(this);
    	resetButton.setActionCommand("resetDisplay");
    	buttonPanel.add(resetButton);
    }
    
    /** Variable indicating the type of P3D plot to create
     *   
     */
    private int p3dtype;
    public static final int NO_TYPE = -1;
    public static final int ISO = 0;
    public static final int XY = 1;
    public static final int XZ = 2;
    public static final int YZ = 3;
    public static final String[] standardNames = {"Iso", "XY", "XZ", "YZ"};
    
    public static Transform3D[] createStandardTransforms() {
		Transform3D[] st = new Transform3D[4];
     	for (int i = 0; i < st.length; i++) { st[i] = new Transform3D(); }
     	Point3d origin = new Point3d(0.,0.,0.);
     	// The iso eye sits at (3,4,3), about 5.83 from the origin; the other eyes are at 2.5.
     	st[0].lookAt(new Point3d(3., 4., 3.),origin, baseUp[0]);
     	st[1].lookAt(new Point3d(0., 0., 2.5),origin, baseUp[1]);
     	st[2].lookAt(new Point3d(0., 2.5, 0.),origin, baseUp[2]);
     	st[3].lookAt(new Point3d(2.5, 0., 0.),origin, baseUp[3]);
     	// lookAt yields a viewing matrix (world to eye). Inverting it gives the eye's pose in the
     	// world, which is what the view platform transform takes.
     	for (int i = 0; i < st.length; i++) { st[i].invert(); }
     	return st;
    }
    public static Transform3D[] createBodyViewTransforms() {
		Transform3D[] st = new Transform3D[4];   	
	 	Point3d origin = new Point3d(0.,0.,0.);
	 	Quat4d q = new Quat4d();
     	for (int i = 0; i < st.length; i++) { 
     		st[i] = new Transform3D();
     		// Eye at the origin, looking toward bodyViewBase[i].
     		st[i].lookAt(origin, new Point3d(bodyViewBase[i]), bodyViewUp[i]);
     		st[i].invert();
     		st[i].get(q);
     		// (0,1,0,0) is a half turn about the eye's own y axis, which reverses the look
     		// direction. When updateTarget places the camera at target + bodyViewBase, it then
     		// faces back toward the body.
     		q.mul(new Quat4d(0, 1, 0, 0));
     		// setRotation replaces only the rotation; the translation stays at the origin.
     		st[i].setRotation(q);
     	}
     	return st;
    }

	/** initViews:  finish the P3D initialization.
	 * 
	 * @param viewer an (uninitialized) Viewer object.  
	 */
    public void initViews(Viewer viewer) {        		
		cameraBase = new Quat4d();
		baseOffset = new Vector3d();
		// The home view's translation becomes the fixed offset from the tracked object, and its
		// rotation becomes the local-mode camera rotation.
		homeTransform.get(baseOffset);
		cameraLocation = new Vector3d(baseOffset);
		homeTransform.get(cameraBase);

	    tg = viewer.getViewingPlatform().getViewPlatformTransform();
	    tg.setTransform(homeTransform);
	    hud = createHeadsUpDisplay();
	    viewer.getViewingPlatform().setPlatformGeometry(hud);

	    this.c3D = viewer.getCanvas3D();
		c3D.addComponentListener(this);
		// setSize reaches c3D, so it must follow the assignment above.
		this.setSize(canvasDims, canvasDims);
	    c3D.setMonoscopicViewPolicy(View.CYCLOPEAN_EYE_VIEW);
	    View thisView = viewer.getView();
	    // Under parallel projection, distance does not change apparent size, so zoom goes through
	    // the transform scale in stateChanged.
	    thisView.setProjectionPolicy(View.PARALLEL_PROJECTION);
	    // The back clip is measured from the virtual screen and the front clip from the eye.
	    thisView.setBackClipPolicy(View.VIRTUAL_SCREEN);
		thisView.setBackClipDistance(DEFAULT_BACKCLIP);
		thisView.setFrontClipPolicy(View.VIRTUAL_EYE);
		thisView.setFrontClipDistance(DEFAULT_FRONTCLIP);
	    this.add(this.c3D, BorderLayout.CENTER);
	    cCamera.setCanvas3D(c3D);
	    updateView();
		this.validate();
    }

    public void updateTarget(int objectNum, Vector3d newTargetLocation, Quat4d newTargetOrientation) {
    	// objectNum must be below the length set by the last updateNames. Values are copied into
    	// the stored objects, so callers may reuse their own.
    	this.targetLocation[objectNum].set(newTargetLocation);
    	this.cameraRotate[objectNum].set(newTargetOrientation);
    	if (objectNum == trackingSubject) {
        	if (trackingOrient == TRACK_IN_LOCAL) {
    			// Local mode keeps the current rotation and only slides the camera to target +
    			// baseOffset.
    			cameraLocation.set(baseOffset);
    			cameraLocation.add(targetLocation[objectNum]);
    			homeTransform.setTranslation(cameraLocation);
    			updateView();
        	} else if (trackingOrient == TRACK_IN_BODY) {
            	t3dtemp.set(cameraRotate[objectNum]);
            	// a canvas made with its own base view carries that view with the body
            	v3dtemp.set(p3dtype == NO_TYPE ? baseOffset : bodyViewBase[p3dtype]);
            	// Turns the offset with the body. For XY with an unrotated body, the camera lands
            	// at target + (0,0,-2.5).
            	t3dtemp.transform(v3dtemp);
        		cameraLocation.set(targetLocation[objectNum]);
        		cameraLocation.add(v3dtemp);
        		if (p3dtype == NO_TYPE) qTemp.set(cameraBase);
        		else bodyViewTransforms[p3dtype].get(qTemp);
        		
        		// apply the body-view rotation for this plot type, leaving the body's own orientation as it is
    			qTemp.mul(cameraRotate[trackingSubject], qTemp);
        		
    			// Passing the current scale keeps the zoom set by the slider.
    			homeTransform.set(qTemp, cameraLocation, 
    							homeTransform.getScale());
    			updateView();
        	}
    	}
    }
    
    
    /** updateView - Set the current home transform (often already set via containing code)
     *               as the new transform for this universe. 
	 * 
     */
    public void updateView() {
	    tg.setTransform(homeTransform);
    }

	public void actionPerformed(ActionEvent aEvent) {
		super.actionPerformed(aEvent);
		String actionC = aEvent.getActionCommand();
		if (actionC.equals("body")) {
			trackingOrient = TRACK_IN_BODY;
			// Needs an entry for trackingSubject; with no object names the arrays are empty.
			updateTarget(trackingSubject, targetLocation[trackingSubject], cameraRotate[trackingSubject]);
		} else if (actionC.equals("local")) {
			trackingOrient = TRACK_IN_LOCAL;
	    	// Body mode replaced the rotation, and local tracking only sets the translation, so
	    	// the base rotation is restored first.
	    	homeTransform.setRotation(cameraBase);
			updateTarget(trackingSubject, targetLocation[trackingSubject], cameraRotate[trackingSubject]);
		} else if (actionC.equals("grid")) {
        	// The source may be another panel's checkbox when this panel was registered through
        	// that panel's addCheckListener. Copying the state keeps the boxes in step.
        	boolean check = ((JCheckBox) aEvent.getSource()).isSelected();
        	gridCheck.setSelected(check);
			// bgAxes is set only by addCoords. The box reads "No grid", so its state is inverted.
			this.bgAxes.setPlanesVisible(!check);		
        } else if (actionC.equals("axes")) {
        	boolean check = ((JCheckBox) aEvent.getSource()).isSelected();
        	this.bgAxes.setAxesVisible(!check);
        	axesCheck.setSelected(check);
        } else if (actionC.equals("banditAxes")) {
        	// the bandit's axes belong to the listeners added with addCheckListener
        	boolean check = ((JCheckBox) aEvent.getSource()).isSelected();
        	banditAxesCheck.setSelected(check);
        } else if (actionC.equals("resetDisplay")) {
        	// Puts the canvas back into this panel and restores the 200 by 200 size.
        	add(c3D, BorderLayout.CENTER);
        	setSize(canvasDims,canvasDims);
        }
	}

	public void valueChanged(ListSelectionEvent lse) {
		JList jl = (JList) lse.getSource();
		// Skips intermediate events and the -1 index of an empty selection.
		if (!lse.getValueIsAdjusting() && jl.getSelectedIndex() >= 0) {
			trackingSubject = jl.getSelectedIndex();
			updateTarget(trackingSubject, targetLocation[trackingSubject], cameraRotate[trackingSubject]);
		}
	}
		
	public void stateChanged(ChangeEvent ce) {
		// Larger slider values give a smaller platform scale; a value of 2 sets the scale to 0.5.
		homeTransform.setScale(1./zoomSlide.getCurrentSlideValue());
	    updateView();
	}

	/** Sets the zoom, as the Adjust Zoom slider does (a power of 2). */
	public void setZoom(double zoom) {
		zoomSlide.setValue(zoom);
	}

    /** addCoords - add passed in coordinate system (probably common to all views)
     * 
     */
	public void addCoords(CoordSys cs, boolean planesVisible) {
	 	this.bgAxes = cs;
	 	this.bgAxes.setPlanesVisible(planesVisible);
	 	// The box reads "No grid", so it is checked when the planes are hidden.
	 	gridCheck.setSelected(!planesVisible);
		return;
	}
	
    // add another listener to the grid and axes checkboxes.
	public void addCheckListener(ActionListener al) {
	 	this.gridCheck.addActionListener(al);
	 	this.axesCheck.addActionListener(al);
	 	this.banditAxesCheck.addActionListener(al);
	}
	
	/**  updateNames -  change the names of the entries in the object selection list.
	 * 
	 * @param newNames array of the new object text names.
	 */
	public void updateNames(String[] newNames) {
        int numObjects = newNames.length;
        if (objList != null) {
            // The listener is detached while the model is cleared and refilled, so valueChanged
            // cannot act on a list and arrays that disagree.
            objList.removeListSelectionListener(this);
            DefaultListModel dlm = (DefaultListModel) objList.getModel();
            dlm.clear();
            for (int i=0; i<numObjects;i++) {
                dlm.addElement(newNames[i]);
            }
            objList.addListSelectionListener(this);
            
        }
        // Both arrays are rebuilt, so earlier positions and orientations are dropped until
        // updateTarget supplies new ones.
        this.cameraRotate = new Quat4d[numObjects];
    	this.targetLocation = new Vector3d[numObjects];
        for (int i=0; i< numObjects; i++) {
				cameraRotate[i] = new Quat4d();
				targetLocation[i] = new Vector3d();
		}
    }
    
    public int getTrackingSubject() {return this.trackingSubject;}
    
    public void setSize(int newWidth, int newHeight) {
      c3D.setSize(newWidth, newHeight);
      c3D.setPreferredSize(new Dimension(newWidth, newHeight));
      // cCamera is handed the canvas again after every resize.
      cCamera.setCanvas3D(c3D);
      this.validate();
    }
	// add another listener
	public void addListSelectionListener(ListSelectionListener lsl) {
	 	this.objList.addListSelectionListener(lsl);
	}
	
	public String getName() { return name; }
	public boolean canvasIsVisible() { return c3D.isVisible(); }

	public void componentResized(ComponentEvent event) {
	}
	public void componentMoved(ComponentEvent event) {
		// The reset button is enabled only while the canvas sits outside contents.
		resetButton.setEnabled(c3D.getParent() != contents);
	}
	public void componentShown(ComponentEvent event) {
	}
	public void componentHidden(ComponentEvent event) {
	}
	/**  getSnapshot - capture an image into the suggested BufferedImage.
	 * 
	 * @param img  - a suggested BufferedImage to hold this screenshot
	 */
	public void getSnapshot(BufferedImage img) {cCamera.getSnapshot(img);}

    public File saveSnapshot(String fileName, String fileType, BufferedImage img) {
    	return cCamera.captureImageToFile(fileName,fileType,img);
    }

    protected PlatformGeometry createHeadsUpDisplay() {
	    return new PlatformGeometry();
    }

    
    
}
