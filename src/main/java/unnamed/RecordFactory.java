/*
 * Turns a numeric record type code into the matching Action subclass, which reads its own fields
 * from the stream. Codes 50 to 58 are recognised.
 */
package unnamed;

import java.io.DataInputStream;

public final class RecordFactory {

  /**
   * Returns null both for an unknown code and when a constructor throws, because the exception is
   * printed and swallowed.
   */
  public static Action createRecord(DataInputStream dis, int recordType) {
    try {
      switch (recordType) {
        case 50: return new StatModifier(dis);
        case 51: return new SpeechAction(dis);
        case 52: return new ConditionalAction(dis);
        case 53: return new GoToSceneAction(dis);
        case 54: return new ModifyStatAction(dis);
        case 55: return new GiveEquipmentAction(dis);
        case 56: return new SettingsAction(dis);
        case 57: return new RunTriggerAction(dis);
        case 58: return new PointCommand(dis);
      }
    } catch (Exception e) { e.printStackTrace(); }
    return null;
  }

}
