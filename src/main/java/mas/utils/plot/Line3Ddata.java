package mas.utils.plot;

import java.awt.Color;

import javax.vecmath.Color3b;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import mas.utils.Utils;

import org.freehep.j3d.plot.Binned2DData;

/**
 * Makes  3D data suitable for 3D lineplot classes
 */

public class Line3Ddata implements Binned2DData {
  private Point3f[] points;
  private Color3b c3b;
  private float minX, maxX;
  private float minY, maxY;
  private float minZ, maxZ;
  
  /**
   * x, y and z must each hold at least x.length values. Every point is narrowed to float, and so
   * are the stored min and max values.
   */
  public Line3Ddata(double[] x, double[] y, double[] z, Color lineColor){
    maxX = (float) Utils.max(x);
    maxY = (float) Utils.max(y);
    maxZ = (float) Utils.max(z);
    minX = (float) Utils.min(x);
    minY = (float) Utils.min(y);
    minZ = (float) Utils.min(z);
    
    points = new Point3f[x.length];
    Point3d temp = new Point3d();
    for (int i = 0; i< points.length; i++){
    	temp.set(x[i], y[i], z[i]);
    	points[i] = new Point3f(temp);
    }
    c3b = new Color3b(lineColor);
  }
  
  public float xMin() {return minX;}
  
  public float xMax() {return maxX;}
    
  public float yMin() {return minY;}
    
  public float yMax() {return maxY;}
    
  public float zMin() {return minZ;}
  
  public float zMax() {return maxZ;}
    
  /**
   * xBins and yBins both equal the point count, so the plot sees an N x N grid. Only its diagonal
   * carries the line.
   */
  public int xBins() {return points.length;}
    
  public int yBins() {return points.length;}
  
  /**
   * really just returns points[xBin].z if xBin == yBin, else
   * returns 0. just a minor cheat to trick the 3D plot into drawing the line.
   */
  public float zAt(int xBin, int yBin){
    if (xBin == yBin){
      return points[xBin].z;
    } else { return 0;}
  }
  
  /**
   * Every bin gets the same color, so the whole line is drawn in lineColor.
   */
  public Color3b colorAt(int xBin, int yBin){ 
  	return c3b;
  }
}
