/*
 * Loads images described by small binary descriptors under an imagecontent/ folder, either from
 * one file per name or from an entry in a shared cf.bin. A descriptor of type 0 names one image
 * whose stored bytes get a 12-byte header in front and a fixed 12-byte trailer behind. It can also
 * carry palette replacement, per-frame rectangles, a tile size, a per-tile mask and mirroring. Any
 * other type gives a frame count, and name.bin is sliced into that many images. getFrame returns
 * the single image for any index when one was loaded, else the indexed frame.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet {
	public Image image;
	private Image[] frames;
	private short[] frameData;
	public byte[] cells;
	public byte tileWidth,tileHeight;
	/**
	 * Fixed 12 bytes appended after each type-0 image's resource bytes before decoding.
	 */
	private static byte[] pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
	private static Class cachedClass;
	
	private SpriteSheet(String name, DataInputStream stream, String baseUrl) {
		load(name, stream, baseUrl);
	}
	
	/**
	 * Fields must be read from the stream in exactly this order; a read failure prints the stack
	 * trace and leaves the remaining fields unset.
	 */
	private void load(String name, DataInputStream stream, String baseUrl) {//baseUrl 要加 /
		try {
			byte type=stream.readByte(); //0 單格 其他多格
			if (type==0){
				byte[] imageHeader = new byte[12];
				stream.readFully(imageHeader);
		
				//紀錄圖片網址
				String url = baseUrl + "images/" + stream.readUTF();
				// Four shorts per frame give x, y, width and height, read back at index<<2 by the
				// getters; 3 frames mean 12 shorts, and frame 2 starts at slot 8.
				int frameTotal = stream.readShort() << 2;
				//各frame資料
				if (frameTotal > 0) {
					frameData = new short[frameTotal];
					for (int i = 0; i < frameData.length; i++) {
						frameData[i] = stream.readShort();
					}
				}
				
				//palette
				int startIndex = 0;
				byte[] paletteData = null;
				// When present, the palette bytes are copied into the assembled PNG at startIndex,
				// and PngPalette recomputes the chunk CRC.
				if (stream.readBoolean()) {
					startIndex = stream.readInt();
					paletteData = new byte[stream.readInt()];
					for (int i = 0; i < paletteData.length; i++) {
						paletteData[i] = stream.readByte();
					}
				}
				
				try {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					outputStream.write(imageHeader);
					// The path is absolute, from the root of the game's resources.
					InputStream inputStream = SpriteSheet.class.getResourceAsStream(url);
					int value = 0;
					while ((value = inputStream.read()) != -1) {
						outputStream.write(value);
					}
					inputStream.close();
					outputStream.write(pngTrailer);
					if (paletteData == null) {
						byte[] imageData = outputStream.toByteArray();
						image = Image.createImage(imageData, 0, imageData.length);
					} else {
						PngPalette palette = new PngPalette();
						palette.embedPalette(outputStream.toByteArray(), startIndex, paletteData);
						image = palette.buildImage();
					}
					outputStream.close();
				} catch (IOException e) {
					System.out.println(url + " 圖片找不到");
				}
		
				this.tileWidth=stream.readByte();
				this.tileHeight=stream.readByte();
				// A zero tile width or height is read as 1, so the divisions below never divide by zero.
				if (this.tileWidth==0) this.tileWidth=1;
				if (this.tileHeight==0) this.tileHeight=1;
				
				int w=this.image.getWidth()/this.tileWidth;
				byte[] mask=null;
				// The mask has one byte per tile, in row-major order. For example, a 64x32 sheet
				// with 2x1 tiles gives 32x32 = 1024 bytes.
				// Without the flag, cells is null.
				if (stream.readBoolean()) {
					w=this.image.getWidth()/tileWidth;
					int h=this.image.getHeight()/tileHeight;
					mask = new byte[w*h];
					for (int y=0;y<h;y++) {
						for (int x=0;x<w;x++) {
							mask[y*w+x] = stream.readByte();
						}
					}				
				}
				cells=mask;
				
				//鏡像翻轉
				byte flip = stream.readByte();
				// Only flip code 4 mirrors the image; other values leave it unchanged.
				if (flip == 4) {
					image = Image.createImage(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), Sprite.TRANS_MIRROR);
				}
			} else { //多格
				int count=stream.readByte();
				frames = new Image[count];
				// Frame bytes come from one .bin file and are cut in order by the lengths in the
				// descriptor, so frame i starts at the sum of the earlier lengths.
				String url = baseUrl + "images/" + name + ".bin";
				InputStream inputStream=(cachedClass == null ? cachedClass = findClass("unnamed.SpriteSheet") : cachedClass).getResourceAsStream(url);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// If name.bin is missing, the lengths are not read and every frame stays null.
				if (inputStream!=null) {
					int value = 0;
					while ((value = inputStream.read()) != -1) {
						outputStream.write(value);
					}
					byte[] imageData = outputStream.toByteArray();
					outputStream.close();
					int pos = 0;
					for (int i = 0; i < frames.length; i++) {
						int length = stream.readInt();
						frames[i] = Image.createImage(imageData, pos, length);
						pos+=length;
					}
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final Image getFrame(int index) {
		// Single-image sheets ignore index.
		if (image==null) return frames[index];
		else return image;
	}
	
	public final int getFrameX(int index) {
		return frameData[index << 2];
	}
	
	public final int getFrameY(int index) {
		return frameData[(index << 2) + 1];
	}
	
	public final int getFrameWidth(int index) {
		return frameData[(index << 2) + 2];
	}
	
	public final int getFrameHeight(int index) {
		return frameData[(index << 2) + 3];
	}

	public static SpriteSheet loadSprite(String name, String basePath) {
		// The folder passed to load already ends in imagecontent/, so images resolve under
		// imagecontent/images/.
		basePath = basePath + "imagecontent/";
		InputStream inputStream = (cachedClass == null ? cachedClass = findClass("unnamed.SpriteSheet") : cachedClass).getResourceAsStream(basePath + name);
		SpriteSheet sprite = null;
		if (inputStream != null) {
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			sprite = new SpriteSheet(name, dataInputStream, basePath);
			try {
				dataInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Returns null when the descriptor resource is absent.
			System.out.println("imagecontent error " + basePath + name);
		}
		return sprite;
	}
	
	public static SpriteSheet loadSpriteFromConfig(String uid, String basePath) {
		basePath = basePath + "imagecontent/";
		InputStream inputStream = (cachedClass == null ? cachedClass = findClass("unnamed.SpriteSheet") : cachedClass).getResourceAsStream(basePath + "cf.bin");
		if (inputStream != null) {
			// The ChunkReader is built from cf.bin and uid, and its stream is parsed like a
			// standalone descriptor.
			ChunkReader chunkReader = new ChunkReader(new DataInputStream(inputStream), uid);
			SpriteSheet sprite = new SpriteSheet(uid, chunkReader.stream, basePath);
			chunkReader.close();
			return sprite;
		} else {
			System.out.println("imagecontent error " + basePath + uid);
			return null;
		}
	}
	
	/**
	 * Resolves the class for the cached lookups above and rethrows a lookup failure as
	 * NoClassDefFoundError.
	 */
	private static Class findClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
