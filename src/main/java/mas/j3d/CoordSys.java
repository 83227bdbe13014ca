package mas.j3d;

import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import mas.j3d.utils.J3dUtils;

/**
 * Scene branch holding colored X, Y and Z axes with labels and, for each coordinate plane, a major
 * grid, a minor grid and a translucent panel. All of these sit under one TransformGroup so the
 * whole system can be moved together.
 */
public class CoordSys extends BranchGroup
{
    /**
     * Half-length of each axis and half-width of each grid. Keep it positive. Below lineSpacing/2
     * the grid rounds to zero major steps.
     */
    private double          scale = 1.0; // scales world size up/down
    private double          lineSpacing = 1;
    /**
     * Within each major step, the minor layer gets numTickLines/2 - 1 = 4 lines on each side of a
     * center line. That makes 9 lines, cutting each step into tenths.
     */
    private int             numTickLines = 10;
    private Vector3f  translation = new Vector3f(0.f, 0.f, 0.f);
      // origin at (0,0)
    private TransformGroup tGroup;

    // directional constants
    public static final Point3d origin = new Point3d(0, 0, 0);
    public static final Point3d plusX = new Point3d(1, 0, 0);
    public static final Point3d plusY = new Point3d(0, 1, 0);
    public static final Point3d plusZ = new Point3d(0, 0, 1);
    public static final Point3d minusX = new Point3d(-1, 0, 0);
    public static final Point3d minusY = new Point3d(0, -1, 0);
    public static final Point3d minusZ = new Point3d(0, 0, -1);

    private static final float prime = 1.f;
    private static final float base = 0.f;
    private static final float planeTransparency = 0.8f;

    // coordinate system appearance definitions
    private static final RenderingAttributes ra = new RenderingAttributes();

    /**
     * These values match the planeNumber given to buildOneGrid, so they index planes, majorGrid
     * and minorGrid.
     */
    public static final int XYplane = 0;  // specify int value for XY plane
    public static final int XZplane = 1;
    public static final int YZplane = 2;
    /**
     * Initialized in declaration order, before buildAxes can read it. ALLOW_COLOR_READ lets later
     * instances read the colors once an earlier CoordSys has made them live.
     */
    public static final ColoringAttributes[] caAxes = buildCaAxes();
    public static final ColoringAttributes caPlane = new ColoringAttributes(1,1,1,ColoringAttributes.SHADE_FLAT);
    public static final ColoringAttributes caMinorGrid = new ColoringAttributes((float)0.8,(float)0.8, (float)0.8,ColoringAttributes.SHADE_FLAT);
    public static final TransparencyAttributes taPlane = new TransparencyAttributes(TransparencyAttributes.FASTEST,planeTransparency);
    public static final TransparencyAttributes taMinorGrid = new TransparencyAttributes(TransparencyAttributes.FASTEST,0);
    public static final TransparencyAttributes taAxes = new TransparencyAttributes(TransparencyAttributes.FASTEST,0);
    /**
     * taHidden (transparency 1) is swapped in to hide a part. All four attribute objects are
     * shared by every instance and are only swapped, never edited.
     */
    public static final TransparencyAttributes taHidden = new TransparencyAttributes(TransparencyAttributes.FASTEST, 1);
    public static final LineAttributes laMajorGrid = new LineAttributes(2, LineAttributes.PATTERN_SOLID,false);
    public static final LineAttributes laMinorGrid = new LineAttributes((float) .1, LineAttributes.PATTERN_SOLID,false);
    public static final LineAttributes laAxes = new LineAttributes(5, LineAttributes.PATTERN_SOLID,false);

    /**
     * In apAxes, indexes 0..2 are X, Y, Z. In apMajorGrid they follow the plane numbers, not the
     * axes.
     */
    private Appearance[] apAxes = new Appearance[3];
    private Appearance[] apMajorGrid = new Appearance[3];
    private Appearance apPlane;
    private Appearance apMinorGrid;
    /**
     * Replaced in setup by the 12-element array from buildAxes.
     */
    private Shape3D[] axes = new Shape3D[6];
    private Shape3D[] planes = new Shape3D[3];
    private Shape3D[] majorGrid = new Shape3D[3];
    private Shape3D[] minorGrid = new Shape3D[3];

