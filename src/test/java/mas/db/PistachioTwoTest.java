/*
 * Drives the data-browser window end to end on the Swing event thread. Before each test, the
 * resource CSV is copied into a temporary folder. Each test opens the window through main and then
 * acts through its menu commands, SortList buttons and table headers. To find a new window, the
 * test records the windows already open before a job and then polls for a newly shown window of
 * the wanted type. File and option prompts are answered through the helper, which is always called
 * before the command that needs the answer. Results are read back from the table, from chart
 * datasets, from saved files and from captured standard output.
 */
package mas.db;

import static mas.GuiHelper.button;
import static mas.GuiHelper.chooseFile;
import static mas.GuiHelper.find;
import static mas.GuiHelper.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import mas.GuiHelper;
import mas.swing.JColorChooserShared;
import mas.swing.LegendTextPanel;
import mas.swing.NumberTextField;
import mas.swing.RowNumberTable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PistachioTwoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File data;

	@Before
	public void copyData() throws Exception {
		data = new File(tmp.getRoot(), "launches.csv");
		Files.copy(Paths.get(getClass().getResource("launches.csv").toURI()), data.toPath());
	}

	/** The window that appears while the job runs, once the event thread has done the job. */
	private static <T extends Window> T opened(Class<T> type, Runnable job) {
		// Windows already open before the job are excluded, so an older window of the same type is
		// never returned.
		Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		onEdt(job);
		// The loop polls up to 100 times at 50 ms each, about five seconds, before it fails.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && !before.contains(w) && w.isShowing()) {
					// The empty job lets events queued while the window opened run first, so the
					// caller sees a fully built window.
					onEdt(() -> {});
					return type.cast(w);
				}
			GuiHelper.sleep(50);
		}
		throw new AssertionError("no new " + type.getSimpleName());
	}

	private static PistachioTwo start(String... args) {
		return opened(PistachioTwo.class, () -> PistachioTwo.main(args));
	}

	private static void menu(PistachioTwo p2, String command) {
		// The command string goes straight to the window's action handler, as a menu item would
		// send it.
		onEdt(() -> p2.actionPerformed(new ActionEvent(p2, ActionEvent.ACTION_PERFORMED, command)));
	}

	private static SortList sortList(PistachioTwo p2, String category) {
		return find(p2, SortList.class, s -> s.getCategory().equals(category));
	}

	private static CategoryDataset barPlot(PistachioTwo p2) {
		// The chart window is disposed at once, and its dataset is still read afterwards from the
		// chart object.
		DBstackedBarChart chart = opened(DBstackedBarChart.class, () -> menu(p2, "plot bar"));
		chart.dispose();
		return chart.chartPanel.getChart().getCategoryPlot().getDataset();
	}

	/**
	 * Flattens a dataset into "column/row=count" pairs, with columns in the outer loop and rows in
	 * the inner loop. For example, two orbit columns and the single row "Orbit" give "LEO/Orbit=3
	 * MEO/Orbit=1". An empty dataset gives "".
	 */
	private static String counts(CategoryDataset ds) {
		StringBuilder sb = new StringBuilder();
		for (Object col : ds.getColumnKeys())
			for (Object row : ds.getRowKeys())
				sb.append(col).append('/').append(row).append('=')
						.append(ds.getValue((Comparable<?>) row, (Comparable<?>) col).intValue()).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Values are read in view order, so the list reflects any sorting applied through the header.
	 */
	private static List<String> column(JTable table, int col) {
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValueAt(row, col).toString());
		return values;
	}

	/**
	 * Press, release and click are sent 5 pixels inside the header cell, so the header's mouse
	 * handling reacts as it would to a real click.
	 */
	private static void clickHeader(JTable table, int col) {
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			Rectangle r = header.getHeaderRect(col);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0,
						r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void loadsSortsHidesSavesAndLoadsAgain() throws Exception {
		PistachioTwo p2 = start(data.getPath());
		RowNumberTable table = p2.getDataTable();
		// the file's closing comment line is no row
		assertEquals(Arrays.asList("1", "2", "3", "4"), column(table, 0));
		// Column 5 holds the launch date, which prints as year-month-day.
		assertEquals("2012-01-09", table.getValueAt(0, 5).toString());

		// a click on the Name header sorts by name, on the Mass header by value; the row numbers stay
		clickHeader(table, 1);
		assertEquals(Arrays.asList("Galileo", "TechEdSat", "VesselSat 2", "ZY 3"), column(table, 1));
		assertEquals(Arrays.asList("1", "2", "3", "4"), column(table, 0));
		clickHeader(table, 3);
		// The order is numeric; as text, "2630.0" would sort before "29.0".
		assertEquals(Arrays.asList("1.0", "29.0", "700.0", "2630.0"), column(table, 3));
		assertEquals(Arrays.asList("1", "2", "3", "4"), column(table, 0));

		// Hide takes the column away, View Data brings every column back
		onEdt(() -> button(sortList(p2, "Orbit"), "Hide").doClick());
		// The data has six columns, so hiding Orbit leaves five.
		assertEquals(5, table.getColumnCount());
		menu(p2, "view");
		assertEquals(6, table.getColumnCount());

		File saved = new File(tmp.getRoot(), "saved.csv");
		// The file is chosen before the save command that asks for it.
		chooseFile(saved);
		menu(p2, "save");
		ArrayList<DataPacket> again = new ArrayList<DataPacket>();
		ArrayList<String> names = new ArrayList<String>(), classes = new ArrayList<String>();
		// The saved file is reloaded with the static loader, and the names and every row's
		// delimited form are compared to check that saving round-trips the data.
		assertTrue(PistachioTwo.loadData(saved.getPath(), ",", again, names, classes));
		assertEquals(p2.getCategoryNames(), names);
		assertEquals(p2.getData().size(), again.size());
		for (int i = 0; i < again.size(); i++)
			assertEquals(p2.getData().get(i).toDelimitedString(","), again.get(i).toDelimitedString(","));

		chooseFile(saved);
		menu(p2, "load");
		assertEquals("PistachioTwo for " + saved.getPath(), p2.getTitle());
		assertEquals("2012-01-09", p2.getDataTable().getValueAt(0, 5).toString());
		p2.dispose();
	}

	@Test
	public void countsByXStackAndGroups() {
		PistachioTwo p2 = start(data.getPath());
		onEdt(() -> button(sortList(p2, "Orbit"), "Make X-axis").doClick());
		// With Orbit on the x axis and no subcategory, there is one row, named after the category,
		// with one column per orbit value.
		assertEquals("LEO/Orbit=3 MEO/Orbit=1", counts(barPlot(p2)));

		onEdt(() -> button(sortList(p2, "Year"), "Make SubCat").doClick());
		// With Year as the subcategory, each orbit gets one row per year, including combinations
		// with 0. The row keys end in a space as the chart builds them. A second click takes Year
		// off again, as the later single-row counts show.
		assertEquals("LEO/2011 =0 LEO/2012 =3 MEO/2011 =1 MEO/2012 =0", counts(barPlot(p2)));
		onEdt(() -> button(sortList(p2, "Year"), "Make SubCat").doClick());

		// unselected values are left out until Data -> Select All
		onEdt(() -> sortList(p2, "Orbit").setSelected("MEO", false));
		// A deselected value disappears from the dataset; it is not kept as a zero.
		assertEquals("LEO/Orbit=3", counts(barPlot(p2)));
		menu(p2, "AllAll");
		assertEquals("LEO/Orbit=3 MEO/Orbit=1", counts(barPlot(p2)));

		// group the masses from 0 to 100 as "Small", then ungroup them
		SortList mass = sortList(p2, "Mass");
		onEdt(() -> button(mass, "Make X-axis").doClick());
		onEdt(() -> {
			List<NumberTextField> range = new ArrayList<NumberTextField>();
			// The predicate adds each field and never matches, so range collects the number
			// fields; the first takes the lower bound and the second the upper bound.
			find(mass, NumberTextField.class, f -> !range.add(f));
			range.get(0).setText("0");
			range.get(1).setText("100");
			range.get(1).postActionEvent();
		});
		// The group name is queued before Group asks for it.
		GuiHelper.answerOption("Small");
		onEdt(() -> button(mass, "Group").doClick());
		// The masses 1.0 and 29.0 fall within 0 to 100 and count as Small, 2 in all; 700.0 and
		// 2630.0 stay in their own columns.
		assertEquals("700.0/Mass=1 2630.0/Mass=1 Small/Mass=2", counts(barPlot(p2)));
		onEdt(() -> button(mass, "Ungroup").doClick());
		menu(p2, "AllAll");
		assertEquals("1.0/Mass=1 29.0/Mass=1 700.0/Mass=1 2630.0/Mass=1", counts(barPlot(p2)));

		onEdt(() -> button(sortList(p2, "Orbit"), "Make X-axis").doClick());
		// With Orbit back on the x axis, the pie chart holds the same counts as the bar chart, LEO
		// 3 and MEO 1.
		DBpieChart pie = opened(DBpieChart.class, () -> menu(p2, "plot pie"));
		PiePlot plot = (PiePlot) pie.chartPanel.getChart().getPlot();
		assertEquals(3, plot.getDataset().getValue("LEO").intValue());
		assertEquals(1, plot.getDataset().getValue("MEO").intValue());
		pie.dispose();
		p2.dispose();
	}

	@Test
	public void chartWindowEditsColorsSavesAndShowsItsData() throws Exception {
		PistachioTwo p2 = start(data.getPath());
		onEdt(() -> button(sortList(p2, "Orbit"), "Make X-axis").doClick());
		DBstackedBarChart chart = opened(DBstackedBarChart.class, () -> menu(p2, "plot bar"));
		JFreeChart jfc = chart.chartPanel.getChart();

		File png = new File(tmp.getRoot(), "bars.png");
		chooseFile(png);
		onEdt(() -> chart.actionPerformed(new ActionEvent(chart, 0, "PNG")));
		// The saved PNG is as wide as the chart panel on screen.
		assertEquals(chart.chartPanel.getWidth(), ImageIO.read(png).getWidth());

		onEdt(() -> {
			// postActionEvent fires the field's action listeners as Enter would, which applies the
			// text to the chart.
			chart.titlePanel.getDataField().setText("Launches by orbit");
			chart.titlePanel.getDataField().postActionEvent();
			chart.xPanel.getDataField().setText("Orbit class");
			chart.xPanel.getDataField().postActionEvent();
		});
		assertEquals("Launches by orbit", jfc.getTitle().getText());
		assertEquals("Orbit class", jfc.getCategoryPlot().getDomainAxis().getLabel());

		onEdt(() -> {
			LegendTextPanel legend = find(chart.getJMenuBar(), LegendTextPanel.class, l -> true);
			// A click on the legend panel opens the shared color chooser, and the color set there
			// becomes the first series' legend color.
			legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		JColorChooserShared chooser = GuiHelper.waitFor(JColorChooserShared.class, 5000);
		onEdt(() -> chooser.setColor(Color.green));
		assertEquals(Color.green, chart.getLegendColor(0));

		// POP_TABLE opens a frame titled after the chart's current title.
		Frame table = opened(Frame.class, () -> chart.actionPerformed(new ActionEvent(chart, 0, DBAbstractChart.POP_TABLE)));
		assertEquals("Data for Launches by orbit", table.getTitle());

		// PRINT_DATA writes to System.out, so the output is captured into a buffer, and the
		// original stream is restored in finally even if the action throws.
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			onEdt(() -> chart.actionPerformed(new ActionEvent(chart, 0, DBAbstractChart.PRINT_DATA)));
		} finally {
			System.setOut(old);
		}
		// The expected output is a tab-separated table: a header with the x values, then Total and
		// %, and the Orbit row with 3 and 1, a total of 4 and 100.0 percent.
		assertTrue(printed.toString(), printed.toString().contains("\tLEO\tMEO\tTotal\t%\nOrbit\t3\t1\t4\t100.0"));
	}

	@Test
	public void plotScriptMakesItsChartAndPng() throws Exception {
		File png = new File(tmp.getRoot(), "script.png");
		File script = tmp.newFile("plot.txt");
		// The expected counts show the script's ranges grouping masses 0 to 100 as Small and the
		// year 2011 as Early, and the (500|300) size giving the PNG a width of 500.
		Files.write(script.toPath(), ("// masses by year\n--- CHART\n"
				+ "Small launches,Mass,Count,(500|300)," + png.getPath() + "\n"
				+ "Mass\n0,100,Small\nYear\n\n2011,2011,Early\n--- END CHART\n").getBytes());
		DBstackedBarChart chart = opened(DBstackedBarChart.class,
				() -> PistachioTwo.main(new String[] { data.getPath(), script.getPath() }));
		assertEquals("700.0/2012 =0 700.0/Early =1 2630.0/2012 =1 2630.0/Early =0 Small/2012 =2 Small/Early =0",
				counts(chart.chartPanel.getChart().getCategoryPlot().getDataset()));
		assertEquals(500, ImageIO.read(png).getWidth());
	}

	@Test
	public void fileWithNoRowsOpensAndPlotsAnEmptyChart() throws Exception {
		File empty = tmp.newFile("empty.csv");
		// The file has only the line of names and the line of classes, with no data rows, so the
		// table is empty and the bar dataset holds nothing.
		Files.write(empty.toPath(), "Name,Mass\nString,double\n".getBytes());
		PistachioTwo p2 = start(empty.getPath());
		assertEquals(0, p2.getDataTable().getRowCount());
		assertEquals("", counts(barPlot(p2)));
		p2.dispose();
	}
}
