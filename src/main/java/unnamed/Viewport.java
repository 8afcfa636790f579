package unnamed;

/**
 * The layers of a scene's map. The last layer decides where one may walk and gives the map's
 * size; the view sits at the scene's offset.
 */
public final class Viewport {
    public final TileMapLayer[] layers;
    public final TileMapLayer background;
    private final GameState state;

    Viewport(GameState state, TileMapLayer[] layers) {
        this.state = state;
        this.layers = layers;
        this.background = layers[layers.length - 1];
    }

    public final int getX() {
        return state.offsetX;
    }

    public final int getY() {
        return state.offsetY;
    }
}
