package src;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Canvas holding the stage state: units in actors, background animations in sprites, and map tiles
 * in imagesFont.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Midlet midlet;
    private boolean paused = false;

    private static final short[] dirDx;

    private int combo = 0;
    private int phase = 0;
    private int ammo = 0;
    private int bombs = 0;
    private int currentArea = 0;
    private int coins = 0;
    private int actionCount;

    private int hpMax;
    private int score;

    /**
     * rowCount sizes sprites and is where findFreeSlot starts. actorLimit ends that search and is
     * the slot of the sign template.
     */
    private int rowCount = 29;
    private int stageIndex = 0;
    private int actorLimit = 80;

    private static int resPage2;
    private static int fontHeightScale;
    private static int killCount;
    private static int bulletCount2;
    private static int menuIndex2;

    private static int[] frameDelays = new int[4];
    private static int mapSize;

    /**
     * Relies on rowCount being initialised above it. If this line were moved above rowCount, the
     * array would get length 0.
     */
    private Animation sprites[] = new Animation[rowCount]; //背景动画
    private Sprite actors[] = new Sprite[mapSize]; //角色
    private Sprite player;

    private static byte[][] pageData = new byte[4][];
    private static byte[] buffer;

    private boolean bossDefeated = false;
    private boolean bossTriggered = false;
    private boolean altMode;

    private Animation activePiece;
    private Sprite activeBlock;

    /**
     * Also sets the shared font to the proportional face, plain style and small size. fontHeight
     * below needs this initializer to run first.
     */
    private static byte charWidth = (byte) (GameCanvas.font = Font.getFont(64, 0, 8)).stringWidth("新");
    private static byte fontHeight = (byte) GameCanvas.font.getHeight();

    private static Player[] players = new Player[7];
    private VolumeControl[] volumeControls = new VolumeControl[7];
    private int cameraX = 0;
    private int cameraY = 0;
    private int cameraLimitX;
    private int areaWidth = 0;
    private int scrollY = 0;

    private int blinkTimer = 0;
    private short enemySpawns[] = null;
    private Stage dynamicGroups[]; //动态图层
    private int bulletCount;
    private Segment bullets[];
    private boolean bulletAlive[];
    private int bulletY[];
    /**
     * loadMapImages uses these as the static tile counts for areas 0 to 6.
     */
    private int bulletSpeeds[] = {8, 16, 15, 15, 21, 25, 29};
    private Image imagesFont[] = new Image[40];
    private int frame;
    private int healthBarShown = 86;
    private int[] zOrder = new int[mapSize];
    private int delayTimer;
    private int focusIndex;

    private static final short[][] areaLayout;

    /**
     * Searches only slots rowCount to actorLimit - 1. The value 100, not -1, means none is free.
     */
    private int findFreeSlot() {
        for (int i = rowCount; i < actorLimit; i++) {
            if (actors[i] == null) return i;
        }
        return 100;
    }

    /**
     * Scans from actorLimit on, where initSignActors puts the sign copies, for one that is not
     * active. 100 means none.
     */
    private int findLiveEnemy() {
        for (int i = actorLimit; i < actors.length; i++) {
            if (actors[i] != null && !actors[i].isActive()) {
                return i;
            }
        }
        return 100;
    }

    /**
     * The scan starts at the slot numbered by the type itself. -1 means every unit of that type is
     * active.
     */
    private int findEnemyOfType(int extra) {
        for (int i = extra; i < actors.length; i++) {
            if (actors[i] != null && actors[i].getExtra() == extra && !actors[i].isActive()) {
                return i;
            }
        }
        return -1;
    }

    private void spawnDrop(int index) {
        // For types 1 to 13: above 70 revives a type-19 unit with 5 to 10 hp, 51 to 70 gives kind
        // 4, 26 to 50 kind 3, 21 to 25 kind 5, and 20 or less drops nothing.
        int roll = randomInt(0, 100);
        switch (actors[index].getExtra()) {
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
            case 13: {
                int slot;
                if (roll > 70) {
                    if ((slot = findEnemyOfType(19)) < 0) return;
                    actors[slot].setAnimation(0);
                    actors[slot].hp = randomInt(5, 10);
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setActive(true);
                    return;
                }
                if (roll > 50) {
                    spawnBullet(index, 4);
                    return;
                }
                if (roll > 25) {
                    spawnBullet(index, 3);
                    return;
                }
                if (roll > 20) {
                    spawnBullet(index, 5);
                    return;
                }
                return;
            }
            case 14:
            case 15:
            case 16:
            case 17: {
                int kind;
                // Types 14 to 17 always drop something: above 65 kind 1, 46 to 65 kind 2, 16 to 45
                // kind 4, 6 to 15 kind 3, otherwise kind 5.
                if (roll > 65) {
                    kind = 1;
                    spawnBullet(index, kind);
                    return;
                }
                if (roll > 45) {
                    kind = 2;
                    spawnBullet(index, kind);
                    return;
                }
                if (roll > 15) {
                    kind = 4;
                    spawnBullet(index, kind);
                    return;
                }
                if (roll > 5) {
                    kind = 3;
                    spawnBullet(index, kind);
                    return;
                }
                kind = 5;
                spawnBullet(index, kind);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Reuses the first inactive type-18 unit from the pool built in initSignActors. If all are
     * active, nothing is spawned. The kind selects the animation.
     */
    private void spawnBullet(int index, int type) {
        int slot = -1;
        for (int i = 18; i < actors.length; i++) {
            if (actors[i] != null && actors[i].getExtra() == 18 && !actors[i].isActive()) {
                slot = i;
                break;
            }
        }
        if (slot < 0) return;
        actors[slot].setAnimation(type);
        actors[slot].hp = randomInt(5, 100);
        actors[slot].setPosition(actors[index].getX(), actors[index].getY());
        actors[slot].setActive(true);
    }

    /**
     * Each animation is released before it is dropped, and a collection follows each one.
     */
    private void releaseBackgrounds() {
        int i = 0;
        while (i < this.sprites.length) {
            Animation sprite = this.sprites[i];
            if (sprite != null) {
                this.sprites[i].release();
                this.sprites[i] = null;
                System.gc();
            }
            i++;
        }
    }

    private void releaseAllActors() {
        int i = 0;
        while (i < this.actors.length) {
            releaseActor(i);
            i++;
        }
    }

    private void releaseActor(int index) {
        if (this.actors[index] != null) {
            this.actors[index] = null;
            System.gc();
        }
    }

    /**
     * Passes true to loadUnit while the type's own slot is empty, and false once it is filled.
     */
    private int acquireActor(int id, int x, int y) {
        if (this.actors[id] == null) {
            return loadUnit(id, true, x, y);
        }
        return loadUnit(id, false, x, y);
    }

    private void initEnemy(int index, int maxHealth, int xOrigin) {
        // Callers treat an index of 0 or below as a failed acquisition, and nothing is set for it.
        if (index > 0) {
            this.actors[index].state = pickWeighted(0, 1, 2, 0, 30, 50, 20);
            actors[index].hp = maxHealth;
            actors[index].maxHp = maxHealth;

            actors[index].setFacing(2);
        }
    }

    private void initEnemyArea(int area, int group) {
        int index = 0;
        System.out.println("initEnemyArea" + group + " in " + area + " start!");
        if (enemySpawns == null) {
            // The spawn list for the whole map is read once and reused for every group while
            // enemySpawns is set. With stageIndex 0 the variant is -1, which gives the file suffix
            // -00.
            loadEnemyData(area, (stageIndex - 1) % 3); //读取整个地图的敌人数据
        }

        int count = enemySpawns.length / 8;

        for (int j = 0; j < count; j++) {
            // Each record has [0] group, [1] unit type, [2] x, [3] y and [4..7] extra bytes. Only
            // records of the requested group are spawned.
            if (enemySpawns[j << 3] == group) { //地图上对应区域的所有敌人
                int xOrigin1 = enemySpawns[(j << 3) + 2];
                int yOrigin = enemySpawns[(j << 3) + 3];
                // The unit type is also the slot that acquireActor checks, which is why the
                // escorts below copy speed from actors[9], actors[11] or actors[13].
                int id = enemySpawns[(j << 3) + 1];
                switch (id) {
                    case 1: {
                        index = acquireActor(1, xOrigin1, yOrigin);
                        initEnemy(index, 100 + randomInt(0, 70), 2);
                        break;
                    }
                    case 2: {
                        index = acquireActor(2, xOrigin1, yOrigin);
                        initEnemy(index, 200 + randomInt(0, 300), 2);
                        break;
                    }
                    case 3: {
                        index = acquireActor(3, xOrigin1, yOrigin);
                        initEnemy(index, 300 + randomInt(0, 200), 2);
                        break;
                    }
                    case 4: {
                        index = acquireActor(4, xOrigin1, yOrigin);
                        initEnemy(index, 90 + randomInt(0, 20), 2);
                        break;
                    }
                    case 5: {
                        index = acquireActor(5, xOrigin1, yOrigin);
                        initEnemy(index, 200 + randomInt(0, 60), 2);
                        break;
                    }
                    case 6: {
                        index = acquireActor(6, xOrigin1, yOrigin);
                        initEnemy(index, 400 + randomInt(0, 300), 2);
                        break;
                    }
                    case 7: {
                        index = acquireActor(7, xOrigin1, yOrigin);
                        initEnemy(index, 100 + randomInt(0, 60), 2);
                        // The type-27 unit is created together with type 7 but is parked at x =
                        // -1000 and left inactive.
                        index = acquireActor(27, -1000, yOrigin);
                        if (index > 0) {
                            actors[index].setActive(false);
                        }
                        break;
                    }
                    case 8: {
                        index = acquireActor(8, xOrigin1, yOrigin);
                        initEnemy(index, 850 + randomInt(0, 50), 2);
                        break;
                    }
                    case 9: {
                        index = acquireActor(9, xOrigin1, yOrigin);
                        // This gives about 1400 to 1600 hp, depending on the bounds of randomInt.
                        initEnemy(index, 1200 + randomInt(200, 400), 2);

                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(20, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[9].speed;
                                resetPosition(index);
                            }
                        }

                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(21, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[9].speed;
                                resetPosition(index);
                            }
                        }
                        break;
                    }
                    case 10: {
                        index = acquireActor(10, xOrigin1, yOrigin);
                        initEnemy(index, 1200 + randomInt(500, 800), 2);
                        break;
                    }
                    case 11: {
                        index = acquireActor(11, xOrigin1, yOrigin);
                        initEnemy(index, 2400 + randomInt(800, 1200), 2);
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(22, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[11].speed;
                                resetPosition(index);
                            }
                        }
                        for (int k = 0; k < 10; k++) {
                            index = acquireActor(25, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[11].speed;
                                resetPosition(index);
                            }
                        }
                        break;
                    }
                    case 12: {
                        index = acquireActor(12, xOrigin1, yOrigin);
                        initEnemy(index, 1200 + randomInt(500, 800), 2);
                        break;
                    }
                    case 13: {
                        index = acquireActor(13, xOrigin1, yOrigin);
                        initEnemy(index, 4000 + randomInt(1200, 2400), 2);
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(23, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[13].speed;
                                resetPosition(index);
                            }
                        }
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(24, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[13].speed;
                                resetPosition(index);
                            }
                        }
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(26, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].speed = actors[13].speed;
                                resetPosition(index);
                            }
                        }
                        break;
                    }
                    case 14: {
                        index = acquireActor(14, xOrigin1, yOrigin);
                        break;
                    }
                    case 15: {
                        index = acquireActor(15, xOrigin1, yOrigin);
                        break;
                    }
                    case 16: {
                        index = acquireActor(16, xOrigin1, yOrigin);
                        break;
                    }
                    case 17: {
                        index = acquireActor(17, xOrigin1, yOrigin);
                        break;
                    }
                }

                // index holds only the last unit acquired, so for a boss with escorts only the
                // last escort is set here. The loop below sets facing for every slot from 1 to
                // actorLimit - 1 anyway.
                if (index > 0) {
                    actors[index].facingX = actors[index].facingY = 1;
                    actors[index].setFrameType(2);
                }
            }
        }

        for (int i = 1; i < actorLimit; i++) {
            if (actors[i] != null) {
                actors[i].facingX = actors[i].facingY = 1;
                actors[i].setFrameType(2);
                System.out.println(i + "\t\t" + actors[i].getExtra());
            }
        }
        System.out.println("initEnemyArea" + group + " in " + area + " end!");
    }

    private void loadEnemyData(int index1, int index2) {
        DataInputStream dif;
        InputStream is;
        System.out.println("loadEnemyData" + index1 + " start!");
        try {
            is = null;
            is = this.getClass().getResourceAsStream("/res/stage/F0"
                    + (index1 + 1) + "-0" + (index2 + 1) + "_e.dat");
            if (is == null) {
                System.out.println("initEnemy+(is==null)\t\t"
                        + "/res/stage/F0" + (index1 + 1) + "-0" + (index2 + 1) + "_e.dat");
                return;
            }
            dif = new DataInputStream(is);

            // 每个敌人占8个short：区域、类型、坐标x、坐标y及4个附加字节
            this.enemySpawns = new short[(dif.readShort() << 3)];
            for (int i = 0; i < enemySpawns.length / 8; i++) {
                this.enemySpawns[i << 3] = dif.readByte();
                this.enemySpawns[(i << 3) + 1] = dif.readByte();
                // Coordinates are multiplied by 16 and cast to short, so 100 becomes 1600. Raw
                // values above 2047 wrap to negative.
                this.enemySpawns[(i << 3) + 2] = (short) (dif.readShort() << 4);
                this.enemySpawns[(i << 3) + 3] = (short) (dif.readShort() << 4);
                this.enemySpawns[(i << 3) + 4] = dif.readByte();
                this.enemySpawns[(i << 3) + 5] = dif.readByte();
                this.enemySpawns[(i << 3) + 6] = dif.readByte();
                this.enemySpawns[(i << 3) + 7] = dif.readByte();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("loadEnemyData" + index1 + " end!");
    }

    private void updatePlayer() {
        if (player.isActive()) {
            // When no cells are left, the player is parked at x = -1000 and deactivated.
            if (player.getRemainingCells() == 0) {
                player.setPosition(-1000, 0);
                player.setActive(false);
            } else {
                player.nextCell();
            }
        }
    }

    private void initSignActors() {
        int slot;
        // Slot actorLimit holds the template sign. Every slot after it, up to mapSize - 1, is a
        // copy of it.
        actors[actorLimit] = new Sprite("/res/role/bf_sign.l330");
        actors[actorLimit].setPosition(30, 360);
        actors[actorLimit].setExtra(28);
        actors[actorLimit].setActive(false);

        // The sign graphics are shared through sprites[28] and are loaded only once.
        if (sprites[28] == null) {
            sprites[28] = new Animation("/res/role/bf_sign.g330", this.applyPalette(
                    loadImage("/res/role/bf_sign.3pg", 0), 1, 170));
        }

        for (int i = actorLimit + 1; i < mapSize; i++) {
            actors[i] = new Sprite(actors[actorLimit]);
        }

        // Builds pools of 5 type-18 and 6 type-19 units, parked at x = -1000 and inactive.
        // spawnBullet and spawnDrop only reuse these and never create more.
        for (int i = 0; i < 5; i++) {
            // true is passed only while slot 18 is still empty.
            if (actors[18] == null) {
                slot = loadUnit(18, true, -1000, 0);
            } else {
                slot = loadUnit(18, false, -1000, 0);
            }
            if (slot > 0) {
                actors[slot].setActive(false);
            }
        }

        for (int i = 0; i < 6; i++) {
            if (actors[19] == null) {
                slot = loadUnit(19, true, -1000, 0);
            } else {
                slot = loadUnit(19, false, -1000, 0);
            }
            if (slot > 0) {
                actors[slot].setActive(false);
            }
        }
    }

    private void checkBossTrigger(int index) {
        if (bossTriggered) {
            return;
        }
        // Fires once per stage, since initStage clears bossTriggered. It triggers when the actor
        // is within 240 of cameraX, the same width initStage subtracts for cameraMinX.
        if (actors[index].getX() - cameraX <= 240) {
            bossTriggered = true;
            altMode = true; //boss出现了
            changeScreen(24);
        }
    }

    private int cameraMinX = 0;
    private int bgMaxY = 0;
    private int bgMinY = 0;
    private int cameraOffset;

    private void initStage() {
        System.out.println("initStage start!\t" + currentArea);
        hpMax = 100;
        ammo = 0;
        bombs = 0;

        scrollY = 0;
        cameraY = 0;
        delayTimer = 4;
        bossDefeated = false;
        bossTriggered = false;
        coins = 0;
        focusIndex = -1;
        frame = 0;
        cameraX = 0;
        // The last entry of the stage's layout row is its width in 16-pixel units; 150 gives
        // areaWidth 2400 and cameraMinX 2160.
        areaWidth = cameraLimitX = areaLayout[stageIndex][areaLayout[stageIndex].length - 1] << 4;
        cameraMinX = areaWidth - 240;
        // This runs before loadMapImages below reads the new rect file, so it uses bgMinY and
        // bgMaxY from the map loaded before, or 0 the first time.
        cameraOffset = bgMaxY - bgMinY;

        for (int i = 0; i < zOrder.length; i++) {
            zOrder[i] = i;
        }

        focusIndex = -1;

        healthBarShown = 86;
        // Slot 0 is skipped. Every other existing actor is reset before the area is entered and
        // group 1 is spawned.
        for (int i = 1; i < mapSize; i++) {
            if (actors[i] != null) {
                resetPosition(i);
            }
        }
        resetStageState();
        enterArea(0);
        initEnemyArea(currentArea, 1);

        actionCount = 0;

        loadMapImages(currentArea, (stageIndex - 1) % 3);

        // Both are cleared first so that only areas 3, 5 and 6 get a background effect. Because of
        // that, the null checks in the cases always pass.
        if (activeBlock != null) {
            activeBlock = null;
        }
        if (activePiece != null) {
            activePiece = null;
        }
        switch (currentArea) {
            case 3: {
                if (activeBlock == null) {
                    activeBlock = new Sprite("/res/role/bg01_Whirlpool.l330");
                    activeBlock.setPosition(120, 120);
                    activeBlock.setActive(true);
                }
                if (activePiece == null) {
                    activePiece = new Animation(
                            "/res/role/bg01_Whirlpool.g330"
                            , loadImage("/res/role/bg01_Whirlpool.3pg", 0)
                    );
                }
                break;
            }
            case 5: {
                if (activeBlock == null) {
                    activeBlock = new Sprite("/res/role/bg03_StarSky.l330");
                    activeBlock.setPosition(120, 90);
                    activeBlock.setActive(true);
                }
                if (activePiece == null) {
                    activePiece = new Animation("/res/role/bg03_StarSky.g330"
                            , loadImage("/res/role/bg03_StarSky.3pg", 0)
                    );
                }
                break;
            }
            case 6: {
                if (activeBlock == null) {
                    activeBlock = new Sprite("/res/role/bg02_Apron.l330");
                    activeBlock.setPosition(120, 90);
                    activeBlock.setActive(true);
                }
                if (activePiece == null) {
                    activePiece = new Animation("/res/role/bg02_Apron.g330"
                            , loadImage("/res/role/bg02_Apron.3pg", 0));
                }
                break;
            }
        }

        unloadStageTitles();
        blinkTimer = 0;
        System.gc();
        System.out.println("initStage end!");
    }

    private int dynamicTotal;
    private int dynamicIds[];

    private void loadDynamicData() {
        try {
            InputStream is = this.getClass().getResourceAsStream("/res/stage/DynamicB.dat");
            DataInputStream dif = new DataInputStream(is);

            dynamicTotal = dif.readInt();
            System.out.println("g_nDynamicBTotal:\t\t" + dynamicTotal);
            // The file holds an int count followed by that many int ids. loadMapImages indexes
            // both arrays by area, so the count must cover every area used.
            dynamicIds = new int[dynamicTotal];
            for (int i = 0; i < dynamicTotal; i++) {
                int n = dif.readInt();
                dynamicIds[i] = n;
            }
            is.close();
            dynamicGroups = new Stage[dynamicTotal];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMapImages(int index1, int index2) {
        int iTemp = 0;

        // With stageIndex 0, (stageIndex - 1) % 3 is -1 in Java, so the variant is clamped to 0
        // here.
        if (index2 < 0) {
            index2 = 0;
        }

        try {
            for (int i = 0; i < this.imagesFont.length; i++) {
                if (this.imagesFont[i] != null) {
                    this.imagesFont[i] = null;
                }
            }

            switch (index1) {
                case 0:   //1关
                case 1:   //2关
                case 2:   //3关
                case 3:   //4关
                case 4:   //5关
                case 5:   //6关
                case 6: { //7关
                    // Here bulletSpeeds gives the number of static tiles per area; area 0 loads
                    // tiles 0 to 7. These tiles and the animation frames added after them must fit
                    // in the 40 slots of imagesFont.
                    for (int i = 0; i < bulletSpeeds[index1]; i++) {
                        try {
                            // Tile numbers are padded to three digits: tile 7 of area 1 is
                            // f01007.3pg and tile 12 is f01012.3pg.
                            if (i < 10) {
                                imagesFont[i] =
                                        this.loadImage("/res/map/f0" + (index1 + 1) +
                                                "00" + i + ".3pg", 0);
                            } else {
                                imagesFont[i] =
                                        this.loadImage("/res/map/f0" + (index1 + 1) +
                                                "0" + i + ".3pg", 0);
                            }
                            // iTemp ends one past the last tile that loaded. A tile that throws
                            // leaves a null slot but does not stop the tiles after it.
                            iTemp = i + 1;
                            blinkTimer++;
                            // Each tile sleeps 50 ms and repaints with blinkTimer advanced, so 21
                            // tiles show progress for more than a second.
                            Thread.sleep(50);
                            repaint();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("iTemp:\t" + iTemp);
                    bulletAlive = new boolean[iTemp];
                    for (int i = 0; i < bulletAlive.length; i++) {
                        bulletAlive[i] = false;
                    }
                    bulletY = new int[iTemp];
                    for (int i = 0; i < bulletY.length; i++) {
                        bulletY[i] = -1;
                    }

                    dynamicGroups[index1] = new Stage(dynamicIds[index1]);
                    bulletCount = index1;
                    bullets = dynamicGroups[bulletCount].getSegments();
                    for (int i = 0; i < bullets.length; i++) {
                        // originX is a static tile number, so it must be below iTemp. bulletY maps
                        // that tile to its segment index and stays -1 for tiles that have no
                        // animation.
                        bulletY[bullets[i].originX] = i;
                        bulletAlive[bullets[i].originX] = true;
                        try {
                            // 动态图块的后续帧紧接在静态图块之后存放
                            for (int j = 0; j < bullets[i].length - 1; j++) {
                                if (bullets[i].originX < 10) {
                                    imagesFont[iTemp] =
                                            this.loadImage("/res/map/f0" + (index1 + 1) +
                                                    "00" + bullets[i].originX + "_" + (j + 1) + ".3pg", 0);
                                } else {
                                    imagesFont[iTemp] =
                                            this.loadImage("/res/map/f0" + (index1 + 1) +
                                                    "0" + bullets[i].originX + "_" + (j + 1) + ".3pg", 0);
                                }
                                bullets[i].items[j] = iTemp;
                                iTemp++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                default: {
                    break;
                }
            } // end switch

            // Stage files are loaded under the same F0a-0b name before the rect file is read.
            this.loadStageFiles("F0" + (index1 + 1) + "-0" + (index2 + 1));
            String mapName = "F0" + (index1 + 1) + "-0" + (index2 + 1);
            System.out.println("InitMap start!");
            initMap:
            {
                try {
                    InputStream is = this.getClass().getResourceAsStream("/res/stage/" + mapName + "_rect.dat");
                    DataInputStream dif = new DataInputStream(is);
                    if (is == null) {
                        System.out.println("(is==null)\t/res/stage/" + mapName + "_rect.dat");
                        break initMap;
                    }
                    // The rect file holds seven ints. Only the fifth (minimum y) and the seventh
                    // (height) are kept, and bgMaxY is their sum.
                    dif.readInt();
                    dif.readInt();
                    dif.readInt();
                    dif.readInt();
                    bgMinY = dif.readInt();
                    dif.readInt();
                    int mapHeight = dif.readInt();
                    bgMaxY = bgMinY + mapHeight;
                    System.out.println("g_nBgMinY:\t\t\t" + bgMinY);
                    System.out.println("g_nBgMaxY:\t\t\t" + bgMaxY);
                    dif.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("InitMap End!");
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
