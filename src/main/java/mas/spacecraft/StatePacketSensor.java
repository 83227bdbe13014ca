package mas.spacecraft;

import mas.utils.Units;

/**
 * Its single value is a whole StatePacket, so the scalar get methods only print a notice and
 * return 0.
 */
public class StatePacketSensor extends Sensor {

  /**
   *  This sensor is symbiotically interactive with the StatePacket class.
   *  It holds a full StatePacket of its spacecraft as a single sensor value.
   */
 
  protected StatePacket heldStatePacket = new StatePacket();
  protected int spID;
  
  public static Units spUnits = new Units("");
 

  public StatePacketSensor(SpacecraftTransformGroup stg) {
    super(stg, stg.getName() + " state sensor", spUnits);
    init();
  }
  
  public StatePacketSensor(SpacecraftTransformGroup stg, long samplePeriod) {
    super(stg, stg.getName() + " state sensor", spUnits, samplePeriod);
    init();
  }
  
  protected void init() {
    // Offset the ID so packets from this sensor are told apart from real vehicles
    spID  = stg.getID() + StgEstimator.ESTIMATOR_ID_OFFSET;
    // The scalar sliders and checkbox don't apply to a packet value, so they are hidden. The
    // checkbox is kept selected.
    for (int i = 0; i < sliderPanels.length; i++) {
      sliderPanels[i].setVisible(false);
      sliderPanels[i].setEnabled(false);
    }
    jcb.setVisible(false); 
    jcb.setSelected(true); // our value must be known 
    synchState();
   }
  
  public double get(long time) {
    // should throw exception if I get here. 
    System.err.println("This a StatePacket sensor.  Use get(long, StatePacket)");
    return 0.;
  }
  
  /**
   * A new sample is taken only when checkSampleTime allows it. Between samples, callers get a copy
   * of the last held packet.
   */
  public void get(long time, StatePacket val) {
    if(checkSampleTime(time, true)) {
      synchState();
      System.out.println("SPS40:  Update of " + stg.getName() + " held to " + heldStatePacket.toShortString());
    }
    val.copy(heldStatePacket);    
  }
  public double getPerfect() {
    System.err.println("This is a StatePacket sensor.  Use getPerfect(StatePacket)");
    return 0.;
  }

  public void synchState() {
    System.out.println("SPS62 presynch: " + stg.getName() + ": " + heldStatePacket.toShortString());
    getPerfect(heldStatePacket);
    System.out.println("SPS64 synched: " + heldStatePacket.toShortString());
  }
  
  /**
   * The vehicle ID is overwritten with the offset ID, so the copy reads as an estimator packet,
   * not the real vehicle.
   */
  public void getPerfect(StatePacket sp) {
    sp.copy(stg.getState());
    sp.setVehicleID(spID);
   }
  public double getNoisy() {
    System.err.println("This is a StatePacket sensor.  There is no noise");
    return 0.;
  }
  public double getStdDev() {
    System.err.println("This is a StatePacket sensor.  There is no noise");
    return 0.;
  }

  public String toString() {
    return  "This all-state sensor has a sample period of " + getSamplePeriod() +
    " and a value of\n" + heldStatePacket.toShortString();
  }
 
}
