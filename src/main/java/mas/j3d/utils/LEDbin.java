package mas.j3d.utils;

import java.awt.Rectangle;

import javax.vecmath.Point3d;

import mas.utils.Utils;

/**
 * LEDbin articulates the probability that the source of a group
 *  of pixels above some threshold is an LED
 */
public class LEDbin extends Rectangle {

	private static final long serialVersionUID = 1L;

	/**
	 * Brightness of every pixel in the frame, indexed [x][y]
	 */
	private int[][] brightnessMap;
	/**
	 * Created only by setBrightnessMap, so it stays null after the no-arg constructor until that
	 * is called.
	 */
	private Point3d centroid; // in pixels from top-left
	private boolean isLEDlike = false;
	private double avBrightness;

	public LEDbin(int[][] brightnessMap) {
		setBrightnessMap(brightnessMap);
	}

	/**
	 * Leaves the map and centroid unset; call setBrightnessMap before setRect, computeCentroid or
	 * toString.
	 */
	public LEDbin(){}

	/**
	 * Set the brightness map of the frame
	 *
	 * <p>NOTE: The centroid x and y coordinates are set to Integer.MAX_VALUE
	 * to indicate the map has been changed.
	 *
	 * @param brightnessMap
	 */
	public void setBrightnessMap(int[][] brightnessMap) {
		this.brightnessMap = brightnessMap;
		// MAX_VALUE in x and y marks the centroid as stale until computeCentroid overwrites it in
		// place.
		centroid = new Point3d(Integer.MAX_VALUE, Integer.MAX_VALUE, 0.0);
	}

    @Override
	public String toString() {
		// Bottom-right is inclusive, hence the minus one: x=5 with width 3 reports 7.
		return "LED centroid: (" + centroid.x + "," + centroid.y + ")  "
			+ "top-left: " + "(" + x + "," + y + ")  bottom right: (" 
			+ (x+width-1) + "," + (y+height-1) + ")";
	}

	/**
	 * Compute and store the brightness-weighted centroid of the LED
	 * <p>
	 * Sets the value of avBrightness
	 *
	 * @return the centroid point3d
	 */
	public Point3d computeCentroid(){

        // calculate centroid of bright blob
        double xCenterTemp = 0;
        double yCenterTemp = 0;
        double sumBright = 0;
        // The map is indexed [x][y], so the rectangle must lie inside it.
        for(int i = x; i<x+width; i++) {
            for(int j = y; j<y+height; j++) {
                xCenterTemp += i * brightnessMap[i][j];
                yCenterTemp += j * brightnessMap[i][j];
                sumBright += brightnessMap[i][j];
            }
        }        
        // Updates the existing Point3d rather than replacing it, so a reference from getCentroid
        // sees the new value. If every pixel is zero, both sums are zero and the coordinates
        // become NaN.
        centroid.set(xCenterTemp/sumBright, yCenterTemp/sumBright, 0.0);
        // The only place avBrightness is set. checkForLEDness reads it, so without this call first
        // it is 0 and every bin reads as too dim.
        avBrightness = sumBright/width/height;
        
		return centroid;
	}
	
	/**
	 * Decide if this is an LED based on size and brightness 
	 *
	 * 
	 * @return true if the bin is probably an LED
	 */
	public boolean checkForLEDness(){
        // Both size tests are strict: with the defaults, 14 by 2 passes, while 15 by 2 and 14 by 1
        // fail.
        double highside = Math.max(width, height);
        double lowside = Math.min(width, height);
		isLEDlike=false;
		if (highside < maxLEDsizeInPixels){
			if (lowside > minLEDsizeInPixels){
				if (avBrightness > defaultBrightnessThreshold){
					isLEDlike = true;
				} else System.out.println(getCentroid()+" is too dim at "+avBrightness);
			} else System.out.println(getCentroid()+" is too small at "+lowside);
		} else System.out.println(getCentroid()+" is too big at "+highside);
		return isLEDlike;
	}
	
	/**
	 * These thresholds are shared by every bin, so changing one changes the test for all.
	 */
	public static int maxLEDsizeInPixels = 15;
	public static int minLEDsizeInPixels = 1;
	public static double defaultLEDsquareness = 1.4;
	public static double defaultBrightnessThreshold = 50;

	public boolean isLEDlike() {
		return isLEDlike;
	}

	/**
	 * Shrink the rectangle on all edges until their max is above threshold
	 *
	 * @param threshold edges whose maximum is at or below this are dropped
	 */
	public void shrinkToFit(double threshold) throws ArrayIndexOutOfBoundsException {
		
		int left, right, top, bot;

		left = this.x; 
		right = this.x + this.width -1;

		top = this.y; 
		bot = this.y + this.height -1;

		// Requiring left below right stops the trim at one column, so an all-dark bin still ends
		// one pixel wide. Left and right are trimmed first, so the later scans cover only the
		// trimmed span.
		while(Utils.maxInRow(left, top, bot, brightnessMap) <= threshold & 
				left < right){
			left++;
		}
		while(Utils.maxInRow(right, top, bot, brightnessMap) <= threshold & 
				left < right){
			right -= 1;
		}
		
		while(Utils.maxInColumn(top, left, right, brightnessMap) <= threshold & 
				top < bot){
			top++;
		}
		while(Utils.maxInColumn(bot, left, right, brightnessMap) <= threshold & 
				top < bot){
			bot -= 1;
		}
		// This goes through the clamping setRect below.
		setRect(left, top, (right - left + 1), (bot - top + 1));
	}

