package src;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
	private short frames[][];
	private short shadows[];
	private Image image;

	/**
	 * File layout: a short frame count. Each frame is a short shadow size, a short region count
	 * and six shorts per region: x, y, width and height in the sheet, then the x and y offset of
	 * its top-left corner from the anchor. A read error is only printed, like Sprite.load, and the
	 * frames not read draw nothing.
	 */
	public Animation(String s, Image image) {
		this.image = image;
		try {
			InputStream is = getClass().getResourceAsStream(s);
			DataInputStream dis = new DataInputStream(is);
			int frameCount = dis.readShort();
			frames = new short[frameCount][];
			shadows = new short[frameCount];
			for (int i = 0; i < frameCount; i++) {
				shadows[i] = dis.readShort();
				short[] regions = new short[dis.readShort() * 6];
				for (int j = 0; j < regions.length; j++) {
					regions[j] = dis.readShort();
				}
				frames[i] = regions;
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws every region of the frame around the anchor (x, y). Transform 2 mirrors the frame
	 * around x, the way Sprite mirrors its boxes.
	 */
	public final void draw(Graphics g, int x, int y, int frameId, int transform) {
		if (image == null || frames == null || frameId < 0 || frameId >= frames.length || frames[frameId] == null)
			return;
		short[] regions = frames[frameId];
		for (int j = 0; j < regions.length; j += 6) {
			int left = transform == 2 ? x - regions[j + 4] - regions[j + 2] : x + regions[j + 4];
			g.drawRegion(image, regions[j], regions[j + 1], regions[j + 2], regions[j + 3], transform, left,
					y + regions[j + 5], Graphics.TOP | Graphics.LEFT);
		}
	}

	public final int getShadowSize(int frameId, int x) {
		if (shadows == null || frameId < 0 || frameId >= shadows.length)
			return 0;
		return shadows[frameId];
	}

	public final Image getImage() {
		return image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void release() {
		image = null;
		frames = null;
		shadows = null;
	}
}
