/*
 * Holds one launch record parsed from a delimited line, whose columns link a launch id to a
 * vehicle id and a site id; AscendElement.fillLaunchData reads it to resolve those ids.
 */
package mas.db;

public class AscendLaunchElement extends DatabaseElement
{

	public static final int launch_id = 0;
	public static final int veh_id = 1;
	public static final int veh_no = 2;
	public static final int site_id = 3;
	public static final int launch_no = 4;
	public static final int numElements = 5;

	public static final String TYPE = "Ascend Launch";

	public AscendLaunchElement()
	{
	}

	public AscendLaunchElement(String lineOfData, String delimiter)
	{
		super(lineOfData, delimiter);
	}

	public DatabaseElement buildDataElement(String dataLine, String delimiter)
	{
		return new AscendLaunchElement(dataLine, delimiter);
	}


	public int getNumElements()
	{
		return numElements;

	}
}
