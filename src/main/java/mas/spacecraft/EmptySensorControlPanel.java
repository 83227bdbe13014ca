/*
 * A sensor control panel whose buildSensors returns an empty array, so the panel holds no sensors.
 */
package mas.spacecraft;

public class EmptySensorControlPanel extends SensorControlPanel{
	private static final long serialVersionUID = 1L;
	
	public EmptySensorControlPanel(SpacecraftTransformGroup stg){
		super(stg);
	}
	
	public Sensor[] buildSensors(){
		return new Sensor[0];
	}
	
}
