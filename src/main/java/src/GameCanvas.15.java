package src;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas implements Runnable {
	private boolean finished = false;
	private int score = 0, combo = 0;
	private int actorLimit = 80;
	private static int fontHeightScale, killCount1, bulletCount2, menuIndex2, cameraY3;
	private static int[] frameDelays = new int[4], pageSizes = new int[4];
	private static byte[][] pageData = new byte[4][];
	private static byte[] buffer;
	private static int loadedCount, pageIndex;
	private static int[] bgmIds = new int[10], bgmLengths = new int[10];
	private static byte[][] bgmData = new byte[10][];
	private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static byte charWidth = (byte) font.stringWidth("新"),
			fontHeight = (byte) font.getHeight();
	private static Player[] players = new Player[7];
	private VolumeControl[] volumeControls = new VolumeControl[7];
	private static final short[] dirDx;
	private int state2;
	private static final byte[] dirTable;
	private Midlet midlet;
	private Thread thread = null;
	private Image[] imagesFont = new Image[40];
	private int cameraX = 0, cameraY = 0, frameCounter = 0, blinkTimer = 0, animCounter = 0;
	private int backAction = -1;
	private int volume = 50;
	private int[][] mapGrid;
	private int mapRows;
	private int[][] roomGrid;
	private int roomRows;
	private int[][] foregroundLayers;
	private int stepRows;
	private short[] enemySpawns = null;
	private Segment[] bullets;
	private boolean[] alive2;
	private int[] bulletY;

	/**
	 * Each of the three tables is a short row count and then that many rows of three shorts and
	 * one byte. drawGridCell reads them as tile index, x, y and draw mode. A count of zero or less
	 * leaves the previous array in place.
	 */
	private void loadStageMap(String stage) {
		System.out.println("InitMap start!");
		try {
			InputStream is = getClass().getResourceAsStream("/res/stage/".concat(String.valueOf(String.valueOf(stage))).concat("_map.map"));

			DataInputStream dis = new DataInputStream(is);
			// The DataInputStream is built before this check but nothing is read from it, so a
			// missing resource returns here with the old grids untouched.
			if (is == null) {
				System.out.println("(is==null)\t\t".concat(String.valueOf(String.valueOf("/res/stage/".concat(String.valueOf(String.valueOf(stage))).concat("_map.map")))));
				return;
			}

			// Old rows are marked with -1 in their tile slot before the new count is read.
			if (mapGrid != null) {
				for (int i = 0; i < mapGrid.length; i++) {
					mapGrid[i][0] = -1;
				}
			}
			mapRows = dis.readShort();
			int d = mapRows >> 3;
			if (mapRows > 0) {
				mapGrid = new int[mapRows][4];
				for (int i = 0; i < mapGrid.length; i++) {
					for (int j = 0; j < 3; j++) {
						mapGrid[i][j] = dis.readShort();
					}

					mapGrid[i][3] = dis.readByte();
					// When this holds, the loader bumps blinkTimer, sleeps and repaints so the
					// loading screen keeps moving during long reads.
					if ((i & d) == d - 1) {
						blinkTimer++;
						Thread.sleep(30L);
						repaint();
					}
				}
			}
			roomRows = dis.readShort();
			int p = roomRows >> 3;
			if (roomRows > 0) {
				roomGrid = new int[roomRows][4];
				for (int i = 0; i < roomGrid.length; i++) {
					for (int j = 0; j < 3; j++) {
						roomGrid[i][j] = dis.readShort();
					}

					roomGrid[i][3] = dis.readByte();

					if ((i & p) == p - 1) {
						blinkTimer++;
						Thread.sleep(30L);
						repaint();
					}
				}
			}

			stepRows = dis.readShort();
			int q = stepRows >> 3;

			if (stepRows > 0) {
				foregroundLayers = new int[stepRows][4];
				for (int i = 0; i < foregroundLayers.length; i++) {
					for (int j = 0; j < 3; j++) {
						foregroundLayers[i][j] = dis.readShort();
					}

					foregroundLayers[i][3] = dis.readByte();
					if ((i & q) == q - 1) {
						blinkTimer++;
						Thread.sleep(30L);
						repaint();
					}
				}
			}
			dis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("InitMap End!");
	}

	private void drawGrid(Graphics g, int[][] grid) {
		if (grid == null) {
			return;
		}

		for (int i = 0; i < grid.length; i++) {
			// Cells whose x is more than 240 from cameraX on either side are skipped.
			if (grid[i][1] < cameraX - 240 || grid[i][1] > cameraX + 240) {
				continue;
			}

			if (alive2[grid[i][0]]) {
				// Frame example: with delay 3, length 4 and frameCounter 10, the frame is 10 / 3 %
				// 4 = 3.
				int frame = frameCounter / bullets[bulletY[grid[i][0]]].delay % bullets[bulletY[grid[i][0]]].length;
				// Mode 0 draws the base tile and then stacks items[0] up to items[frame - 2] on
				// top. Mode 1 draws exactly one image: the base tile at frame 0, items[frame - 1]
				// for frames 1 to 6, and nothing from frame 7 on.
				switch (bullets[bulletY[grid[i][0]]].originY) {
					case 0:
						drawGridCell(g, grid[i], grid[i][0]);
						for (int ii = 1; ii < frame; ii++) {
							drawGridCell(g, grid[i], bullets[bulletY[grid[i][0]]].items[ii - 1]);
						}
						break;
					case 1:
						switch (frame) {
							case 0:
								drawGridCell(g, grid[i], grid[i][0]);
								break;
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
								drawGridCell(g, grid[i], bullets[bulletY[grid[i][0]]].items[frame - 1]);
								break;
						}
						break;
				}
			}
			else {
				drawGridCell(g, grid[i], grid[i][0]);
			}
		}
	}

	private void drawGridCell(Graphics g, int[] cell, int tileIndex) {
		// Modes 1 to 3 pass codes 2, 3 and 1 to drawImageRegion. Any other mode draws nothing. x
		// is taken relative to cameraX by subtraction, while y adds cameraY.
		switch (cell[3]) {
			case 0:
				g.drawImage(imagesFont[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0);
				return;
			case 1:
				drawImageRegion(g, imagesFont[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 2);
				return;
			case 2:
				drawImageRegion(g, imagesFont[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 3);
				return;
			case 3:
				drawImageRegion(g, imagesFont[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 1);
				return;
		}
	}

	private void loadSounds() {
		InputStream i = null;
		try {
			// Slots 0 to 3 hold s000 to s003 as MIDI, slots 4 and 5 hold a001 and a002 as WAV, and
			// slot 6 is not filled here. One failure stops the remaining sound loads, but images
			// still load below.
			for (int x = 0; x < 4; x++) {
				i = getClass().getResourceAsStream("/res/sound/s00".concat(String.valueOf(x)).concat(".mid"));
				if (i == null) {
					System.out.println("is==null!");
				}
				players[x] = Manager.createPlayer(i, "audio/midi");
				players[x].realize();
				volumeControls[x] = (VolumeControl) players[x].getControl("VolumeControl");
				volumeControls[x].setLevel(volume);
				blinkTimer++;
				Thread.sleep(30L);
				repaint();
			}

			for (int x = 4; x < 6; x++) {
				i = getClass().getResourceAsStream("/res/sound/a00".concat(String.valueOf(x - 3)).concat(".wav"));
				if (i == null) {
					System.out.println("is==null!");
				}
				players[x] = Manager.createPlayer(i, "audio/wav");
				players[x].realize();
				volumeControls[x] = (VolumeControl) players[x].getControl("VolumeControl");
				volumeControls[x].setLevel(volume);
				blinkTimer++;
				Thread.sleep(30L);
				repaint();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			loadAllImages();
			loadDynamicData();
			for (int xc = 0; xc < 28; xc++) {
				blinkTimer++;
				Thread.sleep(40L);
				repaint();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		changeScreen(99);
		animCounter = 0;
	}

	private static void drawOutlinedText(Graphics g, String text, int outlineColor, int outerColor, int textColor, int x, int xx, int xxx, int xxxx) {
		g.setFont(font);
		// The missing breaks are deliberate. Mode 2 draws the 16-point ring at distance 2 and
		// falls into mode 1. Mode 1 draws the 8-point ring at distance 1 and falls into mode 0,
		// which draws the text. Other modes draw nothing. x and xx are the position and xxx is the
		// anchor.
		switch (xxxx) {
			case 2:
				g.setColor(outerColor);
				g.drawString(text, x - 2, xx - 2, xxx);
				g.drawString(text, x - 1, xx - 2, xxx);
				g.drawString(text, x, xx - 2, xxx);
				g.drawString(text, x + 1, xx - 2, xxx);
				g.drawString(text, x + 2, xx - 2, xxx);
				g.drawString(text, x - 2, xx + 2, xxx);
				g.drawString(text, x - 1, xx + 2, xxx);
				g.drawString(text, x, xx + 2, xxx);
				g.drawString(text, x + 1, xx + 2, xxx);
				g.drawString(text, x + 2, xx + 2, xxx);
				g.drawString(text, x - 2, xx - 1, xxx);
				g.drawString(text, x - 2, xx, xxx);
				g.drawString(text, x - 2, xx + 1, xxx);
				g.drawString(text, x + 2, xx - 1, xxx);
				g.drawString(text, x + 2, xx, xxx);
				g.drawString(text, x + 2, xx + 1, xxx);

			case 1:
				g.setColor(outlineColor);
				g.drawString(text, x - 1, xx, xxx);
				g.drawString(text, x, xx - 1, xxx);
				g.drawString(text, x + 1, xx, xxx);
				g.drawString(text, x, xx + 1, xxx);
				g.drawString(text, x - 1, xx - 1, xxx);
				g.drawString(text, x + 1, xx + 1, xxx);
				g.drawString(text, x + 1, xx - 1, xxx);
				g.drawString(text, x - 1, xx + 1, xxx);
			case 0:
				g.setColor(textColor);
				g.drawString(text, x, xx, xxx);
				break;
		}
	}

	private void clearMaps() {
		if (mapGrid != null) {
			for (int j = 0; j < mapGrid.length; j++) {
				mapGrid[j] = null;
			}

			mapGrid = null;
		}
		if (roomGrid != null) {
			for (int j = 0; j < roomGrid.length; j++) {
				roomGrid[j] = null;
			}

			roomGrid = null;
		}
		if (foregroundLayers != null) {
			for (int j = 0; j < foregroundLayers.length; j++) {
				foregroundLayers[j] = null;
			}

			foregroundLayers = null;
		}
		if (enemySpawns != null) {
			for (int j = 0; j < enemySpawns.length; j++) {
				enemySpawns[j] = -1;
			}

			enemySpawns = null;
			return;
		}
	}

	/**
	 * These statics carry one file's chunks from loadImageResource to buildImageBytes. They are
	 * cleared after every build, so two loads must not interleave.
	 */
	private static void resetPageData() {
		pageIndex = 0;
		for (int i = 0; i < bgmIds.length; i++) {
			bgmIds[i] = 0;
			bgmData[i] = null;
			bgmLengths[i] = 0;
		}

		loadedCount = 0;
		for (int i = 0; i < frameDelays.length; i++) {
			frameDelays[i] = 0;
			pageData[i] = null;
			pageSizes[i] = 0;
		}
		buffer = null;
	}

	private Image loadImageResource(String path, int index) {
		try {
			String u = path;
			InputStream i = getClass().getResourceAsStream(u);
			DataInputStream d = new DataInputStream(i);
			if (i == null) {
				System.out.println("is==null\t\t".concat(String.valueOf(String.valueOf(u))));
			}
			try {
				// Header fields go into statics, and buildImageBytes writes them back out in this
				// order.
				fontHeightScale = d.readInt();
				killCount1 = d.readInt();
				bulletCount2 = d.readByte();
				menuIndex2 = d.readInt();
				loadedCount = d.readByte();

				// Chunks are read last slot first, so the first chunk in the file ends up in the
				// highest slot. Only slot 0 is rebuilt.
				for (int j = loadedCount - 1; j >= 0; j--) {
					// The length byte counts entries of 3 bytes, and 0 means 256 entries. For
					// example, 16 gives 48 bytes and 0 gives 768.
					frameDelays[j] = d.readUnsignedByte() * 3;
					if (frameDelays[j] == 0) {
						frameDelays[j] = 768;
					}
					pageData[j] = new byte[frameDelays[j]];
					for (int k = 0; k < pageData[j].length; k++) {
						pageData[j][k] = d.readByte();
					}
					pageSizes[j] = d.readInt();
				}

				int transparentIdx = d.readInt();
				// 330 means there is no alpha chunk. Any other value gives one byte per entry of
				// slot 0, 0 at transparentIdx and -1 everywhere else.
				if ((transparentIdx != 330)) {
					buffer = new byte[frameDelays[0] / 3];
					for (int j = 0; j < buffer.length; j++) {
						if (j != transparentIdx) {
							buffer[j] = -1;
						}
						else
							buffer[j] = 0;
					}
					cameraY3 = d.readInt();
				}

				for (int j = 0; j < bgmIds.length; j++) {
					// Up to 10 trailing chunks are read while bytes remain, each as length, data
					// and a trailing int.
					if (d.available() != 0) {
						bgmIds[pageIndex] = d.readInt();
						bgmData[pageIndex] = new byte[bgmIds[pageIndex]];
						for (int k = 0; k < bgmData[pageIndex].length; k++) {
							bgmData[pageIndex][k] = d.readByte();
						}
						bgmLengths[pageIndex] = d.readInt();
						pageIndex++;
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				System.out.println(e);
			}

			byte[] data = buildImageBytes(0);

			return Image.createImage(data, 0, data.length);
		}
		catch (Exception ex) {
			// Any exception other than the inner IOException falls back to loading the path as a
			// plain image. If that fails too, the method returns null.
			try {
				return Image.createImage(path);
			}
			catch (IOException e) {
				e.printStackTrace();
				System.out.println(String.valueOf(String.valueOf(path)).concat("\t\t").concat(String.valueOf(String.valueOf(path))));
			}

		}

		return null;
	}

	// Reassembles a PNG file from the header values and chunks read by loadImageResource.
	private byte[] buildImageBytes(int index) {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		try {
			boas.write(intToBytes(-1991225785));
			boas.write(intToBytes(218765834));
			boas.write(intToBytes(13));
			boas.write(intToBytes(1229472850));
			boas.write(intToBytes(fontHeightScale));
			boas.write(intToBytes(killCount1));
			boas.write((byte) bulletCount2);
			boas.write(intToBytes(50331648));
			boas.write(intToBytes(menuIndex2));
			boas.write(intToBytes(frameDelays[index]));
			boas.write(intToBytes(1347179589));
			boas.write(pageData[index]);
			boas.write(intToBytes(pageSizes[index]));

			if (buffer != null) {
				boas.write(intToBytes(frameDelays[index] / 3));
				boas.write(intToBytes(1951551059));
				boas.write(buffer);
				boas.write(intToBytes(cameraY3));
			}

			for (int i = 0; i < bgmIds.length; i++) {
				if (bgmData[i] != null) {
					boas.write(intToBytes(bgmIds[i]));
					boas.write(intToBytes(1229209940));
					boas.write(bgmData[i]);
					boas.write(intToBytes(bgmLengths[i]));
				}
			}

			boas.write(intToBytes(0));
			boas.write(intToBytes(1229278788));
			boas.write(intToBytes(-1371381630));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The statics are reset even after a write failure, and then whatever was written is
		// returned.
		resetPageData();

		return boas.toByteArray();
	}

	private static Image makeTransparentImage(Image image, int index, int mode) {
		if (image == null) {
			System.out.println("origin Image: img == null");
			return null;
		}

		int w = image.getWidth();
		int h = image.getHeight();

		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);

		// The top-left pixel is the key colour. Matching pixels get alpha 0 and all others get
		// alpha 170.
		int m = rgb[0];

		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] != m) {
				rgb[i] = (rgb[i] & 0xffffff) | (170 << 24);
			}
			else {
				rgb[i] = rgb[i] & 0xffffff;
			}
		}

		Image i = Image.createRGBImage(rgb, w, h, true);

		return i;
	}

	private static String[] wrapText(String string, int i) {
		if (string == null) {
			return null;
		}

		// Widths narrower than the CJK glyph width are raised to it.
		if (i < charWidth) {
			i = charWidth;
		}

		int index0 = 0;
		int useLen = 0;
		Vector vector = new Vector();
		StringBuffer stringBuffer = new StringBuffer(string);
		for (int i0 = 0; string.length() > i0;) {
			char c = string.charAt(i0);
			switch (c) {
				// A tab becomes seven spaces, and the loop looks at the same position again.
				case 9:
					stringBuffer.delete(0, stringBuffer.length());
					stringBuffer.append(string);

					stringBuffer.deleteCharAt(i0);

					stringBuffer.insert(i0, "       ");
					string = stringBuffer.toString();
					break;

				// '@' ends the line and pads with an empty entry whenever the count is odd, so the
				// count stays even.
				case 64:
					vector.addElement(string.substring(index0, i0));
					if (vector.size() % 2 == 1) {
						vector.addElement("");
					}
					string = string.substring(i0 + 1);
					useLen = 0;
					i0 = 0;
					break;
				case 10:
					vector.addElement(string.substring(index0, i0));

					string = string.substring(i0 + 1);
					useLen = 0;
					i0 = 0;
					break;

				default:
					// When the next character would pass the width, the line breaks before it and
					// that character starts the next line.
					if (useLen + font.charWidth(c) > i) {
						vector.addElement(string.substring(index0, i0));

						string = string.substring(i0);
						useLen = 0;
						i0 = 0;
					}
					else {
						useLen += font.charWidth(c);
						i0++;
					}
					break;
			}

		}

		// Whatever is left, possibly empty, is always added as the last line.
		vector.addElement(string);
		String[] arr = new String[vector.size()];
		vector.copyInto(arr);

		return arr;
	}

	private static void drawTextLines(Graphics g, String[] es, int color, int x, int y, int anchor) {
		if (es == null) {
			System.out.println("drawClipString");
		}
		else {
			g.setFont(font);
			g.setColor(color);
			for (int i = 0; i < es.length; i++) {
				// The anchor is always 17 (HCENTER | TOP), whatever value is passed.
				g.drawString(es[i], x, y + i * fontHeight, 17);
			}

		}
	}

	private static void drawTextPage(Graphics g, String[] es, int color, int x, int y, int anchor, int start, int count) {
		if (es == null) {
			System.out.println("drawClipString");
		}
		else {
			g.setFont(font);
			g.setColor(color);

			// The end is clamped to the array. For example, start 5, count 4 and 7 lines draws
			// lines 5 and 6.
			int end = start + count > es.length ? es.length : start + count;
			for (int i = start; i < end; i++) {
				g.drawString(es[i], x, y + (i - start) * fontHeight, 17);
			}

		}
	}

	private static void drawDialogPage(Graphics g, String[] es, int color, int x, int y, int anchor, int start, int count) {
		if (es == null) {
			System.out.println("drawClipString");
		}
		else {
			g.setFont(font);
			g.setColor(0);

			// Up to 9 lines are drawn in black at x 30, 27 pixels apart, with anchor 0 (TOP |
			// LEFT).
			int end = start + 9 > es.length ? es.length : start + 9;
			for (int i = start; i < end; i++) {
				g.drawString(es[i], 30, y + (i - start) * 27, 0);
			}

		}
	}

	private int[] offsetPoint(int x, int y, int distance, int angle) {
		int[] arr = new int[2];
		// The product is divided by 10000 with integer truncation toward zero before it is added
		// to the coordinate.
		arr[0] = x + distance * cosDegrees(angle) / 10000;
		arr[1] = y + distance * sinDegrees(angle) / 10000;
		return arr;
	}
}
