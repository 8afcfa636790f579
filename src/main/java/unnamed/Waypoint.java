package unnamed;

/**
 * A point of a path: the top left corner of a map cell.
 */
public final class Waypoint {
    public final int x;
    public final int y;

    public Waypoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
