package unnamed;

import java.io.DataInputStream;

/**
 * One step of an animation player's script.
 */
public abstract class TimerBase {
    /**
     * Reads a type byte, then the step: 0 Motion, 1 ItemRecord, 2 PeriodicTimer, 3 PathMover. An
     * unknown type gives null.
     */
    public static TimerBase read(DataInputStream in) {
        try {
            switch (in.readByte()) {
                case 0:
                    return new Motion(in);
                case 1:
                    return new ItemRecord(in);
                case 2:
                    return new PeriodicTimer(in);
                case 3:
                    return new PathMover(in);
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
