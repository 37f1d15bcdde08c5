package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This file is one section of the GameCanvas class. It covers drawing the actors in depth order,
// switching the player's role image, the pickup message, the heads-up display with its bars and
// banners, and the shadow, clipping and number helpers.
// Members declared elsewhere in the class that this section uses:
//   private int spriteCount
//   actorCount
//   private void drawGameScene(Graphics graphics)
//   private void drawForeground(Graphics graphics)
//   private static void clearScreen(Graphics graphics, int color)
//   private void enterArea(int area)
//   drawDigit, drawUnit, drawText, randomInt, loadImage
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
    private static byte[] buffer;
    private static int loadedCount;
    private static int pageIndex;

    private static int[] bgmIds = new int[10];
    private static byte[][] bgmData = new byte[10][];
    private static int[] bgmLengths = new int[10];
    private static Font font;
    /**
     * Static fields are initialised in textual order. font is assigned inside this initializer, so
     * fontHeight on the next line can read it. charWidth is the pixel width of the sample string.
     */
    private static byte charWidth = (byte) (font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).stringWidth("\u65b0");
    private static byte fontHeight = (byte) font.getHeight();

    private static final short[][] areaLayout;

    private Image[] bannerImages = new Image[4];
    private Image[] hudImages = new Image[8];
    private Image[] imagesSelect = new Image[6];
    private int flashTimer;

    private int cameraX = 0;
    private int cameraY = 0;
    private int currentArea = 0;
    private int coins = 0;
    private int stageIndex = 0;
    private int frameCounter = 0;
    private boolean bossDefeated = false;
    /** 闪烁用的帧计数 */
    private int frame;
    /** 血条显示宽度 */
    private int healthBarShown = 86;
    /** 能量条显示宽度 */
    private int barWidth = 86;
    /** z轴深度的排序列表 */
    private int[] zOrder = new int[actorCount];
    /** 每个角色的z轴深度 */
    private int[] depthKeys = new int[actorCount];
    /** 所有图集 */
    private Animation[] sprites = new Animation[spriteCount];
    /** 所有角色 */
    private Sprite[] actors = new Sprite[actorCount];
    /** 叠加在0号角色上绘制的动画 */
    private Animation bonusSprite;
    private Sprite player;
    /** 清场后经过的帧数 */
    private int comboTimer = 0;
    /** 闪屏计时 */
    private int bannerTimer;
    /** 连击数动画计时 */
    private int bannerAnim;
    /** 连击数 */
    private int actionCount;
    /** 最高连击数 */
    private int comboMax;
    /** 角色是否已解锁 */
    private boolean[] unlocked = new boolean[5];
    /** 当前角色编号 */
    private int bonus = 0;
    /** 被选中的角色 */
    private int focusIndex;
    /** 拾取提示文本 */
    private StringBuffer messageText = new StringBuffer();
    /** 拾取提示文本的x */
    private int messageX = 0;
    /** 拾取提示文本的y */
    private int messageY = 0;
    /** 文本持续时间 */
    private int cooldown2 = 0;

    /**
     * Only index 4 is read in this section, as the digit width in drawNumber.
     */
    private int[] digitWidths = new int[]{9, 9, 12, 15, 6};

    private void drawActors(Graphics g){
        //设置绘制排序(z轴)
        for(int i = 0; i < this.actors.length; ++i) {
            // Only keys below actorLimit are refreshed here. Higher slots keep whatever key they
            // already had, and the main pass skips them anyway.
            if (i < this.actorLimit) {
                if (this.actors[i] == null) {
                    // An empty slot gets key 0, so it sorts toward the front and is then skipped
                    // by the null check.
                    this.depthKeys[i] = 0;
                } else {
                    this.depthKeys[i] = this.actors[i].getY();
                }
            }
        }

        // This is an insertion sort on actor indices, keyed by each actor's Y, so lower actors are
        // drawn later and appear in front. zOrder keeps last frame's order, so it is usually
        // almost sorted already. Only strictly greater keys move, so actors with equal Y keep
        // their previous relative order. zOrder must hold each index exactly once; the sort only
        // permutes it.
        int[] order = this.zOrder;
        int[] keys = this.depthKeys;
        // 按深度做插入排序
        for (int i = 1; i < order.length; ++i) {
            int current = order[i];

            int j = i - 1;
            while (j >= 0) {
                if (keys[order[j]] > keys[current]) {
                    order[j + 1] = order[j];
                } else {
                    break;
                }
                --j;
            }

            order[j + 1] = current;
        }
        this.zOrder = order;

        //绘制角色
        for(int i = 0; i < this.actors.length; ++i) {
            int actorIndex;
            // Actors are culled to the 240-pixel screen plus a 100-pixel margin on each side. For
            // example, with cameraX 500, actors with x from 400 to 840 are drawn.
            if ((actorIndex = this.zOrder[i]) < this.actorLimit && this.actors[actorIndex] != null
                    && this.actors[actorIndex].getX() >= this.cameraX - 100 && this.actors[actorIndex].getX() <= this.cameraX + 240 + 100) {

                int screenX = this.actors[actorIndex].getX() - this.cameraX;
                // The camera's Y is added here, not subtracted. drawY then lifts the sprite by its
                // anchor height above the ground line baseY.
                int baseY = this.actors[actorIndex].getY() + this.cameraY;
                int drawY = baseY - this.actors[actorIndex].getAnchorY();
                //按角色类型绘制
                switch(this.actors[actorIndex].getExtra()){
                    case 0:
                        this.drawUnit(g, actorIndex, 0, true, true, screenX, baseY, drawY);
                        // The overlay shares the actor's position but takes its cell from player,
                        // not from actors[0].
                        if (this.player != null && this.player.isActive()) {
                            this.bonusSprite.draw(g, screenX, drawY, this.player.getCellValue(), 0);
                        }
                        break;
                    case 1:
                        this.drawUnit(g, actorIndex, 1, true, true, screenX, baseY, drawY);
                        break;
                    case 2:
                        this.drawUnit(g, actorIndex, 2, true, true, screenX, baseY, drawY);
                        break;
                    case 3:
                        this.drawUnit(g, actorIndex, 3, true, true, screenX, baseY, drawY);
                        break;
                    case 4:
                        this.drawUnit(g, actorIndex, 4, true, true, screenX, baseY, drawY);
                        break;
                    case 5:
                        this.drawUnit(g, actorIndex, 5, true, true, screenX, baseY, drawY);
                        break;
                    case 6:
                        this.drawUnit(g, actorIndex, 6, true, true, screenX, baseY, drawY);
                        break;
                    case 7:
                        this.drawUnit(g, actorIndex, 7, true, true, screenX, baseY, drawY);
                        break;
                    case 8:
                        this.drawUnit(g, actorIndex, 8, true, true, screenX, baseY, drawY);
                        break;
                    case 9:
                        this.drawUnit(g, actorIndex, 9, true, true, screenX, baseY, drawY);
                        break;
                    case 10:
                        this.drawUnit(g, actorIndex, 10, true, true, screenX, baseY, drawY);
                        break;
                    case 11:
                        this.drawUnit(g, actorIndex, 11, true, true, screenX, baseY, drawY);
                        break;
                    case 12:
                        this.drawUnit(g, actorIndex, 12, true, true, screenX, baseY, drawY);
                        break;
                    case 13:
                        this.drawUnit(g, actorIndex, 13, true, true, screenX, baseY, drawY);
                        break;
                    case 14:
                        this.drawUnit(g, actorIndex, 14, true, false, screenX, baseY, drawY);
                        break;
                    case 15:
                        this.drawUnit(g, actorIndex, 15, true, false, screenX, baseY, drawY);
                        break;
                    case 16:
                        this.drawUnit(g, actorIndex, 16, true, false, screenX, baseY, drawY);
                        break;
                    case 17:
                        this.drawUnit(g, actorIndex, 17, true, false, screenX, baseY, drawY);
                        break;

                    case 18:
                        // Drawing the shadow first lets the sprite cover it. anchorY acts as the
                        // height above ground, which shrinks the shadow.
                        if (this.actors[actorIndex].isActive()) {
                            GameCanvas.drawShadow(g, screenX, baseY, this.actors[actorIndex].getAnchorY(), this.sprites[18].getShadowSize(this.actors[actorIndex].getCellValue(), this.actors[actorIndex].getX()), 2563614);
                            this.sprites[18].draw(g, screenX, drawY, this.actors[actorIndex].getCellValue(), 0);
                        }
                        break;
                    case 19:
                        this.drawUnit(g, actorIndex, 19, true, false, screenX, baseY, drawY);
                        // On frames 1 to 3, two afterimages are drawn at the previous and the
                        // one-before-previous positions, using cells 3 and 4.
                        switch(this.actors[actorIndex].getFrame()) {
                            case 1:
                            case 2:
                            case 3:
                                if (this.actors[actorIndex].isActive()) {
                                    this.sprites[19].draw(g, this.actors[actorIndex].getPrevX() - this.cameraX, this.actors[actorIndex].getPrevY() + this.cameraY - this.actors[actorIndex].getPrevAnchorY(), 3, this.actors[actorIndex].getFrameType());
                                    this.sprites[19].draw(g, this.actors[actorIndex].getPrevPrevX() - this.cameraX, this.actors[actorIndex].getPrevPrevY() + this.cameraY - this.actors[actorIndex].getPrevPrevAnchorY(), 4, this.actors[actorIndex].getFrameType());
                                }
                                // continue leaves the switch and goes to the next actor. Nothing
                                // follows the switch, so it works the same as break.
                                continue;
                            default:
                                continue;
                        }
                    case 20:
                        this.drawUnit(g, actorIndex, 20, true, false, screenX, baseY, drawY);
                        break;
                    case 21:
                        this.drawUnit(g, actorIndex, 21, true, false, screenX, baseY, drawY);
                        break;
                    case 22:
                        this.drawUnit(g, actorIndex, 22, true, false, screenX, baseY, drawY);
                        break;
                    case 23:
                        this.drawUnit(g, actorIndex, 23, true, false, screenX, baseY, drawY);
                        break;
                    case 24:
                        this.drawUnit(g, actorIndex, 24, true, false, screenX, baseY, drawY);
                        break;
                    case 25:
                        this.drawUnit(g, actorIndex, 25, true, false, screenX, baseY, drawY);
                        break;
                    case 26:
                        this.drawUnit(g, actorIndex, 26, true, false, screenX, baseY, drawY);
                        break;
                    case 27:
                        this.drawUnit(g, actorIndex, 27, true, false, screenX, baseY, drawY);
                        break;
                    default:
                        break;
                }
            }
        }
        //绘制超出上限的角色
        for(int i = this.actorLimit; i < this.actors.length; ++i) {
            // Actors from actorLimit upward skip sorting and culling. They are drawn after the
            // sorted ones, so they sit on top, using sprite 28 with y plus anchor and no camera Y.
            if (this.actors[i] != null && this.sprites[28] != null && this.actors[i].isActive()) {
                this.sprites[28].draw(g, this.actors[i].getX() - this.cameraX, this.actors[i].getY() + this.actors[i].getAnchorY(), this.actors[i].getCellValue(), 0);
            }
        }

    }

    /**
     * 设置角色图像
     *
     * @param nid 角色编号
     */
    private void setRoleSprite(int nid) {
        // Role 0 is always allowed. Role n from 1 to 5 needs unlocked[n - 1].
        if (nid != 0 && !this.unlocked[nid - 1]) {
            return;
        }
        try {
            if (this.bonus == nid) {
                return;
            } else if (this.sprites[0] == null) {
                return;
            } else {
                //角色图像
                int width = this.sprites[0].getImage().getWidth();
                int height = this.sprites[0].getImage().getHeight();
                Image itImage = Image.createImage(width, height);
                Graphics itGraphics = itImage.getGraphics();
                itGraphics.setColor(16776960);
                itGraphics.fillRect(0, 0, width, height);
                //队员图像
                Image imgChar = loadImage("/res/role/W0" + (nid + 1) + ".3pg", 0);

                // The old sheet is copied everywhere except the top-left 51×91 block, which is
                // left yellow for the new role image to cover.
                itGraphics.setClip(51, 0, width - 51, height);
                itGraphics.drawImage(this.sprites[0].getImage(), 0, 0, 0);
                itGraphics.setClip(0, 91, width, height - 91);
                itGraphics.drawImage(this.sprites[0].getImage(), 0, 0, 0);
                itGraphics.setClip(0, 0, width, height);
                itGraphics.drawImage(imgChar, 0, 0, 0);

                //获取rgb数据
                int[] rgbData = new int[width * height];
                // The colour of pixel (0,0) becomes the transparency key. It stays the yellow fill
                // unless the role image paints that pixel.
                itImage.getRGB(rgbData, 0, width, 0, 0, width, height);
                //获取第一个位置的值
                int keyColor = rgbData[0];
                for (int i = 0; i < rgbData.length; i++) {
                    if (rgbData[i] == keyColor) {
                        //与第一个像素同色的地方变为透明
                        rgbData[i] &= 0xffffff;
                    }
                }
                //根据rgb数据重新变成图像
                itImage = Image.createRGBImage(rgbData, width, height, true);

                //重新绘制图片
                this.sprites[0].setImage(itImage);

                // bonus is set only after the new image is in place. If loading throws, the role
                // stays unchanged and a later call tries again.
                this.bonus = nid;
                switch(this.bonus) {
                    case 1:
                        this.actors[0].speed = this.randomInt(50, 80) + 20;
                        break;
                    case 2:
                        this.actors[0].speed = this.randomInt(50, 80) + 40;
                        break;
                    case 3:
                        this.actors[0].speed = this.randomInt(50, 80) + 70;
                        break;
                    case 4:
                        this.actors[0].speed = this.randomInt(50, 80) + 110;
                        break;
                    case 5:
                        this.actors[0].speed = this.randomInt(50, 80) + 160 + 300;
                        break;
                    default:
                        this.actors[0].speed = this.randomInt(50, 80);
                        // The second assignment replaces the first, so only the 20 to 30 range
                        // takes effect for role 0.
                        this.actors[0].speed = this.randomInt(20, 30);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void drawShadow(Graphics g, int x, int y, int lift, int size, int color) {
        // Width shrinks by lift/16 within 5 to 45, and height by lift/32 with a minimum of 3. For
        // example, size 30 and lift 64 give a 26×6 ellipse centred on (x, y).
        int width = size - (lift >> 4);
        if (width < 5) {
            width = 5;
        } else if (width > 45) {
            width = 45;
        }

        int height = 8 - (lift >> 5);
        if (height < 3) {
            height = 3;
        }

        x -= width >> 1;
        y -= height >> 1;
        g.setColor(color);
        g.fillArc(x, y, width, height, 0, 360);
    }

    /**
     * A positive value shows that amount of money, -1 shows the battery, and anything else shows
     * the health message. The buffer is cleared first because it is reused. Position and cooldown2
     * are not set here.
     */
    private void showPickupMessage(int after) {
        //显示拾取物品的文本
        this.messageText.delete(0, this.messageText.length());
        if (after > 0) {
            //金钱
            this.messageText.append("获得");
            this.messageText.append(after);
            this.messageText.append("金钱！");
        } else if (after == -1) {
            //钛晶电池
            this.messageText.append("获得钛晶电池！");
        } else {
            //生命值
            this.messageText.append("生命值上升！");
        }

    }

    /**
     * The draw order is background, actors, combo banner, then HUD, so each layer covers the one
     * before.
     */
    private void drawHud(Graphics g) {
        //绘制游戏背景
        if (bannerTimer > 0) {
            // During a flash the scene is replaced by a full-screen fill that alternates every
            // frame.
            if (bannerTimer % 2 == 0) {
                clearScreen(g, -1);
            } else {
                clearScreen(g, 0);
            }
        } else {
            drawGameScene(g);
        }
        //绘制角色们
        drawActors(g);

        //连击数
        if (this.bannerAnim-- >= -30 && this.actionCount != 0) {
            // Odd counts use the smaller style and even counts the larger one. Digits are
            // right-aligned to x 200, and the label image starts at 200.
            int index = 2;
            int style = 2;
            int digitWidth = 13;
            int clipWidth = 26;
            int clipHeight = 13;
            int srcX = 120;
            // The banner starts offset by 3·a³ pixels and eases to its resting spot as bannerAnim
            // counts down to 0. For example, a = 3 gives 81 and a = 1 gives 3. Once bannerAnim
            // goes negative, it stays at y 100.
            int offsetY = 3 * this.bannerAnim * this.bannerAnim * this.bannerAnim;
            if (this.actionCount % 2 == 0) {
                style = 3;
                index = 3;
                digitWidth = 16;
                clipWidth = 37;
                clipHeight = 19;
                srcX = 150;
            }
            if (this.bannerAnim < 0) {
                if (this.actionCount < 10) {
                    this.drawDigit(g, 200 - digitWidth, 100, this.actionCount, style);
                    drawClippedImage(g, this.bannerImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                } else if (this.actionCount < 100) {
                    this.drawDigit(g, 200 - (digitWidth << 1), 100, this.actionCount / 10, style);
                    this.drawDigit(g, 200 - digitWidth, 100, this.actionCount, style);
                    drawClippedImage(g, this.bannerImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                } else {
                    this.drawDigit(g, 200 - digitWidth * 3, 100, this.actionCount / 100, style);
                    this.drawDigit(g, 200 - (digitWidth << 1), 100, this.actionCount / 10, style);
                    this.drawDigit(g, 200 - digitWidth, 100, this.actionCount, style);
                    drawClippedImage(g, this.bannerImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                }
            } else if (this.actionCount < 10) {
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.bannerImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
            } else if (this.actionCount < 100) {
                this.drawDigit(g, 200 - (digitWidth << 1), offsetY + 100, this.actionCount / 10, style);
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.bannerImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
            } else {
                this.drawDigit(g, 200 - digitWidth * 3, offsetY + 100, this.actionCount / 100, style);
                this.drawDigit(g, 200 - (digitWidth << 1), offsetY + 100, this.actionCount / 10, style);
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.bannerImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
            }
            //记录最高连击数
            if (this.actionCount > this.comboMax) {
                this.comboMax = this.actionCount;
            }

        } else {
            // When the banner has run past -30, the hit count is dropped, so a combo ends when its
            // banner expires. comboMax only updates while the banner is shown.
            this.actionCount = 0;
        }

        //HUD
        if (this.bannerTimer-- <= 0) {
            // bannerTimer is post-decremented, so this block runs only once the flash has run out.
            // It keeps counting below zero afterwards.
            drawForeground(g);
            ++this.frame;
            // 3600 is a multiple of 6, so wrapping here does not disturb the frame % 6 blink
            // phases used below.
            if (this.frame > 3600) {
                this.frame -= 3600;
            }

            // The icon shows on 4 of every 6 frames while the player is left of the next boundary
            // or an area change is pending.
            if ((this.actors[0].getX() < areaLayout[this.stageIndex][this.coins + 1] << 4 || this.comboTimer > 0) && this.frame % 6 >= 1 && this.frame % 6 <= 4) {
                g.drawImage(this.hudImages[0], 165, 48, 0);
            }
            //场上还有怪物时不推进区域
            boolean hasMonster = false;
            for(int i = 1; i < this.actorLimit; ++i) {
                if (this.actors[i] != null) {
                    switch(this.actors[i].getExtra()){
                        //怪物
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
                            hasMonster = true;
                            // Setting i to actorLimit ends the scan at the first monster found.
                            i = this.actorLimit;
                    }
                }
            }

            // comboTimer only advances while no monster is left. A clear area needs more than 30
            // such frames before the area can change.
            if (!hasMonster && this.comboTimer++ > 30) {
                if (this.comboTimer % 1000 == 0) {
                    System.out.println(this.comboTimer + "\t\t" + this.bossDefeated + "\t\t" + this.currentArea + "\t\t" + this.coins + "\t\t" + this.stageIndex);
                }

                // Entry 0 of a stage row bounds the area index held in coins. On the last area,
                // bossDefeated is set and coins goes back to 0 instead of advancing.
                if (this.coins < areaLayout[this.stageIndex][0] - 1) {
                    // Layout entries are scaled by 16 to world x. The next area starts once the
                    // player passes half a screen (120) before that boundary. For example, an
                    // entry of 50 gives 800, so the area changes at x > 680.
                    if (this.actors[0].getX() > (areaLayout[this.stageIndex][this.coins + 2] << 4) - 120) {
                        ++this.coins;
                        this.enterArea(this.coins);
                        this.comboTimer = 0;
                    }
                } else {
                    this.bossDefeated = true;
                    this.coins = 0;
                }
            }
        }

        //HUD--------------------------------------------------
        g.drawImage(this.hudImages[1], 0, 0, 0);
        if (this.flashTimer > 0) {
            --this.flashTimer;
            if (this.frame % 6 >= 1 && this.frame % 6 <= 3) {
                g.drawImage(this.hudImages[7], 0, 0, 0);
            }
        }

        g.drawImage(this.hudImages[2], 45, 1, 0);
        //绘制血条------------------------------------------
        int hpWidth = this.actors[0].hp * 86 / this.actors[0].maxHp;
        // Both bars are scaled to 86 pixels. For example, energy 50 of maxEnergy 200 gives 21. A
        // zero maximum would throw ArithmeticException.
        int energyWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
        if (this.healthBarShown > hpWidth) {
            // The trailing bar closes half the gap each frame, plus one more pixel from the
            // post-decrement. For example, with 86 shown and hpWidth 21, the step is 32, 54 is
            // drawn, and 53 is kept. It only ever shrinks here.
            int step = this.healthBarShown - hpWidth >> 1;
            g.setColor(65280);
            this.healthBarShown -= step;
            g.fillRect(62, 6, this.healthBarShown--, 6);
        }
        g.setColor(16745818);
        g.fillRect(62, 6, hpWidth, 2);
        g.setColor(16716824);
        g.fillRect(62, 8, hpWidth, 2);
        g.setColor(12395560);
        g.fillRect(62, 10, hpWidth, 2);
        //绘制蓝条-------------------------------------------------
        if (this.barWidth > energyWidth) {
            int step = this.barWidth - energyWidth >> 1;
            g.setColor(255);
            this.barWidth -= step;
            // The energy trail loses an extra 2 pixels per frame, on top of the halving.
            g.fillRect(62, 19, this.barWidth -= 2, 6);
        }

        g.setColor(16772888);
        g.fillRect(62, 19, energyWidth, 2);
        g.setColor(16764440);
        g.fillRect(62, 21, energyWidth, 2);
        g.setColor(15633704);
        g.fillRect(62, 23, energyWidth, 2);
        //--------------------------------------------------------

        g.drawImage(this.hudImages[4], 62, 27, 0);

        //显示拾取提示文本
        if (this.cooldown2 > 0) {
            g.setFont(GameCanvas.font);
            // The text moves up 6 pixels per frame as cooldown2 counts down. At 10 the offset is
            // 0, and at 1 it is 54. Its x follows the camera but its y does not.
            this.drawText(g, this.messageText.toString(), 0, 0, 16772701, this.messageX - this.cameraX, this.messageY - (10 - this.cooldown2) * 6 - (GameCanvas.fontHeight + 2), 33, 1);
            --this.cooldown2;
        }

        //被选中角色的血条
        int focus = this.focusIndex;
        if (focus >= 1 && focus <= this.actorLimit - 1) {
            // A focused actor at 0 hp blinks, hidden on odd frameCounter values.
            if (this.actors[focus] != null && (this.actors[focus].hp > 0 || this.frameCounter % 2 != 1)) {
                int focusWidth = this.actors[focus].hp * 72 / this.actors[focus].maxHp;
                switch(this.actors[focus].getExtra()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        g.setColor(16777215);
                        g.fillRect(164, 34, 76, 13);
                        g.setColor(0);
                        g.fillRect(165, 35, 74, 11);
                        g.setColor(14746628);
                        g.fillRect(166, 36, 72, 9);
                        // Each actor keeps its own trailing width, so switching focus does not
                        // restart the bar.
                        if (this.actors[focus].barWidth > focusWidth) {
                            this.actors[focus].barWidth -= this.actors[focus].barWidth - focusWidth >> 1;
                            g.setColor(16711935);
                            g.fillRect(166, 36, this.actors[focus].barWidth--, 9);
                        }

                        g.setColor(14793220);
                        g.fillRect(166, 36, focusWidth, 9);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13: {
                        int bossWidth = this.actors[focus].hp * 160 / this.actors[focus].maxHp;
                        g.setColor(16777215);
                        g.fillRect(33, 303, 164, 13);
                        g.setColor(0);
                        g.fillRect(34, 304, 162, 11);
                        g.setColor(14746628);
                        g.fillRect(35, 305, 160, 9);
                        if (this.actors[focus].barWidth > bossWidth) {
                            this.actors[focus].barWidth -= this.actors[focus].barWidth - bossWidth >> 1;
                            g.setColor(16711935);
                            g.fillRect(35, 305, this.actors[focus].barWidth--, 9);
                        }

                        g.setColor(14793220);
                        g.fillRect(35, 305, bossWidth, 9);
                        // Extras 8 to 13 map to portraits 0 to 5, which matches the six-entry
                        // array. Anchor 40 is BOTTOM|RIGHT, pinning the portrait to the 240×320
                        // corner.
                        g.drawImage(this.imagesSelect[this.actors[focus].getExtra() - 8], 240, 320, 40);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private static void drawClippedImage(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        g.setClip(x, y, width, height);
        // Shifting by the source offset puts the chosen width×height window of the image into the
        // clip. Anchor 20 is TOP|LEFT.
        g.drawImage(image, x - srcX, y - srcY, 20);
        // The clip is reset to the whole 240×320 screen, so any clip a caller set earlier is lost.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Digits are centred on x using the width in digitWidths[4]. For example, three digits are
     * placed at x - 7, x and x + 7. Negative values show 0.
     */
    private void drawNumber(Graphics g, int x, int y, int value, int mode) {
        if (value < 0) {
            drawDigit(g, x, y, 0, 4);
        } else if (value < 10) {
            drawDigit(g, x, y, value, 4);
        } else if (value < 100) {
            drawDigit(g, x - (this.digitWidths[4] >> 1) - 1, y, value / 10, 4);
            drawDigit(g, x + (this.digitWidths[4] >> 1) + 1, y, value % 10, 4);
        } else if (value < 1000) {
            drawDigit(g, x - this.digitWidths[4] - 1, y, value / 100, 4);
            drawDigit(g, x, y, value / 10, 4);
            drawDigit(g, x + this.digitWidths[4] + 1, y, value % 10, 4);
        } else if (value < 10000) {
            drawDigit(g, x - this.digitWidths[4] - 1 - (this.digitWidths[4] >> 1) - 1, y, value / 1000, 4);
            drawDigit(g, x - (this.digitWidths[4] >> 1) - 1, y, value / 100, 4);
            drawDigit(g, x + (this.digitWidths[4] >> 1) + 1, y, value / 10, 4);
            drawDigit(g, x + this.digitWidths[4] + 1 + (this.digitWidths[4] >> 1) + 1, y, value % 10, 4);
        } else {
            drawDigit(g, x - this.digitWidths[4] - 1 - this.digitWidths[4] - 1, y, value / 10000, 4);
            drawDigit(g, x - this.digitWidths[4] - 1, y, value / 1000, 4);
            drawDigit(g, x, y, value / 100, 4);
            drawDigit(g, x + this.digitWidths[4] + 1, y, value / 10, 4);
            drawDigit(g, x + this.digitWidths[4] + 1 + this.digitWidths[4] + 1, y, value % 10, 4);
        }

    }
}
