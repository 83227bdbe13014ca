package mas.db;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import mas.swing.EditableTextPanel;
import mas.swing.JColorChooserShared;
import mas.swing.LegendTextPanel;
import mas.utils.Utils;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RefineryUtilities;

/** Top-level class for specific instances of the JFreeChart StackedBarCharts
 *  Can be assigned default or set colors, allows individual editing of each color,
 *  saves as a PNG file **/
public abstract class DBAbstractChart extends JFrame
implements ActionListener, MouseListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	protected ChartPanel chartPanel;
	/**
	 * Shared by every editable panel built here; reassigning it affects panels built afterwards.
	 */
	public static Font boldFont = new Font("Courier New", Font.BOLD,12);
	public static final String TITLE = "Plot Title";
	public static final String POP_TABLE = "Pop Out Table";
	public static final String PRINT_DATA = "Print Data to Stdout";
	protected TextTitle titleT;
	protected EditableTextPanel titlePanel;
	protected JColorChooserShared sharedColorChooser;
	protected JTable jt;
	protected boolean showLegend;
	
	/** Build a chart from one-dimensional counts and some additional strings */	
	public DBAbstractChart(String[] titles, int[] counts, JColorChooserShared jccs, 
			Color[] legendColors, Dimension dim, String[] xAxis, boolean showLegend) {
		// titles[0] is the frame title and titles[1] the series label for one-dimensional counts.
		super(titles[0]);
		// showLegend is set before buildChartFrame because createChart reads it. createChart runs
		// inside this constructor, so a subclass's own fields still hold their default values when
		// it is called.
		this.showLegend = showLegend;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		CategoryDataset dataset = this.createDataset(counts, xAxis, titles[1]);
		buildChartFrame(titles, dataset, jccs, legendColors, dim, new StackedBarTable(counts, xAxis, titles[1]));
	}
	
	/** Build a chart from two-dimensional counts and some additional strings */	
	public DBAbstractChart(String[] titles, int[][] counts, JColorChooserShared jccs, 
			Color[] legendColors, Dimension dim, String[] xAxis, Vector<String> stackLabels, boolean showLegend) {
		super(titles[0]);
		this.showLegend = showLegend;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		CategoryDataset dataset = this.createDataset(counts, xAxis, stackLabels);
		buildChartFrame(titles, dataset, jccs, legendColors, dim, new StackedBarTable(counts, xAxis, stackLabels));
	}
	

	/** Build a chart from one-dimensional counts and some additional strings */	
	public DBAbstractChart(String[] titles, int[] counts, JColorChooserShared jccs, 
			Color[] legendColors, Dimension dim, String[] xAxis) {
		super(titles[0]);
		// Variants without a showLegend argument show the legend.
		this.showLegend = true;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		CategoryDataset dataset = this.createDataset(counts, xAxis, titles[1]);
		buildChartFrame(titles, dataset, jccs, legendColors, dim, new StackedBarTable(counts, xAxis, titles[1]));
	}
	
	/** Build a chart from two-dimensional counts and some additional strings */	
	public DBAbstractChart(String[] titles, int[][] counts, JColorChooserShared jccs, 
			Color[] legendColors, Dimension dim, String[] xAxis, Vector<String> stackLabels) {
		super(titles[0]);
		this.showLegend = true;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		CategoryDataset dataset = this.createDataset(counts, xAxis, stackLabels);
		buildChartFrame(titles, dataset, jccs, legendColors, dim, new StackedBarTable(counts, xAxis, stackLabels));
	}
	
	/** Set up the ChartPanel for the GUI
	 ** @param titles a String array of strings for the title of the chart, the title of the x axis, the
	 **               title of the y axis, and the name of the file to save (if you don't want to save, make this
	 **               argument null)
	 ** @param dataset the CategoryData (x and y values plus stacked categories) 
	 ** @param jccs shared with outside, launches the color dialog from Swing  
	 ** @param legendColors an Array of Colors that reflect the colors to associate with each legend
	 ** @param dim the Dimension of the ChartPane
	 ** @param jt the data table */
	public void buildChartFrame(String[] titles, CategoryDataset dataset, JColorChooserShared jccs,
			                   Color[] legendColors, Dimension dim, JTable jt) {
		//utility structures
		this.sharedColorChooser = jccs;
		// Stored before createChart runs, so subclasses can use it there.
		this.jt = jt;  // Format the data table
		
		JFreeChart chart = createChart(dataset, titles, legendColors);
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(dim);
		this.getContentPane().add(chartPanel, BorderLayout.CENTER);
		initMenu(chart, jt);
		this.validate();
		this.pack();
		RefineryUtilities.centerFrameOnScreen(this);
		this.setVisible(true);
		// titles[3] is read here, so titles needs at least four entries; null skips the save. The
		// PNG uses the panel's laid-out size, which is only known after pack().
		if (titles[3] != null) {
			System.out.println("Saving as "+titles[3]);
			Utils.sleep(100L);
			try {
				ChartUtilities.saveChartAsPNG(new File(titles[3]), this.chartPanel.getChart(), this.chartPanel.getWidth(), this.chartPanel.getHeight());
			} catch (IOException ioe ) {
				System.err.println("ChartPanel.doSaveAs() error with this file "+titles[3]);
			}
		}
	}

	/** JMenuBar does not have any fancy editing, deal with titles, ranges, etc. */
	private void initMenu(JFreeChart chart, JTable jt) {
		// The Menu Bar
		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);

		// The File Menu
		JMenu plotMenu = new JMenu("File");
		plotMenu.setMnemonic(KeyEvent.VK_F);
		plotMenu.add(Utils.createMenuItem("Close", KeyEvent.VK_C,
				KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_MASK), this, "CLOSE"));
		plotMenu.add(Utils.createMenuItem("To PNG", KeyEvent.VK_P,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.META_MASK), this, "PNG"));
		menuBar.add(plotMenu);

		// The Edit Menu
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		titleT = chart.getTitle();
		titlePanel = buildEditablePanel(TITLE, 
				titleT.getText(), this);
		editMenu.add(titlePanel);
		menuBar.add(editMenu);
		

		// The Color Menu (set by each instance)
		JMenu colorMenu = new JMenu("Colors");
		colorMenu.setMnemonic(KeyEvent.VK_C);
		Plot plot = chart.getPlot();
		LegendItemCollection lic = plot.getLegendItems();
		for (int i = 0; i < lic.getItemCount(); i++) {
			LegendItem li = lic.get(i);
			// One color entry per legend item, in legend order. getLegendColor must answer for
			// every index from 0 to the item count minus one.
			LegendTextPanel ltp = new LegendTextPanel(li, i, getLegendColor(i), this);
			ltp.addMouseListener(this);
			colorMenu.add(ltp);
		}
		menuBar.add(colorMenu);
		
		// The Data Menu has two options
		JMenu dataMenu = new JMenu("Data");
		dataMenu.setMnemonic(KeyEvent.VK_D);
		menuBar.add(dataMenu);
		dataMenu.add(Utils.createMenuItem(POP_TABLE, KeyEvent.VK_P,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK), this, POP_TABLE));
		dataMenu.add(Utils.createMenuItem(PRINT_DATA, KeyEvent.VK_T,
				KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK), this, PRINT_DATA));
		jt.setGridColor(Color.black);
		dataMenu.add(jt);	
	
		// Subclasses add their items last, after the standard menus exist.
		addMenuItems(editMenu, colorMenu, chart);
	}
	
	public abstract Color getLegendColor(int num);

	public abstract void addMenuItems(JMenu editMenu, JMenu colorMenu, JFreeChart chart);
	
	
	/** Build and display a JFrame which has the table data */
	protected JFrame buildTableFrame(JTable jt, String title) {
	    JFrame tableFrame = new JFrame("Data for "+title);
		tableFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jt.setFillsViewportHeight(true);
		JScrollPane jspY = new JScrollPane(jt);
		tableFrame.getContentPane().add(jspY);
		tableFrame.setVisible(true);
		// 50 pixels per column, and 30 per row plus one for the header. For example, 4 columns and
		// 10 rows give 200 by 330.
		tableFrame.setSize(50*jt.getColumnCount(), 30*(jt.getRowCount()+1));
		return tableFrame;
	}

	
	/** Basic table routine */
	protected String tableData(String delimiter, StackedBarTable jt) {
		return jt.toString(delimiter);
	}
	
	/* And some standard utilities for making editable plots & menu items*/
	
	/** Standard way to build an EditableTextPanel for a JPanel, for example,
	 *  which you might prefer to the default JMenu items in DBAbstractChart */
	protected static EditableTextPanel buildEditablePanel(String label, String text, ActionListener al) {
		EditableTextPanel etp = new EditableTextPanel(label, text, boldFont);
		etp.setEditable(true);
		// The label doubles as the action command, which is how TITLE reaches actionPerformed.
		etp.setActionCommand(label);
		etp.addActionListener(al);
		return etp;
	}
	
	/** Build a CategoryDataset for a one-dimensional StackedBarChart */
	protected CategoryDataset createDataset(int[] counts, String[] xAxis, String xLabel) {
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		for (int i = 0; i < counts.length; i++) {
			// One row keyed by xLabel. xAxis needs at least counts.length labels, and a repeated
			// label replaces the earlier value.
			result.addValue(counts[i], xLabel, xAxis[i]);
		}
		return result;
	}
	
	/** Build a CategoryDataset for a two-dimensional StackedBarChart */
	protected CategoryDataset createDataset(int[][] counts, String[] xAxis, Vector<String> catLabels) {
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[i].length; j++) {
				// counts[i] is one x category and counts[i][j] its slice for stack label j, so
				// catLabels needs an entry for each column.
				result.addValue(counts[i][j], catLabels.elementAt(j), xAxis[i]);
			}
		}
		return result;
	}
	

	/* These must be built in any children classes                              */
	/*--------------------------------------------------------------------------*/
	
	/** uses either 1D or 2D dataset, showLegend boolean, jt to construct the chart  **/
	public abstract JFreeChart createChart(CategoryDataset dataset, String[] title, Color legendColors[]);
	
	
	/* These are the default actions into which new thorns can be merged       */
	/*--------------------------------------------------------------------------*/

	public void actionPerformed(ActionEvent ae) {
		String actionC = ae.getActionCommand();
		if (actionC.equals("PNG")) {
			try {
				 // Opens JFreeChart's save dialog; a write error is only logged.
				 chartPanel.doSaveAs();
			} catch (IOException ioe) {
				System.err.println("StackedBarChart error with PNG save: "+ioe.getMessage());
			}		
		} else if (actionC.equals("CLOSE")) {
			this.dispose();
		} else if (actionC.equals(TITLE)) {
			this.titleT.setText(titlePanel.getText());
		} else if (actionC.equals(POP_TABLE)) {
			// The same table sits in the Data menu. Adding it to the new frame's scroll pane moves
			// it out of that menu, since a Swing component has only one parent.
			buildTableFrame(this.jt, titleT.getText());
		} else if (actionC.equals(PRINT_DATA)) {
			System.out.println("-----------------\nData for "+titleT.getText()+"\n");
			// jt must be a StackedBarTable for this cast. Every constructor passes one, but
			// buildChartFrame accepts any JTable.
			System.out.println(tableData("\t", (StackedBarTable)jt));
			System.out.println("-----------------\n");
		}
	}
	
	public void mouseClicked(MouseEvent mouseE) {
		Object source = mouseE.getSource();
		// Exact class match, so a subclass of LegendTextPanel or JTextField is ignored here.
		if (source.getClass().equals(LegendTextPanel.class)) {
			LegendTextPanel ltp = (LegendTextPanel)mouseE.getSource();
			sharedColorChooser.respondToClick(ltp);
		}
		else if (source.getClass().equals(JTextField.class)) {
			// A click on the text field is passed on for its enclosing panel, and that parent must
			// be a LegendTextPanel.
			LegendTextPanel ltp = (LegendTextPanel)((JTextField)mouseE.getSource()).getParent();
			sharedColorChooser.respondToClick(ltp);
		} 
	}


	public void mouseEntered(MouseEvent arg0) {}

	public void mouseExited(MouseEvent arg0) {}

	public void mousePressed(MouseEvent arg0) {}

	public void mouseReleased(MouseEvent arg0) {}

	public void propertyChange(PropertyChangeEvent pce) {
		if (pce.getPropertyName().equals("background")) {
			JTextField box = (JTextField)pce.getSource();
			// The field's text must be an integer legend index, or Integer.valueOf throws
			// NumberFormatException.
			int num = Integer.valueOf(box.getText());
			this.changeLegendColor(num, box.getBackground());
		}
	}
	
	public abstract void changeLegendColor(int num, Color color);

}
