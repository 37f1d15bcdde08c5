/*
 * Represents an animated game object loaded from a binary resource as a list of collision boxes
 * and a list of frames, each frame holding a cell count, a frame type and its cell values. Callers
 * pick a frame with setFrame and step through its cells with nextCell or prevCell, while setX,
 * setY and setAnchorY each keep two steps of history. Box geometry is offset by the position and
 * mirrored when the frame type is 2, and collidesWith tests overlap between boxes of two sprites.
 * attack, heal and reduceEnergy change hp and energy within their limits.
 */
package src;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Sprite {
	/**
	 * Each row is [0] unused here, [1] cell count, [2] frame type 0..7, then the cell values from
	 * index 3; getCellCount trusts [1], not the row length, so the two must agree.
	 */
	private short frames[][];
	private int frameCount;
	/**
	 * Four signed bytes per box: x and y offsets from the position, then width and height.
	 */
	private byte boxes[][];
	private int boxCount;
	private int frameIndex;
	private int prevFrame;
	private int cellIndex;
	private int posX;
	private int posY;
	private int anchorY;
	private int prevX;
	private int prevY;
	private int prevAnchorY;
	private int prevPrevX;
	private int prevPrevY;
	private int prevPrevAnchorY;
	public int id;
	private boolean active;
	public int speedX;
	public int speedY;
	private int extra;
	private boolean alive;
	public int facingX;
	public int facingY;
	public int offsetX;
	public int offsetY;
	public int hp;
	public int maxHp;
	public int energy = 10;
	public int maxEnergy = 100;
	private int level;
	public int power;
	public int damage;
	public int damageTimer;
	public int state;
	public int timer;
	public int barWidth;
	private boolean enabled;

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean b) {
		enabled = b;
	}

	public final void attack(Sprite sprite) {
		damageTimer = GameCanvas.randomInt(4, 8);
		damage = sprite.power + GameCanvas.randomInt(0, 6);
		// barWidth is scaled from hp before the damage is taken, e.g. hp 50 of maxHp 100 gives
		// 50*78/100 = 39.
		barWidth = hp * 78 / maxHp;
		// Damage is the attacker's power plus a random bonus. hp stops at 0, and reaching 0 marks
		// the sprite dead.
		if (hp - damage <= 0) {
			hp = 0;
			alive = false;
			return;
		} else {
			hp = hp - damage;
			return;
		}
	}

	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public final void setSpeed(int x, int y) {
		speedX = x;
		speedY = y;
	}

	/**
	 * Energy stops at 0; a negative num raises it with no cap at maxEnergy.
	 */
	public final void reduceEnergy(int num) {
		if (energy - num <= 0) {
			energy = 0;
			return;
		} else {
			energy = energy - num;
			return;
		}
	}

	public final void heal(int num) {

		hp = hp + num;
		// Caps hp at maxHp; a negative num can push hp below 0.
		hp = hp > maxHp ? maxHp : hp;
	}

	/**
	 * With -1 for maxHp, hp and maxHp end at 3, because the second assignment overwrites the 300.
	 * With -1 for power, power becomes 100.
	 */
	public final void reset(int maxHp, int power, int average) {
		state = 0;
		if (maxHp == -1) {
			this.maxHp = hp = maxHp = 300;
			this.maxHp = hp = maxHp = 3;
		} else {
			hp = this.maxHp = maxHp;
		}
		if (power == -1)
			this.power = power = 100;
		else
			this.power = power;
	}

	public Sprite(String s) {
		alive = true;
		speedX = 4;
		speedY = 4;
		hp = 10;
		maxHp = 100;
		level = 1;
		power = 25;
		barWidth = 78;
		enabled = true;
		load(s);
		// setFrame reads frames through getFrameType, so the resource must have loaded with at
		// least one frame.
		setFrame(0);
		setCell(0);
		active = true;
	}

	/**
	 * Reads a short box count and four bytes per box, then a short frame count and, for each
	 * frame, a short cell count, three shorts and that many cell shorts. Errors are only printed,
	 * leaving the arrays partly filled and the stream unclosed.
	 */
	private void load(String s) {
		try {
			InputStream is = getClass().getResourceAsStream(s);
			DataInputStream dis = new DataInputStream(is);
			boxCount = dis.readShort();
			boxes = new byte[boxCount][4];
			for (short i = 0; i < boxCount; i++) {
				boxes[i][0] = dis.readByte();
				boxes[i][1] = dis.readByte();
				boxes[i][2] = dis.readByte();
				boxes[i][3] = dis.readByte();
			}

			frameCount = dis.readShort();
			frames = new short[frameCount][];
			for (short i = 0; i < frameCount; i++) {
				short cells = dis.readShort();
				frames[i] = new short[3 + cells];
				frames[i][0] = dis.readShort();
				frames[i][1] = dis.readShort();
				frames[i][2] = dis.readShort();
				short j = 3;
				short k = 0;
				while (k < cells) {
					frames[i][j] = dis.readShort();
					j++;
					k++;
				}
			}

			is.close();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Sprite(Sprite sprite) {
		alive = true;
		speedX = 4;
		speedY = 4;
		hp = 10;
		maxHp = 100;
		level = 1;
		power = 25;
		barWidth = 78;
		enabled = true;
		frameCount = sprite.frameCount;
		boxCount = sprite.boxCount;
		// Rows are copied, not shared, because setFrameType writes into them and would otherwise
		// change the source sprite's frames. Speed, alive, enabled, facing, offsets, anchorY and
		// position history are not copied and keep their defaults.
		frames = new short[frameCount][];
		boxes = new byte[boxCount][];
		for (int i = 0; i < frameCount; i++) {
			int cs = sprite.frames[i].length;
			frames[i] = new short[cs];
			System.arraycopy(sprite.frames[i], 0, frames[i], 0, cs);
		}

		for (int j = 0; j < boxCount; j++) {
			boxes[j] = new byte[4];
			System.arraycopy(sprite.boxes[j], 0, boxes[j], 0, 4);
		}

		frameIndex = sprite.frameIndex;
		cellIndex = sprite.cellIndex;
		posX = sprite.posX;
		posY = sprite.posY;
		hp = sprite.hp;
		maxHp = sprite.maxHp;
		energy = sprite.energy;
		maxEnergy = sprite.maxEnergy;
		level = sprite.level;
		power = sprite.power;
		active = sprite.active;
		extra = sprite.extra;
	}

	public final void setFrame(int i) {
		// An out-of-range index is logged and replaced by frame 0.
		if (i < 0 || i >= frameCount) {
			System.out.println("IndexOutOfBoundsException(): " + i);
			i = 0;
		}
		// The current frame's type is carried into the new frame, e.g. type 2 on frame 3 is
		// written into frames[5][2] by setFrame(5).
		int j = getFrameType();
		prevFrame = frameIndex;
		frameIndex = i;
		cellIndex = 0;
		setFrameType(j);
	}

	public final int getFrame() {
		return frameIndex;
	}

	public final int getPrevFrame() {
		return prevFrame;
	}

	public final void setCell(int i) {
		// Any index outside the frame's cells falls back to cell 0.
		if (i < 0 || i >= getCellCount()) {
			cellIndex = 0;
			return;
		} else {
			cellIndex = i;
			return;
		}
	}

	public final int getCell() {
		return cellIndex;
	}

	public final int getRemainingCells() {
		// With 5 cells and cellIndex 3 this returns 1; on the last cell it returns 0.
		return getCellCount() - cellIndex - 1;
	}

	public final void setFrameType(int i) {
		// Types outside 0..7 are stored as 0.
		if (i < 0 || i > 7) {
			frames[frameIndex][2] = 0;
			return;
		} else {
			frames[frameIndex][2] = (short) i;
			return;
		}
	}

	public final int getFrameType() {
		return frames[frameIndex][2];
	}

	public final void nextCell() {
		// Wraps from the last cell to 0; a frame with 0 cells throws ArithmeticException here.
		cellIndex = (cellIndex + 1) % getCellCount();
	}

	public final void prevCell() {
		if (cellIndex == 0) {
			// Steps back from cell 0 to the last cell.
			cellIndex = getCellCount() - 1;
			return;
		} else {
			cellIndex--;
			return;
		}
	}

	public final int getCellValue() {
		return frames[frameIndex][3 + cellIndex];
	}

	public final int getCellCount() {
		return frames[frameIndex][1];
	}

	private int getBoxX(int i) {
		if (i < 0 || i >= boxCount)
			return -1000;
		if (getFrameType() == 2)
			return -(boxes[i][0] + getBoxWidth(i)) + posX;
		else
			return boxes[i][0] + posX;
	}

	private int getBoxY(int i) {
		if (i < 0 || i >= boxCount)
			return -1000;
		else
			return boxes[i][1] + posY;
	}

	private int getBoxWidth(int i) {
		if (i < 0 || i >= boxCount)
			return 0;
		// Negative width bytes are raised by 255, e.g. -56 gives 199; height is used as a signed
		// byte.
		if (boxes[i][2] < 0)
			return boxes[i][2] + 255;
		else
			return boxes[i][2];
	}

	private int getBoxHeight(int i) {
		if (i < 0 || i >= boxCount)
			return 0;
		else
			return boxes[i][3];
	}

	public final boolean collidesWith(Sprite sprite, int i, int j, int k) {
		if (!sprite.active || !active)
			return false;
		// the other sprite is always tested with its first box, in overlap mode
		int otherX = sprite.getBoxX(0);
		int otherY = sprite.getBoxY(0);
		int otherWidth = sprite.getBoxWidth(0);
		int otherHeight = sprite.getBoxHeight(0);
		// This sprite's box j; an invalid j gives x and y of -1000 and a size of 0.
		int boxX = getBoxX(j);
		int boxY = getBoxY(j);
		int boxWidth = getBoxWidth(j);
		int boxHeight = getBoxHeight(j);
		int mode = 1;
		boolean flag = false;
		if (mode == 1) {
			// Comparisons are inclusive, so boxes that only share an edge collide: the other
			// spanning x 0..10 and this box spanning 10..20 pass.
			if (otherY + otherHeight >= boxY && otherY <= boxY + boxHeight && otherX + otherWidth >= boxX
					&& otherX <= boxX + boxWidth)
				flag = true;
		} else if (mode == 2 && otherY >= boxY && otherY + otherHeight <= boxY + boxHeight && otherX >= boxX
				&& otherX + otherWidth <= boxX + boxWidth)
			flag = true;
		return flag;
	}

	public final void setPosition(int i, int j) {
		setX(i);
		setY(j);
	}

	public final void setX(int i) {
		// Each call shifts the history by one, so prevPrevX is the value from two calls ago.
		prevPrevX = prevX;
		prevX = posX;
		posX = i;
	}

	public final void setY(int i) {
		prevPrevY = prevY;
		prevY = posY;
		posY = i;
	}

	public final void setAnchorY(int i) {
		prevPrevAnchorY = prevAnchorY;
		prevAnchorY = anchorY;
		anchorY = i;
	}

	public final void setFacing(int i) {
		facingX = i;
		facingY = i;
	}

	public final void move(int i, int j) {
		setX(posX + i);
		setY(posY + j);
	}

	public final void moveAnchor(int i, int j) {
		// Moves along x and the anchor line; posY and its history stay unchanged.
		setX(posX + i);
		setAnchorY(anchorY + j);
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	public final void setExtra(int i) {
		extra = i;
	}

	public final int getExtra() {
		return extra;
	}

	public final void setAlive(boolean b) {
		alive = b;
	}

	public final boolean isAlive() {
		return alive;
	}

	public final void setActive(boolean b) {
		active = b;
	}

	public final boolean isActive() {
		return active;
	}

	public final int getPrevAnchorY() {
		return prevAnchorY;
	}

	public final int getPrevPrevAnchorY() {
		return prevPrevAnchorY;
	}

	public final int getPrevX() {
		return prevX;
	}

	public final int getPrevPrevX() {
		return prevPrevX;
	}

	public final int getPrevY() {
		return prevY;
	}

	public final int getPrevPrevY() {
		return prevPrevY;
	}

	public final int getAnchorY() {
		return anchorY;
	}
}