    public CoordSys(double scale)
    {
        this.scale = scale;
        setup();
    }

    public CoordSys(double scale, Vector3d translation)
    {
        this.scale = scale;
        this.translation.set(translation);
        setup();
    }

    public CoordSys()
    {
        setup();
    }

    /**
     * Every child is added and every capability set before compile(), because capabilities cannot
     * be changed on a compiled or live node.
     */
    private void setup()
    {
        Transform3D coordTrans = new Transform3D();
        coordTrans.setTranslation(translation);

        tGroup = new TransformGroup();
        tGroup.setTransform(coordTrans);
        // Lets callers move the whole coordinate system after it goes live.
        tGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        // Needed so setPlanesVisible and setAxesVisible can swap transparency on these appearances
        // after compile.
        int[] capabilityList = {
            Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE};

        apPlane = J3dUtils.buildAppearance(caPlane, laAxes, ra, taPlane, capabilityList);
        apMinorGrid = J3dUtils.buildAppearance(caMinorGrid, laMinorGrid, ra, taMinorGrid, capabilityList);

        // Each plane's major grid takes the color of the axis perpendicular to it: XY is blue, XZ
        // green, YZ red.
        apMajorGrid[0] = J3dUtils.buildAppearance(caAxes[2], laMajorGrid, ra, taAxes, capabilityList);
        apMajorGrid[1] = J3dUtils.buildAppearance(caAxes[1], laMajorGrid, ra, taAxes, capabilityList);
        apMajorGrid[2] =  J3dUtils.buildAppearance(caAxes[0], laMajorGrid, ra, taAxes, capabilityList);
        for (int i = 0; i < 3; i++) {
            apAxes[i] = J3dUtils.buildAppearance(caAxes[i], laAxes, ra, taAxes, capabilityList);
        }

        // draw the x, y, z axes and their labels at the plus ends
        axes  = buildAxes(scale, apAxes, true);

        // add the axis lines and their labels to the transform group
        for (int i = 0; i < axes.length; i++) {
            tGroup.addChild(axes[i]);
        }

        // draw translucent planes at each coordinate pair
        buildOneGrid(new Point3d(plusY), new Point3d(plusX), new Point3d(minusZ), apMajorGrid[0], apMinorGrid, apPlane, 0); // XY plane
        buildOneGrid(new Point3d(plusX), new Point3d(plusZ), new Point3d(minusY), apMajorGrid[1], apMinorGrid, apPlane, 1); // XZ plane
        buildOneGrid(new Point3d(plusZ), new Point3d(plusY), new Point3d(minusX), apMajorGrid[2], apMinorGrid, apPlane, 2); // YZ plane


        addChild(tGroup);

        // Must be set before compile() so the group can later be removed from a live scene.
        setCapability(BranchGroup.ALLOW_DETACH);
        compile();
    }

    /**
     * Red, green, blue for X, Y, Z, shared by all instances.
     */
    public static ColoringAttributes[] buildCaAxes() {
        ColoringAttributes[] ca = { new ColoringAttributes(1, 0, 0,ColoringAttributes.SHADE_FLAT), // r
                                  new ColoringAttributes(0, 1, 0,ColoringAttributes.SHADE_FLAT), // g
                                  new ColoringAttributes(0, 0, 1,ColoringAttributes.SHADE_FLAT) // b
        };
        for (int i = 0; i < ca.length; i++) {
            ca[i].setCapability(ColoringAttributes.ALLOW_COLOR_READ);
        }
        return ca;
    }

