/*
 * Plans a trip from a start point to a stored target and recomputes the position as time passes.
 * start plans once per trip, using the game state's path search in mode 0 or the straight-line
 * delta and length in mode 1. advance updates x, y and, in mode 0, the facing. isFinished reports
 * arrival and zeroes all trip state, so calls must go start, advance repeatedly, then isFinished.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

// Moves along a found path of grid points (mode 0) or in a straight line to the target (mode 1).
public final class PathMover extends TimerBase {
    private short targetX;
    public short targetY;
    public byte mode;
    private long elapsed;
    private int originX;
    private int originY;
    private int deltaX;
    private int deltaY;
    private double length;
    // Current interpolated position.
    public double x;
    public double y;
    /**
     * Facing for the current step: 3 for +x, 2 for -x, 1 for +y, 0 for -y and -1 when two
     * waypoints coincide. The x test runs first, so x wins over y.
     */
    public byte direction;
    private int index;
    // Path waypoints used in mode 0.
    private Vector points;

    public PathMover(DataInputStream stream) {
        this.x = 0.0D;
        this.y = 0.0D;
        this.index = 0;
        try {
            this.targetX = stream.readShort();
            this.targetY = stream.readShort();
            this.mode = stream.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start(GameState state, int fromX, int fromY) {
        boolean running = false;
        // A trip counts as running while mode 0 has a path or mode 1 has a nonzero length, so
        // repeated calls keep the current route.
        if (this.mode == 0 ? this.points != null : this.mode == 1 && this.length != 0.0D) {
            running = true;
        }
        if (running) {
            return;
        }
        this.originX = fromX;
        this.originY = fromY;
        if (this.mode == 0) {
            this.points = state.findPath(state.toIndex(fromX, fromY), state.toIndex(this.targetX, this.targetY));
            return;
        }
        if (this.mode == 1) {
            this.deltaX = this.targetX - fromX;
            this.deltaY = this.targetY - fromY;
            this.length = Math.sqrt(this.deltaX * this.deltaX + this.deltaY * this.deltaY);
        }
    }

    public final void advance(GameState state, int speed, long interval) {
        this.elapsed += interval;
        // points must have been set by start, because it is read here without a null check. Once
        // index reaches the last waypoint this branch is skipped and only elapsed grows.
        if (this.mode == 0 && this.index + 1 < this.points.size()) {
            Waypoint from = (Waypoint) this.points.elementAt(this.index);
            Waypoint to = (Waypoint) this.points.elementAt(this.index + 1);
            this.direction = to.x - from.x > 0 ? (byte) 3
                    : to.x - from.x < 0 ? (byte) 2
                    : to.y - from.y > 0 ? (byte) 1 : to.y - from.y < 0 ? (byte) 0 : (byte) -1;
            this.deltaX = to.x - from.x;
            this.deltaY = to.y - from.y;
            // The product is a long and is divided as a long, so positions move in whole units.
            // Delta 16, speed 32, cell 16 and 250 ms give from.x + 8.
            this.x = from.x + this.deltaX * speed * this.elapsed / (1000 * state.cellSizeX);
            this.y = from.y + this.deltaY * speed * this.elapsed / (1000 * state.cellSizeY);
            // The end of a step is measured against cellSizeX, even for vertical steps; elapsed
            // restarts with each segment.
            if (speed * this.elapsed >= 1000 * state.cellSizeX) {
                this.index++;
                this.elapsed = 0L;
            }
            return;
        }
        if (this.mode == 1) {
            // This division is in double and is not clamped. From (0,0) to (30,40) gives length
            // 50, and speed 100 with 250 ms gives (15, 20). Arrival comes at 500 ms.
            this.x = this.originX + this.deltaX * speed * this.elapsed / (1000.0D * this.length);
            this.y = this.originY + this.deltaY * speed * this.elapsed / (1000.0D * this.length);
        }
    }

    public final boolean isFinished(int speed) {
        boolean done = false;
        if (this.mode == 0) {
            done = this.points.size() <= 1 || this.index == this.points.size() - 1;
        } else if (this.mode == 1) {
            done = speed * this.elapsed >= 1000.0D * this.length;
        }
        // On arrival x and y are zeroed as well, so callers must read the final position before
        // this call returns true.
        if (done) {
            this.length = 0.0D;
            this.elapsed = 0L;
            this.x = 0.0D;
            this.y = 0.0D;
            this.originX = 0;
            this.originY = 0;
            this.points = null;
            this.index = 0;
        }
        return done;
    }
}
