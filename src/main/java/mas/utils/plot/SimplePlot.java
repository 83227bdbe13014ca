/*
 * A window that arranges a grid of panels, one per plot slot, and fills each slot with an SGT
 * JPlotLayout line plot built from double arrays, or with a Plot3D for the 3D overloads. Every
 * public call takes a plot ID that indexes both the panel array and the layout array, which
 * buildSubplot sizes and resets together. The plotNew overloads build a fresh layout through
 * buildOnePlot, store it in its slot and swap it into the panel via cleanAndShow, while the
 * addToPlot overloads append lines to the stored layout through addOneLine. The range and log-axis
 * methods read and rewrite that stored layout, so a 2D plotNew must have run for a slot before
 * addToPlot, setPlotBounds, getRange or setSemiLogY use it.
 */
package mas.utils.plot;

import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.LineAttribute;
import gov.noaa.pmel.sgt.LogTransform;
import gov.noaa.pmel.sgt.dm.Collection;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.sgt.swing.JPlotLayout;
import gov.noaa.pmel.util.Domain;
import gov.noaa.pmel.util.Range2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import mas.swing.ClosingJFrame;

/**
 * Provides a simple framework to put up lineplots. Does automatic sizing of axes, and only has simple 2D
 * lineplots, with limited line specification options.
 * Good for a quick-and-dirty plot.
 * 
 */
public class SimplePlot extends ClosingJFrame {
  private static final long serialVersionUID = 1L;

  /**
   * Cached by init; every grid rebuild clears and refills this same container.
   */
  private Container pane;
  /**
   * One layout per grid cell, indexed by plot ID; a slot is null until a 2D plotNew fills it.
   */
  private JPlotLayout[] allPlotLayouts;
  /**
   * Static, so the content pane and every cell panel of every frame get this one colour.
   */
  private static Color bgColor = Color.darkGray.brighter();
  
  /**
   * Same length and indexing as allPlotLayouts; each panel holds at most one plot component at a
   * time.
   */
  private JPanel[] plotPanel;
     
  public SimplePlot(int figNum) throws HeadlessException {
    // The window title comes from the figure number, e.g. 3 gives "Figure 3".
    super("Figure " + figNum);
    init();
  }
  
  public SimplePlot(int figNum, int subX, int subY){
    super("Figure " + figNum);
    init();
    // init has already built a 1x1 grid; this call replaces it with a subX by subY grid.
    buildSubplot(subX, subY);
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    // Closing this window disposes of this frame; nothing else is called here.
    dispose();
  }
  
  private void init(){
    pane = getContentPane();
    pane.setBackground(bgColor);
    // A fresh frame therefore has exactly one cell, reachable as plot ID 0.
    buildSubplot(1,1);
  }
  
  /**
   * Divides this into a subplot, by default a 1x1 (ie, will only ever have 1 plot id else).
   * If given positive x,y, will sub divide into that configuration.
   */
  public void buildSubplot(int subX, int subY){
    // A new array drops every earlier layout, so plots made before a rebuild can no longer be
    // reached by plot ID.
    allPlotLayouts = new JPlotLayout[subX * subY];
    // Old cell panels must go before the new layout manager and panels are installed.
    pane.removeAll();
    // GridLayout takes subX as rows and subY as columns with 5-pixel gaps, and cells fill row by
    // row; with subX=2 and subY=3, plot ID 4 lands in the second row, middle column. GridLayout
    // rejects zero for both.
    pane.setLayout(new GridLayout(subX,subY,5,5));
    plotPanel = new JPanel[subX * subY];
    for (int i=0; i<plotPanel.length; i++){
      plotPanel[i] = new JPanel();
      plotPanel[i].setBackground(bgColor);
      // Adding at index i keeps container order equal to plot ID order.
      pane.add(plotPanel[i],i);
    }
  }
  