    /**
     * Creates + and - axes along X Y Z. Adds labels +x +y +z at the plus ends.
     * @param scale length of each half axis
     * @param apAxes the three coloring App's for X, Y, Z 
     * @param bothSides Both sides of the origin or just Plus side
     * @return the axis lines at 0..2, followed by the label shapes
     */
    public static Shape3D[] buildAxes(double scale, Appearance[] apAxes, boolean bothSides)
    {
        Point3d[] top = { new Point3d(scale,0,0),
                          new Point3d(0,scale,0),
                          new Point3d(0,0,scale) };
        Point3d[] bot = { new Point3d(-scale,0,0),
                          new Point3d(0,-scale,0),
                          new Point3d(0,0,-scale) };

        // Holds 3 axis lines plus 3 label copies per axis. Copy k of axis i goes to i + 3*(k+1),
        // so the copies fill 3..5, 6..8 and 9..11.
        Shape3D[] axes = new Shape3D[12];
        Color3f c3 =  new Color3f();

        String[] labs = new String[] {  "+x",  "+y",  "+z" };

        for (int i = 0; i < top.length; i++) {
                // draw axis from plus end to minus end, or to origin only
                LineArray la = new LineArray(2, LineArray.COORDINATES);
                la.setCoordinate(0, top[i]);
                if (bothSides) {
                    la.setCoordinate(1, bot[i]);
                } else {
                    // With bothSides false the axis runs only from the plus end to the origin.
                    la.setCoordinate(1, origin);
                }
                axes[i] = new Shape3D(la, apAxes[i]);
                // APPEARANCE_READ is needed by setAxesVisible, which reaches each shape's
                // appearance after compile.
                axes[i].setCapability(Shape3D.ALLOW_APPEARANCE_READ);
                axes[i].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
                axes[i].setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
                // use the axis color for the label text
                caAxes[i].getColor(c3);

                // make labels +x +y +z at dist scaled away from origin
                QuadArray[] qa = new QuadArray[3];
                Point3d[] da = new Point3d[3];

                // Each copy is a separate Text2D, so it owns its own QuadArray to reshape.
                for (int k = 0; k < 3; k++) {
                    // one label copy per orientation
                    axes[i+3*(k+1)] = new Text2D(labs[i], c3,
                            "Helvetica", 25, Font.PLAIN);
                    Appearance ap = axes[i+3*(k+1)].getAppearance();
                    // Transparency write lets setAxesVisible hide the label once it is live.
                    ap.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
                    ap.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
                    ap.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
                    axes[i+3*(k+1)].setAppearance(ap);
                    axes[i+3*(k+1)].setCapability(Shape3D.ALLOW_APPEARANCE_READ);
                    axes[i+3*(k+1)].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
                    qa[k] = (QuadArray)axes[i+3*(k+1)].getGeometry();
                    da[k] = new Point3d();
                }
                // copies 1 and 2 swap y/z and x/z of the first label's
                // coordinates, then all are moved to the plus end of the axis
                for (int j = 0; j < qa[0].getVertexCount(); j++) {
                    // Each vertex of qa[0] is read before it is overwritten at the same index, so
                    // copies 1 and 2 are built from the unshifted text coordinates.
                    qa[0].getCoordinate(j, da[0]);
                    // Text2D lays its quad in the XY plane. Swapping y and z puts copy 1 in the XZ
                    // plane; swapping x and z puts copy 2 in the YZ plane.
                    da[1].set(da[0].x, da[0].z, da[0].y);
                    da[2].set(da[0].z, da[0].y, da[0].x);
                    for (int k = 0; k < 3; k++) {
                        // Moves every copy to the plus end, e.g. (scale,0,0) for +x.
                        da[k].add(top[i]);
                        qa[k].setCoordinate(j, da[k]);
                    }
                }
                for (int k = 0; k < 3; k++) {
                    axes[i+3*(k+1)].setGeometry(qa[k]);
                }
        }
        return axes;
    }

