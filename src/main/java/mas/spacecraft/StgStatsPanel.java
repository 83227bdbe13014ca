/*
 * Shows the mass and diagonal inertia values of a spacecraft transform group in read-only
 * NumberTextPanels, one per title, refreshed when updateStats is called.
 */
package mas.spacecraft;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import mas.swing.NumberTextPanel;

public class StgStatsPanel extends JPanel {

private static final long serialVersionUID = 1L;

/** Useful for displaying mass, moments of inertia, etc. of the STG.
  */
private SpacecraftTransformGroup stg;

private NumberTextPanel [] ntp;

/**
 * Indices into ntp used by updateStats, so titles must have at least four entries whenever stg is
 * non-null.
 */
public static final int
    MASS = 0,
    J_XX = 1,
    J_YY = 2,
    J_ZZ = 3;

public static final String[]
    ntpTitles =     {"Mass", "J_xx", "J_yy", "J_zz"},
    ntpUnits =      {"kg", "kg-m^2", "kg-m^2", "kg-m^2"};


public StgStatsPanel (SpacecraftTransformGroup stg, String[] titles, String[] units) {
    init(stg, titles, units);
}

public StgStatsPanel (SpacecraftTransformGroup stg) {
    init(stg, ntpTitles, ntpUnits);
}

public void init (SpacecraftTransformGroup stg, String[] titles, String[] units) {
    this.stg = stg;
    setBorder(BorderFactory.createLineBorder(Color.black));

    // units is indexed by the same i, so it must be at least as long as titles.
    ntp = new NumberTextPanel[titles.length];

    for (int i = 0; i < titles.length; i++) {

        ntp[i] = new NumberTextPanel (titles[i], units[i]);
        ntp[i].setEditable(false);
        add(ntp[i]);

    }
    updateStats();
}

public void updateStats () {
    if (stg != null) {
        ntp[MASS].setValue(stg.getMass());
        // J_xx, J_yy and J_zz are the diagonal entries m00, m11 and m22 of the inertia matrix.
        ntp[J_XX].setValue(stg.getInertia().m00);
        ntp[J_YY].setValue(stg.getInertia().m11);
        ntp[J_ZZ].setValue(stg.getInertia().m22);
    }
}

}
