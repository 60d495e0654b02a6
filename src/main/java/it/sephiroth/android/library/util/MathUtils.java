package it.sephiroth.android.library.util;

import java.util.Random;

/**
 * A class that contains useful math functions.
 * 
 */
public final class MathUtils {
	/**
	 * Only static helpers live here; the private constructor keeps the class from being
	 * instantiated.
	 */
	private MathUtils() {
	}

	/**
	 * Returns the absolute value of a float number.
	 * 
	 * @param value
	 *            the number to process
	 * @return the absolute value of number
	 */
	public static float abs( final float value ) {
		// Zero and NaN fail the test and go through negation, which leaves them zero and NaN.
		return value > 0 ? value : -value;
	}
	
	/**
	 * Clamps an integer value between a minimum and maximum.
	 *
	 * @param value    value to be clamped
	 * @param minValue minimum value allowed for value
	 * @param maxValue maximum value allowed for value
	 * @return testValue clamped between min and max
	 */
	public static int clampInt( final int value, final int minValue, final int maxValue ) {
		// The lower bound is tested first, so if minValue exceeds maxValue (say 10 and 5), 7 gives
		// 10 and 12 gives 5.
		if ( value < minValue ) {
			return minValue;

		} else if ( value > maxValue ) {
			return maxValue;

		} else {
			return value;
		}
	}
	
	/**
	 * Clamps a long value between a minimum and maximum.
	 *
	 * @param value    value to be clamped
	 * @param minValue minimum value allowed for value
	 * @param maxValue maximum value allowed for value
	 * @return testValue clamped between min and max
	 */
	public static long clampLong( final long value, final long minValue, final long maxValue ) {
		// Same test order as clampInt, so swapped bounds resolve the same way.
		if ( value < minValue ) {
			return minValue;

		} else if ( value > maxValue ) {
			return maxValue;

		} else {
			return value;
		}
	}

	/**
	 * Clamps a float value between a minimum and maximum.
	 *
	 * @param value    value to be clamped
	 * @param minValue minimum value allowed for value
	 * @param maxValue maximum value allowed for value
	 * @return testValue clamped between min and max
	 */
	public static float clampFloat( final float value, final float minValue, final float maxValue ) {
		// NaN fails both comparisons and is returned unchanged.
		if ( value < minValue ) {
			return minValue;

		} else if ( value > maxValue ) {
			return maxValue;

		} else {
			return value;
		}
	}

	/**
	 * Returns a float containing the natural logarithm of the float parameter.
	 *
	 * @param value
	 *            a float number to log
	 * @return the natural logarithm of the parameter
	 */
	public static float ln( final float value ) {
		// Zero gives negative infinity and negative input gives NaN, both kept after narrowing to
		// float.
		return (float) Math.log( value );
	}

	/**
	 * Returns a float containing Euler's number e raised to the power of a float value.
	 *
	 * @param value
	 *            the power to raise e to
	 * @return e^value where e is Euler's number
	 */
	public static float exp( final float value ) {
		// The double result is narrowed to float, so inputs above about 88.7 become infinity.
		return (float) Math.exp( value );
	}

	/**
	 * Returns a float value of a value raised to a power.
	 *
	 * @param value    a number to raise
	 * @param exponent a number to raise the value by
	 * @return a float value containing the result of raising the value to a power
	 */
	public static float pow( final float value, final float exponent ) {
		return (float) Math.pow( value, exponent );
	}


	/**
	 * Returns the greater of two values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @return the largest of value1 and value2
	 */
	public static float max( final float value1, final float value2 ) {
		// Ties return value2; if either argument is NaN the test fails and value2 is returned.
		if ( value1 > value2 ) {
			return value1;
		}
		return value2;
	}
	/**
	 * Returns the greater of two values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @return the largest of value1 and value2
	 */
	public static float max( final int value1, final int value2 ) {
		// The int result widens to float, so ints beyond 2^24 can round, e.g. 16777217 becomes
		// 16777216.
		return value1 > value2 ? value1 : value2;
	}

	/**
	 * Returns the greatest of three values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @param value3 a third value
	 * @return the largest of value1, value2 and value3
	 */
	public static float max( final float value1, final float value2, final float value3 ) {
		// Ties resolve toward the later argument: (5, 5, 3) returns value2.
		if ( value1 > value2 ) {
			if ( value1 > value3 ) {
				return value1;
			}
		} else if ( value2 > value3 ) {
			return value2;
		}

		return value3;
	}
	
