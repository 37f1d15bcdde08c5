package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	private boolean paused = false;

	private int combo = 0;
	private int phase = 0;


	private int actorLimit = 80;

    private int score;

    private static int fontHeightScale;
    private static int killCount;
    private static int bulletCount2;
    private static int menuIndex2;
    private static int cameraY3;
    private static int[] frameDelays = new int[4];
    private static byte[][] pageData = new byte[4][];
    /**
     * This is MIDP face proportional (64), style plain (0) and size small (8).
     */
    private static Font font = Font.getFont(64, 0, 8);
    /**
     * Both the width and the height are stored in a byte. The width is taken from one wide glyph
     * and used as a fixed per-character advance.
     */
    private static byte charWidth = (byte)font.stringWidth("新");
    private static byte fontHeight = (byte)font.getHeight();
    private Image imageBg;
    private Image backImage;
    private Image[] images = new Image[6];
    private Image[] iconImages = new Image[7];
    private Image[] barImages = new Image[2];
    private Image[] weaponImages = new Image[5];
    private Image[] imagesMenu = new Image[3];
    private int screenState;
    private int homeScreen;
    private int cameraX = 0;
    private int currentArea = 0;
    private int frameCounter = 0;
    private byte difficulty = 0;
    private byte language = 0;
    private byte menuIndex = 0;
    private byte direction = 0;
    private int blinkTimer = 0;

    private int[] soundSettings = new int[3];
    private int[] counters = new int[9];

    private String[] lines;
    private int animCounter = 0;
    private Animation[] sprites = new Animation[rowCount];
    private Sprite[] actors = new Sprite[mapSize];
	private Animation backSprite;
	private Sprite coverSprite;
    private Animation enemySprite;
	private Sprite enemyActor;
	private Animation bossSprite;
	private Sprite menuSprite;
    private Animation bottomPiece;
    private Sprite battleSprite;
	private Image backgroundImage;
    private Animation leftPiece;
	private Sprite leftBlock;
	private Animation endLayer;
	private Sprite endSprite;
	private int helpButton = -1;
	private int backAction = -1;
    private boolean busy = false;
	private int volume = 50;
    private boolean[] unlocked = new boolean[5];
    private int[] counts = new int[5];
    /**
     * There is one goal per weapon. counts and unlocked use the same index, currentIndex 0..4.
     */
    private int[] levelGoals = {1000, 1700, 2600, 3300, 5000};
    private int currentIndex;
    private int chainIndex = 0;
    private int bonus2 = 0;
	private int lineIndex = 0;
    private int lineCount = 0;
    private int cooldown = 0;
	/**
	 * There is one marker position per difficulty, 0..6.
	 */
	private int[][] itemPositions = {{133, 185}, {88, 173}, {103, 158}, {126, 161}, {148, 175}, {144, 156}, {173, 164}};
	private int choice;
	private int advanceCount;
	private boolean altMode;
	private int[][] effectPixels = new int[4][];
	private int effectHeight = 70;

    public final void paint(Graphics g) {
        // While busy, no scene is drawn at all.
        if (!this.busy) {
            try {
                switch(this.screenState) {
					case 0:
						this.clearScreen(g, 0xffffff);
						// Anchor 3 is HCENTER|VCENTER, so the image is centred on the 240x320
						// screen.
						g.drawImage(this.imageBg, 120, 160, 3);
						break;
					case 1:
						this.clearScreen(g, 0xffffff);
						g.drawImage(this.backImage, 120, 160, 3);
						break;
					case 2:
						this.clearScreen(g, 0xffffff);
						g.drawImage(this.images[0], 120, 160, 3);
						// Each layer appears at a later blinkTimer threshold and is offset a few
						// pixels up and left of the previous one.
						if (this.blinkTimer > 2) {
							g.drawImage(this.images[1], 68, 136, 0);
						}

						if (this.blinkTimer > 10) {
							g.drawImage(this.images[2], 64, 131, 0);
						}

						if (this.blinkTimer > 20) {
							g.drawImage(this.images[3], 60, 127, 0);
						}

						if (this.blinkTimer > 26) {
							g.drawImage(this.images[4], 56, 122, 0);
						}

						if (this.blinkTimer > 32) {
							g.drawImage(this.images[5], 52, 117, 0);
						}
						break;
                    case 3:
						this.clearScreen(g, 0x000000);
						this.backSprite.draw(g, coverSprite.getX(), coverSprite.getY(), coverSprite.getCellValue(), 0);
                        // animCounter only advances while the cover animation is on frame 1,
                        // because && short-circuits. The prompt is hidden on one paint in every
                        // eight, which makes it blink.
                        if (coverSprite.getFrame() ==1 && this.animCounter++ % 8 != 1) {
                            this.drawColoredText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", -1, 0, 0xA30000, 120, 270, Graphics.HCENTER | Graphics.TOP, 2);
                        }
						break;
                    case 4:
						this.clearScreen(g, 0);
                        this.bossSprite.draw(g, menuSprite.getX(), menuSprite.getY(), menuSprite.getCellValue(), 0);
                        break;
                    case 5:
						this.drawTitleBar(g);
						this.drawCenteredText(g, "\u5e2e\u52a9", 0x0F);
						// The clip height is rounded down to whole text rows so that no
						// half-visible row shows at the bottom. With fontHeight 16 it is 260 / 16
						// * 16 = 256.
						g.setClip(0, 40, 240, 260 / fontHeight * fontHeight);
						// Here language is a scroll offset counted in text rows, not a language
						// choice. Each step moves the text up one fontHeight.
						drawTextLines(g, this.lines, 0xFAF8D2, 120, 40 - this.language * fontHeight, Graphics.HCENTER | Graphics.TOP);
						g.setClip(0, 0, 240, 320);
						if (this.language > 0) {
							// The arrow bobs by 0..2 px, changing every 2 frames. The down arrow's
							// +3 puts it out of phase with the up arrow.
							this.drawImageRegion(g, this.iconImages[0], 10, 50 + this.frameCounter / 2 % 3, 0, 5);
						}

						// The down arrow stays while rows remain below the view. With 30 lines and
						// fontHeight 16 it shows until language reaches 30 - 20 + 4 = 14.
						if (this.language < this.lines.length - 320 / fontHeight + 4) {
							this.drawImageRegion(g, this.iconImages[0], 10, 270 + (this.frameCounter + 3) / 2 % 3, 0, 6);
						}
						break;
                    case 6:
						this.clearScreen(g, 0xF0E1CD);
						this.leftPiece.draw(g, this.leftBlock.getX(), this.leftBlock.getY(), this.leftBlock.getCellValue(), 0);
						switch(this.leftBlock.getFrame()) {
							case 0:
								if (this.lineIndex < lineCount) {
									if (this.cooldown > 0) {
										drawClippedLines(g, this.lines, 0, 30, 43 + 13 - fontHeight / 2, 0, this.lineIndex * 9, 9);
									} else {
										// typewriter effect: reveal the page up to animCounter characters
										String[] pageLines = this.lines;
										// This centres each 27 px text row on a 26 px band
										// starting at 43. With fontHeight 16, the first row's top
										// is 43 + 13 - 8 = 48.
										int top = 43 + 13 - fontHeight / 2;
										int start = this.lineIndex * 9;
										int shown = this.animCounter;
										if (pageLines != null) {
											g.setFont(font);
											g.setColor(0);
											int end;
											// A page is at most 9 rows, and the last page is
											// clamped to the array length, so it may be shorter.
											if (start + 9 > pageLines.length) {
												end = pageLines.length;
											} else {
												end = start + 9;
											}
											int lastLine = start;
											int charsInLast = 0;
											int charsBefore = 0;
											for (int row = start; row < end; row++) {
												// charsInLast starts out as a running total of
												// characters up to and including this row. Once that
												// total passes shown, it is reused as the number of
												// characters to draw from this row. For rows of 5
												// and 4 characters with shown = 7: row one gives 5,
												// which is neither more than nor equal to 7. Row two
												// gives 9 > 7, so lastLine = start + 1 and
												// charsInLast = 7 - 5 = 2.
												if ((charsInLast += pageLines[row].length()) > shown) {
													lastLine = row;
													charsInLast = shown - charsBefore;
													System.out.println(start + "\t\t1\t" + end + "\t\t\t" + lastLine + "\t\t\t"
															+ charsInLast + "\t\t\t" + shown);
													break;
												}
												// When the reveal ends exactly at the end of a row,
												// that row counts as fully drawn. lastLine moves
												// past it and charsInLast is 0, so no partial
												// substring and no cursor icon are drawn. With rows
												// of 5 and 4 and shown = 9, both rows are drawn
												// whole.
												if (charsInLast == shown) {
													lastLine = row + 1;
													charsInLast = 0;
													break;
												}
												charsBefore += pageLines[row].length();
											}
											System.out.println(start + "\t\t\t" + end + "\t\t\t" + lastLine + "\t\t\t"
													+ charsInLast + "\t\t\t" + shown);
											for (int row = start; row < lastLine; row++) {
												g.drawString(pageLines[row], 30, top + (row - start) * 27, 0);
											}
											// The partial row is followed by the cursor icon,
											// centred (anchor 3) 16 px past the last revealed
											// glyph and jittered by up to 5 px on each axis every
											// paint. The x offset uses charWidth, which is
											// measured from a single wide glyph, so it only lines
											// up for fixed-width text.
											if (charsInLast != 0 && charsInLast <= pageLines[lastLine].length()) {
												g.drawSubstring(pageLines[lastLine], 0, charsInLast, 30, top + (lastLine - start) * 27, 0);
												g.drawImage(this.iconImages[5], 30 + charsInLast * charWidth + 16 + randomInt(-5, 5),
														top + (lastLine - start) * 27 + 13 - 14 + randomInt(-5, 5), 3);
											}
										} else {
											System.out.println("drawClipString");
										}
									}

									// The skip prompt is shown only before the last page.
									if (this.lineIndex < lineCount - 1) {
										g.drawImage(this.iconImages[6], 235, 315, Graphics.RIGHT | Graphics.BOTTOM);
										this.drawColoredText(g, "0\u952e\u8df3\u8fc7", 0, 0, 0xAA1212, 120, 317, Graphics.BOTTOM | Graphics.HCENTER, 1);
									}
								} else {
									// After the last page, that page stays on screen under the
									// curtain.
									drawClippedLines(g, this.lines, 0, 30, 43 + 13 - fontHeight / 2, 0, (lineCount - 1) * 9, 9);
									this.drawCurtain(g);
								}

								this.leftBlock.nextCell();
								break;
							default:
								break;
						}
						break;
                    case 7:
						this.drawTitleBar(g);
						this.drawColoredText(g, "\u58f0\u97f3", 0x4E4C4B, 0, 0xFAF8D2, 80, 160, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u6309\u201c*\u201d\u952e\u964d\u4f4e\u97f3\u91cf", 0x4E4C4B, 0, 0xFAF8D2, 120, 200, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u6309\u201c#\u201d\u952e\u63d0\u9ad8\u97f3\u91cf", 0x4E4C4B, 0, 0xFAF8D2, 120, 220, Graphics.HCENTER | Graphics.TOP, 1);
						if (this.soundSettings[1] == 0) {
							this.drawColoredText(g, "\u5173", 0x4E4C4B, 0, 0xFAF8D2, 160, 160, Graphics.HCENTER | Graphics.TOP, 1);
						} else {
							this.drawColoredText(g, "\u5f00", 0x4E4C4B, 0, 0xFAF8D2, 160, 160, Graphics.HCENTER | Graphics.TOP, 1);
							g.setColor(0);
							g.fillRect(59, 184, 122, 6);
							g.setColor(0xBB0000);
							// The fill is 120 px at full volume inside a 122x6 black frame. Volume
							// 50 gives 60 px.
							g.fillRect(60, 185, 120 * this.volume / 100, 4);
						}
						break;
                    case 8:
						this.drawAboutMenu(g);
						break;
					case 16:
						this.clearScreen(g, 0x000000);
                        // During the late cells of frame 11 the background shakes by up to 8 px.
                        // On frame 14 it is not drawn at all.
                        if (this.battleSprite.getFrame() == 11 && this.battleSprite.getCell() > 11) {
							g.drawImage(this.backgroundImage, randomInt(-8, 8), randomInt(-8, 8) + 40, 0);
                        } else if (this.battleSprite.getFrame() != 14) {
                            g.drawImage(this.backgroundImage, 0, 40, 0);
                        }
                        this.bottomPiece.draw(g, 120, 160, this.battleSprite.getCellValue(), 0);
                        switch(this.battleSprite.getFrame()) {
							case 1:
							case 6:
							case 9:
							case 12:
                                this.drawTextNameBox(g, 0);
                        		break;
							case 4:
                                this.drawTextNameBox(g, 1);
                                break;
							default:
								break;
						}

                        // The edge overlay appears from battle frame 5 on, showing for 5 of every
                        // 7 two-frame steps. Each effectPixels array must hold a full strip: 240 *
                        // effectHeight ints for top and bottom, and effectHeight * 320 for the
                        // sides.
                        if (this.battleSprite.getFrame() >= 5 && (this.frameCounter / 2) % 7 < 5) {
							g.drawRGB(this.effectPixels[0], 0, 240, 0, 0, 240, this.effectHeight, true);
							g.drawRGB(this.effectPixels[1], 0, 240, 0, 320 - this.effectHeight, 240, this.effectHeight, true);
							g.drawRGB(this.effectPixels[2], 0, this.effectHeight, 0, 0, this.effectHeight, 320, true);
							g.drawRGB(this.effectPixels[3], 0, this.effectHeight, 240 - this.effectHeight, 0, this.effectHeight, 320, true);
						}

                        // Frame 20 wipes everything drawn above in this state.
                        if (this.battleSprite.getFrame() == 20) {
                            this.clearScreen(g, 0x000000);
                            this.drawColoredText(g, " ", 0x36153C, -1, 0xD9FAFE, 120, 160, Graphics.HCENTER | Graphics.TOP, 1);
                        }
						break;
                    case 17:
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 12, 22, 216, 200, 0, false);
						this.drawBorderedFrame(g, 12, 223, 216, 50, 1, false);
						this.drawImageRegion(g, this.weaponImages[this.currentIndex], 120, 118, 3, 5);
						this.drawColoredText(g, Texts.weaponNames[this.currentIndex], 0, 0, 0x47A8C4, 120, 38, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, Texts.activateOptions[this.currentIndex], 0, 0, 0xE1C579, 120, 223 + (50 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u5347\u7ea7\u6b66\u5668", 0, 0, 0xE1C579, 25, 160, 0, 1);
						g.drawImage(this.barImages[1], 95, 165, 20);
						g.setColor(0);
						g.fillRect(96, 166, 99, 7);
						// The bar image is drawn whole, covered with a black 99x7 fill, then
						// redrawn clipped to the filled fraction. For example, 850 of 1700 gives
						// 850 * 99 / 1700 = 49 px. levelGoals entries must be non-zero.
						g.setClip(96, 166, this.counts[this.currentIndex] * 99 / this.levelGoals[this.currentIndex], 7);
						g.drawImage(this.barImages[1], 95, 165, 20);
						g.setClip(0, 0, 240, 320);
                        this.sprites[18].draw(g, 204, 200, 26, 0);
						this.drawNumber(g, 106, 177, this.counts[this.currentIndex], 4);
						g.setColor(0xC6C1B5);
						g.drawLine(124, 185, 128, 176);
                        this.drawNumber(g, 143, 177, this.levelGoals[this.currentIndex], 4);
                        this.drawNumber(g, 178, 192, this.chainIndex, 4);
                        switch(this.counters[1]) {
							case 0:
								g.drawImage(this.iconImages[0], 70, 113, 24);
								g.drawImage(this.iconImages[0], 65, 113, 24);
								this.drawImageRegion(g, this.iconImages[0], 170, 113, 0, 2);
								this.drawImageRegion(g, this.iconImages[0], 175, 113, 0, 2);
								break;
							case 1:
								g.drawImage(this.iconImages[0], 70, 113, 24);
								g.drawImage(this.iconImages[0], 65, 113, 24);
								this.drawImageRegion(g, this.iconImages[0], 170, 113, 0, 2);
								this.drawImageRegion(g, this.iconImages[0], 175, 113, 0, 2);
                                // The chain total is moved into the weapon counter a little on
                                // every paint: 1 per paint below 10, 10 below 100, otherwise 100.
                                // The bar therefore fills at the paint rate, and this state is
                                // advanced by paint itself.
                                if (this.chainIndex > 0) {
									if (this.counts[this.currentIndex] == this.levelGoals[this.currentIndex]) {
                                        this.counters[1] = 2;
                                        this.unlocked[this.currentIndex] = true;
                                    } else {
                                        if (this.chainIndex < 10) {
                                            --this.chainIndex;
                                            ++this.counts[this.currentIndex];
                                        } else if (this.chainIndex < 100) {
                                            this.chainIndex -= 10;
                                            this.counts[this.currentIndex] += 10;
                                        } else {
                                            this.chainIndex -= 100;
                                            this.counts[this.currentIndex] += 100;
                                        }

										// Any overshoot past the goal goes back into chainIndex,
										// and the counter is clamped. For example, with goal 1000,
										// counts 950 and chainIndex 120, a 100 step gives 1050 and
										// 20. The overflow of 50 brings these to counts 1000 and
										// chainIndex 70. The next paint sees equality, unlocks the
										// weapon and moves to state 2.
										if (this.counts[this.currentIndex] > this.levelGoals[this.currentIndex]) {
											this.chainIndex += this.counts[this.currentIndex] - this.levelGoals[this.currentIndex];
											this.counts[this.currentIndex] = this.levelGoals[this.currentIndex];
                                        }
									}
                                } else if (this.counts[this.currentIndex] == this.levelGoals[this.currentIndex]) {
                                    this.counters[1] = 2;
                                    this.unlocked[this.currentIndex] = true;
                                } else {
                                    // With nothing left to transfer and the goal not reached, the
                                    // screen goes back to the idle state 0.
                                    this.counters[1] = 0;
                                }
								break;
							case 2:
								this.drawTitleBar(g);
								this.drawBorderedFrame(g, 12, 140, 216, 30, 1, false);
								this.drawColoredText(g, "\u606d\u559c\u83b7\u5f97\u6b64\u6b66\u5668", 0, 0, 0xE1C579, 120, 140 + (30 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
								break;
							default:
								break;
						}
						break;
                    case 18:
						this.clearScreen(g, 0);
                        switch(this.counters[6]) {
							case 0:
								if (this.animCounter > 1) {
									g.setClip(10, 20, 220, 270);
									// Scrolling starts only once animCounter is above 1, then
									// moves 10 px per paint. The text starts 35 px above the
									// bottom edge.
									drawTextLines(g, this.lines, 0xFFF7DE, 120, 320 - this.animCounter - 35, Graphics.HCENTER | Graphics.TOP);
									g.setClip(0, 0, 240, 320);
									this.animCounter += 10;
								}
								break;
							case 1:
								g.setClip(10, 20, 220, 270);
								// The text is frozen where the last line sits 35 px above the
								// bottom, which is the end position of the scroll.
								drawTextLines(g, this.lines, 0xFFF7DE, 120, 320 - this.lines.length * fontHeight - 35, Graphics.HCENTER | Graphics.TOP);
								g.setClip(0, 0, 240, 320);
								this.drawCurtain(g);
								break;
							case 2:
								// The text is revealed left to right at 5 px per step and is fully
								// shown at animCounter 48.
								g.setClip(0, 0, this.animCounter * 5, 320);
								drawTextLines(g, this.lines, 0xFFF7DE, 120, 160, Graphics.HCENTER | Graphics.TOP);
								g.setClip(0, 0, 240, 320);
								break;
							case 3:
							case 17:
							default:
								break;
							case 4:
								this.drawWorld(g);
								if (this.animCounter < 20) {
									g.setColor(0);
									// Opening curtain: each side bar is 140 px wide at step 0, so
									// the two overlap and cover all 240 px. Each shrinks by 7 px
									// per step and is gone at step 20.
									g.fillRect(0, 0, (20 - this.animCounter) * 7, 320);
									g.fillRect(240 - (20 - this.animCounter) * 7, 0, (20 - this.animCounter) * 7, 320);
								}
								break;
							case 5:
								this.drawWorld(g);
								break;
							case 6:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 1);
								}
								break;
							case 7:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 8:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 1);
								}
								break;
							case 9:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 10:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 1);
								}
								break;
							case 11:
								this.drawWorld(g);
								break;
							case 12:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 13:
								this.drawWorld(g);
								break;
							case 14:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 1);
								}
								break;
							case 15:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 16:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 1);
								}
								break;
							case 18:
                                this.enemySprite.draw(g, -160+this.enemyActor.getCell() * 30, this.enemyActor.getY(), 10, 0);
                                this.enemySprite.draw(g, this.enemyActor.getX(), this.enemyActor.getY(), this.enemyActor.getCellValue(), 0);
								break;
							case 19:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 20:
								this.drawWorld(g);
								break;
							case 21:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 22:
								this.drawWorld(g);
								break;
							case 23:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 24:
								this.drawWorld(g);
								break;
							case 25:
								this.drawWorld(g);
								break;
							case 26:
								this.drawWorld(g);
								if (this.animCounter > 1) {
									this.drawStageNameBox(g, 0);
								}
								break;
							case 27:
								this.drawWorld(g);
								break;
							case 28:
								this.drawWorld(g);
								this.drawCurtain(g);
								break;
						}
						break;
					case 19:
                        this.drawGameScene(g);
                        this.drawActors(g);
                        // The marker is placed in screen space: 8 px left of and 85 px above the
                        // player, with the camera applied only on x.
                        int unitX = this.actors[0].getX() - 8 - this.cameraX;
                        int unitY = this.actors[0].getY() - 85;
                        switch(this.choice) {
							case 0:
								// counters[7] selects the hint page. The second hint set subtracts
								// 8 so that its pages start from offset 0 again.
								this.drawScrollBox(g, "\u63d0\u793a\u4fe1\u606f", this.lines, 5, 20, 230, 88, 0xD82818, 0xA8A8A8, this.counters[7] << 1, 2);
                                // Each hint step shows a fixed digit (or a pair 20 px apart) above
                                // the player, bobbing 1 px every 4 frames.
                                switch(this.counters[7]+1) {
                                    case 1: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 2, 3); break;
                                    case 2: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 8, 3); break;
                                    case 3: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 4, 3); break;
                                    case 4: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 6, 3); break;
                                    case 5: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 5, 3); break;
                                    case 6:
                                        this.drawDigit(g, unitX - 10, unitY + (this.frameCounter >> 2) % 2, 4, 3);
                                        this.drawDigit(g, unitX + 10, unitY + (this.frameCounter >> 2) % 2, 4, 3);
                                        break;
                                    case 7:
                                        this.drawDigit(g, unitX - 10, unitY + (this.frameCounter >> 2) % 2, 6, 3);
                                        this.drawDigit(g, unitX + 10, unitY + (this.frameCounter >> 2) % 2, 6, 3);
                                        break;
                                }
								break;
							case 1:
								this.drawScrollBox(g, "\u63d0\u793a\u4fe1\u606f", this.lines, 5, 20, 230, 88, 0xD8B818, 0xA8A8A8, this.counters[7] - 8 << 1, 2);
                                switch(this.counters[7]+1) {
                                    case 9: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 1, 3); break;
                                    case 10: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 3, 3); break;
                                    case 11: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 7, 3); break;
                                    case 12: this.drawDigit(g, unitX, unitY + (this.frameCounter >> 2) % 2, 9, 3); break;
                                }
                                break;
                            case 2: {
								this.drawTitledBox(g, "\u63d0\u793a\u4fe1\u606f", 5, 20, 230, 88, 0xD8B818);
								int textTop = 20 + fontHeight + 3 + 5;
								if (this.lines != null) {
									// scroll the text when it does not fit into the box
									if (this.lines.length * fontHeight > 88 - (fontHeight + 8 + 5)) {
										g.setClip(0, textTop + 5, 240, 88 - (fontHeight + 8 + 4 + 5));
										drawTextLines(g, this.lines, 0xA8A8A8, 120,
												108 - this.frameCounter % (this.lines.length * fontHeight + 88 - (fontHeight + 8 + 5)), Graphics.HCENTER | Graphics.TOP);
										g.setClip(0, 0, 240, 320);
									} else {
										drawTextLines(g, this.lines, 0xA8A8A8, 120, textTop + 5, Graphics.HCENTER | Graphics.TOP);
									}
								}
								break;
							}
                        }
						break;
                    case 20:
						// blinkTimer is tested before it is incremented, so the fade runs for 60
						// paints. On the paint where it was 60 it becomes 61 and the check below
						// passes. After that it keeps growing, so setPending runs exactly once.
						if (this.blinkTimer++ < 60) {
                            this.clearScreen(g, 0);
							this.drawFadeEffect(g, 180, this.animCounter++, 60);
							break;
                        } else {
							if (this.blinkTimer == 61) {
								this.setPending(6, 7);
                            }

                            this.drawTitleBar(g);
                            g.drawImage(this.imagesMenu[0], 120, 160, 3);
                            // The clip width for each difficulty reveals only part of the overlay
                            // image drawn next. There is no default branch, so a difficulty
                            // outside 0..6 draws the overlay unclipped. levelNames, areaNames and
                            // itemPositions are also indexed by difficulty and need an entry for
                            // each value.
                            switch(this.difficulty) {
								case 0:
									g.setClip(73, 151, 115, 33);
									break;
								case 1:
									g.setClip(73, 151, 115, 20);
									break;
								case 2:
									g.setClip(123, 151, 65, 33);
									break;
								case 3:
									g.setClip(133, 151, 55, 33);
									break;
								case 4:
									g.setClip(133, 151, 55, 21);
									break;
								case 5:
									g.setClip(163, 151, 25, 21);
									break;
								case 6:
									g.setClip(163, 151, 25, 1);
							}

                            g.drawImage(this.imagesMenu[1], 131, 171, 3);
                            g.setClip(0, 0, 240, 320);
                            switch(this.difficulty) {
								// Difficulty 1 redraws one small region of the overlay on top of
								// the clip set above.
								case 1:
									g.setClip(122, 171, 45, 13);
									g.drawImage(this.imagesMenu[1], 131, 171, 3);
									g.setClip(0, 0, 240, 320);
								default:
									break;
							}

                            this.drawColoredText(g, Texts.levelNames[this.difficulty], -1, -1, 16711680, 120, 80, Graphics.HCENTER | Graphics.TOP, 1);
                            this.drawColoredText(g, Texts.areaNames[this.difficulty], -1, -1, 16711680, 120, 213, Graphics.HCENTER | Graphics.TOP, 1);
                            // The marker alternates between two 7x7 cells of the same image,
                            // switching every 3 frames.
                            switch((this.frameCounter / 3) % 2) {
								case 0:
									this.drawImageFrame(g, this.imagesMenu[2], this.itemPositions[this.difficulty][0], this.itemPositions[this.difficulty][1], 0, 0, 7, 7);
									break;
								case 1:
									this.drawImageFrame(g, this.imagesMenu[2], this.itemPositions[this.difficulty][0], this.itemPositions[this.difficulty][1], 7, 0, 7, 7);
								default:
									break;
							}
						}
						break;
                    case 21:
						// This is a 90-paint fade. After it the player is reset and placed at (30,
						// 240) before the switch to screen 25.
						if (this.animCounter++ < 90) {
                            this.clearScreen(g, 0);
							this.drawFadeEffect(g, 180, this.animCounter, 90);
							break;
                        } else {
							this.actors[0].setFrame(0);
                            this.actors[0].setPosition(30, 240);
                            this.changeScreen(25);
							break;
                        }
					case 22:
						this.drawTitleBar(g);
						g.setClip(10, 20, 220, 270);
						// The text rises 1 px per paint, starting 35 px above the bottom.
						this.drawTextLines(g, this.lines, 0xFFF7DE, 120, 320 - this.animCounter++ - 35, Graphics.HCENTER | Graphics.TOP);
						g.setClip(0, 0, 240, 320);
                        break;
					case 99:
						this.drawTitleBar(g);
						this.drawColoredText(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50?", 0x4E4C4B, 0, 0xFAF8D2, 120, 130, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u662f", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
						this.drawColoredText(g, "\u5426", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
						break;
					case 23:
                        this.drawHud(g);
						break;
					case 100:
						int selectedIndex = this.menuIndex;
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 13, 65, 214, 220, 1, false);
                        switch(this.counters[1]) {
                            case 0:
                                for(int i = 0; i < Texts.pauseMenu.length; ++i) {
                                    this.drawLabelBox(g, 120, 64 + 30 + i * 30, 40 * this.animCounter, Texts.pauseMenu[i], 0xFFF7DE, 0x696462, i == selectedIndex);
                                }

								// The boxes widen 40 px per paint for six paints, then stay at a
								// fixed 200 px.
								if (this.animCounter++ > 4) {
                                    ++this.counters[1];
                                    this.animCounter = 0;
                                }
                                break;
                            case 1:
                                for(int i = 0; i < Texts.pauseMenu.length; ++i) {
                                    this.drawLabelBox(g, 120, 64 + 30 + i * 30, 200, Texts.pauseMenu[i], 0xFFF7DE, 0x696462, i == selectedIndex);
                                }
						}
                        break;
					case 101:
						selectedIndex = this.menuIndex;
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 13, 65, 214, 220, 1, false);
                        switch(this.counters[1]) {
                            case 0:
                                for(int i = 0; i < Texts.weaponUpgrades.length; ++i) {
                                    this.drawLabelBox(g, 120, 64 + 56 + i * 30, 30 * this.animCounter, Texts.weaponUpgrades[i], 0xFFF7DE, 0x696462, i == selectedIndex);
                                }

                                // The boxes widen 30 px per paint for six paints, then stay at a
                                // fixed 140 px.
                                if (this.animCounter++ > 4) {
                                    ++this.counters[1];
                                    this.animCounter = 0;
                                }
                                break;
                            case 1:
                                for(int i = 0; i < Texts.weaponUpgrades.length; ++i) {
                                    this.drawLabelBox(g, 120, 64 + 56 + i * 30, 140, Texts.weaponUpgrades[i], 0xFFF7DE, 0x696462, i == selectedIndex);
                                }
						}
						break;
					case 104:
						this.drawHud(g);
                        switch(this.counters[1]) {
                            case 0:
                                // The three timed stages last 16, 12 and 16 paints; the stage
                                // counter then reaches 3 and the game goes to screen 23.
                                if(this.animCounter++ > 14) {
                                    ++ this.counters[1];
                                    this.animCounter = 0;
                                }
                                break;
                            case 1:
                                if(this.animCounter++ > 10) {
                                    ++ this.counters[1];
                                    this.animCounter = 0;
                                }
                                break;
                            case 2:
                                if(this.animCounter++ > 14) {
                                    ++ this.counters[1];
                                    this.animCounter = 0;
                                }
                                break;
                            case 3:
                                this.changeScreen(23);
                                break;
                        }
						break;
					case 40:
                        this.drawTitleBar(g);
                        switch(this.counters[1]){
                            case 0:
                                this.drawBorderedFrame(g, 12, 22, 216, 200, 0, false);
                                this.drawBorderedFrame(g, 12, 223, 216, 50, 1, false);
                                // The highlight panel moves down 30 px per shop row.
                                this.drawPanel(g, 25, 80 + this.direction * 30, 190, fontHeight + 12);
                                this.drawColoredText(g, "\u7269\u54c1\u5546\u5e97", 0, 0, 0xFFF7DE, 120, 45, Graphics.HCENTER | Graphics.TOP, 1);
                                // Each shop row has two description entries, at direction * 2 and
                                // direction * 2 + 1, drawn above and below the same baseline.
                                this.drawColoredText(g, Texts.shopItems[this.direction << 1], 0, 0, 0xFA655E, 120, 258, Graphics.BOTTOM | Graphics.HCENTER, 1);
                                this.drawColoredText(g, Texts.shopItems[(this.direction << 1) + 1], 0, 0, 0xFA655E, 120, 258, Graphics.HCENTER | Graphics.TOP, 1);
                                g.setColor(0xFFF7DE);
                                this.sprites[18].draw(g, 120, 212, 22, 0);
                                g.drawString("\u91d1\u94b1", 135, 201, Graphics.LEFT | Graphics.TOP);
                                this.drawNumber(g, 188, 204, this.bonus2, 4);
                                this.sprites[18].draw(g, 47, 129, 0, 0);
                                g.drawString(" X 1", 80, 130, Graphics.LEFT | Graphics.BASELINE);
                                this.sprites[18].draw(g, 47, 161, 26, 0);
                                g.drawString(" X 5", 80, 160, Graphics.LEFT | Graphics.BASELINE);

                                for(int i = 0; i < 2; ++i) {
                                    g.drawString("200\u91d1\u94b1", 142, 130 + i * 30, Graphics.LEFT | Graphics.BASELINE);
                                }
                            break;
                            case 1:
                                this.drawBorderedFrame(g, 40, 150, 160, 40, 1, false);
                                g.setColor(0xFFF7DE);
                                g.drawString("\u91d1\u94b1\u4e0d\u8db3\uff01", 120, 160, Graphics.HCENTER | Graphics.TOP);
                            break;
                            case 3:
                                this.drawBorderedFrame(g, 40, 150, 160, 40, 1, false);
                                g.setColor(0xFFF7DE);
                                g.drawString("\u8d2d\u4e70\u6210\u529f\uff01", 120, 160, Graphics.HCENTER | Graphics.TOP);
                            break;
                            case 4:
                                this.drawBorderedFrame(g, 40, 150, 160, 40, 1, false);
                                g.setColor(0xFFF7DE);
                                g.drawString("\u786e\u5b9a\u8d2d\u4e70\u6b64\u7269\u54c1?", 120, 160, Graphics.HCENTER | Graphics.TOP);
                            break;
                            case 6:
                                this.drawBorderedFrame(g, 40, 150, 160, 40, 1, false);
                                g.setColor(0xFFF7DE);
                                g.drawString("\u751f\u547d\u503c\u5df2\u56de\u590d\uff01", 120, 160, Graphics.HCENTER | Graphics.TOP);
                            break;
                            case 7:
                                this.drawBorderedFrame(g, 40, 150, 160, 40, 1, false);
                                g.setColor(0xFFF7DE);
                                g.drawString("\u751f\u547d\u503c\u5df2\u6ee1\uff01", 120, 160, Graphics.HCENTER | Graphics.TOP);
                            break;
                        }
						break;
					case 24:
						this.drawGameScene(g);
                        this.drawActors(g);
                        this.drawForeground(g);
                        switch(this.currentArea) {
							case 1:
								if (this.altMode) {
                                    switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 2);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
								break;
							case 2:
								if (this.altMode) {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 3);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 0);
											break;
										case 1:
											this.drawNameBox(g, 1);
											break;
										case 2:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
								break;
							case 3:
								if (this.altMode) {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 4);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
								break;
							case 4:
								if (this.altMode) {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 6);
											break;
										case 1:
                                            this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 5);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
								break;
							case 5:
								if (this.altMode) {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 7);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
								break;
							case 6:
								if (this.altMode) {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 8);
											break;
										case 1:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                } else {
									switch (this.advanceCount) {
										case 0:
											this.drawNameBox(g, 0);
											break;
										default:
											break;
									}
                                }
						}
						break;
					case 25:
						this.drawGameScene(g);
                        this.drawActors(g);
                        this.drawForeground(g);
                        switch(this.combo) {
							case 0:
								if (this.animCounter < 20) {
									g.setColor(0);
									g.fillRect(0, 0, (20 - this.animCounter) * 7, 320);
									g.fillRect(240 - (20 - this.animCounter) * 7, 0, (20 - this.animCounter) * 7, 320);
								}
								break;
							default:
								break;
						}
						break;
					case 27:
						this.drawGameScene(g);
                        this.drawActors(g);
                        this.drawForeground(g);
                        switch(this.phase) {
							case 2:
								if (this.animCounter < 20) {
									g.setColor(0);
                                    // Closing curtain: the same bars grow from the edges, and from
                                    // step 20 the screen is fully black with the loading text.
                                    g.fillRect(0, 0, this.animCounter * 7, 320);
                                    g.fillRect(240 - this.animCounter * 7, 0, this.animCounter * 7, 320);
								} else {
									g.setColor(0);
									g.fillRect(0, 0, 240, 320);
									this.drawColoredText(g, "\u8f7d\u5165\u4e2d...", 0x36153C, -1, 0xD9FAFE, 120, 270 - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, 1);
								}
								break;
							case 3:
                                g.setColor(0);
                                g.fillRect(0, 0, 240, 320);
                                this.drawColoredText(g, "\u8f7d\u5165\u4e2d...", 0x36153C, -1, 0xD9FAFE, 120, 270 - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, 1);
								break;
							default:
								break;
						}
						break;
					case 28:
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                        this.drawTitleBar(g);
                        switch(this.counters[1]) {
							case 0:
								this.drawColoredText(g, "\u4efb\u52a1\u5931\u8d25", 0, 0, 0xFFF7DE, 120, 22, Graphics.HCENTER | Graphics.TOP, 1);
								this.drawColoredText(g, "\u662f\u5426\u539f\u5730\u590d\u6d3b?", 0, 0, 0xFFF7DE, 120, 52, Graphics.HCENTER | Graphics.TOP, 1);
								break;
							case 1:
								// Revive is carried out by paint on the paint after counters[1]
								// becomes 1. The player gets hp 200 and energy 100 and is placed
								// at the screen centre relative to the camera.
								this.counters[1] = 0;
								this.animCounter = 0;
								this.changeScreen(this.homeScreen);
								this.actors[0].maxHp = this.actors[0].hp = 200;
								this.actors[0].maxEnergy = this.actors[0].energy = 100;
								this.actors[0].setAlive(true);
								this.actors[0].setX(this.cameraX + 120);
								this.actors[0].setFrame(0);
								break;
							case 2:
								this.drawColoredText(g, "\u4efb\u52a1\u5931\u8d25", 0, 0, 0xFFF7DE, 120, 32, Graphics.HCENTER | Graphics.TOP, 1);
								if (this.animCounter++ > 10) {
									this.drawColoredText(g, "\u6309\u4efb\u610f\u952e\u8fd4\u56de\u83dc\u5355", 0, 0, 0xFFF7DE, 120, 56, Graphics.HCENTER | Graphics.TOP, 1);
								}
						}
						break;
					case 29:
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 12, 140, 216, 30, 1, false);
						this.drawColoredText(g, "\u4efb\u610f\u952e\u8fd4\u56de\u6e38\u620f", 0x4E4C4B, 0, 0xFAF8D2, 120, 140 + (30 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case 89:
						this.drawTitleBar(g);
						this.drawColoredText(g, "coming soon...", 0x5D4D12, 0, 0xF7D110, 120, 130, Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case 123:
						this.drawTitleBar(g);
						this.drawColoredText(g, "\u5f00\u59cb\u65b0\u6e38\u620f", 0x4E4C4B, 0, 0xFAF8D2, 120, 30, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u70b9\u51fb\u786e\u5b9a\u5c06\u5f00\u59cb\u65b0\u7684\u5192\u9669\uff01", 0x4E4C4B, 0, 0xFAF8D2, 120, 75, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u4ee5\u524d\u7684\u5b58\u6863\u4f1a\u88ab", 0x4E4C4B, 0, 0xFAF8D2, 120, 75 + fontHeight, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawColoredText(g, "\u5168\u90e8\u6e05\u9664\u3002", 0x4E4C4B, 0, 0xFAF8D2, 120, 75 + (fontHeight << 1), Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case 321:
						this.clearScreen(g, 0);
						this.drawFadeEffect(g, 180, this.animCounter++, 60);
						break;
					case 999:
						this.clearScreen(g, 0);
                        switch(this.counters[1]) {
                            case 0:
                                g.setClip(32, 86, 176, 148);
                                this.endLayer.draw(g, 120, 160, this.endSprite.getCellValue(), 0);
                                g.setClip(0, 0, 240, 320);
                                switch(this.endSprite.getFrame()){
                                    case 1:
                                    case 3:
                                        this.drawCountedNameBox(g, 0);
                                    break;
                                    case 2:
                                        this.drawCountedNameBox(g, 9);
                                    break;
                                }
                            break;
                            case 1:
                                this.clearScreen(g, 0);
                                this.drawColoredText(g, "\u5267\u7ec8", 0, 0, 0xFFF7DE, 120, 160, Graphics.HCENTER | Graphics.TOP, 1);
                            break;
                        }
                        break;
                }

                // These screens draw no soft-key labels.
                if (this.screenState != 23 && this.screenState != 4 && this.screenState != 6 && this.screenState != 19) {
                    if (this.helpButton != -1) {
                        switch(this.helpButton) {
							case 0:
								this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 1:
								this.drawColoredText(g, "\u9009\u62e9", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 2:
                                this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 3:
                                this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 6:
								this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 9:
								this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
                            case 20:
                                this.drawColoredText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
                                break;
                        }
                    }

                    if (this.backAction != -1) {
                        switch(this.backAction) {
							case 4:
								this.drawColoredText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 5:
								this.drawColoredText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 7:
								this.drawColoredText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 18:
								this.drawColoredText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 19:
								this.drawColoredText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
						}
					}
				}
			} catch (Exception e) {
				// Any exception abandons the rest of this frame's drawing without leaving paint.
				// The pause overlay below is still drawn.
				e.printStackTrace();
            }
        }

        // This runs even while busy and after any exception, so on screen 23 a pause always
        // replaces the frame with the message.
        if (this.screenState == 23 && this.paused) {
            this.clearScreen(g, 0);
            this.drawColoredText(g, "\u8bf7\u5728\u624b\u673a\u4e0a\u4f7f\u7528\u672c\u4ea7\u54c1", -1, 0, 0xFF0000, 120, 160 - (fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 2);
		}
	}
}
