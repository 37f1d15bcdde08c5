package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: draws the stages, units, dialog and message boxes.
public final class GameCanvas extends Canvas implements Runnable {

    private Midlet midlet;
    private boolean started = false;
    private Image[] iconImages    = new Image[7];
    private Image[] imagesItem    = new Image[3];
    private int screenState;
    private int cameraX           = 0;
    private int cameraY           = 0;
    private int areaWidth        = 0;
    private int bgMaxY           = 0;
    private int bgMinY           = 0;

    private int bgTopY            = 0;
    private int cameraMinX           = 0;
    // frames left of the horizontal background shake
    private int   ammo       = 0;
    // frames left of the vertical background shake
    private int   bombs      = 0;
    private int   currentArea  = 0;
    private int   coins      = 0;
    private int   stageIndex      = 0;
    private int   frameCounter     = 0;
	
    private boolean bossDefeated = false;
	
    private int   combo    = 0;
	
    private int   phase    = 0;
	
    private byte  dialogLineIndex = 0;
	
    private int   blinkTimer   = 0;
	
    private int   frame;
	
    private int   healthBarShown = 86;
	
    private int   actorLimit  = 80;
	
    private int[] counters   = new int[9];
	
    private static int    mapSize;

    private static int    fontHeightScale;

    private int[] zOrder      = new int[mapSize];
	
    private int[]   enemyHp   = new int[mapSize];
	
    private int[]   enemyType = new int[mapSize];
	
    private String[] lines;

    private static int     killCount;
	
    private static int     bulletCount2;
	
    private static int     menuIndex2;

    private int              score;
	
    private int              animCounter   = 0;
	
    private Animation        activePiece;
	
    private Sprite           activeBlock;

    private static int     cameraY3;

    private Animation[]        sprites   = new Animation[rowCount];
	
    private Sprite[]           actors  = new Sprite[mapSize];
	
    private Sprite             battleSprite;
	
    private Sprite             endSprite;
	
    private static byte[][] pageData  = new byte[4][];
	
    private static int[]    pageSizes  = new int[4];
	
    private static byte[]   buffer;
	
    private static int      loadedCount;
	
    private static int      pageIndex;

    /**
     * These are the MIDP values for a proportional, plain, small font.
     */
    private static Font font         = Font.getFont(64, 0, 8);

    /**
     * The width of one CJK glyph, measured from the font in use.
     */
    private static byte chineseCharWidth = (byte) font.stringWidth("新");

    private static byte fontHeight     = (byte) font.getHeight();

    private static final short[][] areaLayout;

    private int         cameraLimitX;
	
    private int         cameraOffset;
	
    private static final byte[] dirTable;

    private int[][] mapGrid;
	
    private int[][] foregroundLayers;
	
    private int     actionCount;
	
    private int     hpMax;
	
    private int     delayTimer;
	
    private int     focusIndex;
	
    private int     choice;
	
    private int     advanceCount;