    /** draw horizontal line grid in a plane
     * @param axis1 - arbitrary axis defn; can be NSEW
     * @param axis2 - other axis defn (usually perpendicular)
     * @param basePlane - fictional coordinate of other axes.
     */
    private void buildOneGrid(
            Point3d axis1, Point3d axis2, Point3d basePlane, 
            Appearance majorGridApp, Appearance minorGridApp, Appearance planeApp, int planeNumber)
    {
        // set scale of grid
        axis1.scale(scale);
        axis2.scale(scale);
        basePlane.scale(scale);

        // With scale 1 and lineSpacing 1, numLines is 1, giving major lines at offsets -1, 0 and
        // +1.
        int numLines = (int)Math.round(scale / lineSpacing);
        // right now just add two layers of lines
        int[] numGridLines = new int[] {numLines, numTickLines / 2 - 1};

        // construct first set of parallel lines
        Point3d axis1m = new Point3d(axis1);
        axis1m.scale(-1);

        Point3d axis1Spacing = new Point3d(axis2);
        // axis2 is already scaled by scale, so this leaves a step of exactly lineSpacing along
        // axis2. Lines parallel to axis1 are stacked along that step.
        axis1Spacing.scale(lineSpacing / scale);
        Point3d[] line1Info = new Point3d[] {axis1Spacing, axis1m, axis1,
            basePlane};

        LineArray[] axis1lines = new LineArray[2];
        // Element 0 is the major layer, element 1 the minor layer.
        axis1lines = addParallelLines(numGridLines, line1Info);

        // construct second set of parallel lines
        Point3d axis2m = new Point3d(axis2);
        axis2m.scale(-1);

        Point3d axis2Spacing = new Point3d(axis1);
        axis2Spacing.scale(lineSpacing / scale);

        Point3d[] line2Info = new Point3d[] {axis2Spacing, axis2m, axis2,
            basePlane};

        LineArray[] axis2lines = new LineArray[2];
        axis2lines = addParallelLines(numGridLines, line2Info);

        // MAJOR GRID
        int numVertexesInMajor =
            axis1lines[0].getVertexCount() + axis2lines[0].getVertexCount();
        LineArray majorArray = new LineArray(numVertexesInMajor,
                                                  LineArray.COORDINATES);
        int count1;
        // count1 lives outside the loop because its final value, the size of the first set, is the
        // offset where the second set starts.
        for (count1 = 0; count1 < axis1lines[0].getVertexCount();
             count1++)
        {
            Point3d p3d = new Point3d();
            axis1lines[0].getCoordinate(count1,p3d);
            majorArray.setCoordinate(count1,p3d);
        }
        int count2;
        for (count2 = 0; count2 < axis2lines[0].getVertexCount(); count2++)
        {
            Point3d p3d = new Point3d();
            axis2lines[0].getCoordinate(count2,p3d);
            majorArray.setCoordinate(count1 + count2,p3d);
        }

        majorGrid[planeNumber] = new Shape3D(majorArray, majorGridApp);
        majorGrid[planeNumber].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        tGroup.addChild(majorGrid[planeNumber]);

        // MINOR GRID =========================================================
        int numVertexesInMinor =
            axis1lines[1].getVertexCount() + axis2lines[1].getVertexCount();
        LineArray minorArray = new LineArray(
                numVertexesInMinor, LineArray.COORDINATES);
        // count1 is reused and again ends at the first set's size. If numLines is 0, each minor
        // layer is one segment whose coordinates were never set, and it is still copied.
        for (count1 = 0; count1 < axis1lines[1].getVertexCount();
        count1++)
        {
            Point3d p3d = new Point3d();
            axis1lines[1].getCoordinate(count1,p3d);
            minorArray.setCoordinate(count1,p3d);
        }
        for (count2 = 0; count2 < axis2lines[1].getVertexCount(); count2++)
        {
            Point3d p3d = new Point3d();
            axis2lines[1].getCoordinate(count2,p3d);
            minorArray.setCoordinate(count1 + count2,p3d);
        }

        minorGrid[planeNumber] = new Shape3D(minorArray, minorGridApp);
        minorGrid[planeNumber].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        tGroup.addChild(minorGrid[planeNumber]);

        // FILLED PLANE with QuadArray===========================================
        // Quad order: axis1m+axis2m, axis1m+axis2, axis1+axis2,
        //             axis1+axis2m
        Point3d[] p3d = new Point3d[4];

        // Put the plane behind the grid lines 1%
        Point3d planeBase = new Point3d(basePlane);
        // basePlane is the only component along the plane's normal, so for XY this puts the panel
        // at z = -1.01*scale.
        planeBase.scale(1.01);

        for (int i = 0; i < 4; i++) {
            p3d[i] = new Point3d(planeBase);
        }
        // Corners go around the rectangle in order, so the quad does not cross itself.
        p3d[0].add(axis1m); p3d[0].add(axis2m);
        p3d[1].add(axis1m); p3d[1].add(axis2);
        p3d[2].add(axis1);  p3d[2].add(axis2);
        p3d[3].add(axis1);  p3d[3].add(axis2m);
        QuadArray qArray = new QuadArray(4, LineArray.COORDINATES);
        for (int i = 0; i < 4; i++) {
            qArray.setCoordinate(i, p3d[i]);
        }
        planes[planeNumber] = new Shape3D(qArray, planeApp);
        planes[planeNumber].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        tGroup.addChild(planes[planeNumber]);
    }

