/*
 * Holds one animation entry read from a stream and loads its sprite animation only on first use.
 * getAnimation reads the matching region from the owner's sprite bank to decide on mirroring, so
 * owner.pace must be set before the first call.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.game.Sprite;

final class AnimationEntry {

    short index;
    private String folder;
    private String file;
    private short speed;
    private SpriteAnim cachedAnimation;
    private final SpeechBubble owner;

    /**
     * Reads index, folder, file and speed in that order; a failed read is printed, and the fields
     * not yet read keep their default values.
     */
    public AnimationEntry(SpeechBubble owner, DataInputStream in) {
        this.owner = owner;
        try {
            index = in.readShort();
            folder = in.readUTF();
            file = in.readUTF();
            speed = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SpriteSet getSpriteData() {
        SpriteBank config = owner.pace;
        // index must lie within the owner's pace.regions.
        return config.regions[index];
    }

    public final SpriteAnim getAnimation() {
        if (cachedAnimation == null) {
            cachedAnimation = SpriteAnim.load(file, "/animation/" + folder + "/");
            SpriteSet set = getSpriteData();
            if (set.mirrored) {
                cachedAnimation.frameMode = Sprite.TRANS_MIRROR;
            }

            cachedAnimation.setAnimation(speed);
        }

        return cachedAnimation;
    }
}
