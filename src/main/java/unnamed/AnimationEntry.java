package unnamed;

import java.io.DataInputStream;

/**
 * Holds one animation record read from a stream. The fields are read in the order index, folder,
 * file, speed, so the data must use that order.
 */
final class AnimationEntry {

    short index;
    private String folder;
    private String file;
    private short speed;
    private SpriteAnim cachedAnimation;
    private final SpeechBubble owner;

    public AnimationEntry(SpeechBubble owner, DataInputStream s) {
        this.owner = owner;
        try {
            index = s.readShort();
            folder = s.readUTF();
            file = s.readUTF();
            speed = s.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SpriteSet getSpriteData() {
        SpriteBank config = owner.pace;
        // index must lie within the owner's pace.regions.
        return config.regions[index];
    }

    /**
     * Loads on the first call and caches the result. Frame mode and speed are applied only at that
     * load, not on later calls.
     */
    public final SpriteAnim getAnimation() {
        if (cachedAnimation == null) {
            cachedAnimation = SpriteAnim.load(file, "/animation/" + folder + "/");
            SpriteSet set = getSpriteData();
            if (set.frameModeFlag) {
                cachedAnimation.frameMode = 2;
            }

            cachedAnimation.setAnimation(speed);
        }

        return cachedAnimation;
    }
}
