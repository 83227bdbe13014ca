/*
 * Holds one satellite record as fields of the inherited data array, with each constant giving a
 * field's column index. A record is parsed from a delimited line, and buildDataElement lets an
 * empty instance act as a factory for more records. fillLaunchData joins the record against
 * launch, vehicle and site tables to fill in readable names.
 */
package mas.db;

public class AscendElement extends DatabaseElement
{
	/**
	 * Column indexes into data, in field order; numElements is one past the last.
	 */
	public static final int sat_id = 0;
	public static final int satellite = 1;
	public static final int oldName = 2;
	public static final int launch_id = 3;
	public static final int acronym = 4;
	public static final int cospar = 5;
	public static final int upper_stg = 6;
	public static final int owner_id = 7;
	public static final int weightlb = 8;
	public static final int mass = 9;
	public static final int geofortype = 10;
	public static final int geototal = 11;
	public static final int comm = 12;
	public static final int civ_mil = 13;
	public static final int mission_id = 14;
	public static final int intendOrbit = 15;
	public static final int apogee = 16;
	public static final int perigee = 17;
	public static final int period = 18;
	public static final int incl = 19;
	public static final int position1 = 20;
	public static final int position = 21;
	public static final int not_avail = 22;
	public static final int mfr_id = 23;
	public static final int type = 24;
	public static final int stabiliser = 25;
	public static final int life_years = 26;
	public static final int life_month = 27;
	public static final int life_days = 28;
	public static final int ins_loss = 29;
	public static final int value = 30;
	public static final int note = 31;
	public static final int sattype_id = 32;
	public static final int numElements = 33;

	public static final String TYPE = "Ascend Sat";

	public AscendElement(String lineOfData, String delimiter)
	{
		super(lineOfData, delimiter);
	}

	public AscendElement()
	{
	}

	public String getCOSPAR()
	{
		return data[cospar].trim();
	}


	public DatabaseElement buildDataElement(String dataLine, String delimiter)
	{
		return new AscendElement(dataLine, delimiter);
	}


	public int getNumElements()
	{
		return numElements;

	}

	// Replaces the upper stage with the vehicle's long name and the launch id
	// with the short name of the launch site ("-" when the launch has no site).
	public void fillLaunchData(AscendLaunchElement[] launches, AscendSiteElement[] sites, AscendVehicleElement[] vehicles)
	{
		String launchID = data[launch_id];
		// Only the first launch with a matching launch id is used; null slots are skipped, and
		// with no match the record stays unchanged.
		for(int i = 0; i < launches.length; i++)
			if(launches[i] != null && launchID.equals(launches[i].data[AscendLaunchElement.launch_id]))
			{
				String vehicleID = launches[i].data[AscendLaunchElement.veh_id];
				for(int j = 0; j < vehicles.length; j++)
				if(vehicles[j] != null && vehicleID.equals(vehicles[j].data[AscendVehicleElement.veh_id]))
				{
					data[upper_stg] = vehicles[j].data[AscendVehicleElement.longname];
					// Ends the vehicle scan at the first match; if no vehicle matches, upper_stg
					// keeps its old value.
					j = vehicles.length;
				}
				String siteID = launches[i].data[AscendLaunchElement.site_id];
				// A site id that is present but matches no site leaves launch_id holding the
				// original launch id.
				if(siteID.length() != 0)
				{
				for(int j = 0; j < sites.length; j++)
					if(sites[j] != null && siteID.equals(sites[j].data[AscendSiteElement.site_id]))
				{
					data[launch_id] = sites[j].data[AscendSiteElement.site_short];
					j = sites.length;
				}
				}
				else data[launch_id] = "-";
				// Stops the launch scan; once a launch matches, launch_id holds a site name or "-"
				// rather than a launch id.
				i = launches.length;
			}
	}

}