  /**
   * Takes multiple lines and cleans any previous lines from the specified plot and creates a new plot
   */
  public JComponent plotNew(
      int plotID,
      double[][] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineNames, lineColors, titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    // cleanAndShow empties the cell first, so the previous plot in this slot is removed from view
    // as well as replaced in the array.
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  /**
   * Takes a single X and multiple Y axis and cleans any previous lines from the specified plot and creates a new plot
   */
  public JComponent plotNew(
      int plotID,
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineNames, lineColors, titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  /**
   * One x, one y axis and cleans any previous lines from the specified plot and creates a new plot
   */
  public JComponent plotNew(
      int plotID,
      double[] x, 
      double[] y, 
      String lineName, 
      Color lineColor, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
      
  ){
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineName, lineColor, titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  /**
   * Will add multiple lines to specified plot
   */
  public JComponent addToPlot(int plotID, double[][] x, double[][] y, String[] lineNames, Color[] lineColors, String xLabel, String xUnits, String yLabel, String yUnits){
    // The number of lines comes from x.length; y and lineNames must have at least as many entries.
    addToPlotLayout(allPlotLayouts[plotID], x, y, lineNames, lineColors, xLabel, xUnits, yLabel, yUnits);
    return allPlotLayouts[plotID];
  }
  
  /**
   * Will add single line to specified plot
   */
  public JComponent addToPlot(int plotID, double[] x, double[] y, String lineName, Color lineColor, String xLabel, String xUnits, String yLabel, String yUnits){
    // This overload passes lineName where the String id is expected, rather than building a "line"
    // + number id.
    addOneLine(allPlotLayouts[plotID], x, y, lineName, lineColor, xLabel, xUnits, yLabel, yUnits, lineName);
    return allPlotLayouts[plotID];
  }
    
  /**
   * One x, multiple Y, added to the specified plot
   */
  public JComponent addToPlot(
      int plotID,
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
      
  ){
    addToPlotLayout(allPlotLayouts[plotID], x, y, lineNames, lineColors, xLabel, xUnits, yLabel, yUnits);
    return allPlotLayouts[plotID];
  }
  
  // autogenerate colors versions=========================================================================================
  
  public JComponent plotNew(
      int plotID,
      double[][] x, 
      double[][] y, 
      String[] lineNames, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    // With colorWheel passed as lineColors, line i is drawn in colorWheel[i % 8].
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineNames, colorWheel, titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  public JComponent plotNew(
      int plotID,
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineNames, colorWheel, titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  public JComponent plotNew(
      int plotID,
      double[] x, 
      int[] y, 
      String lineName, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    // The int[] y values are widened to doubles later in addOneLine; the single line always takes
    // the first wheel colour.
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineName, colorWheel[0], titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  public JComponent plotNew(
      int plotID,
      double[] x, 
      double[] y, 
      String lineName, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
  ){
    allPlotLayouts[plotID] = buildOnePlot(x, y, lineName, colorWheel[0], titles, xLabel, xUnits, yLabel, yUnits, plotID); 
    cleanAndShow(allPlotLayouts[plotID], plotID);
    return allPlotLayouts[plotID];
  }
  
  public Component plot3Dnew(
      int plotID,
      double[] x, 
      double[] y, 
      double[] z, 
      String lineName, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      String zLabel, String zUnits
  ){
    // The 3D view is put into the cell but not stored in allPlotLayouts, so that slot keeps
    // whatever 2D layout it held before, and the range and log methods still act on that layout.
    Plot3D p3d = new Plot3D(x, y, z, titles, colorWheel[0]);
    cleanAndShow(p3d, plotID);
    return p3d;
  }
  
  public Component plot3Dnew(
      int plotID,
      double[][] x, 
      double[][] y, 
      double[][] z, 
      String[] lineName, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      String zLabel, String zUnits
  ){
    Plot3D p3d = new Plot3D(x, y, z, titles, colorWheel);
    cleanAndShow(p3d, plotID);
    return p3d;
  }
  
  public JComponent addToPlot(int plotID, double[][] x, double[][] y, String[] lineNames, String xLabel, String xUnits, String yLabel, String yUnits){
    addToPlotLayout(allPlotLayouts[plotID], x, y, lineNames, colorWheel, xLabel, xUnits, yLabel, yUnits);
    return allPlotLayouts[plotID];
  }
  
  public JComponent addToPlot(int plotID, double[] x, double[] y, String lineName, String xLabel, String xUnits, String yLabel, String yUnits){
    addOneLine(allPlotLayouts[plotID], x, y, lineName, colorWheel[0], xLabel, xUnits, yLabel, yUnits, lineName);
    return allPlotLayouts[plotID];
  }
  
  public JComponent addToPlot(
      int plotID,
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
      
  ){
    addToPlotLayout(allPlotLayouts[plotID], x, y, lineNames, colorWheel, xLabel, xUnits, yLabel, yUnits);
    return allPlotLayouts[plotID];
  }
  
  
  /**
   * Eight colours cycled by index modulo the array length; a ninth line (i = 8) gets 8 % 8 = 0 and
   * reuses the darker blue.
   */
  public static final Color[] colorWheel = {
    Color.blue.darker(),
    Color.green,
    Color.red,
    Color.cyan,
    Color.orange,
    Color.magenta,
    Color.pink,
    Color.darkGray
  };
  
  // ** Sub-step utility methods, can be used statically if necessary ********************************************
  
  public static JComponent addToPlotLayout(JPlotLayout jpl, double[][] x, double[][] y, String[] lineNames, Color[] lineColors, String xLabel, String xUnits, String yLabel, String yUnits){
    for (int i=0; i<x.length; i++){
      // Each pair x[i], y[i] is one line with its own x values; the line id passed down is the
      // loop index i.
      addOneLine(jpl, x[i], y[i], lineNames[i], lineColors[i % lineColors.length], xLabel, xUnits, yLabel, yUnits, i);
    }
    return jpl;
  }
  
  public static JComponent addToPlotLayout(
      JPlotLayout jpl,
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits
      
  ){
    // Every line shares the one x array, so each y[i] must match x in length; the loop count comes
    // from y.length.
    for (int i=0; i<y.length; i++){
      addOneLine(jpl, x, y[i], lineNames[i], lineColors[i % lineColors.length], xLabel, xUnits, yLabel, yUnits, i);
    }
    return jpl;
  } 
  
  public static JPlotLayout buildOnePlot(
      double[] x, 
      double[] y, 
      String lineName, 
      Color lineColor, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits, 
      int id
  ){
    // The id both names the layout and, through the int overload of addOneLine, becomes the single
    // line's "line" + id tag.
    JPlotLayout jpl = makeBasicLineJPL(titles, id);
    addOneLine(jpl, x, y, lineName, lineColor, xLabel, xUnits, yLabel, yUnits, id);
    return jpl;
  }
  
  public static JPlotLayout buildOnePlot(
      double[] x, 
      int[] y, 
      String lineName, 
      Color lineColor, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits, 
      int id
  ){
    JPlotLayout jpl = makeBasicLineJPL(titles, id);
    addOneLine(jpl, x, y, lineName, lineColor, xLabel, xUnits, yLabel, yUnits, id);
    return jpl;
  }
  
  public static JPlotLayout buildOnePlot(
      double[][] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits, 
      int id
  ){
    JPlotLayout jpl = makeBasicLineJPL(titles, id);
    // Unlike the single-line builders, line ids here restart at 0 for each line rather than using
    // the plot id.
    for (int i=0; i<x.length; i++){
      addOneLine(jpl, x[i], y[i], lineNames[i], lineColors[i % lineColors.length], xLabel, xUnits, yLabel, yUnits, i);
    }
    return jpl;
  } 
  
  public static JPlotLayout buildOnePlot(
      double[] x, 
      double[][] y, 
      String[] lineNames, 
      Color[] lineColors, 
      String[] titles, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits, 
      int id
  ){
    JPlotLayout jpl = makeBasicLineJPL(titles, id);
    for (int i=0; i<y.length; i++){
      addOneLine(jpl, x, y[i], lineNames[i], lineColors[i % lineColors.length], xLabel, xUnits, yLabel, yUnits, i);
    }
    return jpl;
  }
  
  private static JPlotLayout makeBasicLineJPL(String[] titles, int id){
    // The layout is named from the id, e.g. id 2 gives "JPlotLayout2".
    JPlotLayout jpl = new JPlotLayout(1, false, false, "JPlotLayout" + id, null, false);  
    // titles must hold at least three entries, or this indexing throws
    // ArrayIndexOutOfBoundsException.
    jpl.setTitles(titles[0], titles[1], titles[2]);
    return jpl;
  }
  
  private static void addOneLine(
      JPlotLayout jpl,
      double[] x, 
      double[] y, 
      String lineName, 
      Color lineColor, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      String id
  ){
    // Label and units travel as metadata on each line, so every line added to a layout carries its
    // own axis descriptions.
    SimpleLine sl = new SimpleLine(x, y, lineName);
    LineAttribute l1 = new LineAttribute(LineAttribute.SOLID, lineColor);
    sl.setXMetaData(new SGTMetaData(xLabel, xUnits));
    sl.setYMetaData(new SGTMetaData(yLabel, yUnits));
    // Each line is drawn solid in its own colour, with lineName passed as the third argument of
    // addData.
    jpl.addData(sl, l1, lineName);
  }
  
  private static void addOneLine(
      JPlotLayout jpl,
      double[] x, 
      int[] y, 
      String lineName, 
      Color lineColor, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      String id
  ){
    // SimpleLine takes double arrays, so the ints are copied over one by one; {3, 7} becomes {3.0,
    // 7.0}.
    double[] yDouble = new double[y.length];
    for (int i=0;i<y.length;i++){
      yDouble[i] = y[i];
    }
    SimpleLine sl = new SimpleLine(x, yDouble, lineName);
    LineAttribute l1 = new LineAttribute(LineAttribute.SOLID, lineColor);
    sl.setXMetaData(new SGTMetaData(xLabel, xUnits));
    sl.setYMetaData(new SGTMetaData(yLabel, yUnits));
    jpl.addData(sl, l1, lineName);
  }
  
  private static void addOneLine(
      JPlotLayout jpl,
      double[] x, 
      double[] y, 
      String lineName, 
      Color lineColor, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      int id
  ){
    // Integer ids become string ids by prefixing, e.g. 2 gives "line2".
    addOneLine(jpl, x, y, lineName, lineColor, xLabel, xUnits, yLabel, yUnits, "line" + (id));
  }
  
  private static void addOneLine(
      JPlotLayout jpl,
      double[] x, 
      int[] y, 
      String lineName, 
      Color lineColor, 
      String xLabel, String xUnits, 
      String yLabel, String yUnits,
      int id
  ){
    addOneLine(jpl, x, y, lineName, lineColor, xLabel, xUnits, yLabel, yUnits, "line" + (id));
  }
  
  private void cleanAndShow(Component c, int plotID){
    // Removing everything first keeps one component per cell, so a new plot never stacks beside an
    // old one.
    plotPanel[plotID].removeAll();
    plotPanel[plotID].add(c);
    reShow();
  }
  
  private void reShow(){
    // validate lays out the changed panel, pack resizes the frame to the new preferred sizes, and
    // setVisible shows it if it was hidden.
    validate();
    pack();
    setVisible(true);
  }
  
  // Transform utility methods==============================================================================================================
  
  /**
   * Redraws specified plot with specified bounds
   */
  public void setPlotBounds(int plotID, Domain newBounds){
    try {
			// setRange may veto the new domain; the exception is printed here and not rethrown, so
			// callers get no signal.
			allPlotLayouts[plotID].setRange(newBounds); 
			
		} catch (PropertyVetoException pve) {
			pve.printStackTrace();
		}
  }
  
	/**
	 * Returns current range of plot
	 */
  public Domain getRange(int plotID){
    return allPlotLayouts[plotID].getRange();
  }
  
	/**
	 * Sets all domains of specified plot to include zero, if not already. Draws range from actual data bounds to zero, if applicable.
	 */
  public void includeZeroInRanges(int plotID){
    // The domain is read, changed in place range by range, then written back through setPlotBounds
    // so the plot is redrawn.
    Domain d = getRange(plotID);
    d.setXRange(putZeroInRange(d.getXRange()));
    d.setYRange(putZeroInRange(d.getYRange()));
    setPlotBounds(plotID, d);
  }

	/**
	 * Simply ensures that zero is included in a range. if not already, it will draw the range from the actual upper and lower bounds to zero, respectively.
	 */
  public static Range2D putZeroInRange(Range2D r){
    // Only the side that misses zero moves: start 2, end 5 becomes 0 to 5; start -3, end -1
    // becomes -3 to 0. The passed object is changed and returned.
    r.start = Math.min(0, r.start);
    r.end = Math.max(0, r.end);
    return r;
  }
  
  /**
   * Sets to log y axis
   */
  public void setSemiLogY(int plotID){
//    remove all data that has <= 0 y values
    Collection data = allPlotLayouts[plotID].getData();
    Collection newData = new Collection();
    for (int i = 0; i < data.size(); i++){
      // The cast assumes this layout holds only SimpleLine data, which is all the 2D builders here
      // add.
      SimpleLine sl = (SimpleLine) data.elementAt(i);
      // cleanForLogY strips points with y <= 0 from this same line object in place, and returns
      // null when none remain.
      sl = PlotUtils.cleanForLogY(sl);
      // Lines with no positive y values are dropped altogether rather than kept empty.
      if (sl != null){
        newData.add(sl);
      }
    }
    // The layout is emptied and refilled so it only shows the cleaned lines.
    allPlotLayouts[plotID].clear();
    allPlotLayouts[plotID].addData(newData);      
    CartesianGraph graph = (CartesianGraph) allPlotLayouts[plotID].getFirstLayer().getGraph();    
    // The log transform keeps the graph's current physical range and takes its user range from the
    // cleaned data, which by now holds only positive y values.
    graph.setYTransform(
        new LogTransform(graph.getYTransform().getRangeP(), newData.getYRange())
    );
  }


}
