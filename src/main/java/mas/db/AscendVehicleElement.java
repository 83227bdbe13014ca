/*
 * Holds one launch-vehicle record parsed from a delimited line, with each constant naming a column
 * index into the inherited data array. AscendElement.fillLaunchData matches veh_id against a
 * launch's vehicle id and copies longname into the satellite's upper_stg column.
 */
package mas.db;

public class AscendVehicleElement extends DatabaseElement
{

	public static final int veh_id = 0;
	public static final int vvar_id = 1;
	public static final int min_var = 2;
	public static final int longname = 3;
	public static final int guid = 4;
	public static final int guid_mid = 5;
	public static final int fair_mid = 6;
	public static final int fair_len = 7;
	public static final int notesfair = 8;
	public static final int paytogto = 9;
	public static final int paytoleo = 10;
	public static final int notes = 11;
	public static final int length = 12;
	public static final int diam = 13;
	public static final int weight = 14;
	/**
	 * Column count, one past the highest index, returned by getNumElements.
	 */
	public static final int numElements = 15;

	public static final String TYPE = "Ascend Launch Vehicle";


	public AscendVehicleElement()
	{
	}

	public AscendVehicleElement(String lineOfData, String delimiter)
	{
		super(lineOfData, delimiter);
	}

	public DatabaseElement buildDataElement(String dataLine, String delimiter)
	{
		return new AscendVehicleElement(dataLine, delimiter);
	}


	public int getNumElements()
	{
		return numElements;

	}

}
