/*
 * Loads the water sprite at 24 by 24 when constructed.
 */
package unnamed;

public final class ImagePreloader {
	public ImagePreloader() {
		GraphicsUtil.loadSprite("/images/water.png", 24, 24);
	}
}
