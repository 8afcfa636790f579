package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MapTest {
    /** Flag 1 (the welcome was heard) is set, so the village starts without its speech. */
    static final byte[] WELCOMED = {0, 1};

    @Test(timeout = 10000)
    public void heroWalksUntilTheWallStopsHimAndTheCameraFollows() throws Exception {
        Actor village = Midp.scene("1", WELCOMED);
        SpriteAnim hero = village.hero.getSprite();
        assertEquals(48, hero.x);
        Midp.hold(-3, true);
        for (int i = 0; i < 40; i++)
            village.update(null, 50);
        Midp.hold(-3, false);
        // The left wall is column 0: two pixels a step, the feet stop on column 1 and the view
        // stays on the map's edge.
        assertEquals(16, hero.x);
        assertEquals(0, village.scrollX);
        Midp.hold(-2, true);
        for (int i = 0; i < 60; i++)
            village.update(null, 50);
        Midp.hold(-2, false);
        assertTrue(hero.y > 200);
        assertEquals(-Math.min(hero.y + 12 - 160, 384 - 320), village.scrollY);
    }

    @Test(timeout = 10000)
    public void heroCannotWalkIntoTheClosedGate() throws Exception {
        Actor village = Midp.scene("1", WELCOMED);
        village.placeHero(150, 80);
        Midp.hold(-1, true);
        for (int i = 0; i < 30; i++)
            village.update(null, 50);
        Midp.hold(-1, false);
        // The gate's box ends at y 16 and touching edges count: two pixels a step, the hero stops at 18.
        assertEquals(18, village.hero.getSprite().y);
    }

    @Test(timeout = 10000)
    public void pathsGoAroundWallsAndNotIntoThem() throws Exception {
        Actor village = Midp.scene("1", WELCOMED);
        // Row 12 has a wall on columns 6 to 9: from column 5 to column 10 the path goes round it.
        Vector path = village.findPath(village.toIndex(80, 192), village.toIndex(160, 192));
        assertEquals(8, path.size());
        Waypoint first = (Waypoint) path.firstElement();
        Waypoint last = (Waypoint) path.lastElement();
        assertEquals(80, first.x);
        assertEquals(160, last.x);
        assertEquals(192, last.y);
        for (int i = 0; i < path.size(); i++)
            assertTrue(village.walkable(((Waypoint) path.elementAt(i)).x, ((Waypoint) path.elementAt(i)).y));
        assertEquals(0, village.findPath(village.toIndex(80, 192), village.toIndex(0, 0)).size());
    }

    @Test(timeout = 10000)
    public void layersScrollByTheirModes() throws Exception {
        Actor village = Midp.scene("1", WELCOMED);
        TileMapLayer sky = village.viewport.layers[0];
        TileMapLayer clouds = village.viewport.layers[1];
        TileMapLayer ground = village.viewport.layers[2];
        ground.paint(village.graphics, -40, -28, 50);
        assertEquals(-40, ground.getX());
        assertEquals(-28, ground.getY());
        // Mode 2 scales the position to the screen: -40 * (240 - 320) / 240.
        sky.paint(village.graphics, -40, -28, 50);
        assertEquals(13, sky.getX());
        // Mode 1 moves one step each time its 400 ms have passed, whatever is given.
        int x = clouds.getX();
        clouds.paint(village.graphics, -40, -28, 500);
        clouds.paint(village.graphics, -40, -28, 300);
        assertEquals(x + 1, clouds.getX());
        clouds.paint(village.graphics, -40, -28, 1);
        assertEquals(x + 2, clouds.getX());
        // The scene gives mode 2 the camera's place across the map: at the map's right and bottom
        // edges, the sky's edges meet the screen's.
        village.placeHero(300, 380);
        village.update(null, 50);
        assertEquals(240 - 320, sky.getX());
        assertEquals(320 - 384, sky.getY());
    }

    @Test
    public void thingsAreDrawnInTheOrderOfTheirBottomEdges() {
        SortedVector order = new SortedVector();
        int[] keys = {30, 10, 20, 10};
        for (int i = 0; i < keys.length; i++) {
            final int key = keys[i];
            order.insertSorted(() -> key);
        }
        for (int i = 1; i < order.size(); i++)
            assertTrue(((SortItem) order.elementAt(i - 1)).getSortKey() <= ((SortItem) order.elementAt(i)).getSortKey());
    }

    @Test
    public void eachOrientationCombinedWithAllEightGivesAllEight() {
        for (int a = 0; a < 8; a++) {
            boolean[] seen = new boolean[8];
            for (int b = 0; b < 8; b++)
                seen[TileTransform.transformOrientation(a, b)] = true;
            for (int b = 0; b < 8; b++)
                assertTrue(a + " with " + b, seen[b]);
        }
    }
}
