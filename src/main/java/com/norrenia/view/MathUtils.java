package com.norrenia.view;

public class MathUtils {
	// Returns the log2 of the least power of 2 greater than or equal to 'v'.
	public static int ceilLog2(float v) {
		int i = 0;
		// Capped at 31 so the shift never overflows; any v above 2^30 returns 31.
		while (i < 31) {
			if ((1 << i) >= v)
				break;
			i++;
		}
		return i;
	}

	// Returns the log2 of the greatest power of 2 less than or equal to 'v'.
	public static int floorLog2(float v) {
		int i = 0;
		while (i < 31) {
			if ((1 << i) > v)
				break;
			i++;
		}
		// Values below 1 give -1, since no power of 2 counted here fits.
		return i - 1;
	}

	public static int clamp(int x, int min, int max) {
		return (x <= max) ? ((x < min) ? min : x) : max;
	}

	public static float clamp(float x, float min, float max) {
		// Written as !(x > max) so a NaN x falls through to the min test and is returned
		// unchanged.
		return !(x > max) ? ((x < min) ? min : x) : max;
	}

	public static long clamp(long x, long min, long max) {
		return (x <= max) ? ((x < min) ? min : x) : max;
	}

}
