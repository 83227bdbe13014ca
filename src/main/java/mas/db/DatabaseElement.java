package mas.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import mas.utils.Utils;

/**
 * DatabaseElement is an abstract class that holds the data of a single
 * element as a String[]
 */


public abstract class DatabaseElement{
	/**
	 * This initializer runs before the subclass constructor body. The subclass's getNumElements()
	 * must therefore not depend on subclass fields.
	 */
	protected int numElements = getNumElements();
	
	public String[] data = new String[numElements];
	
	public final static String NULLDATA = "-";
	
	/**
	 * Creates an element with every field set to "-".
	 */	
	public DatabaseElement() {
		Arrays.fill(data, "-");
	}

	
	/**
	 * Parses a delimited data line into a new instance of the
	 * element's appropriate subclass.
	 * @param lineOfData the String that holds the information corresponding
	 * to the data of this DatabaseElement
	 * @param delimiter String designating how the String data is parsed
	 * into the DatabaseElement.data String elements 
	 */	
	public DatabaseElement(String lineOfData, String delimiter) {
		// Fields are filled with "-" first, so a line with fewer fields than numElements leaves
		// the rest as "-"; extra fields are dropped.
		Arrays.fill(data, "-");
		// split() treats the delimiter as a regular expression, so a delimiter such as "|" or "."
		// needs escaping.
		String[] tempData = lineOfData.split(delimiter);
		int runLen = Math.min(numElements, tempData.length);
		for(int i=0; i<runLen; i++){
			data[i] = tempData[i];
		}
		clean();
	}
	
	/**
	 * Cleans up a String-represented DatabaseElement by replacing
	 * all quotation marks and trimming off white space. Overwrite if 
	 * necessary in data sets that have more data to clean up than 
	 * just these two things. 
	 */
	public void clean(){
		for(int i=0; i<numElements; i++){
			data[i] = data[i].replace("\"", "");
			data[i] = data[i].trim();
			// After trimming, any field whose text starts with "null" is stored as NULLDATA.
			if(data[i] == null || data[i].startsWith("null")){
				data[i] = NULLDATA;
			}
		}
	}
	
	/**
	 * Summarizes into a String the current DatabaseElement using
	 * tab-delimited format.
	 * Note that scenarios could be devised in which the element fields
	 * should be delimited by other Strings, but since toString() is 
	 * widely used, it will be used with a default delimiting String of
	 * "\t".
	 */
	public String toString(){
		return toString("\t");
	}

	/**
	 * Summarizes into a String the current DatabaseElement using
	 * provided delimiter format.
	 * @param delimiter what delimiting String to use between each data element 
	 * (row of data) 
	 * @return the data elements contained in this data entry, separated by
	 * the provided delimiter, finished with a newline.
	 */
	public String toString(String delimiter){
		String out = "";
		for(int i=0; i<numElements; i++){
			// The delimiter also follows the last field, and the line ends with "\n".
			out += data[i] + delimiter;
		}
		out += "\n";
		return out;
	}

	/**
	 * Summarizes into a String the current DatabaseElement using
	 * comma-delimited format.
	 * Note that scenarios could be devised in which the element fields
	 * should be delimited by other Strings, but since toFile() is 
	 * shared by the many subclasses of DatabaseElement, it will be used 
	 * with a default delimiting String of ","
	 */
	public String toFile(){
		return toString(",");
	}
	
	/**
	 * Loads the data found in filePath of type fileType having data 
	 * elements delimited by delimiter into the provided array of DatabaseElements.
	 * @param filePath path of the file to read
	 * @param fileType name of the file type, used in error messages
	 * @param delimiter String separating the fields of each line
	 * @param data array that receives the built elements
	 * @return the number of elements of type fileType found in filePath or -1 if it
	 * couldn't be found
	 */
	public int loadData(String filePath, String fileType, String delimiter, DatabaseElement[] data){
		File dataFile = new File(filePath);
		try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
			// The first non-comment line is read but not stored, so storage starts with the line
			// after it.
			String temp = Utils.skipCommentLines(br);
			int numElements = 0;
			while(br.ready()) {
				temp = Utils.skipCommentLines(br);
				// The data array must have room for every remaining line, or
				// ArrayIndexOutOfBoundsException is thrown.
				data[numElements] = buildDataElement(temp, delimiter);
				numElements++;
			}			
			return numElements;
		} catch(FileNotFoundException e){
			System.err.println("RideshareConverter couldn't find this " + fileType +
					" file: " + dataFile.getAbsolutePath());
		} catch(IOException ioe){
			System.err.println("RideshareConverter trouble with reading " + 
					fileType + " file: "
					+ ioe.getMessage());
		}
		return -1;
	}
	

	/**
	 * Build an integer having the size of the number of data elements the
	 * data line contains.
	 * @return integer number of data elements this data type should have
	 */
	public abstract int getNumElements();

	
	public abstract DatabaseElement buildDataElement(String line, String delimiter);

}
