/*
 * Holds one launch-site record of id, name and short name; AscendElement.fillLaunchData matches
 * site_id and copies site_short into a satellite record's launch_id column.
 */
package mas.db;

public class AscendSiteElement extends DatabaseElement
{
	public static final int site_id = 0;
	public static final int site = 1;
	public static final int site_short = 2;
	public static final int numElements = 3;

	public static final String TYPE = "Ascend Launch Site";

	public AscendSiteElement()
	{
	}

	public AscendSiteElement(String lineOfData, String delimiter)
	{
		super(lineOfData, delimiter);
	}

	public DatabaseElement buildDataElement(String dataLine, String delimiter)
	{
		return new AscendSiteElement(dataLine, delimiter);
	}


	public int getNumElements()
	{
		return numElements;

	}
}