    /**
     * Show/hide coordinate plane gridlines and panels. Does not affect
     * the axes.
     *
     * @param makeVisible True to show, false to not show.
     */
    public void setPlanesVisible(boolean makeVisible) {

        // Shown major grids use taAxes, which is opaque, rather than the panel's translucency.
        TransparencyAttributes taNew;
        if (makeVisible) {
            apPlane.setTransparencyAttributes(taPlane);
            apMinorGrid.setTransparencyAttributes(taMinorGrid);
            taNew = taAxes;
        } else {
            apPlane.setTransparencyAttributes(taHidden);
            apMinorGrid.setTransparencyAttributes(taHidden);
            taNew = taHidden;
        }

        for (int i = 0; i < 3; i++) {
            planes[i].setAppearance(apPlane);
            minorGrid[i].setAppearance(apMinorGrid);
            apMajorGrid[i].setTransparencyAttributes(taNew);
            majorGrid[i].setAppearance(apMajorGrid[i]);
        }
    }

    /**
     * Shows coordinate axes lines and +x +y +z text labels.
     *
     * @param makeVisible True to show, false to hide.
     */
    public void setAxesVisible(boolean makeVisible) {

        TransparencyAttributes taNew;
        if (makeVisible) {
            taNew = taAxes;
        } else {
            taNew = taHidden;
        }

        // Covers all 12 entries: the three lines and all nine label copies.
        for (int i = 0; i < axes.length; i++) {
            axes[i].getAppearance().setTransparencyAttributes(taNew);
        }
    }

