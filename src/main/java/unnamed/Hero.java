package unnamed;

/**
 * Something that stands on the map: the hero, a trigger or an actor.
 */
public interface Hero {
    int getX();

    int getY();

    /** The animation it is drawn with, or null. */
    SpriteAnim getAnimation();

    /** The animation whose size is its box, or null. */
    SpriteAnim getBox();
}