    private void drawProgress(Graphics graphics, int unused, int done, int total) {
		if(imagesItem[0] == null) {
			loadLoadingImages();
		}
		// The image changes every 3 ticks in the order 0, 1, 2, 1. Step 3 reuses image 1 because
		// imagesItem holds only three images.
		switch ((this.frameCounter/3)%4) {
			case 0 :
				graphics.drawImage(imagesItem[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 1 :
				graphics.drawImage(imagesItem[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 2 :
				graphics.drawImage(imagesItem[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 3 :
				graphics.drawImage(imagesItem[1], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
		}
		// total must be non-zero. For example, done 45 of total 90 shows 50%.
		int percent = done * 100 / total;
		this.drawText(graphics, new StringBuffer().append(percent).append("%").toString(), 5131339, 0, 16447698, 120 , 270, Graphics.HCENTER | Graphics.TOP, 1);
	}

    private void drawCenteredText(Graphics graphics, String text, int unused) {
		drawText(graphics, text, 5131339, 0, 16447698, 120 , 15, Graphics.HCENTER | Graphics.TOP, 1);
	}

    private void drawTitleBar(Graphics graphics) {
        clearScreen(graphics, 0X000000);
        graphics.drawImage(this.iconImages[3], 0, 0, 0);

    }

    private void drawAboutMenu(Graphics graphics) {
        drawTitleBar(graphics);
		this.drawCenteredText(graphics,"关于", 0xF);
		for(int i=Texts.contactInfo.length-1;i>=0;i--) {
	        // Line i sits at 20 + fontHeight * (i + 1), leaving one line clear under the title.
	        this.drawText(graphics,Texts.contactInfo[i], 5131339, 0, 16447698, 120 , 20 + fontHeight  + i * fontHeight, 
					Graphics.HCENTER | Graphics.TOP, 1);
		}
    }

	private void drawLabelBox(Graphics graphics, int unused, int y, int width, String text, int backColor, int textColor, boolean withBox) {
        // y is the vertical centre of the label. The box is centred on x = 120 with 4 px above and
        // below the text.
        int boxX = 120 - (width >> 1);
        int boxY = y - (fontHeight >> 1) - 4;
        if (withBox) {
            drawPanel(graphics, boxX, boxY, width, fontHeight + 8);
        }
        drawText(graphics, text, textColor, 0, backColor, 120, y - (fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
    }

    private void showDialog(String text, int width) {
        counters[6]++;
        this.animCounter = 0;
        if (text != null) {
            this.lines = splitLines(text, width);
        }
        this.dialogLineIndex = 0;
    }

    private void setDialogText(String text, int width) {
        this.lines = splitLines(text, width);
        this.dialogLineIndex = 0;
    }

    private void drawWorld(Graphics g) {
        drawGameScene(g);
        drawActors(g);
    }
	
    private void drawCurtain(Graphics g) {
		// Each bar grows 7 px per tick from its side. They pass the centre at animCounter 18 (126
		// px each), and from 20 on the whole 240x320 screen is filled.
		if(animCounter<20) {
			g.setColor(0x000000);
			g.fillRect(0, 0, animCounter*7, 320);
			g.fillRect(240-animCounter*7, 0, animCounter*7, 320);
		} else {
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
		}
    }

    private void drawStageNameBox(Graphics g, int boss) {
        int titleH = fontHeight * 3;
        int titleY = 320 - titleH;
        drawBorderedFrame(g, 0, titleY, 240, fontHeight * 3, 0, true);
        // The name box is one fontHeight per character plus one more for padding. Three characters
        // at fontHeight 16 give 64 px, and boss type 0 sits at the left while all others sit at
        // the right.
        int boxW = Texts.enemyNames[actors[boss].getExtra()].length() * fontHeight;
        int boxH = fontHeight + 6;
        switch (actors[boss].getExtra()) {
            case 0:
                boxW += fontHeight;
                drawBorderedFrame(g, 0, titleY - boxH, boxW, boxH, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[actors[boss].getExtra()], boxW / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            default:
                boxW += fontHeight;
                drawBorderedFrame(g, 240 - boxW, titleY - boxH, boxW, boxH, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[actors[boss].getExtra()], 240 - boxW / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }
        g.setFont(font);
        g.setColor(0xFFFFFF);
        if (animCounter > 1) {
            // Unlike drawNameBox there is no null check here, so lines must be set whenever
            // animCounter is above 1.
            g.drawString(lines[dialogLineIndex], 120, titleY + (titleH >> 1) - 3, Graphics.HCENTER | Graphics.BOTTOM);
            if ((dialogLineIndex + 1) < lines.length) {
                g.setColor(0xFFFFFF);
                g.drawString(lines[dialogLineIndex + 1], 120, titleY + (titleH >> 1) + 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void advanceDialog() {
        // Each page shows two lines. dialogLineIndex is a byte, so text must split into fewer than
        // 127 lines.
        dialogLineIndex += 2;
        if (dialogLineIndex >= lines.length) {
            for (int i = 0; i < lines.length; i++) {
                lines[i] = null;
            }
            lines = null;
            System.gc();
            // Passing null leaves lines null but still bumps counters[6] and zeroes animCounter,
            // so the step counts as a finished dialog.
            showDialog(null, -1);
            return;
        }
    }

    private void initStage2() {
        System.out.println(new StringBuffer("initStageBefore start!\t").append(currentArea).toString());
        this.hpMax               = 100;
        ammo              = 0;
        bombs             = 0;
        bgMaxY               = 0;
        cameraY             = 0;
        delayTimer           = 4;
        bossDefeated                   = false;
        coins            = 0;
        this.focusIndex           = -1;
        frame            = 0;
        cameraX             = 0;
        // The last entry of the stage's layout row is the area's end in 16 px units. For example,
        // 60 gives areaWidth 960, and cameraMinX becomes 720, the camera X at which the 240 px
        // view reaches the right edge.
        cameraLimitX = areaWidth = areaLayout[this.stageIndex][areaLayout[this.stageIndex].length - 1] << 4;
        cameraMinX = areaWidth - 240;
        cameraOffset   = bgMinY - bgTopY;
        // The draw order starts as the identity before actors are placed.
        for (int i = 0; i < zOrder.length; i++) {
            zOrder[i] = i;
        }
        this.focusIndex    = -1;
        this.healthBarShown = 86;
        // Actor 0 is not repositioned here; it is the actor the camera follows.
        for (int i = 1; i < mapSize; i++) {
            if (actors[i] != null) {
                resetPosition(i);
            }
        }
        setupArea(0);

        this.actionCount = 0;
        resetStage();

        // For stageIndex 1, 2, 3, 4 the set index cycles 0, 1, 2, 0.
        loadMapImages(currentArea, (stageIndex - 1) % 3);
        unloadStageTitles();

        blinkTimer      = 0;
        System.gc();
        System.out.println("initStageBefore end!");
    }

    private void drawTextBox(Graphics g, String title, int x, int y, int w, int h, int color) {
        drawBorderedFrame(g, x, y, w, h, 0, true);
        if (title != null) {
            drawText(g, title, 0, -1, color, x + (w >> 1), y + 7, Graphics.HCENTER | Graphics.TOP, 1);
        }
    }

    private void drawScrollBox(Graphics g, String title, String[] items, int unused1, int unused2, 
            int unused3, int unused4, int titleColor, int itemColor, int alignment, int unused5) {
        drawTextBox(g, title, 5, 0x14, 230, 88, titleColor);
        int contentY = 20 + fontHeight + 3;
        contentY += 5;
        if (items == null) {
            return;
        }
        // The height test uses two lines regardless of items.length. With fontHeight 16, totalH is
        // 32 and boxH is 59, so the text is drawn unscrolled.
        int totalH = fontHeight << 1;
        int boxH = 88 - (fontHeight + 8 + 5);
        if (totalH > boxH) {
            // too tall for the box: scroll the lines through a clip window
            g.setClip(0, contentY + 5, 240, boxH - 4);
            // The lines rise 1 px per frame and wrap after items.length * fontHeight + boxH
            // frames. For example, 4 items at fontHeight 16 with boxH 59 wrap every 123 frames.
            drawLines(g, items, itemColor, 120, 108 - frameCounter % (items.length * fontHeight + boxH), 
                    Graphics.HCENTER | Graphics.TOP, alignment, 2);
            // The clip goes back to the full screen so later drawing is not cut to the box.
            g.setClip(0, 0, 240, 320);
        } else {
            drawLines(g, items, itemColor, 120, contentY + 5, Graphics.HCENTER | Graphics.TOP, alignment, 2);
        }
    }

    private void replaceCounter(int oldValue, int newValue) {
        // This only swaps when choice is 0 or 1 and counters[7] holds oldValue. animCounter
        // restarts only on an actual swap.
        if (choice == 0 || choice == 1) {
            if (counters[7] == oldValue) {
                counters[7] = newValue;
                animCounter = 0;
            }
        }
    }
	
    private void advanceCounter() {
        System.out.println(new StringBuffer("count:\t\t\t").append(animCounter).toString());
        if (animCounter > 5) {
            dialogLineIndex += 2;
            // A null lines is treated like a finished page, so the step still advances.
            if (lines == null || dialogLineIndex >= lines.length) {
                if (lines != null) {
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = null;
                    }
                    lines = null;
                    System.gc();
                }
                advanceCount++;
                animCounter = 0;
            }
        }
    }

    private void tickCurrentUnit() {
        // Once the current frame has no cells left, the sprite moves to its next frame; otherwise
        // it steps one cell.
        if (battleSprite.getRemainingCells() == 0) {
            battleSprite.setFrame(battleSprite.getFrame() + 1);
        } else {
            battleSprite.nextCell();
        }
    }
	
    private void triggerUnitEvent(int textIndex) {
        if (battleSprite.getRemainingCells() == 0) {
            showStageMessage(textIndex);
        } else {
            battleSprite.nextCell();
        }
    }

    private void showStageMessage(int textIndex) {
        battleSprite.setFrame(battleSprite.getFrame() + 1);
        // A negative textIndex only advances the frame and keeps the current lines and
        // animCounter.
        if (textIndex >= 0) {
            setDialogText(Texts.dialogLines[textIndex], 150);
            animCounter = 0;
        }
    }

    private void drawNameBox(Graphics g, int boss) {
        int titleH = fontHeight * 3;
        int titleY = 320 - titleH;
        drawBorderedFrame(g, 0, titleY, 240, titleH, 0, true);
        int width = Texts.enemyNames[boss].length() * fontHeight;
        int height = fontHeight + 6;
        switch (boss) {
            case 0:
                width += fontHeight;
                drawBorderedFrame(g, 0, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[boss], width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            default:
                width += fontHeight;
                drawBorderedFrame(g, 240 - width, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[boss], 240 - width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }
        g.setFont(font);
        g.setColor(0xFFFFFF);
        if (animCounter > 1 && lines != null) {
            g.drawString(lines[dialogLineIndex], 120, titleY + (titleH >> 1) - 3, Graphics.HCENTER | Graphics.BOTTOM);
            if ((dialogLineIndex + 1) < lines.length) {
                g.setColor(0xFFFFFF);
                g.drawString(lines[dialogLineIndex + 1], 120, titleY + (titleH >> 1) + 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void drawTextNameBox(Graphics g, int boss) {
        int titleH = fontHeight * 3;
        int titleY = 320 - titleH;
        drawBorderedFrame(g, 0, titleY, 240, titleH, 0, true);
        int width = Texts.shortEnemyNames[boss].length() * fontHeight;
        int height = fontHeight + 6;
        switch (boss) {
            case 0:
                width += fontHeight;
                drawBorderedFrame(g, 0, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.shortEnemyNames[boss], width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            default:
                width += fontHeight;
                drawBorderedFrame(g, 240 - width, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.shortEnemyNames[boss], 240 - width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // The post-increment makes each draw advance animCounter. Text first appears on the third
        // call, and finishDialog and advanceCounter only turn a page once it exceeds 5.
        if (animCounter++ > 1 && lines != null) {
            g.drawString(lines[dialogLineIndex], 120, titleY + (titleH >> 1) - 3, Graphics.HCENTER | Graphics.BOTTOM);
            if ((dialogLineIndex + 1) < lines.length) {
                g.setColor(0xFFFFFF);
                g.drawString(lines[dialogLineIndex + 1], 120, titleY + (titleH >> 1) + 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void showEventMessage(int eventType) {
        endSprite.setFrame(endSprite.getFrame() + 1);
        switch (eventType) {
            case 0:
                setDialogText("终于脱离了库塔纳财团的星际基地，二十年了！我终于自由了！但等待我的将会是什么？我一无所知。。。。。。", 150);
                break;
            case 1:
                setDialogText("警报！有敌船出现！", 150);
                break;
            case 2:
                setDialogText("！！他们追来了！我不会再让你们把我囚禁的！", 150);
                break;
            // Other event types still advance the frame and reset animCounter but keep the
            // previous lines.
            default:
                break;
        }
        animCounter = 0;
    }

    private void drawCountedNameBox(Graphics g, int boss) {
        int titleH = fontHeight * 3;
        int titleY = 320 - titleH;
        drawBorderedFrame(g, 0, titleY, 240, titleH, 0, true);
        int width = Texts.enemyNames[boss].length() * fontHeight;
        int height = fontHeight + 6;
        switch (boss) {
            case 0:
                width += fontHeight;
                drawBorderedFrame(g, 0, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[boss], width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            default:
                width += fontHeight;
                drawBorderedFrame(g, 240 - width, titleY - height, width, height, 0, true);
                g.setColor(0xFFFFFF);
                g.drawString(Texts.enemyNames[boss], 240 - width / 2, titleY - 3, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }
        g.setFont(font);
        g.setColor(0xFFFFFF);
        if (animCounter++ > 1 && lines != null) {
            g.drawString(lines[dialogLineIndex], 120, titleY + (titleH >> 1) - 3, Graphics.HCENTER | Graphics.BOTTOM);
            if ((dialogLineIndex + 1) < lines.length) {
                g.setColor(0xFFFFFF);
                g.drawString(lines[dialogLineIndex + 1], 120, titleY + (titleH >> 1) + 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void finishDialog(int eventType) {
        System.out.println(new StringBuffer("count:\t\t\t").append(animCounter).toString());
        if (animCounter > 5) {
            dialogLineIndex += 2;
            if (lines == null || dialogLineIndex >= lines.length) {
                if (lines != null) {
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = null;
                    }
                    lines = null;
                    System.gc();
                }
                showEventMessage(eventType);
            }
        }
    }

    private void drawSceneLayer(Graphics g) {
        switch (this.currentArea) {
            case 0:
                break;
            case 2:
                break;
            case 4:
                break;
            case 1:
                break;
            default:
                // Only areas other than 0, 1, 2 and 4 draw the extra piece, and each draw advances
                // its cell.
                activePiece.draw(g, activeBlock.getX(), activeBlock.getY(), activeBlock.getCellValue(), 0);
                activeBlock.nextCell();
                break;
        }
    }

    private void drawGameScene(Graphics g) {
		if(this.ammo> 0) {
			System.out.println(new StringBuffer("g_nBgQuake:\t\t").append(this.ammo).toString());
			// dirTable is indexed by the frames left, so the offsets are read from index ammo down
			// to 1. ammo must stay below dirTable.length. clampCamera after each step keeps the
			// shake inside the area's scroll limits.
			this.cameraX += dirTable[this.ammo];
			this.clampCamera();
			this.ammo--;
		}
        if (bombs > 0) {
            System.out.println(new StringBuffer("g_nBgQuake2:\t\t").append(bombs).toString());
            // A fresh vertical offset from randomInt(-6, 6) is used every frame while bombs counts
            // down. cameraY is zeroed once when the count runs out, so no shake offset is left
            // behind.
            cameraY = randomInt(-6, 6);
            bombs--;
        } else if (cameraY != 0) {
            cameraY = 0;
        }
        if (screenState == 23 && screenState != 22) {
            // Layout entries are in 16 px units. An entry of 15 marks x = 240, and bgMaxY records
            // that pixel boundary once the camera passes the next area's start.
            if(cameraX >= areaLayout[this.stageIndex][coins+1] <<4) {
                bgMaxY = areaLayout[this.stageIndex][coins+1] <<4;
            }
            // keep the first actor inside the scrolling margins
            if(actors[0].getX() - this.cameraX > 240 - hpMax) {
                cameraX += delayTimer;
            } else if(actors[0].getX() - this.cameraX < hpMax){
                cameraX -= delayTimer;
            }
            this.clampCamera();
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        switch (currentArea) {
            case 0:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
            case 1:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
            case 2:
                    drawTiles(g, mapGrid);
                break;
            case 3:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
            case 4:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
            case 5:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
            case 6:
                    drawSceneLayer(g);
                    drawTiles(g, mapGrid);
                break;
        }
    }
	
    private void drawForeground(Graphics g) {
        switch (this.currentArea) {
			case 0: 
                drawTiles(g,foregroundLayers);
				break;
			case 2: 
                drawTiles(g,foregroundLayers);
				break;
			case 4: 
                drawTiles(g,foregroundLayers);
				break;
			case 3: 
                drawTiles(g,foregroundLayers);
				break;
			case 1:
                drawTiles(g,foregroundLayers);
				break;
			case 5: 
                drawTiles(g,foregroundLayers);
				break;
			case 6: 
                drawTiles(g,foregroundLayers);
				break;
		}
    }
	
    private void drawUnit(Graphics g, int actor, int spriteId, boolean shouldDrawImage, boolean withShadow, 
            int x, int y, int floorY) {
        // Inactive actors draw nothing, not even their shadow.
        if (!actors[actor].isActive()) {
            return;
        }
        drawShadow(g, x, y, actors[actor].getAnchorY(), 
                   sprites[spriteId].getShadowSize(actors[actor].getCellValue(), actors[actor].getX()), 2563614);
        sprites[spriteId].draw(g, x, floorY, actors[actor].getCellValue(), actors[actor].getFrameType());
        if (withShadow) {
            // floating damage number above the unit
            if (actors[actor] != null && actors[actor].damageTimer > -10 && actors[actor].damageValue > 0) {
                int color = 0;
                int value = actors[actor].damageValue;
                if (actor != 0) {
                    color = 1;
                }
                // damageTimer falls by one per draw, so a number shows for its starting timer plus
                // ten more draws.
                actors[actor].damageTimer--;
                // Digits are 10 px apart and right-aligned at enemyHp[actor] - cameraX. Values of
                // 100 and up get three digits, and actor 0 uses colour 0 while every other actor
                // uses 1.
                if (value < 10) {
                    drawDigit(g, enemyHp[actor] - cameraX, enemyType[actor], value, color);
                } else if (value < 100) {
                    drawDigit(g, enemyHp[actor] - cameraX - 10, enemyType[actor], value / 10, color);
                    drawDigit(g, enemyHp[actor] - cameraX, enemyType[actor], value, color);
                } else {
                    drawDigit(g, enemyHp[actor] - cameraX - 20, enemyType[actor], value / 100, color);
                    drawDigit(g, enemyHp[actor] - cameraX - 10, enemyType[actor], value / 10, color);
                    drawDigit(g, enemyHp[actor] - cameraX, enemyType[actor], value, color);
                }
                if (actors[actor].damageTimer > 0) {
                    // While damageTimer is positive the number rises by timer * 3 / 2 px per draw,
                    // so a timer of 4 lifts it 6 px. It then holds still until the timer drops to
                    // -10.
                    enemyType[actor] -= actors[actor].damageTimer * 3 / 2;
                }
            }
        }
    }
}