    /**
     * Create an array of lines dividing an axis into equal pieces, all
     * parallel to the given axis.
     * @param numAllLines number of lines parallel to the axis on each of the
     *                 + and - sides, per layer. A further element adds a
     *                 layer of lines subdividing the space between the lines
     *                 of the previous layer, starting halfway between them.
     * @param lineInfo array of points with parameters of the lines all
     *                 drawn parallel to the first axis defined. Its four
     *                 elements are
     *                 0. spacingDirection - vector along which adjacent lines
     *                    are placed.
     *                 1. leftEnd - left end point of axis/origin offset
     *                 2. rightEnd - right end point
     *                 3. basePlane - final offset of all these points
     * @return fullArray[0] contains coordinates of this layer, fullArray[1]
     * those of the next layer. Useful for regular and tick grids.
     */
    private LineArray[] addParallelLines(int[] numAllLines, Point3d[] lineInfo)
    {
        // Only the first two layers are read here; deeper layers pass through the recursive call.
        int numLayers = numAllLines.length;
        int numLines = numAllLines[0];
        int nal = 0;

        // bottom and top already include basePlane. The recursive call gets the raw ends and
        // basePlane separately, so the offset is added once.
        Point3d bottom = new Point3d(lineInfo[1]);
        bottom.add(lineInfo[3]);
        Point3d top = new Point3d(lineInfo[2]);
        top.add(lineInfo[3]);

        // principal set of lines
        LineArray la = new LineArray(2*(2*numLines+ 1), LineArray.COORDINATES);

        // 2 coords per segment, 2*nal+1 sublines per slab,
        // 2*numLines slabs between the principal lines

        int sublaCount = 2;
        // Otherwise subla stays a 2-vertex array whose coordinates are never set.
        if (numLayers > 1 && numLines > 0) {
            nal = numAllLines[1];
            // Example: nal 4 and numLines 1 give 2*9*2 = 36 vertices, i.e. 9 lines in each of 2
            // slabs.
            sublaCount =  2*(2*nal +1)* (2*numLines);
        }
        LineArray subla = new LineArray(sublaCount, LineArray.COORDINATES);


        for (int i = -numLines; i <= numLines; i++) {
            Point3f lineOffset = new Point3f(lineInfo[0]);
            lineOffset.scale(i);

            Point3f lowEnd = new Point3f(bottom);
            lowEnd.add(lineOffset);
            Point3f highEnd = new Point3f(top);
            highEnd.add(lineOffset);

            // Line i fills slots 2*(n+i) and 2*(n+i)+1, so vertices run from the lowest offset
            // upward.
            la.setCoordinate(2*(numLines + i), highEnd);
            la.setCoordinate(2*(numLines + i)+1, lowEnd);
            // if there is at least one subdivision, add the lines
            // subdividing the space between this line and the next one
            if ((i < numLines) && (numLayers > 1)) {

                int subLayers = numLayers - 1;
                int[] numSubLines = new int[subLayers];

                for (int j = 0; j < subLayers; j++) {
                    numSubLines[j] = numAllLines[j+1];
                }

                // start subordinate subdividing set of lines in the
                //middle of the region
                Point3d alongSpacing = new Point3d(lineInfo[0]);
                // Example: nal 4 makes the sub-step spacing/10. Adding it nal+1 = 5 times puts
                // midPoint halfway to the next line, so the 9 sublines fall at i+0.1 through i+0.9
                // steps.
                alongSpacing.scale((double)1 / (double)(2*(nal + 1)));
                Point3d midPoint = new Point3d(lineOffset);
                for (int j = 0; j <= nal; j++) {
                    midPoint.add(alongSpacing);
                }

                Point3d newBottom = new Point3d(lineInfo[1]);
                newBottom.add(midPoint);
                Point3d newTop = new Point3d(lineInfo[2]);
                newTop.add(midPoint);
                Point3d[] subGridInfo = new Point3d[]
                  {      alongSpacing,   newBottom,     newTop,
                 new Point3d(lineInfo[3])};

                // recursive call through addParallelLines array with subset
                LineArray[] subLineArray = addParallelLines(numSubLines, subGridInfo);

                for (int j = 0; j < subLineArray[0].getVertexCount(); j++) {
                    Point3d bub  = new Point3d();
                    subLineArray[0].getCoordinate(j,bub);
                    // Each slab owns 2*(2*nal+1) consecutive vertices, exactly the size of the
                    // sub-call's layer 0, so slab i+numLines starts at that multiple.
                    subla.setCoordinate(j +  (i + numLines) * 2 * (2*nal + 1), bub);
                }
            }
        }

        if (subla.getVertexCount() > 2) {
            for (int i = 0; i < ((subla.getVertexCount())/2); i++) {
                Point3d bub1 = new Point3d();
                Point3d bub2 = new Point3d();
                subla.getCoordinate(2*i, bub1);
                subla.getCoordinate(2*i+1, bub2);
            }
        }
        return new LineArray[] {la, subla};
    }

}
