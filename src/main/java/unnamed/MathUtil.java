/*
 * Static helpers for movement and geometry: x and y offsets for eight direction codes, a range
 * test, a deceleration term, an iterative square-root distance, digit counting and rounded-up
 * division.
 */
package unnamed;

public final class MathUtil {
    /**
     * Directions 1, 3, 5 and 7 scale speed by cos 45 degrees and truncate, so speed 10 gives 7 or
     * -7; 2 and 6 give the full speed, and other codes give 0.
     */
    public static int directionOffsetX(float speed, int direction) {
        if (direction == 1 || direction == 3) {
            return (int) (speed * Math.cos(Math.PI / 4D));
        } else if (direction == 7 || direction == 5) {
            return (int) (-1.0F * speed * Math.cos(Math.PI / 4D));
        } else if (direction == 6) {
            return (int) (-1.0F * speed);
        } else if (direction == 2) {
            return (int) speed;
        } else {
            return 0;
        }
    }

    /**
     * Same scheme for y: 0 gives +speed, 4 gives -speed, and 1, 3, 5 and 7 give speed times cos 45
     * degrees with the sign shown, truncated.
     */
    public static int directionOffsetY(float speed, int direction) {
        if (direction == 3 || direction == 5) {
            return (int) (-1.0F * speed * Math.cos(Math.PI / 4D));
        } else if (direction == 1 || direction == 7) {
            return (int) (speed * Math.cos(Math.PI / 4D));
        } else if (direction == 4) {
            return (int) (-1.0F * speed);
        } else if (direction == 0) {
            return (int) speed;
        } else {
            return 0;
        }
    }

    public static boolean isOutOfRange(float maxDistance, float velocity, float elapsedTime) {
        // The expression equals 2v/t times (1 - d/t); with d=10, v=4, t=5 it is 1.6 - 3.2 = -1.6,
        // so the result is true.
        if (velocity * 2.0F / elapsedTime + -1.0F * velocity * 2.0F / elapsedTime / elapsedTime * maxDistance <= 0.0F) {
            return true;
        } else if (elapsedTime < maxDistance) {
            return true;
        } else {
            return false;
        }
    }

    public static float computeAcceleration(float s, float t) {
        return -2.0F * s / (t * t);
    }

    public static float approximateDistance(float x1, float y1, float x2, float y2) {
        float s = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (s == 0.0F) {
            return 0.0F;
        }
        float frag = 0.0F;
        if (s <= 10.0F) {
            frag = 2.0F;
        } else if (s > 10.0F && s <= 100.0F) {
            frag = 6.0F;
        } else if (s > 100.0F && s <= 1000.0F) {
            frag = 21.0F;
        } else if (s > 1000.0F && s <= 10000.0F) {
            frag = 66.0F;
        } else if (s > 10000.0F && s <= 100000.0F) {
            frag = 208.0F;
        } else if (s > 100000.0F && s <= 1000000.0F) {
            frag = 658.0F;
        } else {
            frag = 1000.0F;
        }
        // Five Newton steps toward the square root of s, from a start guess picked by the size of
        // s; s=25 starts at 6, then 5.083, then about 5.0007.
        for (int i = 0; i < 5; i++) {
            frag = (frag + s / frag) / 2.0F;
        }
        return frag;
    }

    /**
     * Divides by 10 until the quotient reaches 0, so 0 and every negative number count as one
     * digit; 345 gives 3.
     */
    public static byte digitCount(int number) {
        byte count = 0;
        while ((number /= 10) > 0) {
            count++;
        }
        return (byte) (count + 1);
    }

    /**
     * A zero divisor returns 0; 7 and 2 give 3 + 1 = 4.
     */
    public static int ceilDiv(int dividend, int divisor) {
        if (divisor == 0) {
            return 0;
        } else if (dividend % divisor == 0) {
            return dividend / divisor;
        } else {
            return dividend / divisor + 1;
        }
    }
}
