package core;

/**
 * Constants of the in-game menu.
 */
public final class config {
    /** Folder of the menu's animations (status and skill tabs). */
    public static final String IMAGE_PATH = "/animation/ui/";
    /** Animation of the status cursor. */
    public static final int CURSOR_ANIMATION = 0;
}
