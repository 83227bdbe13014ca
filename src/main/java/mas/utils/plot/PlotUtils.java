package mas.utils.plot;

import gov.noaa.pmel.sgt.dm.SimpleLine;

import java.util.Vector;

/**
 * A few utility methods for SimpleLines
 */
public abstract class PlotUtils {

  /**
   * removes any points not conforming to all positive values
   */
  public static SimpleLine cleanForLogX(SimpleLine sl){
    // Changes sl in place and returns the same object. NaN and zero also fail the x > 0 test and
    // are dropped.
    double[] x = sl.getXArray();
    double[] y = sl.getYArray();
    Vector<Integer> keepIndex = new Vector<Integer>();
    int newCount = 0;
    for (int i = 0; i < x.length; i++){
      if(x[i] > 0){
        keepIndex.add(new Integer(i));
        newCount++;
      } 
    }  
    // If no x is positive, the line is left with empty arrays; unlike cleanForLogY, it never
    // returns null.
    double[] newX = new double[newCount];
    for (int i = 0; i < newCount; i++){
      newX[i] = x[keepIndex.elementAt(i).intValue()];
    }
    sl.setXArray(newX);
    // keep the paired y values in step with the remaining x values
    if (y != null && y.length == x.length){
      double[] newY = new double[newCount];
      for (int i = 0; i < newCount; i++){
        newY[i] = y[keepIndex.elementAt(i).intValue()];
      }
      sl.setYArray(newY);
    }
  
    return sl;
  }
  
  /**
   * removes any points not conforming to positive values
   */
  public static SimpleLine cleanForLogY(SimpleLine sl){
    double[] y = sl.getYArray();
    double[] x = sl.getXArray();
    Vector<Integer> keepIndex = new Vector<Integer>();
    int newCount = 0;
    for (int i = 0; i < y.length; i++){
      if(y[i] > 0){
        keepIndex.add(new Integer(i));
        newCount++;
      } 
    }
    // Returns before any setter runs, so sl is unchanged when null comes back.
    if (newCount == 0) return null; 
    double[] newY = new double[newCount];
    for (int i = 0; i < newCount; i++){
      newY[i] = y[keepIndex.elementAt(i).intValue()];
    }
    // keep the paired x values in step with the remaining y values
    if (x != null && x.length == y.length){
      double[] newX = new double[newCount];
      for (int i = 0; i < newCount; i++){
        newX[i] = x[keepIndex.elementAt(i).intValue()];
      }
      sl.setXArray(newX);
    }
    sl.setYArray(newY);
  
    return sl;
  }
  
  /**
   * Runs X first, then Y on the result. Example: x={-1,2,3}, y={5,0,4} gives x={2,3}, y={0,4},
   * then x={3}, y={4}. Can return null.
   */
  public static SimpleLine cleanForLogLog(SimpleLine sl){
    sl=cleanForLogX(sl);
  	return cleanForLogY(sl);
  }
  
}