	/**
	 * Returns the greatest of three values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @param value3 a third value
	 * @return the largest of value1, value2 and value3
	 */
	public static float max( final int value1, final int value2, final int value3 ) {
		// Same branching as the float version; the int result is widened to float.
		if ( value1 > value2 ) {
			if ( value1 > value3 ) {
				return value1;
			}
		} else if ( value2 > value3 ) {
			return value2;
		}

		return value3;
	}

	/**
	 * Returns the smaller of two values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @return the smallest of value1 and value2
	 */
	public static float min( final float value1, final float value2 ) {
		// Ties return value2; if either argument is NaN the test fails and value2 is returned.
		if ( value1 < value2 ) {
			return value1;
		}
		return value2;
	}
	
	/**
	 * Returns the smaller of two values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @return the smallest of value1 and value2
	 */
	public static float min( final int value1, final int value2 ) {
		// The int result widens to float, so ints beyond 2^24 can round.
		return value1 < value2 ? value1: value2;
	}

	/**
	 * Returns the smallest of three values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @param value3 a third value
	 * @return the smallest of value1, value2 and value3
	 */
	public static float min( final float value1, final float value2, final float value3 ) {
		// Ties resolve toward the later argument: (3, 3, 5) returns value2.
		if ( value1 < value2 ) {
			if ( value1 < value3 ) {
				return value1;
			}
		} else if ( value2 < value3 ) {
			return value2;
		}

		return value3;
	}
	
	/**
	 * Returns the smallest of three values.
	 *
	 * @param value1 a value
	 * @param value2 another value
	 * @param value3 a third value
	 * @return the smallest of value1, value2 and value3
	 */
	public static float min( final int value1, final int value2, final int value3 ) {
		// Same branching as the float version; the int result is widened to float.
		if ( value1 < value2 ) {
			if ( value1 < value3 ) {
				return value1;
			}
		} else if ( value2 < value3 ) {
			return value2;
		}

		return value3;
	}


	/**
	 * Returns the 2D distance between two points.
	 *
	 * @param x1 x coordinate of first point
	 * @param y1 y coordinate of first point
	 * @param x2 x coordinate of second point
	 * @param y2 y coordinate of second point
	 * @return the 2D distance between the two points
	 */
	public static float distance2D( final float x1, final float y1, final float x2, final float y2 ) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;

