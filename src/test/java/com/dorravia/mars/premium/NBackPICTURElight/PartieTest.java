/*
 * Checks Partie's percentages: 2 of 3 truncates to 66, a negative audio score gives 0, and a zero
 * color maximum gives 0 rather than failing.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PartieTest {

    @Test
    public void percentagesTruncateAndNeverGoNegative() {
        Partie partie = new Partie();
        partie.setmScore(2);
        partie.setmScoreMax(3);
        partie.setmScoreAudio(-1);
        partie.setmScoreAudioMax(3);
        partie.setmScoreColor(1);
        partie.setmScoreColorMax(0);
        assertEquals(66, partie.getmScorePercent());
        assertEquals(0, partie.getmScoreAudioPercent());
        assertEquals(0, partie.getmScoreColorPercent());
    }
}
