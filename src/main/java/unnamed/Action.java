package unnamed;

import java.io.DataInputStream;

/**
 * One scripted step of a trigger's branch.
 */
public abstract class Action {
    public abstract void execute(GameState state, EventTrigger2 trigger);

    /**
     * Reads a type byte, then the action of that type: 0 FlagSetter, 1 VibrateInteraction, 2
     * TimedDelay, 3 SetTargetCommand, 4 OffsetEffect, 5 SetFlagCommand, 6 ChoiceBranch, 7
     * BlockingAction and 50 to 58 through RecordFactory. An unknown type gives null.
     */
    public static Action read(DataInputStream in) {
        try {
            byte type = in.readByte();
            switch (type) {
                case 0:
                    return new FlagSetter(in);
                case 1:
                    return new VibrateInteraction(in);
                case 2:
                    return new TimedDelay(in);
                case 3:
                    return new SetTargetCommand(in);
                case 4:
                    return new OffsetEffect(in);
                case 5:
                    return new SetFlagCommand(in);
                case 6:
                    return new ChoiceBranch(in);
                case 7:
                    return new BlockingAction();
                default:
                    return RecordFactory.createRecord(in, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
