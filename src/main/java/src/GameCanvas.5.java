package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// The main loop that steps each game screen by its current state, plus a small helper
// that draws an image region. Many members used here are declared elsewhere in the class.
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Screen ids are matched against screenState. Several screens in the loop use bare numbers
     * instead of these names.
     */
    private static final int SCREEN_TITLE = 0;
    private static final int SCREEN_INTRO = 1;
    private static final int SCREEN_DIALOGUE = 2;
    private static final int SCREEN_INTRO_MOVIE = 3;
    private static final int SCREEN_MAIN_MENU = 4;
    private static final int SCREEN_MAP_SELECT = 5;
    private static final int SCREEN_DIALOGUE_2 = 6;
    private static final int SCREEN_BATTLE = 16;
    private static final int SCREEN_BATTLE_2 = 19;
    private static final int SCREEN_INIT_GAME = 20;
    private static final int SCREEN_CREDITS = 22;
    private static final int SCREEN_GAME = 23;
    private static final int SCREEN_STAGE_CLEAR = 321;
    private static final int SCREEN_ENDING = 999;

    private boolean paused = false;
    private int blinkTimer = 0;
    private int phase = 0;
    private int maxValue = 80;
    private int counterValue;
    private static int fontHeightScale;
    private static int bulletCount2;
    private static int menuIndex2;
    private static int cameraY3;
    private static int[] frameDelays = new int[4];
    private static byte[][] pageData = new byte[4][];
    private static byte[] buffer;
    private static int loadedCount;
    private static int[] bgmIds = new int[10];
    private static byte[][] bgmData = new byte[10][];
    private static Font font;
    private static byte fontHeight = (byte) font.getHeight();
    /**
     * There are seven player slots, indexed in step with volumeControls.
     */
    private static Player[] players = new Player[7];
    private VolumeControl[] volumeControls = new VolumeControl[7];
    private static final short[] stageData;
    private static final short[][] areaLayout;
    private int cameraLimitX;
    private static final byte[] dirTable;
    private Midlet midlet;
    /**
     * Target frame length in ms. At 60 ms this is about 16.7 frames per second.
     */
    private long frameDelay = 60L;
    private long frameStartTime = 0L;
    private long elapsedTicks = 0L;
    private Image imageBg;
    private Image backImage;
    private Image[] images = new Image[6];
    private int screenState;
    private int shopState;
    private int shopItem;
    private boolean firstItemOwned = false;
    private boolean secondItemOwned = false;
    private boolean fullPackOwned = false;
    private int stepsRequired = 1;
    private int stepsDone = 0;
    private int returnScreen;
    private int cameraX = 0;
    private int cameraY = 0;
    private int bgMaxY = 0;
    private int sceneTopY = 0;
    private int ammo = 0;
    private int bombs = 0;
    private int currentArea = 0;
    private int coins = 0;
    private int stageIndex = 0;
    private int frameCounter = 0;
    private int cooldownA = 0;
    private int bestScore = 0;
    private boolean stageCleared = false;
    private int cursorIndex = 0;
    private byte difficulty = 0;
    private int splashFrame = 0;
    private int hintStage = 0;
    private int frame;
    /**
     * Shared slots. Indexes 1, 2, 6 and 7 are read or written in this loop.
     */
    private int[] counters = new int[9];
    private String[] lines;
    private int animCounter = 0;
    private Sprite[] actors = new Sprite[maxActors];
    private Animation bonusSprite;
    private Sprite player;
    private Sprite coverSprite;
    private Animation enemySprite;
    private Sprite enemyActor;
    private Sprite menuSprite;
    private Sprite battleSprite;
    private Sprite leftBlock;
    private Sprite endSprite;
    private boolean busy = false;
    private long startTime = 0L;
    private int comboTimer = 0;
    private int hpMax;
    private int delayTimer;
    private int crystals = 0;
    private int focusIndex;
    private int lineIndex = 0;
    private int lineCount = 0;
    private int[] lineDelays;
    private int cooldown = 0;
    private int choice;
    private int advanceCount;
    private boolean altMode;

    /**
     * Game thread. It loads the logo and loading images, then steps the current screen's state
     * once per frame and repaints, aiming for one frame every frameDelay ms.
     */
    public final void run() {
        try {
            // Both logos and the six loading images l000..l005 are loaded before the first screen
            // is set.
            this.imageBg = Image.createImage("/res/cp/logo1.png");
            this.backImage = Image.createImage("/res/cp/logo2.png");
            for (int i = 0; i < this.images.length; i++) {
                this.images[i] = loadImage("/res/cp/l00" + i + ".3pg", 0);
            }
            // The title timer starts only after all images have loaded, so load time does not
            // count toward the 1000 ms.
            changeScreen(0);
            startTime = System.currentTimeMillis();
            while (true) {
                frameStartTime = System.currentTimeMillis();
                // While busy is set, no state is stepped, nothing is repainted and there is no
                // frame sleep.
                if (!busy) {
                    // frameCounter runs 1..999 and then wraps to 1, never 0. For example, 999
                    // followed by one more frame becomes 1000 - 999 = 1. The wrap yields two odd
                    // values in a row (999, then 1), which shifts any frameCounter % 2 pattern by
                    // one frame.
                    if (++frameCounter > 999) {
                        frameCounter -= 999;
                    }
                    // Both countdowns stop at 0 and never go negative.
                    if (cooldownA > 0) {
                        cooldownA--;
                    }
                    if (bestScore > 0) {
                        bestScore--;
                    }
                    switch (screenState) {
                        case SCREEN_TITLE:
                            if (elapsedTime() > 1000L) {
                                loadGameData();
                                changeScreen(SCREEN_INTRO);
                                // The clock is restarted so the intro's 1800 ms counts from its
                                // own start rather than from the title's.
                                startTime = System.currentTimeMillis();
                            }
                            break;
                        case SCREEN_INTRO:
                            if (elapsedTime() > 1800L) {
                                // The splash restarts from its first frame each time the dialogue
                                // screen is entered.
                                splashFrame = 0;
                                changeScreen(SCREEN_DIALOGUE);
                            }
                            break;
                        case SCREEN_DIALOGUE:
                            updateSplash();
                            break;
                        case SCREEN_INTRO_MOVIE:
                            if (coverSprite.isActive()) {
                                // Frame 0 plays once and then switches to frame 1, which has no
                                // exit in this loop and keeps cycling. Frame 2 plays once and then
                                // hands over to the credits.
                                switch (coverSprite.getFrame()) {
                                    case 0:
                                        if (coverSprite.getRemainingCells() == 0) {
                                            coverSprite.setFrame(1);
                                            break;
                                        }
                                        coverSprite.nextCell();
                                        break;
                                    case 1:
                                        coverSprite.nextCell();
                                        break;
                                    case 2:
                                        if (coverSprite.getRemainingCells() == 0) {
                                            changeScreen(SCREEN_CREDITS);
                                            break;
                                        }
                                        coverSprite.nextCell();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case SCREEN_MAIN_MENU:
                            if (menuSprite.isActive()) {
                                // Frame changes happen only when the current frame has run out of
                                // cells. Until then the sprite keeps stepping. Frames 3, 8, 13, 18
                                // and 23 have no entry, so they hold on their last cell until the
                                // frame is changed elsewhere.
                                if (menuSprite.getRemainingCells() == 0) {
                                    switch (menuSprite.getFrame()) {
                                        case 0:
                                            // The starting selection depends on hintStage: above 0
                                            // it starts on entry 0 via frame 1, otherwise on entry
                                            // 1 via frame 6.
                                            if (hintStage > 0) {
                                                cursorIndex = 0;
                                                menuSprite.setFrame(1);
                                                break;
                                            }
                                            cursorIndex = 1;
                                            menuSprite.setFrame(6);
                                            break;
                                        case 1:
                                            menuSprite.setFrame(3);
                                            break;
                                        case 2:
                                            menuSprite.setFrame(21);
                                            break;
                                        case 4:
                                            menuSprite.setFrame(26);
                                            break;
                                        case 5:
                                            menuSprite.setFrame(6);
                                            break;
                                        case 6:
                                            menuSprite.setFrame(8);
                                            break;
                                        case 7:
                                            menuSprite.setFrame(1);
                                            break;
                                        case 9:
                                            menuSprite.setFrame(26);
                                            break;
                                        case 10:
                                            menuSprite.setFrame(11);
                                            break;
                                        case 11:
                                            menuSprite.setFrame(13);
                                            break;
                                        case 12:
                                            menuSprite.setFrame(6);
                                            break;
                                        case 14:
                                            menuSprite.setFrame(26);
                                            break;
                                        case 15:
                                            menuSprite.setFrame(16);
                                            break;
                                        case 16:
                                            menuSprite.setFrame(18);
                                            break;
                                        case 17:
                                            menuSprite.setFrame(11);
                                            break;
                                        case 19:
                                            menuSprite.setFrame(26);
                                            break;
                                        case 20:
                                            menuSprite.setFrame(21);
                                            break;
                                        case 21:
                                            menuSprite.setFrame(23);
                                            break;
                                        case 22:
                                            menuSprite.setFrame(16);
                                            break;
                                        case 24:
                                            menuSprite.setFrame(26);
                                            break;
                                        case 25:
                                            menuSprite.setFrame(1);
                                            break;
                                        case 26:
                                            // The menu animation always finishes on frame 26, and
                                            // cursorIndex is committed here. 0 goes to 123, 1 goes
                                            // to the init screen (20), 2 to map select, 3 to 8,
                                            // and 4 exits.
                                            switch (cursorIndex) {
                                                case 0:
                                                    changeScreen(123);
                                                    break;
                                                case 1:
                                                    changeScreen(20);
                                                    break;
                                                case 2:
                                                    changeScreen(SCREEN_MAP_SELECT);
                                                    break;
                                                case 3:
                                                    changeScreen(8);
                                                    break;
                                                case 4:
                                                    // Images are released before the MIDlet shuts down.
                                                    // destroyApp is called explicitly because
                                                    // notifyDestroyed only reports the destroyed state
                                                    // and does not call destroyApp.
                                                    unloadAllImages();
                                                    midlet.destroyApp(false);
                                                    midlet.notifyDestroyed();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                this.menuSprite.nextCell();
                            }
                            break;
                        case SCREEN_DIALOGUE_2:
                            switch (leftBlock.getFrame()) {
                                case 0:
                                    this.leftBlock.nextCell();
                                    // animCounter rises every second frame, so a line delay of 30
                                    // lasts about 60 frames, roughly 3.6 s at 60 ms per frame.
                                    if (frameCounter % 2 == 0) {
                                        animCounter++;
                                    }
                                    // Stay on the current line until its delay runs out or the skip countdown ends
                                    if (animCounter <= lineDelays[lineIndex] && (cooldown <= 0 || --cooldown > 0)) {
                                        break;
                                    }
                                    // On the last line, lineIndex moves past the end without
                                    // switching to frame 1, so there is no transition animation.
                                    // The next time the delay expires, the branch below leaves the
                                    // dialogue.
                                    if (lineIndex == lineCount - 1) {
                                        lineIndex++;
                                        animCounter = 0;
                                        break;
                                    }
                                    // All lines have been shown. Start a fresh game from area 0
                                    // through the init screen, clearing difficulty and hintStage
                                    // so that the init code copies 0 into currentArea.
                                    if (lineIndex >= lineCount) {
                                        changeScreen(20);
                                        difficulty = 0;
                                        currentArea = 0;
                                        hintStage = 0;
                                        break;
                                    }
                                    lineIndex++;
                                    animCounter = 0;
                                    leftBlock.setFrame(1);
                                    break;
                                case 1:
                                    if (this.leftBlock.getRemainingCells() == 0) {
                                        this.leftBlock.setFrame(0);
                                        break;
                                    }
                                    this.leftBlock.nextCell();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_BATTLE:
                            // The battle intro alternates between event frames that call
                            // triggerUnitEvent with units 0–4, frames that only step the sprite,
                            // and frames that tick the current unit. Frame 14 ends the intro once
                            // its cells run out.
                            switch (battleSprite.getFrame()) {
                                case 0:
                                    triggerUnitEvent(0);
                                    break;
                                case 1:
                                    this.battleSprite.nextCell();
                                    break;
                                case 2:
                                    tickCurrentUnit();
                                    break;
                                case 3:
                                    triggerUnitEvent(1);
                                    break;
                                case 4:
                                    this.battleSprite.nextCell();
                                    break;
                                case 5:
                                    triggerUnitEvent(2);
                                    break;
                                case 6:
                                    this.battleSprite.nextCell();
                                    break;
                                case 7:
                                    tickCurrentUnit();
                                    break;
                                case 8:
                                    triggerUnitEvent(3);
                                    break;
                                case 9:
                                    this.battleSprite.nextCell();
                                    break;
                                case 10:
                                    tickCurrentUnit();
                                    break;
                                case 11:
                                    triggerUnitEvent(4);
                                    break;
                                case 12:
                                    this.battleSprite.nextCell();
                                    break;
                                case 13:
                                    tickCurrentUnit();
                                    break;
                                case 14:
                                    if (this.battleSprite.getRemainingCells() == 0) {
                                        // This is the first stage of the current area, which
                                        // inverts the formula used at stage clear. Area 1 maps to
                                        // stage 1, area 2 to stage 4 and area 3 to stage 7. Area 0
                                        // gives -2, which the next line clamps to stage 0.
                                        stageIndex = (currentArea * 3) - 2;
                                        stageIndex = stageIndex > 0 ? stageIndex : 0;
                                        changeScreen(21);
                                        animCounter = 0;
                                        break;
                                    }
                                    this.battleSprite.nextCell();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 18:
                            // Scripted scene keyed by counters[6]. This loop never changes
                            // counters[6], so steps advance from outside this switch.
                            switch (counters[6]) {
                                case 0:
                                    showDialog(null, 150);
                                    showDialog("\u561f\u3002\u3002\u561f\u3002\u3002\u561f\u3002\u3002", 150);
                                    break;
                                case 2:
                                    if (animCounter++ > 48) {
                                        showDialog(null, 150);
                                    }
                                    break;
                                case 3:
                                    stageIndex = 0;
                                    currentArea = 0;
                                    initStage2();
                                    loadUnit(0, true, 30, sceneTopY + 42);
                                    actors[0].setFrame(12);
                                    actors[0].setCell(16);
                                    loadUnit(1, true, cameraX + 240 + 27, sceneTopY + 80);
                                    actors[1].setFrame(0);
                                    actors[1].setFrameType(2);
                                    showDialog(null, 150);
                                    break;
                                case 4:
                                    if (animCounter++ > 20) {
                                        showDialog(null, 150);
                                        actors[1].setFrame(1);
                                    }
                                    break;
                                case 5:
                                    // Actor 1 walks left by its attackMin per frame until x is 120
                                    // or less. Only then is the dialog shown and the actor set
                                    // back to frame 0.
                                    if (actors[1].getX() > 120) {
                                        actors[1].move(-actors[1].attackMin, 0);
                                    } else {
                                        showDialog("\u7ad9\u8d77\u6765\uff01\uff01\u03b1\u5b9e\u9a8c\u4f53\uff01\u8be5\u5e26\u4f60\u53bb\u4eab\u53d7\u4f60\u7684\u201c\u4e94\u5f69\u5927\u9910\u201d\u4e86\uff0c\u4f60\u4e00\u5b9a\u5f88\u60f3\u5ff5\u90a3\u4e9b\u4e94\u989c\u516d\u8272\u7684\u5b9e\u9a8c\u6db2\u4f53\u5427\uff01\u54c8\u54c8\u54c8\u54c8\uff01", 150);
                                        actors[1].setFrame(0);
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 6:
                                    animCounter++;
                                    actors[1].nextCell();
                                    break;
                                case 7:
                                    // animCounter++ == 1 compares the old value, so this setup
                                    // fires exactly once, on the frame animCounter goes from 1 to
                                    // 2.
                                    if (animCounter++ == 1) {
                                        setDialogText("\u201c\u3002\u3002\u3002\u3002\u3002\u3002\u5982\u679c\u6211\u6709\u4e00\u5929\u80fd\u51fa\u53bb\uff0c\u4e00\u5b9a\u6740\u4e86\u4f60\u4eec\u8fd9\u5e2e\u6742\u79cd\uff01\u201d", 150);
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 8:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u4f60\u5728\u54ea\u91cc\u561f\u56d4\u4ec0\u4e48\uff01\u7ad9\u8d77\u6765\uff01\u4f60\u804b\u4e86\u5417\uff01", 150);
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 9:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u3002\u3002\u3002\u3002\u3002\u3002", 150);
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 10:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u8be5\u6b7b\u7684\uff01\u975e\u8981\u6211\u52a8\u624b\u5417\uff01", 150);
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 11:
                                    if (animCounter++ == 1) {
                                        actors[1].setFrame(1);
                                    }
                                    if (animCounter > 1) {
                                        if (actors[1].getX() > 80) {
                                            actors[1].move(-actors[1].attackMin, 0);
                                        } else {
                                            showDialog("\u673a\u4f1a\uff01\uff01", 150);
                                            actors[1].setFrame(0);
                                        }
                                    }
                                    actors[1].nextCell();
                                    break;
                                case 12:
                                    animCounter++;
                                    actors[1].nextCell();
                                    break;
                                case 13:
                                    if (animCounter++ == 1) {
                                        actors[0].setFrame(19);
                                        actors[0].setY(actors[1].getY());
                                    } else if (animCounter > 10) {
                                        showDialog("\u4f60\u3002\u3002\u4f60\u8981\u5e72\u4ec0\u4e48\uff01", 150);
                                    }
                                    actors[0].nextCell();
                                    actors[1].nextCell();
                                    break;
                                case 14:
                                    animCounter++;
                                    actors[0].nextCell();
                                    actors[1].nextCell();
                                    break;
                                case 15:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u8981\u4f60\u6b7b\uff01\uff01", 150);
                                    }
                                    actors[0].nextCell();
                                    actors[1].nextCell();
                                    break;
                                case 16:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u554a\u3002\u3002\u3002\u3002\u3002\u3002", 150);
                                    }
                                    actors[0].nextCell();
                                    actors[1].nextCell();
                                    break;
                                case 17:
                                    if (animCounter++ == 1) {
                                        enemyActor = new Sprite("/res/role/a00_GrabSword.l330");
                                        enemyActor.setPosition(120, 160);
                                        enemyActor.setActive(true);
                                        // The grab animation is loaded only if it is not already
                                        // present. An existing one is reused.
                                        if (enemySprite == null) {
                                            enemySprite = new Animation("/res/role/a00_GrabSword.g330", loadImage("/res/role/a00_GrabSword.3pg", 0));
                                        }
                                        showDialog(null, 150);
                                        actors[0].setFrame(0);
                                    }
                                    break;
                                case 18:
                                    switch (enemyActor.getFrame()) {
                                        case 0:
                                            if (enemyActor.getRemainingCells() == 0) {
                                                showDialog("\u547c\u3002\u3002\u6211\u611f\u53d7\u5230\u81ea\u7531\u7684\u7a7a\u6c14\u79bb\u6211\u8d8a\u6765\u8d8a\u8fd1\u4e86\uff01\u5173\u4e86\u8fd9\u4e48\u4e45\uff0c\u8fd8\u662f\u6d3b\u52a8\u4e00\u4e0b\u8eab\u4f53\u5728\u884c\u52a8\uff01\u5c31\u7528\u8fd9\u628a\u6fc0\u5149\u5251\u8bd5\u8bd5\u5427\uff01", 150);
                                                // Actor 1 is moved far off to the left rather than
                                                // released, so its slot stays filled.
                                                actors[1].setX(-1000);
                                                break;
                                            }
                                            enemyActor.nextCell();
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 19:
                                    animCounter++;
                                    if (enemyActor != null) {
                                        enemyActor = null;
                                    }
                                    if (enemySprite != null) {
                                        enemySprite = null;
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 20:
                                    choice = 0;
                                    changeScreen(SCREEN_BATTLE_2);
                                    break;
                                case 21:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u8eab\u4f53\u5185\u8fd8\u6709\u4e00\u4e9b\u6b8b\u5b58\u7684\u6e38\u79bb\u80fd\u91cf\uff0c\u5e94\u8be5\u8fd8\u53ef\u4ee5\u65bd\u5c55\u4e00\u4e9b\u6e90\u80fd\u529b\u653b\u51fb\uff0c\u6211\u6765\u8bd5\u8bd5\uff01", 150);
                                        actors[0].setFrame(0);
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 22:
                                    choice = 1;
                                    changeScreen(SCREEN_BATTLE_2);
                                    break;
                                case 23:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u547c\u3002\u3002\u547c\u3002\u3002\u8eab\u4f53\u8fd8\u662f\u5f88\u865a\u5f31\uff0c\u6211\u8981\u4ece\u90a3\u4e9b\u751f\u5316\u5175\u8eab\u4e0a\u5f97\u5230\u66f4\u591a\u7684\u6e38\u79bb\u80fd\u91cf\u624d\u53ef\u4ee5\uff01 \u8fd9\u628a\u5149\u5251\u7684\u5a01\u529b\u592a\u5f31\u4e86\uff0c\u6211\u8981\u6536\u96c6\u66f4\u591a\u7684\u949b\u6676\u7535\u6c60\u6765\u5408\u6210\u5a01\u529b\u66f4\u5927\u7684\u5149\u5b50\u6b66\u5668\uff01\u73b0\u5728\u6309\u201c\u83dc\u5355\u201d\u952e\u6253\u5f00\u7a7a\u95f4\u5546\u5e97\u754c\u9762\uff0c\u6211\u8981\u770b\u770b\u6211\u8fd8\u6709\u591a\u5c11\u949b\u6676\u7535\u6c60\uff01", 150);
                                        actors[0].setFrame(0);
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 24:
                                    showDialog(null, 150);
                                    break;
                                case 25:
                                    showDialog(null, 150);
                                    break;
                                case 26:
                                    if (animCounter++ == 1) {
                                        setDialogText("\u597d\u4e86\u3002\u3002\u5dee\u4e0d\u591a\u662f\u65f6\u5019\u51fa\u53d1\u4e86\uff0c\u8fd9\u7262\u623f\u91cc\u7684\u7a7a\u6c14\u6211\u4e00\u5206\u949f\u4e5f\u5fcd\u53d7\u4e0d\u4e86\u4e86\uff01", 150);
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 27:
                                    if (animCounter++ == 1) {
                                        actors[0].setFrame(1);
                                        actors[0].setFrameType(0);
                                    }
                                    if (animCounter > 1) {
                                        if (actors[0].getX() > 280) {
                                            showDialog(null, 150);
                                        } else {
                                            actors[0].move(actors[0].attackMin, 0);
                                        }
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 28:
                                    if (animCounter++ > 20) {
                                        showDialog(null, 150);
                                    }
                                    break;
                                case 29:
                                    showDialog(null, 150);
                                    break;
                                case 30:
                                    changeScreen(20);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_BATTLE_2:
                            switch (choice) {
                                case 0:
                                    updateActors();
                                    // In choice 0 the fight ends when counters[7] reaches 7, and
                                    // in choice 1 when it reaches 12. Either way, about 10 frames
                                    // later the scene returns to screen 18.
                                    switch (counters[7]) {
                                        case 7:
                                            if (animCounter++ > 10) {
                                                changeScreen(18);
                                                showDialog(null, 150);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 1:
                                    updateActors();
                                    switch (counters[7]) {
                                        case 12:
                                            if (animCounter++ > 10) {
                                                changeScreen(18);
                                                showDialog(null, 150);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_INIT_GAME:
                            // Initialisation runs on the frame animCounter equals 10, and this
                            // case does not advance animCounter itself. The increment at the end
                            // of the block moves it off 10, so the block runs once per entry.
                            if (animCounter == 10) {
                                System.out.println("initGame start!" + '\t' + screenState + '\t' + animCounter);
                                hpMax = 100;
                                ammo = 0;
                                bombs = 0;
                                bgMaxY = 0;
                                cameraY = 0;
                                delayTimer = 4;
                                stageCleared = false;
                                coins = 0;
                                focusIndex = -1;
                                // currentArea must take hintStage before difficulty copies it. The
                                // value 999 is left untouched and skips the stage setup below.
                                if (currentArea != 999) {
                                    currentArea = hintStage;
                                }
                                // difficulty is a byte cast of currentArea, so areas 0–7 are
                                // copied unchanged.
                                difficulty = (byte) currentArea;
                                frame = 0;
                                if (currentArea != 999) {
                                    cameraX = 0;
                                    releaseBackgrounds();
                                    releaseAllActors();
                                    initStage();
                                    loadUnit(0, true, 30, 260);
                                    initSignActors();
                                    player = new Sprite("/res/role/i07_GetItem.l330");
                                    player.setPosition(30, 360);
                                    player.setActive(false);
                                    if (bonusSprite == null) {
                                        bonusSprite = new Animation("/res/role/i07_GetItem.g330", loadImage("/res/role/i07_GetItem.3pg", 0));
                                    }
                                    loadUiImages();
                                    if (actors[0] != null) {
                                        actors[0].setX(30);
                                        actors[0].setY(260);
                                    }
                                    animCounter++;
                                    System.out.println("initGame end!");
                                }
                            }
                            break;
                        case 21:
                            // initArea runs on the frame animCounter equals 5. This case does not
                            // change animCounter.
                            if (animCounter == 5) {
                                initArea();
                            }
                            break;
                        case SCREEN_CREDITS:
                            // Credits end after the text has scrolled its full height plus 270.
                            // For example, 20 lines at a font height of 16 finish once animCounter
                            // passes 320 + 270 = 590. lines is cleared after the screen change, so
                            // nothing may read it afterwards.
                            if (animCounter > lines.length * fontHeight + 320 - 50) {
                                changeScreen(4);
                                lines = null;
                            }
                            break;
                        case SCREEN_GAME:
                            switch (currentArea) {
                                case 0:
                                case 1:
                                    // 400 is Player.STARTED in the MIDP media API. This is checked
                                    // every frame, so the area's music player is resumed whenever
                                    // it exists but is not playing. Areas share players: 0–1 use
                                    // 1, 2–3 and 6 use 2, and 4–5 use 3.
                                    if ((players[1] != null) && (players[1].getState() != 400)) {
                                        resumePlayer(1);
                                    }
                                    break;
                                case 2:
                                case 3:
                                    if ((players[2] != null) && (players[2].getState() != 400)) {
                                        resumePlayer(2);
                                    }
                                    break;
                                case 4:
                                    if ((players[3] != null) && (players[3].getState() != 400)) {
                                        resumePlayer(3);
                                    }
                                    break;
                                case 5:
                                    if ((players[3] != null) && (players[3].getState() != 400)) {
                                        resumePlayer(3);
                                    }
                                    break;
                                case 6:
                                    if ((players[2] != null) && (players[2].getState() != 400)) {
                                        resumePlayer(2);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            updateSprites();
                            updateActors();
                            updatePlayer();
                            if (this.stageCleared) {
                                changeScreen(27);
                            }
                            break;
                        case 24:
                            // Screen 24 shows the area intro. advanceCount picks the step, and the
                            // last step of each branch starts the game screen. altMode selects a
                            // second line set, and screen 25 clears altMode before entering here.
                            switch (currentArea) {
                                case 1:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u8be5\u6b7b\u7684\uff0c\u662f\u8fbe\u9c81\u514bI\u578b\u751f\u5316\u5175\uff0c\u4ed6\u90a3\u5f3a\u8fdb\u7684\u653b\u51fb\u53ef\u4e0d\u662f\u597d\u5e94\u4ed8\u7684\uff01\u6211\u8981\u5c0f\u5fc3\u4e86\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 2:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u4f1a\u5206\u79bb\u4f5c\u6218\u4f53\u7684\u585e\u59c6\u8fbe\uff01\uff1f\u4ed6\u53ef\u662f\u4e2a\u786c\u9aa8\u5934\uff0c\u5df2\u7ecf\u5230\u4e86\u8fd9\u91cc\u4e86\uff0c\u6211\u7edd\u4e0d\u4f1a\u518d\u56de\u5230\u90a3\u4e2a\u9634\u6697\u7684\u7262\u623f\u91cc\u53bb\u7684\uff01\u62fc\u4e86\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            if (animCounter++ == 1) {
                                                setDialogText("\u5feb\uff01\u5b9e\u9a8c\u4f53\u9003\u5230\u751f\u6001\u4ed3\u4e86\uff0c\u8d76\u5feb\u5c01\u95ed\u8231\u95e8\uff01", 144);
                                            }
                                            break;
                                        case 2:
                                            if (animCounter++ == 1) {
                                                setDialogText("\u5207\u3002\u3002\u4ed6\u4eec\u6765\u7684\u8fd8\u771f\u5feb\uff01", 144);
                                            }
                                            break;
                                        case 3:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 3:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u5b9e\u9a8c\u4f53\u3001\u5b9e\u9a8c\u4f53\uff0c\u6211\u662f\u6709\u540d\u5b57\u7684\uff0c\u7b97\u4e86\uff0c\u548c\u4f60\u591a\u8bf4\u4e5f\u6ca1\u6709\u610f\u4e49\uff0c\u4f60\u4e0d\u8fc7\u662f\u8d22\u56e2\u624b\u4e0b\u7684\u4e00\u53ea\u72d7\u7f62\u4e86\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 4:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u8fd9\u4e9b\u7834\u673a\u5668\uff0c\u603b\u662f\u5728\u5173\u952e\u65f6\u523b\u6765\u59a8\u788d\u6211\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            if (animCounter++ == 1) {
                                                setDialogText("\u4ed6\u4eec\u53c8\u8ffd\u6765\u4e86\uff0c\u8fd9\u91cc\u50cf\u4e2a\u8ff7\u5bab\uff0c\u6211\u8981\u8d76\u5feb\u627e\u5230\u901a\u8def\uff01", 144);
                                            }
                                            break;
                                        case 2:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 5:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u603b\u662f\u8fd9\u6837\u6ca1\u5b8c\u6ca1\u4e86\uff0c\u6211\u770b\u591f\u4e86\u8fd9\u4e9b\u51b0\u51b7\u7684\u673a\u5668\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 6:
                                    if (altMode) {
                                        switch (advanceCount) {
                                            case 0:
                                                animCounter++;
                                                break;
                                            case 1:
                                                if (animCounter++ == 1) {
                                                    setDialogText("\u7cdf\u7cd5\uff01\u53c8\u662f\u730e\u6740\u8005\uff01\u5c31\u5dee\u6700\u540e\u4e00\u6b65\u4e86\uff0c\u7adf\u7136\u78b0\u4e0a\u4e86\u8fd9\u4e2a\u5bb6\u4f19\uff0c\u8be5\u6b7b\u7684\uff01", 144);
                                                }
                                                break;
                                            case 2:
                                                changeScreen(SCREEN_GAME);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    switch (advanceCount) {
                                        case 0:
                                            animCounter++;
                                            break;
                                        case 1:
                                            changeScreen(SCREEN_GAME);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 25:
                            // blinkTimer is the step of the walk-in. Step 0 waits, step 1 walks
                            // and scrolls to the next section boundary, and step 2 picks the next
                            // screen.
                            switch (blinkTimer) {
                                case 0:
                                    // Because of the post-increment, the wait ends on the frame
                                    // animCounter already exceeds 25, about 27 frames after it was
                                    // reset.
                                    if (animCounter++ > 25) {
                                        actors[0].setFrame(1);
                                        actors[0].setFrameType(0);
                                        actors[0].setFacing(1);
                                        if (currentArea == 2) {
                                            actors[0].setY(actors[0].getY() + 35);
                                        }
                                        blinkTimer++;
                                        animCounter = 0;
                                    }
                                    break;
                                case 1:
                                    if (actors[0].getFrame() == 1) {
                                        actors[0].move(actors[0].attackMin, 0);
                                        actors[0].nextCell();
                                    }
                                    // The camera advances with the actor once the actor is more
                                    // than 30 px past the left edge of the view.
                                    if (actors[0].getX() > cameraX + 30) {
                                        cameraX += actors[0].attackMin;
                                    }
                                    // areaLayout values are in 16-pixel units (<< 4). For example,
                                    // an entry of 30 puts the section boundary at cameraX 480.
                                    // coins serves as the section index here, and it is offset by
                                    // 2 into the row.
                                    if (cameraX >= (areaLayout[stageIndex][coins + 2] << 4)) {
                                        // bgMaxY takes the boundary of the section just crossed
                                        // before coins moves on to the next section.
                                        bgMaxY = areaLayout[stageIndex][coins + 2] << 4;
                                        coins++;
                                        // coins is incremented before setupArea so that setupArea
                                        // receives the new section index.
                                        setupArea(coins);
                                        comboTimer = 0;
                                        actors[0].setFrame(0);
                                        blinkTimer++;
                                        animCounter = 0;
                                    }
                                    break;
                                case 2:
                                    // This is true only on the first stage of an area (1, 4, 7,
                                    // ...), so only those stages get the screen-24 intro. For
                                    // stage 0, Java's remainder gives (0 - 1) % 3 = -1, so stage 0
                                    // goes straight to the game screen.
                                    if ((stageIndex - 1) % 3 == 0) {
                                        altMode = false;
                                        changeScreen(24);
                                    } else {
                                        changeScreen(SCREEN_GAME);
                                    }
                                    blinkTimer = 0;
                                    animCounter = 0;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 27:
                            switch (phase) {
                                case 0:
                                    if (animCounter++ == 1) {
                                        actors[0].setFrame(14);
                                    }
                                    if (actors[0].getFrame() == 14) {
                                        if (actors[0].getRemainingCells() == 0) {
                                            actors[0].setFrame(0);
                                            phase++;
                                            animCounter = 0;
                                        }
                                        actors[0].nextCell();
                                    }
                                    updateSprites();
                                    updatePlayer();
                                    break;
                                case 1:
                                    if (animCounter++ == 1) {
                                        actors[0].setFrame(2);
                                        actors[0].setFrameType(0);
                                    }
                                    int targetY = 250;
                                    // In area 2 the target sits 25 px further along y. Screen 25
                                    // likewise shifts the actor by 35 px in that area.
                                    if (currentArea == 2) {
                                        targetY += 25;
                                    }
                                    // The actor moves 6 px per frame toward targetY and snaps to
                                    // it on overshoot. For example, from y 253 with target 250,
                                    // the move gives 247, which is reset to 250. Horizontal
                                    // movement starts only once y equals targetY exactly.
                                    if (actors[0].getY() != targetY) {
                                        if (actors[0].getY() > targetY) {
                                            // Movement happens only while the actor shows frame 2.
                                            // Any other frame holds the actor in place.
                                            if (actors[0].getFrame() == 2) {
                                                actors[0].move(0, -6);
                                                actors[0].nextCell();
                                                if (actors[0].getY() < targetY) {
                                                    actors[0].setY(targetY);
                                                }
                                            }
                                        } else if (actors[0].getY() < targetY && actors[0].getFrame() == 2) {
                                            actors[0].move(0, 6);
                                            actors[0].nextCell();
                                            if (actors[0].getY() > targetY) {
                                                actors[0].setY(targetY);
                                            }
                                        }
                                    } else {
                                        if (actors[0].getFrame() == 2) {
                                            actors[0].move(10, 0);
                                            actors[0].nextCell();
                                        }
                                        // hpMax serves as the scroll margin here. With the 100 set
                                        // at init, the camera follows once the actor is more than
                                        // 140 px into the 240-pixel view.
                                        if (actors[0].getX() > cameraX + 240 - hpMax) {
                                            cameraX += 10;
                                        }
                                        // The camera is clamped so the view's right edge (cameraX
                                        // + 240) never passes cameraLimitX.
                                        if (cameraX >= cameraLimitX - 240) {
                                            cameraX = cameraLimitX - 240;
                                        }
                                        // The phase ends only when the actor is 40 px beyond the
                                        // view's right edge, meaning it has walked fully out of
                                        // view.
                                        if (actors[0].getX() > cameraX + 240 + 40) {
                                            phase++;
                                            animCounter = 0;
                                        }
                                    }
                                    updateSprites();
                                    updatePlayer();
                                    break;
                                case 2:
                                    if (animCounter++ > 30) {
                                        phase++;
                                        animCounter = 0;
                                    }
                                    updateSprites();
                                    updatePlayer();
                                    break;
                                case 3:
                                    if (animCounter++ > 50) {
                                        System.out.println("auto skip");
                                        // Areas below 7 advance to the next stage. From area 7
                                        // onward the ending screen plays and area and stage are
                                        // reset to 0 for a new run.
                                        if (currentArea < 7) {
                                            stageIndex++;
                                            // Each area holds three stages, so (stageIndex + 2) /
                                            // 3 is the area a stage belongs to. Going from stage 3
                                            // to 4 gives 6 / 3 = 2, which is more than area 1, so
                                            // the area advances and the game re-initialises
                                            // through screen 20. Going from stage 2 to 3 gives 5 /
                                            // 3 = 1, so the area stays and only screen 21 runs.
                                            if ((stageIndex + 2) / 3 > currentArea) {
                                                currentArea++;
                                                hintStage = currentArea;
                                                changeScreen(20);
                                            } else {
                                                hintStage = currentArea;
                                                changeScreen(21);
                                            }
                                            phase = 0;
                                            animCounter = 0;
                                        } else {
                                            changeScreen(SCREEN_ENDING);
                                            phase = 0;
                                            animCounter = 0;
                                            currentArea = 0;
                                            stageIndex = 0;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_STAGE_CLEAR:
                            // The stage-clear banner lasts more than 34 counts of animCounter,
                            // then returns to the screen stored in counters[2].
                            if (animCounter > 34) {
                                animCounter = 0;
                                counters[1] = 0;
                                changeScreen(counters[2]);
                            }
                            break;
                        // Shop purchase. In state 1 the item is granted at once and finishPurchase
                        // always follows, even for an unknown shopItem. In state 2 the item takes
                        // effect only after stepsRequired steps.
                        case 323:
                            switch (shopState) {
                                case 1:
                                    switch (shopItem) {
                                        case 0:
                                            firstItemOwned = true;
                                            changeScreen(returnScreen);
                                            break;
                                        case 1:
                                            secondItemOwned = true;
                                            changeScreen(returnScreen);
                                            break;
                                        case 2:
                                            // Crystal packs add 50, 500 and 20000. Item 2 also
                                            // sets counters[1] and resets animCounter, which no
                                            // other item does.
                                            crystals += 50;
                                            changeScreen(returnScreen);
                                            counters[1] = 1;
                                            animCounter = 0;
                                            break;
                                        case 3:
                                            crystals += 500;
                                            changeScreen(returnScreen);
                                            break;
                                        case 4:
                                            // The largest pack also grants both single items and
                                            // the full-pack flag.
                                            crystals += 20000;
                                            fullPackOwned = true;
                                            secondItemOwned = true;
                                            firstItemOwned = true;
                                            changeScreen(returnScreen);
                                            break;
                                        default:
                                            break;
                                    }
                                    finishPurchase();
                                    break;
                                case 2:
                                    switch (counters[1]) {
                                        case 0:
                                            // Each purchase needs stepsRequired completed steps before it takes effect
                                            switch (shopItem) {
                                                case 0:
                                                    stepsDone++;
                                                    // With the default stepsRequired of 1, the first
                                                    // step completes the purchase. stepsDone is reset so
                                                    // the next purchase counts from 0.
                                                    if (stepsDone >= stepsRequired) {
                                                        stepsDone = 0;
                                                        firstItemOwned = true;
                                                        // State 3 shows the item text wrapped at 180. Only
                                                        // items 0, 1 and 4 set ownership flags on this path.
                                                        shopState = 3;
                                                        lines = wrapText(GameText.itemTexts[shopItem], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    advancePurchase();
                                                    break;
                                                case 1:
                                                    stepsDone++;
                                                    if (stepsDone >= stepsRequired) {
                                                        stepsDone = 0;
                                                        secondItemOwned = true;
                                                        shopState = 3;
                                                        lines = wrapText(GameText.itemTexts[shopItem], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    advancePurchase();
                                                    break;
                                                case 2:
                                                    stepsDone++;
                                                    if (stepsDone >= stepsRequired) {
                                                        stepsDone = 0;
                                                        shopState = 3;
                                                        lines = wrapText(GameText.itemTexts[shopItem], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    advancePurchase();
                                                    break;
                                                case 3:
                                                    stepsDone++;
                                                    if (stepsDone >= stepsRequired) {
                                                        stepsDone = 0;
                                                        shopState = 3;
                                                        lines = wrapText(GameText.itemTexts[shopItem], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    advancePurchase();
                                                    break;
                                                case 4:
                                                    stepsDone++;
                                                    if (stepsDone >= stepsRequired) {
                                                        stepsDone = 0;
                                                        fullPackOwned = true;
                                                        secondItemOwned = true;
                                                        firstItemOwned = true;
                                                        shopState = 3;
                                                        lines = wrapText(GameText.itemTexts[shopItem], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    advancePurchase();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_ENDING:
                            // Frame 0 triggers event message 0 when its cells run out. Frame 4
                            // does the same for the pending action (-1, 7) and sets counters[1].
                            // Frames 1–3 only step the sprite.
                            switch (endSprite.getFrame()) {
                                case 0:
                                    if (endSprite.getRemainingCells() == 0) {
                                        showEventMessage(0);
                                        break;
                                    }
                                    this.endSprite.nextCell();
                                    break;
                                case 1:
                                    this.endSprite.nextCell();
                                    break;
                                case 2:
                                    this.endSprite.nextCell();
                                    break;
                                case 3:
                                    this.endSprite.nextCell();
                                    break;
                                case 4:
                                    if (endSprite.getRemainingCells() == 0) {
                                        // counters[1] is set before the pending action is queued,
                                        // matching the crystal purchase path.
                                        counters[1] = 1;
                                        setPending(-1, 7);
                                        break;
                                    }
                                    endSprite.nextCell();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    repaint();
                    this.elapsedTicks = System.currentTimeMillis();
                    // Frame pacing: sleep only for what is left of frameDelay after this frame's
                    // work. For example, a frame that starts at 1000 ms and finishes at 1025 ms
                    // sleeps 35 ms, so frames begin about 60 ms apart. A frame that takes 60 ms or
                    // more does not sleep at all.
                    if ((this.elapsedTicks - this.frameStartTime) < this.frameDelay) {
                        // An interrupted sleep only shortens this frame's wait.
                        try {
                            // The cast to int is safe because the sleep is always shorter than
                            // frameDelay (60 ms) when this branch runs.
                            Thread.sleep((int) ((this.frameDelay + this.frameStartTime) - this.elapsedTicks));
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from a step ends the loop, and with it the game thread.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws the whole image with the given transform, with the anchor at (x, y). Any exception,
     * such as an invalid anchor or transform or a null image, is swallowed and simply draws
     * nothing.
     */
    private static void drawImageRegion(Graphics g, Image img, int x, int y, int anchor, int transform) {
        try {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        } catch (Exception e) {
        }
    }
}
