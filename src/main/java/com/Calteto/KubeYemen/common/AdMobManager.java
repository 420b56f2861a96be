/*
 * Gives random yes/no answers from one shared Random: with p 0.25, about a quarter of calls return
 * true; p of 0 or less never does, p of 1 or more always does.
 */
package com.Calteto.KubeYemen.common;

import java.util.Random;

public class AdMobManager {
	private static final Random random = new Random();

	/** True with probability p. */
	public static boolean randomBoolean(float p) {
		return random.nextFloat() < p;
	}
}
