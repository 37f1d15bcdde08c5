package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Font metrics are static and measured once at class load. The battle update treats actors[0] as
 * the reference actor.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private boolean paused = false;
	private int combo = 0;
	private int phase = 0;
	private int actorLimit = 80;
	private int auxState;
	private static int sharedCounter;
	private static int[] frameDelays = new int[4];
	private static byte[][] pageData = new byte[4][];
	private static int sharedIndex;
	/**
	 * Static initializers run in textual order. This one also stores the proportional, plain,
	 * small font in font, so charHeight below must stay after it. The width is measured on a
	 * single character and cast to byte.
	 */
	private static byte charWidth = (byte) (font = Font.getFont(64, 0, 8)).stringWidth("\u65b0");
	private static byte charHeight = (byte) font.getHeight();
	private Image[] iconImages = new Image[7];
	private int screenState;
	private int bombs = 0;
	/**
	 * updateUnits reads these arrays up to index actorLimit - 1, so actorLimit must not exceed
	 * actorCapacity.
	 */
	private int[] enemyHp = new int[actorCapacity];
	private int[] enemyType = new int[actorCapacity];
	private Actor[] actors = new Actor[actorCapacity];
	private int bannerAnim;
	private int actionCount;
	private int focusIndex;
	private boolean moveIssued = false;

	/**
	 * Runs only on screen state 23. For each live actor of types 1 to 17 touching actors[0], it
	 * picks a reaction from both actors' frames. It may then spawn another actor near the hit one.
	 */
	private void updateUnits(int offset) {
		if (this.screenState != 23) {
			return;
		}
		// 战斗图层代码
		int enemyCount = 0;
		// Slot 0 is skipped because it is the actor every other slot is tested against. It must be
		// non-null whenever another slot is live. Null slots are skipped.
		for (int i = 1; i < this.actorLimit; i++) {
			if (this.actors[i] != null) {
				// Only extra values 1 to 17 take part. Any other value leaves moveIssued,
				// actionCount and focusIndex untouched.
				switch (this.actors[i].getExtra()) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						// Cleared for each actor so the spawn step below reacts only to this
						// actor's branch.
						this.moveIssued = false;
						// 玩家和敌人的代码
						if (this.actors[0].collidesWith(this.actors[i], 0, offset, 1)) {
							switch (this.actors[i].getExtra()) {
								case 1:
									// Reactions fire only while this actor is in frames 0 to 2.
									// Types 1 to 7 share one table keyed on the frame of
									// actors[0]. Type 5 differs only for frames 3 and 4.
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 2:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 3:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 4:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 5:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													// The break inside this branch leaves the switch at
													// once. A ready actor that passes the roll drops to
													// frame 6 without attacking and loses readiness.
													// Otherwise it becomes ready, takes a random offset
													// and attacks.
													if (randomInt(0, 100) > 0 && this.actors[i].isReady()) {
														this.actors[i].setReady(false);
														this.actors[i].setFrame(6);
														break;
													}
													this.actors[i].setReady(true);
													this.actors[i].setFrame(3);
													this.actors[i].setOffset(randomInt(15, 28),
															randomInt(42, 78));
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 6:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;
								case 7:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													launchSprite(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													launchSprite(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													launchSprite(i, 0, 3, false, 22, 60);
													break;
												}
											}
											break;
									}
									break;

								case 8:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
										// Type 8 also reacts while in frame 4.
										case 4:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													this.actors[i].setFrame(5);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5: {
													this.actors[i].setFrame(6);
													this.actors[i].setOffset(randomInt(18, 25),
															randomInt(45, 75));
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													this.actors[i].setFrame(6);
													this.actors[i].setOffset(randomInt(18, 25),
															randomInt(45, 75));
													this.actors[i].attack(this.actors[0]);
													// 画面偏移
													adjustScroll(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 6, true, 22, 60);
													break;
												}
												default: {
													this.actors[i].setFrame(5);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 9:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													this.actors[i].setFrame(3);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5: {
													if (randomInt(0, 100) > 50) {
														this.actors[i].setFrame(4);
														this.actors[i].setOffset(randomInt(18, 25),
																randomInt(45, 75));
													} else {
														this.actors[i].setFrame(3);
													}
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													// 画面偏移
													adjustScroll(4, 4);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													if (randomInt(0, 100) > 50) {
														this.actors[i].setFrame(4);
														this.actors[i].setOffset(randomInt(18, 25),
																randomInt(45, 75));
													} else {
														this.actors[i].setFrame(3);
													}
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													// 画面偏移
													adjustScroll(4, 4);
													break;
												}
												case 10:
												case 18: {
													// Against frames 10 and 18, a type 9 actor either
													// launches or attacks, chosen by the roll. Only the
													// attack path sets moveIssued.
													if (randomInt(0, 100) > 50) {
														launchSprite(i, 9, 4, false, 22, 60);
													} else {
														this.actors[i].setFrame(3);
														this.actors[i].attack(this.actors[0]);
														this.moveIssued = true;
													}
													break;
												}
												default: {
													this.actors[i].setFrame(3);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 10:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													this.actors[i].setFrame(5);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5: {
													this.actors[i].setFrame(5);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													this.actors[i].setFrame(6);
													this.actors[i].setOffset(randomInt(12, 18),
															randomInt(45, 55));
													this.actors[i].attack(this.actors[0]);
													// 画面偏移
													adjustScroll(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													// Sets the count to 9 outright rather than adding to
													// it.
													this.bombs = 9;
													this.actors[i].setFrame(6);
													this.actors[i].setOffset(randomInt(12, 18),
															randomInt(45, 55));
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												default: {
													this.actors[i].setFrame(5);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 11:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4:
												case 5: {
													this.actors[i].setFrame(3);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													this.actors[i].setFrame(4);
													this.actors[i].setOffset(randomInt(12, 18),
															randomInt(45, 55));
													this.actors[i].attack(this.actors[0]);
													// 画面偏移
													adjustScroll(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													this.actors[i].setFrame(3);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 12:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4:
												case 5: {
													this.actors[i].setFrame(6);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													this.actors[i].setFrame(7);
													this.actors[i].setOffset(randomInt(12, 18),
															randomInt(45, 55));
													this.actors[i].attack(this.actors[0]);
													// 画面偏移
													adjustScroll(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 7, true, 22, 60);
													break;
												}
												default: {
													this.actors[i].setFrame(6);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 13:
									switch (this.actors[i].getFrame()) {
										case 0:
										case 1:
										case 2:
										// Type 13 also reacts while in frame 16.
										case 16:
											switch (this.actors[0].getFrame()) {
												case 3:
												case 4: {
													this.actors[i].setFrame(4);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5:
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													this.actors[i].setFrame(5);
													this.actors[i].setOffset(randomInt(12, 18),
															randomInt(45, 55));
													this.actors[i].attack(this.actors[0]);
													// 画面偏移
													adjustScroll(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													launchSprite(i, 9, 5, true, 22, 60);
													break;
												}
												default: {
													this.actors[i].setFrame(4);
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
											}
											break;
									}
									break;
								case 14:
								case 15:
								case 16:
								case 17: {
									switch (this.actors[i].getFrame()) {
										// Types 14 to 17 react only in frame 0 and never attack.
										// They just switch to frame 1, take an offset and turn.
										case 0: {
											this.actors[i].setFrame(1);
											this.actors[i].setOffset(randomInt(12, 18),
													randomInt(45, 55));
											// 朝向玩家所在的一侧
											if (this.actors[i].getX() > this.actors[0].getX()) {
												if (this.actors[i].facingX != 1
														|| this.actors[i].facingY != 1) {
													this.actors[i].facingY = 1;
													this.actors[i].facingX = 1;
												}
											} else {
												if (this.actors[i].facingX != 2
														|| this.actors[i].facingY != 2) {
													this.actors[i].facingY = 2;
													this.actors[i].facingX = 2;
												}
											}
											this.moveIssued = true;
											break;
										}
									}
									break;
								}
							}
							// These steps run for every collision with a handled type, even when
							// the frame checks above matched nothing. So actionCount and
							// focusIndex still change when no reaction happened.
							this.actionCount++;
							// A negative value means the banner is idle, so a banner already
							// running is not restarted.
							if (this.bannerAnim < 0) {
								this.bannerAnim = 4;
							}
							this.focusIndex = i;
							if (this.moveIssued) {
								// Only a collision that set moveIssued records a point and spawns.
								// The point is the actor's x shifted by up to 10 either way and
								// its y raised by 50 to 60, stored in enemyHp and enemyType at the
								// same index.
								this.enemyHp[i] = this.actors[i].getX() + randomInt(-10, 10);
								this.enemyType[i] = this.actors[i].getY() - randomInt(50, 60);
								int enemySlot;
								enemySlot = findLiveEnemy();
								// 100 表示没有可用的槽位
								if (enemySlot != 100) {
									this.actors[enemySlot].setFrame(0);
									// Places the spawned actor near the hit one, raised by the hit
									// actor's anchor as well. Example: x 100, y 200, anchor 30,
									// rolls of -5 and 25 give (95, 145).
									this.actors[enemySlot].setPosition(
											this.actors[i].getX() + randomInt(-20, 20),
											this.actors[i].getY() - randomInt(20, 40)
													- this.actors[i].getAnchorY());
									this.actors[enemySlot].setActive(true);
								}
							}
						}
						break;
				}
			}
		}
	}

	// 返回角色相对玩家所在的 3x3 区域编号(0-8)
	private int getRelativeZone(int actorIndex, int deltaX, int deltaY) {
		// Bounds are exclusive, so an actor exactly deltaX away still counts as the middle column.
		// Example: player at (50, 50), both deltas 10, actor at (65, 45) gives column 2, row 1,
		// zone 5. Zone 4 means inside both bands.
		int column;
		if (this.actors[actorIndex].getX() < this.actors[0].getX() - deltaX) {
			column = 0;
		} else if (this.actors[actorIndex].getX() > this.actors[0].getX() + deltaX) {
			column = 2;
		} else {
			column = 1;
		}
		int row;
		if (this.actors[actorIndex].getY() < this.actors[0].getY() - deltaY) {
			row = 0;
		} else if (this.actors[actorIndex].getY() > this.actors[0].getY() + deltaY) {
			row = 2;
		} else {
			row = 1;
		}
		return column + row * 3;
	}

	// 绘制标准交互区块
	private void drawPanel(Graphics g, int x, int y, int w, int h) {
		// 绘制外框(边缘高光)
		g.setColor(0x65D711);
		// Later fills overwrite earlier ones, so the black body inset by 3 leaves a green rim on
		// each side. The body shows only when w is at least 7 and h at least 6; MIDP draws nothing
		// for a fill of zero or negative size.
		g.fillRect(x + 1, y, w - 2, h - 1);
		g.setColor(0x509021);
		g.fillRect(x + 1, y + 1, w - 2, h - 3);

		// 绘制主背景
		g.setColor(0);
		g.fillRect(x + 3, y + 2, w - 6, h - 5);

		g.drawImage(this.iconImages[2], x, y, Graphics.TOP | Graphics.LEFT);
		drawImageRegion(g, this.iconImages[2], x + w, y, 24, 2);
		// The BOTTOM anchor puts this corner's lower edge at y + h.
		g.drawImage(this.iconImages[4], x, y + h, Graphics.BOTTOM | Graphics.LEFT);
		drawImageRegion(g, this.iconImages[4], x + w, y + h, 40, 2);

		g.setColor(0x466D29);
		g.drawLine(x + 2, y + h - 1, x + w - 4, y + h - 1);

		// 绘制外框(边缘高光)
		g.setColor(0x65D711);
		// Drawn after the corner images so these edge lines sit on top of them.
		g.drawLine(x, y + 1, x, y + h - 3);
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 3);
	}

	// 绘制标准边框框架
	private void drawBorderedFrame(Graphics g, int x, int y, int w, int h, int style, boolean fill) {
		// The fill comes first so the borders and corners paint over it.
		if (fill) {
			// 填充纯色背景
			g.setColor(0);
			g.fillRect(x, y, w, h);
		}

		// 绘制三层边框
		g.setColor(0xB8FF0F);
		// drawRect covers width + 1 pixels, so passing w - 1 makes the outer border exactly w
		// wide. Each inner border is inset by 1 and shrinks by 2. Example: w of 20 gives borders
		// 20, 18 and 16 pixels wide.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(0x65D711);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		g.setColor(0xB8FF0F);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);

		// MIDP treats an anchor of 0 as TOP | LEFT.
		g.drawImage(this.iconImages[1], x, y, 0);
		drawImageRegion(g, this.iconImages[1], x + w, y, 24, 2);

		// The top corners are always drawn. Only style 1 adds the bottom two, and any other style
		// looks the same as style 0.
		switch (style) {
			case 0:
				return;
			case 1:
				// 绘制底部两角
				drawImageRegion(g, this.iconImages[1], x + w, y + h, 40, 3);
				drawImageRegion(g, this.iconImages[1], x, y + h, 36, 1);
				break;
			default:
				break;
		}
	}

}