		// Squares are summed in float before the square root, so a component gap above about
		// 1.8e19 overflows to infinity. From (0, 0) to (3, 4) gives 5.
		return (float) Math.sqrt( ( dx * dx ) + ( dy * dy ) );
	}

	/**
	 * Return the 3D distance between two points.
	 *
	 * @param x1 x coordinate of first point
	 * @param y1 y coordinate of first point
	 * @param z1 z coordinate of first point
	 * @param x2 x coordinate of second point
	 * @param y2 y coordinate of second point
	 * @param z2 z coordinate of second point
	 * @return the 3D distance between the 2 points
	 */
	public static float distance3D( final float x1, final float y1, final float z1,
			final float x2, final float y2, final float z2 ) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;
		final float dz = z2 - z1;

		// Same float overflow limit as distance2D; a difference of (1, 2, 2) gives 3.
		return (float) Math.sqrt( ( dx * dx ) + ( dy * dy ) + ( dz * dz ) );
	}

	/**
	 * Returns the magnitude of a vector. magnitude = sqrt(x * x + y * y)
	 *
	 * @param x
	 *            the x component of the vector
	 * @param y
	 *            the y component of the vector
	 * @return the magnitude of the vector
	 */
	public static float magnitude2D( final float x, final float y ) {
		// Components are squared in float before the root; (3, 4) gives 5.
		return (float) Math.sqrt( ( x * x ) + ( y * y ) );
	}

	/**
	 * Returns the magnitude of a vector. magnitude = sqrt(x * x + y * y + z * z)
	 *
	 * @param x
	 *            the x component of the vector
	 * @param y
	 *            the y component of the vector
	 * @param z
	 *            the z component of the vector
	 * @return the magnitude of the vector
	 */
	public static float magnitude3D( final float x, final float y, final float z ) {
		return (float) Math.sqrt( ( x * x ) + ( y * y ) + ( z * z ) );
	}


	/**
	 * Returns a float value raised to the power of two.
	 *
	 * @param value
	 *            a number to square
	 * @return a float value containing the square of value
	 */
	public static float square( final float value ) {
		// No overflow check; results beyond float range become infinity.
		return value * value;
	}
	
	/**
	 * A fixed float factor keeps each conversion to one multiply; 90 degrees gives about 1.5708
	 * radians.
	 */
	private static final float DEG_TO_RAD = 0.017453292F;
	private static final float RAD_TO_DEG = 57.295784F;
	

	/**
	 * Converts an angle from degrees to radians.
	 *
	 * @param degrees
	 *            an angle, in degrees.
	 * @return the angle in radians
	 */
	public static float toRadians( final float degrees ) {
		return degrees * DEG_TO_RAD;
	}
	
	

	/**
	 * Converts an angle from radians to degrees.
	 *
	 * @param radians
	 *            an angle, in radians
	 * @return the angle in degrees
	 */
	public static float toDegrees( final float radians ) {
		return radians * RAD_TO_DEG;
	}
	

	/**
	 * Returns the arc cosine of a value.
	 *
	 * @param value
	 *            the value whose arc cosine is returned
	 * @return the arc cosine, in radians
	 */
	public static float acos( final float value ) {
		// Input outside [-1, 1] gives NaN.
		return (float) Math.acos( value );
	}
	

	/**
	 * Returns the arc sine of a value.
	 *
	 * @param value
	 *            the value whose arc sine is returned
	 * @return the arc sine, in radians
	 */
	public static float asin( final float value ) {
		// Input outside [-1, 1] gives NaN.
		return (float) Math.asin( value );
	}
	

	/**
	 * Returns the arc tangent of a value.
	 *
	 * @param value
	 *            the value whose arc tangent is returned
	 * @return the arc tangent, in radians
	 */
	public static float atan( final float value ) {
		return (float) Math.atan( value );
	}
	

	/**
	 * Returns the angle theta of the point (x, y).
	 *
	 * @param y
	 *            the ordinate coordinate
	 * @param x
	 *            the abscissa coordinate
	 * @return the angle, in radians
	 */
	public static float atan2( final float y, final float x ) {
		// Argument order is y then x, as in Math.atan2; the result lies in [-pi, pi].
		return (float) Math.atan2( y, x );
	}
	

	/**
	 * Returns the trigonometric tangent of an angle.
	 *
	 * @param radians
	 *            an angle, in radians
	 * @return the tangent of the angle
	 */
	public static float tan( final float radians ) {
		return (float) Math.tan( radians );
	}
	
	/**
	 * t is not clamped: 0 gives start, 1 gives end, and values outside [0, 1] extrapolate. Start
	 * 10, end 20, t 0.25 gives 12.5.
	 */
	public static float lerp( final float start, final float end, final float t ) {
		return ( end - start ) * t + start;
	}
	
	public static float inverseLerp( final float start, final float end, final float value ) {
		// Inverse of lerp: start 10, end 20, value 12.5 gives 0.25. Equal start and end divide by
		// zero and give infinity or NaN.
		return ( value - start ) / ( end - start );
	}
	
	public static float mapRange( final float inStart, final float inEnd, final float outStart, final float outEnd, final float value ) {
		final float domain = inEnd - inStart;
		final float range = outEnd - outStart;
		
		return outStart + range * ((value - inStart)/ domain);
	}
	
	/**
	 * One shared generator, so setRandomSeed changes the sequence seen by every caller of this
	 * class.
	 */
	private static final Random random = new Random();
	
	public static int randomInt( int to ) {
		// nextFloat is in [0, 1) and the cast truncates toward zero, so to = 10 yields 0 through
		// 9.
		return (int) ( random.nextFloat() * to );
	}
	
	public static int randomIntInRange( int from, int to ) {
		// from is inclusive and to exclusive: (3, 7) yields 3 through 6. When from >= to, from is
		// returned without drawing.
		if ( from < to ) {
			return (int)(random.nextFloat() * ( to - from ) + from);
		} else {
			return from;
		}
	}
	
	public static float randomFloat( float to ) {
		// Result lies in [0, to) for positive to.
		return random.nextFloat() * to;
	}
	
	public static float randomFloatInRange( float from, float to ) {
		// When from >= to, from is returned without drawing a number.
		if ( from < to ) {
			return random.nextFloat() *  ( to - from ) + from;
		} else {
			return from;
		}
	}
	
	/**
	 * Reseeding makes the following draws repeatable for all users of the shared generator.
	 */
	public static void setRandomSeed( long seed ) {
		random.setSeed( seed );
	}
	

}
