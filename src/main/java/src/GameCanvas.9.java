package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private boolean paused = false;
    private int combo = 0;
    private int phase = 0;
    private int mapSize = 80;
    private int score;

    private static int fontHeightScale;
    private static int globalMode;
    private static int globalIndex;
    private static int globalCount;
    private static int globalValue;
    private static int[] slotValues = new int[4];
    private static byte[][] slotBuffers = new byte[4][];
    private static int[] slotSizes = new int[4];
    private static byte[] dataBuffer;
    private static int dataLength;

    private static Font font;
    /**
     * The assignment inside this initializer is what sets font, so font only gets its value while
     * charWidth is being computed. Font.getFont(64, 0, 8) asks for a proportional, plain, small
     * font. The width of one wide character is cast to byte, so a width above 127 would wrap
     * negative.
     */
    private static byte charWidth = (byte) (font = Font.getFont(64, 0, 8)).stringWidth("\u65b0");    // 字宽

    private static final short[][] areaLayout;

    // 图片资源
    private Image[] iconImages = new Image[7]; // 所有图片
    private Image[] imagesItem = new Image[3]; // 载入时的图片
    private Image[] barImages = new Image[2];
    private Image[] bannerImages = new Image[4];
    private Image[] uiImages = new Image[8];
    private Image[] weaponImages = new Image[5];
    private Image[] imagesMenu = new Image[3]; // 标题头

    // 地图区
    private int areaWidth = 0; // 地图宽度
    private int cameraMinX = 0;
    private int currentArea = 0;
    private int stageIndex = 0; // 当前攻关ID

    private int blinkTimer = 0;          // 计数器

    private Sprite[] actors = new Sprite[maxActorCount]; // 角色动画对象，第 0 个为主角

    private int bossX;

    // 主角前两帧的坐标与图像帧
    private int olderActorX;
    private int olderActorY;
    private int olderActorZ;
    private int prevActorX;
    private int prevActorY;
    private int prevActorZ;
    private int actorX;
    private int actorY;
    private int actorZ;

    private int actionTimer;            // 操作计时器
    private int delayTimer;           // 延时计时
    private int focusIndex;

    /**
     * Only the ones digit of value is drawn. Each strip holds glyphs 0 to 9 side by side at the
     * glyph width, so digit 7 of type 3 starts at source x 105. Types 2 and 3 start one pixel
     * down. Any other type draws nothing.
     */
    private void drawDigit(Graphics g, int x, int y, int value, int type) {
        int scaledVal = value % 10;
        switch(type){
            case 0:
                drawClippedImage(g, this.bannerImages[0], x, y, scaledVal * 9, 0, 9, 10);
                return;
            case 1:
                drawClippedImage(g, this.bannerImages[1], x, y, scaledVal * 9, 0, 9, 10);
                return;
            case 2:
                drawClippedImage(g, this.bannerImages[2], x, y, scaledVal * 12, 1, 12, 12);
                return;
            case 3:
                drawClippedImage(g, this.bannerImages[3], x, y, scaledVal * 15, 1, 15, 18);
                return;
            case 4:
                drawClippedImage(g, this.uiImages[5], x, y, scaledVal * 6, 0, 6, 8);
                return;
            default:
        }
    }


    /**
     * The clip is reset to the full 240x320 screen first so an earlier clip cannot limit the fill.
     * The shared font is left selected for later text.
     */
    private static void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
    }


    private void loadStageTitles() {
        // One try covers the whole loop, so the first failure stops the remaining loads. Images
        // already loaded stay set. Stage titles are numbered from 001, unlike the 000-based sets.
        try {
            for (int i = 0; i < imagesMenu.length; i++) {
                imagesMenu[i] = loadImage("/res/ui/st_00" + (i + 1) + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("loadStageTitle err ! ");
        }
    }

    private void unloadStageTitles() {
        for (int i = 0; i < imagesMenu.length; i++) {
            imagesMenu[i] = null;
        }
        // References are dropped first so the gc request can reclaim the title images.
        System.gc();
    }


    private void loadAllImages() {
        try {
            for (int i = 0; i < iconImages.length; i ++) {
                iconImages[i] = loadImage("/res/ui/all00" + i + ".3pg", 0);
                blinkTimer++;
                // The short sleep after each repaint request gives painting a chance to show
                // progress, and blinkTimer counts the loaded images. An interrupted sleep is
                // caught with the rest and ends loading.
                Thread.sleep(20);
                this.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void unloadAllImages() {
        for (int i = 0; i < iconImages.length; i++) {
            iconImages[i] = null;
        }
        System.gc();
    }

    private void loadLoadingImages() {
        try {
            for (int i = 0; i < imagesItem.length; i++) {
                imagesItem[i] = loadImage("/res/ui/load00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShopImages() {
        try {
            for (int i = 0; i < barImages.length; i++) {
                barImages[i] = loadImage("/res/ui/shop00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void loadNumberImages() {
        try {
            for (int i = 0; i < bannerImages.length; i++) {
                bannerImages[i] = loadImage("/res/ui/num00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUiImages() {
        try {
            for (int i = 0; i < uiImages.length; i++) {
                uiImages[i] = loadImage("/res/ui/ui00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadWeaponImages() {
        try {
            for (int i = 0; i < weaponImages.length; i++) {
                weaponImages[i] = loadImage("/res/ui/Weapon00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterArea(int i) {
        System.out.println("initArea " + i + " start!");
        // Area i's width is read from column i + 2 of the stage row, in 16-pixel units. A value of
        // 30 gives 480 pixels and a cameraMinX of 240. An area narrower than 240 pixels gives a
        // negative cameraMinX.
        this.areaWidth = areaLayout[stageIndex][i + 2] << 4;
        this.cameraMinX = areaWidth - 240;
        this.focusIndex = -1;
        this.score = 0;

        // The enemy setup receives currentArea rather than i.
        initEnemyArea(currentArea, i);

        System.out.println("initArea " + i + " end!");
    }

    /**
     * Same reset as enterArea, without the enemy setup.
     */
    private void setupArea(int i) {
        System.out.println("initArea " + i + " start!");
        this.areaWidth = areaLayout[stageIndex][i + 2] << 4;
        this.cameraMinX = areaWidth - 240;
        this.focusIndex = -1;
        this.score = 0;
        System.out.println("initArea " + i + " end!");
    }


    private void updateActors() {

        if (actors[0] == null) {
            return;
        }
        actionTimer++;


        // Older values must be copied before prev is overwritten. This keeps a two-tick history of
        // the leader's position and cell.
        olderActorX = prevActorX;
        olderActorY = prevActorY;
        olderActorZ = prevActorZ;
        prevActorX = actorX;
        prevActorY = actorY;
        prevActorZ = actorZ;
        actorX = actors[0].getX();
        // Y is stored with the anchor offset taken off.
        actorY = actors[0].getY() - actors[0].getAnchorY();
        actorZ = actors[0].getCellValue();


        switch (actors[0].getFrame()) {
            case 1:
                // When bossX is 2, frame 1 drops back to frame 0 instead of advancing.
                if (bossX != 2) {
                    actors[0].nextCell();
                } else {
                    actors[0].setFrame(0);
                }
                updateBounce(0, true);
                break;
            case 2:
                delayTimer = 10;

                actors[0].nextCell();
                moveLeader(0, 10, 6);
                break;

            case 3:
                if (actors[0].getCell() == 3) {
                    updateUnits(1);
                }
                break;
            case 4:
                switch (actors[0].getCell()) {
                    case 2:
                        updateUnits(2);
                        break;
                    case 3:
                        updateUnits(3);
                        break;
                }
                break;
            case 5:
                switch (actors[0].getCell()) {
                    case 1:
                        updateUnits(4);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        updateUnits(5);
                        break;
                }
                break;
            case 6:
                if (actors[0].getCell() >= 1) {
                    // The push is twice the cells left, so it slows as the frame ends: 4 remaining
                    // gives 8.
                    moveLeader(0, (actors[0].getRemainingCells()) << 1, 0);
                    updateUnits(6);
                }
                break;
            case 7:

                switch (actors[0].getCell()) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        updateUnits(7);
                        break;
                }
                break;

            case 8:
                switch (actors[0].getCell()) {
                    case 0:
                    case 4:
                        // Cells 0 to 7 map to 8 + cell % 4, so the four ids play twice.
                        updateUnits(8);
                        break;
                    case 1:
                    case 5:
                        updateUnits(9);
                        break;
                    case 2:
                    case 6:
                        updateUnits(10);
                        break;
                    case 3:
                    case 7:
                        updateUnits(11);
                        break;

                }
                break;
            case 9:

                switch (actors[0].getCell()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        moveLeader(0, 10, 6);
                        break;
                    case 6:
                        updateUnits(12);
                        break;
                    case 7:
                    case 8:
                    case 9:
                        updateUnits(13);
                        break;

                }

                break;


            case 10:

                switch (actors[0].getCell()) {

                    case 3:
                        updateUnits(14);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        updateUnits(15);
                        break;

                }
                break;

            case 11:
                // (facingY - 1) & 1 subtracts first, so odd facingY gives 0 and even gives 1:
                // facingY 1 gives 0 and facingY 2 gives 1. In this frame, case 0 moves the leader
                // left by the cell index each tick.
                switch (actors[0].facingY - 1 & 1) {
                    case 0:
                        updateUnit(0, -actors[0].getCell(), 0, 0);
                        break;
                    case 1:
                        updateUnit(0, actors[0].getCell(), 0, 0);
                        break;
                }
                if (!actors[0].isAlive()) {
                    // A dead leader on frame 11 switches to frame 13, the falling arc below.
                    actors[0].setFrame(13);
                }

                break;
            case 13:

                if (actors[0].getCell() < 9) {
                    // fallOffset grows by 5 per cell, so the upward step shrinks and then turns
                    // negative. With a lift of 16, cell 3 gives +1 and cell 4 gives -4.
                    int fallOffset = actors[0].getCell() * 5;

                    // 水平位移
                    switch (actors[0].facingY - 1 & 1) {
                        case 0:
                            // The cosDegrees and sinDegrees results are divided by 10000, so they
                            // are treated as fixed point with 10000 as 1.0. If cosDegrees(65) is
                            // 4226, the step is 18 * 4226 / 10000 = 7 after integer division.
                            updateUnit(0, -((18 * cosDegrees(65)) / 10000), 0, 0);
                            break;
                        case 1:
                            updateUnit(0, ((18 * cosDegrees(65)) / 10000), 0, 0);
                            break;
                    }
                    // 垂直位移
                    updateUnit(0, 0, 0, (18 * sinDegrees(65) / 10000) - fallOffset);

                    // anchorY is clamped at 0 so the fall never ends below the ground line.
                    if (actors[0].getAnchorY() <= 0) {
                        actors[0].setAnchorY(0);
                    }
                } else {
                    if (actors[0].getCell() == actors[0].getCellCount() - 1) {
                        changeScreen(28);
                    }

                }

                break;


            case 15:
                switch (actors[0].getCell()) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        updateUnits(16);
                        break;
                }

                break;
            case 16:
                switch (actors[0].getCell()) {

                    case 0:
                    case 4:
                    case 8:
                        // Cells 0 to 11 map to 17 + cell % 4, three rounds of four ids.
                        updateUnits(17);
                        break;
                    case 1:
                    case 5:
                    case 9:
                        updateUnits(18);
                        break;
                    case 2:
                    case 6:
                    case 10:
                        updateUnits(19);
                        break;
                    case 3:
                    case 7:
                    case 11:
                        updateUnits(20);
                        break;

                }
                break;
            case 17:

                switch (actors[0].getCell()) {

                    case 4:
                        // Cells 5 to 17 map to cell + 16, so cell 9 gives 25. Cell 4 reuses id 12.
                        updateUnits(12);
                        break;
                    case 5:
                        updateUnits(21);
                        break;
                    case 6:
                        updateUnits(22);
                        break;
                    case 7:
                        updateUnits(23);
                        break;
                    case 8:
                        updateUnits(24);
                        break;
                    case 9:
                        updateUnits(25);
                        break;
                    case 10:
                        updateUnits(26);
                        break;
                    case 11:
                        updateUnits(27);
                        break;
                    case 12:
                        updateUnits(28);
                        break;
                    case 13:
                        updateUnits(29);
                        break;
                    case 14:
                        updateUnits(30);
                        break;
                    case 15:
                        updateUnits(31);
                        break;
                    case 16:
                        updateUnits(32);
                        break;
                    case 17:
                        updateUnits(33);
                        break;
                }
                break;
            case 18:

                switch (actors[0].getCell()) {

                    // Cells pair up onto consecutive ids 36 to 51, id = 36 + (cell - 6) / 2, so
                    // cell 20 gives 43.
                    case 4:
                        updateUnits(34);
                        break;
                    case 5:
                        updateUnits(35);
                        break;
                    case 6:
                    case 7:
                        updateUnits(36);
                        break;
                    case 8:
                    case 9:
                        updateUnits(37);
                        break;
                    case 10:
                    case 11:
                        updateUnits(38);
                        break;
                    case 12:
                    case 13:
                        updateUnits(39);
                        break;
                    case 14:
                    case 15:
                        updateUnits(40);
                        break;
                    case 16:
                    case 17:
                        updateUnits(41);
                        break;
                    case 18:
                    case 19:
                        updateUnits(42);
                        break;
                    case 20:
                    case 21:
                        updateUnits(43);
                        break;
                    case 22:
                    case 23:
                        updateUnits(44);
                        break;
                    case 24:
                    case 25:
                        updateUnits(45);
                        break;
                    case 26:
                    case 27:
                        updateUnits(46);
                        break;
                    case 28:
                    case 29:
                        updateUnits(47);
                        break;
                    case 30:
                    case 31:
                        updateUnits(48);
                        break;
                    case 32:
                    case 33:
                        updateUnits(49);
                        break;
                    case 34:
                    case 35:
                        updateUnits(50);
                        break;
                    case 36:
                    case 37:
                        updateUnits(51);
                        break;


                }
                break;
        }

        // On the last cell, frames 1, 2 and 13 keep their frame, so frame 13 holds there once
        // changeScreen(28) has been called. Frames 3 and 4 also clear actionTimer before going
        // back to frame 0.
        if (actors[0].getCell() == actors[0].getCellCount() - 1) { // 是否是最后一帧
            switch (actors[0].getFrame()) {
                case 1:
                case 2:
                case 13:
                    break;

                case 3:
                case 4:
                    actionTimer = 0;
                    actors[0].setFrame(0);
                    break;
                default:  //重置其它到0
                    actors[0].setFrame(0);
                    break;

            }

        } else {
            // Frames 1 and 2 already advance their own cell in the first switch, so they are
            // skipped here to avoid moving two cells in one tick.
            switch (actors[0].getFrame()) {
                case 1:
                case 2:
                    break;
                default:
                    actors[0].nextCell();
                    break;
            }
        }


        switch (actors[0].facingY - 1 & 1) {
            case 0:
                actors[0].setFrameType(0);
                break;
            case 1:
                actors[0].setFrameType(2);
                break;
        }


    }


    /**
     * Only at cell 0 does this push actor i by attackMin: odd facingY moves positive, even moves
     * negative.
     */
    private void moveActorX(int i, boolean z2) {
        switch (actors[i].getCell()) {
            case 0:
                switch (actors[i].facingY - 1 & 1) {

                    case 0:
                        moveUnit(i, actors[i].attackMin, 0, 0, false);
                        break;
                    case 1:
                        moveUnit(i, -actors[i].attackMin, 0, 0, false);
                        break;
                }
                break;

        }


    }

    /**
     * For cells 0 to 8, actor i moves along an arc, using offsetX as speed and offsetY as the
     * angle in degrees. Later cells give a damped bounce and slide.
     */
    private void updateActorMotion(int i, boolean z) {
        if (actors[i].getCell() < 9) {


            int x = actors[i].offsetX;
            int y = actors[i].offsetY;
            int angle = y; // 角度
            int cellOffset = actors[i].getCell() * 5;

            if (i == 0) {
                switch (actors[i].facingY - 1 & 1) {

                    case 1:
                        // The leader moves right when the facing bit is 1. Other actors with a
                        // non-negative angle move right when it is 0.
                        moveUnit(i, x * cosDegrees(y) / 10000, 0, 0, z);
                        break;
                    default:
                        moveUnit(i, -((x * cosDegrees(y)) / 10000), 0, 0, z);
                        break;
                }
            } else {
                // For other actors a negative angle is mirrored: its absolute value is used and
                // the horizontal direction flips, so the sine term below also sees the positive
                // angle. The leader (i == 0) uses offsetY unchanged.
                if (angle < 0) {
                    angle = 0 - angle;

                    switch (actors[i].facingY - 1 & 1) {
                        case 0:
                            moveUnit(i, -((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                        default:
                            moveUnit(i, ((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                    }

                } else {

                    switch (actors[i].facingY - 1 & 1) {
                        case 0:
                            moveUnit(i, x * cosDegrees(angle) / 10000, 0, 0, z);
                            break;
                        default:
                            moveUnit(i, -((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                    }

                }
            }

            moveUnit(i, 0, 0, (x * sinDegrees(angle) / 10000) - cellOffset, z);

            if (actors[i].getAnchorY() <= 0) {
                actors[i].setAnchorY(0);
            }



        } else

    {
        // From cell 9 on, while more than two cells remain, anchorY is redrawn on the other side
        // of zero, bounded by a third of the remaining cells (9 remaining gives 3). The last two
        // cells pin it to 0.
        if (actors[i].getRemainingCells() > 2) {
            if (actors[i].getAnchorY() > 0) {

                actors[i].setAnchorY(randomInt(-((actors[i].getRemainingCells()) / 3), 0));

            } else {

                actors[i].setAnchorY(randomInt((actors[i].getRemainingCells()) / 3, 0));
            }

        } else {
            actors[i].setAnchorY(0);
        }

        // The horizontal slide equals the remaining cell count, so it slows to zero by the end of
        // the animation.
        switch (actors[i].facingY - 1 & 1) {
            case 0:
                updateUnit(i, -actors[i].getRemainingCells(), 0, 0);
                break;
            case 1:
                updateUnit(i, actors[i].getRemainingCells(), 0, 0);
                break;
        }


        if (actors[i].getCell() >= 10 && actors[i].getCell() <= 13) {


            // Cells 10 to 13 may dwell. A draw above 70 advances one extra cell; otherwise a
            // second, separate draw above 90 steps back one.
            if (randomInt(0, 100) > 70) {
                actors[i].nextCell();

            } else if (randomInt(0, 100) > 90) {
                actors[i].prevCell();

            }
        }

    }


}
}
