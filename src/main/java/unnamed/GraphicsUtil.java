/*
 * Collects static drawing and resource helpers. Images load through one cache keyed by
 * slash-prefixed path; when Config reports encryption, each file's first four bytes are XORed over
 * the rest before decoding. All drawing goes through drawRegion or drawImage, which in demo mode
 * turn MIDP anchors into a top-left position first. Also splits strings, draws numbers from digit
 * strips, tests rectangle overlap, and gives sine and cosine scaled by 4096.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil {

	private static Random random = new Random();

	public static final Font defaultFont = Font.getFont(0, 0, 8);

	/**
	 * Keyed by path with a leading slash; entries are never removed, so each image stays loaded.
	 */
	private static final Hashtable imageCache = new Hashtable(2);
	/**
	 * Holds the image most recently looked up; loadImageCached returns it, so a failed load
	 * returns null.
	 */
	private static Image lastImage = null;
	
	/**----------sin cos----------*/
	private static int[] sinTable = new int[] {
		0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990, 
		1060, 1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 
		2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 
		2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510, 
		3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917, 3937, 
		3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096  
	};

	/**
	 * Splits on every occurrence: "a,,b" gives a, an empty string and b, a trailing separator adds
	 * nothing, and an empty input returns null.
	 */
	public static String[] split(String value, String separator) {
		Vector vector = new Vector();
		int index;

		while ((index = value.indexOf(separator)) != -1) {
			vector.addElement(value.substring(0, index));
			value = value.substring(index + separator.length(), value.length());
		}

		if (value.length() > 0) {
			vector.addElement(value);
		}
		
		if (vector.size() == 0)
			return null;
		
		String[] result = new String[vector.size()];	
		
		for(int i = 0; i < result.length; i++) {
			result[i] = (String) vector.elementAt(i);
		}				
		
		return result;
	}

	public static int randomInt(int min, int max) {

		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}

		if (min == max) {
			return min;
		}

		// The remainder lies in -(n-1)..n-1, so its absolute value plus min covers min..max;
		// randomInt(-2, 2) yields -2..2.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	public static void drawRegion(Graphics g, Image img, int x_src, int y_src,int width, int height, int transform, int x, int y,
			int anchor) {
		// In demo mode the anchor is resolved by drawRegionAligned; otherwise Graphics applies it.
		if (Config.getInstance().isDemo()) {
			drawRegionAligned(g, img, x_src, y_src, width, height, transform, x, y, anchor);
		} else {
			g.drawRegion(img, x_src, y_src, width, height, transform, x, y,	anchor);
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if (Config.getInstance().isDemo()) {
			drawRegionAligned(g, img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
		} else {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
		}
	}

	private static void drawRegionAligned(Graphics g, Image img, int x_src, int y_src,int width, int height, int transform, int x, int y,int anchor) {
		// Cases are MIDP anchor sums: 24 TOP|RIGHT, 17 TOP|HCENTER, 3 HCENTER|VCENTER, 40
		// BOTTOM|RIGHT, 36 BOTTOM|LEFT, 33 BOTTOM|HCENTER, 10 VCENTER|RIGHT, 6 VCENTER|LEFT; 40
		// and 10 fall through to add the vertical shift, and other values draw as top-left. A
		// 40x20 region with anchor 3 at (100, 50) lands at (80, 40).
		switch (anchor) {
		case 24 :
			x -= width;
			break;
		case 17 :
			x -= width / 2;
		default :
			break;

		case 3 :
			x -= width / 2;
			y -= height / 2;
			break;
		case 40 :
			x -= width;
		case 36 :
			y -= height;
			break;
		case 33 :
			x -= width / 2;
			y -= height;
			break;
		case 10 :
			x -= width;
		case 6 :
			y -= height / 2;
			break;
		}
		g.drawRegion(img, x_src, y_src, width, height, transform, x, y, 0);
	}

	public static final byte[] readResource(String filename) {
		InputStream is = filename.getClass().getResourceAsStream(filename);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			do {
				try {
					// Reads one byte per call until end of stream; read errors become a
					// RuntimeException naming the file, and the finally block closes the stream,
					// ignoring close errors.
					int ch = is.read();
					if (ch < 0) {
						return bos.toByteArray();
					}
					bos.write(ch);
				} catch (IOException e) {
					throw new RuntimeException("[" + filename + "]没找到" + e.getMessage());
				}
			} while (true);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static final Image loadImage(String filename) {
		return loadImageCached(imageCache, filename, Config.getInstance().isEncrypted());
	}

	private static Image loadImageCached(Hashtable cache, String filename, boolean encryption) {
		// Prefixing the slash lets "map/bg0.png" and "/map/bg0.png" share one cache entry.
		if (!filename.startsWith("/")) {
			StringBuffer buff = new StringBuffer("/");
			buff.append(filename);
			filename = buff.toString();
		}

		if ((lastImage = (Image) cache.get(filename)) == null) {
			if (encryption) {
				// The first four bytes become the key, are XORed over the rest, and the image is
				// decoded from offset 4.
				byte[] data = readResource(filename);
				byte[] header = new byte[4];

				System.arraycopy(data, 0, header, 0, header.length);

				xorWithKey(data, 4, header);

				lastImage = Image.createImage(data, header.length, data.length
						- header.length);

				cache.put(filename, lastImage);

				if (lastImage == null) {
					try {
						lastImage = Image.createImage(filename);
					} catch (IOException ex) {
						System.out.println("找不到文件[" + filename + "]");
					}

					cache.put(filename, lastImage);
				}
			} else {
				// A missing file only prints a message; nothing is cached, so the next call
				// retries and returns null again.
				try {
					lastImage = Image.createImage(filename);
					cache.put(filename, lastImage);
				} catch (IOException ex) {
					System.out.println("找不到文件[" + filename + "]");
				}

			}

		}

		return lastImage;
	}

	/**
	 * XORs value from pos onward with key repeated, over value.length - 4 bytes, so with pos 4 it
	 * reaches the end. For 14 bytes there are two full passes over 8 bytes, then 2 more.
	 */
	private static final void xorWithKey(byte[] value, int pos, byte[] key) {
		int length = value.length - 4;
		int keylength = key.length;
		int xorOffset = pos;
		int i = length / keylength;
		int modulo = length % keylength;

		for (int j = 0; j < i; j++) {
			for (int h = 0; h < keylength; h++) {
				value[xorOffset + h] ^= key[h];
			}

			xorOffset += keylength;
		}

		if (modulo > 0) {
			for (int h = 0; h < modulo; h++) {
				value[xorOffset + h] ^= key[h];
			}

		}
	}

	public static final boolean hasFlag(int key, int value) {
		// True when the two share any set bit; 6 and 3 share the bit with value 2.
		if ((key & value) != 0) {
			return true;
		}

		return false;
	}

	public static final void drawImageByName(Graphics g, String imageName) {
		drawImage(g, loadImage(imageName), 0, 0, 0);
	}

	public static final void fillBlack(Graphics g) {
		g.setColor(0);
		// The clip is set to the filled area, so later drawing stays inside it until the clip
		// changes.
		g.setClip(0, 0, Config.getInstance().getWidth(), Config.getInstance().getAltWidth());
		g.fillRect(0, 0, Config.getInstance().getWidth(), Config.getInstance().getAltWidth());
	}

	/**
	 * The strip holds 10 digit cells, or 11 when hasMinus is true, where cell 10 is the minus sign.
	 * Example: -42 draws cells 10, 4, 2.
	 */
	public static final void drawNumber(Graphics g, Image image, boolean hasMinus, int value, int x, int y, int anchor) {
		int avalue = value;
		int[] narray = null;

		// Digits are stored last to first by repeated % 10, after the minus cell 10 in slot 0; a
		// value of 0 yields one cell.
		if (value < 0) {
			avalue = -value;
			narray = new int[String.valueOf(avalue).toCharArray().length + 1];
			narray[0] = 10;
			for (int i = narray.length - 1; i > 0; --i) {
				narray[i] = avalue % 10;
				avalue /= 10;
			}
		} else {
			narray = new int[String.valueOf(avalue).toCharArray().length];
			for (int i = narray.length - 1; i >= 0; --i) {
				narray[i] = avalue % 10;
				avalue /= 10;
			}
		}

		int counts = hasMinus ? 11 : 10;

		int dWidth = image.getWidth() / counts;
		int dHeight = image.getHeight();

		// HCENTER shifts left by half the total width: three 8 px cells move x back by 12.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= (dWidth * narray.length >> 1);
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= dWidth * narray.length;
		}

		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= dHeight;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= (dHeight >> 1);
		}

		for (int i = 0; i < narray.length; ++i) {
			// Without hasMinus, the minus cell 10 wraps to 0.
			narray[i] %= counts;

			drawRegion(g, image, dWidth * narray[i], 0, dWidth, dHeight, Sprite.TRANS_NONE, x,
					y, 0);
			x += dWidth;
		}
	}


	/**
	 * 矩形碰撞
	 */
	public static boolean rectsIntersect(final int[] user,final int[] bot) {
		if (user == null || bot == null) {
			return false;
		}

		// Each array is {x, y, width, height}; overlap uses <=, so rectangles that only touch,
		// like {0,0,10,10} and {10,0,5,5}, count as intersecting.
		final int x = Math.max(user[0], bot[0]);
		final int y = Math.max(user[1], bot[1]);
		final int x2 = Math.min(user[0] + user[2], bot[0] + bot[2]);
		final int y2 = Math.min(user[1] + user[3], bot[1] + bot[3]);

		if ((x <= x2) && (y <= y2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * sinTable holds the sine of 0..90 degrees scaled by 4096, so sin(30) is 2048. Other quadrants
	 * mirror it, as in sin(200) = -sinTable[20] = -1400.
	 */
	public static int sin(int angle){
		// Negative angles wrap into 0..359: sin(-30) reads 330 and returns -sinTable[30] = -2048.
		angle %= 360;
		if(angle<0)angle+=360;
		
		if(angle<90)return sinTable[angle];
		if(angle<180)return sinTable[180-angle];
		if(angle<270)return -sinTable[angle-180];
		return -sinTable[360-angle];
	}
	
	/**
	 * Reads the same table backwards: cos(100) = -sinTable[10] = -711.
	 */
	public static int cos(int angle){
		angle %= 360;
		if(angle<0)angle+=360;
		
		if(angle<90)return sinTable[90-angle];
		if(angle<180)return -sinTable[angle-90];
		if(angle<270)return -sinTable[270-angle];
		return sinTable[angle-270];
	}
}