	/**
	 *  Over-ride to clamp the rectangle to the bounds of the brightness map
	 */
	@Override
	public void setRect(double x, double y, double width, double height){
		if (y < 0.0) y = 0.0;
		else if(y >= brightnessMap[0].length){
			 y = brightnessMap[0].length-1;
			// A start past the edge is pinned to the last index with zero extent.
			height = 0;
		} else if (y+height >= brightnessMap[0].length){
			// With a map 480 high, y=470 and height 20 give height 10, covering 470 to 479.
			height = (brightnessMap[0].length-y);
		}
		if (x < 0.0) x = 0.0;
		else if(x >= brightnessMap.length){
			 x = brightnessMap.length-1;
			width = 0;
		} else if (x+width >= brightnessMap.length){
			width = (brightnessMap.length-x);
		}
		super.setRect(x, y, width, height);
	}

	/**
	 * Compute an average brightness score
	 * @return the average brightness, or 0 for an empty bin
	 */
	public double computeAverage() {
		double av = 0.0;
		// Gives the same mean that computeCentroid stores in avBrightness, but does not store it.
		if(width*height==0) return av;
		for(int i = x; i<x+width; i++){
			for(int j = y; j<y+height; j++){
				av+=brightnessMap[i][j];
			}
		}
		av/=width*height;
		return av;
	}
	

	/**
	 * Find the best place to split the bin for two LEDs
	 * <p>
	 * Sets the Rect to the newly cropped rect
	 *  
	 * @param newR assigned with the value of the new Rect
	 * @param splitVertical allows row-by-row or row-vertical scanning
	 * @param brightnessThreshold split only where the dimmest line is at or below this
	 * @return true if it split
	 */
	public boolean splitAlongMeridian(Rectangle newR, boolean splitVertical, 
			double brightnessThreshold) {
		// "meridian" is normal line
		int base = this.y + this.height/2;
		// By default the cut is horizontal: row base is averaged across the bin's columns.
		double avBright = Utils.averageAcrossSegmentOfSecondElement(base, 
				x, x + width - 1, brightnessMap);
		int highTest = this.y + this.height -1;
		int lowTest = this.y;
		if (splitVertical){
			base = this.x + this.width/2;
			avBright = Utils.averageAcrossSegmentOfFirstElement(base, 
					y, y + height - 1, brightnessMap);
			highTest = this.x + this.width -1;
			lowTest = this.x;
		}
		double minBright = avBright;
		int splitMeridian = base;
		boolean doSplit = false;
		if (avBright != 0){ // don't even try to split empty ones
			// Scans outward one line each side per step, low before high, so on equal averages the
			// lower index wins. Edge lines are never tested: with y=10 and height 9, base is 14
			// and the pairs tried are 13/15, 12/16 and 11/17.
			int low = base - 1;
			int high = base + 1;
			while (high < highTest & low > lowTest & !doSplit){
				if (splitVertical){
					avBright = Utils.averageAcrossSegmentOfFirstElement(low, 
							y, y + height - 1, brightnessMap);
				} else {
					avBright = Utils.averageAcrossSegmentOfSecondElement(low, 
							x, x + width - 1, brightnessMap);
				}
				// Only an exactly zero average ends the scan early.
				if (avBright == 0){
					doSplit = true;
					minBright = avBright;
					splitMeridian = low;
				} else if (avBright < minBright) {
					minBright = avBright;
					splitMeridian = low;
				}
				if (splitVertical){
					avBright = Utils.averageAcrossSegmentOfFirstElement(high, 
							y, y + height - 1, brightnessMap);
				} else {
					avBright = Utils.averageAcrossSegmentOfSecondElement(high, 
							x, x + width - 1, brightnessMap);
				}
				if (avBright == 0){
					doSplit = true;
					minBright = avBright;
					splitMeridian = high;
				} else if (avBright < minBright) {
					minBright = avBright;
					splitMeridian = high;
				}
				high++; low--;
			}

			// Otherwise the dimmest line found must be at or below the threshold.
			doSplit = (minBright <= brightnessThreshold);
		} else doSplit = true;
		if (doSplit){
			if(splitVertical){
				// The split line and everything after it go to newR; this bin keeps what lies
				// before it. Splitting rows at 13 with y=10 and height 9 leaves this bin at rows
				// 10 to 12 and newR at 13 to 18.
				newR.setRect(splitMeridian, this.y, 
						this.width + this.x - splitMeridian, 
						this.height);
				this.setSize(splitMeridian - this.x, this.height);
			} else {
				newR.setRect(this.x, splitMeridian,
						this.width,
						this.height + this.y - splitMeridian);
				this.setSize(this.width, splitMeridian - this.y);
			}
		}
		return doSplit;
	}
	
	public String LEDmapToString() {
		String s = "[";
		// The outer loop is over x, so each printed line is one column of the image.
		for(int i = x; i<x+width; i++) {
            for(int j = y; j<y+height; j++) {
        		s += brightnessMap[i][j] + " ";
            }
    		s += "\n ";
        }
		s+= "]\n";
		return s;
	}

	/**
	 * @return the centroid
	 */
	public Point3d getCentroid() {
		return centroid;
	}
}
