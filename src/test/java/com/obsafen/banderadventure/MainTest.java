/*
 * Checks that convertScore keeps scores under a thousand as plain digits and shortens larger ones
 * to one decimal with K or M, under the US locale.
 */
package com.obsafen.banderadventure;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

public class MainTest {
	@Test
	public void convertScoreKeepsSmallScoresAndShortensLargeOnes() {
		Locale.setDefault(Locale.US);
		Main main = new Main(null);
		assertEquals("999", main.convertScore(999));
		assertEquals("1.0K", main.convertScore(1000));
		assertEquals("1.5K", main.convertScore(1500));
		assertEquals("2.3M", main.convertScore(2_300_000));
	}
}
