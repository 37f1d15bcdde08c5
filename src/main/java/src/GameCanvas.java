package src;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements Runnable {
   private boolean paused = false;

   private int combo = 0;

   private int phase = 0;

   private int rowCount = 29;

   private int actorLimit = 80;

   private int score;

   private static int imageWidth;

   private static int imageHeight;

   private static int bitDepth;

   private static int headerCrc;

   private static int transparencyCrc;

   /**
    * paletteLengths, paletteData and paletteCrcs are parallel arrays of four that share one index, so
    * their lengths must stay equal.
    */
   private static int[] paletteLengths = new int[4];

   private static byte[][] paletteData = new byte[4][];

   private static int[] paletteCrcs = new int[4];

   private static byte[] transparency;

   private static int paletteCount;

   private static int dataCount;

   /**
    * dataLengths, imageData and dataCrcs are parallel by index and must all keep the same length of
    * ten.
    */
   private static int[] dataLengths = new int[10];

   private static byte[][] imageData = new byte[10][];

   private static int[] dataCrcs = new int[10];

   private static Font font;

   /**
    * Font.getFont(64, 0, 8) asks MIDP for a proportional, plain, small font. The width of one CJK
    * glyph is kept as the fixed character width, and the byte cast wraps any width above 127.
    */
   private static byte charWidth = (byte)(font = Font.getFont(64, 0, 8)).stringWidth("新");

   /**
    * This reads font, which the charWidth initializer above sets. Static initializers run in
    * textual order, so moving this line above charWidth would dereference a null font.
    */
   private static byte fontHeight = (byte)font.getHeight();

   private static Player[] players = new Player[7];

   /**
    * There is one slot for each entry in players, so both arrays share the same seven indexes.
    */
   private VolumeControl[] volumeControls = new VolumeControl[7];

   /**
    * There are eight entries, so the index must be 0 to 7; any other index throws.
    */
   private static final short[] dirDx = new short[] {0, 2, 4, 2, 0, -2, -4, -2};

   /**
    * In every row the first entry n is followed by n + 2 ascending values starting at 0. For
    * example, {3, 0, 6, 27, 49, 56} holds 3 and then five values. New rows should keep that shape.
    */
   private static final short[][] areaLayout = new short[][] {
      { 
         0, 0, 18
      }, 
      { 
         3, 0, 6, 27, 49, 56
      }, 
      { 
         4, 0, 6, 30, 54, 80, 87
      }, 
      { 
         3, 0, 7, 23, 49, 56
      }, 
      { 
         3, 0, 1, 26, 54, 56
      }, 
      { 
         4, 0, 1, 30, 60, 85, 87
      }, 
      { 
         3, 0, 1, 23, 54, 56
      }, 
      { 
         3, 0, 6, 22, 38, 45
      }, 
      { 
         4, 0, 6, 24, 48, 69, 75
      }, 
      { 
         3, 0, 6, 22, 38, 45
      }, 
      { 
         3, 0, 6, 24, 39, 45
      }, 
      { 
         4, 0, 6, 25, 48, 68, 75
      }, 
      { 
         3, 0, 5, 21, 38, 45
      }, 
      { 
         3, 0, 7, 23, 37, 45
      }, 
      { 
         4, 0, 7, 27, 50, 67, 75
      }, 
      { 
         3, 0, 6, 22, 37, 45
      }, 
      { 
         3, 0, 5, 22, 40, 45
      }, 
      {
         4, 0, 10, 35, 62, 85, 93
      }, 
      {
         3, 0, 6, 22, 39, 45
      }
      
   };

   private int layoutRow;

   private int layoutColumn;

   private static final byte[] dirTable = new byte[] {
      100, 1, 1, -1, -2, -2, 2, -2, 2, -2, 1
   };

   private Midlet midlet;

   private Thread thread = null;

   private static Random random = new Random(System.currentTimeMillis());

   private long frameDelay = 60L;

   private long frameStartTime = 0L;

   private long elapsedTicks = 0L;

   private Image logo1Image;

   private Image logo2Image;

   private Image[] loadingImages = new Image[6];

   private Image[] iconImages = new Image[7];

   private Image[] progressImages = new Image[3];

   private Image[] shopImages = new Image[2];

   private Image[] numberImages = new Image[4];

   private Image[] uiImages = new Image[8];

   private Image[] imagesDoor = new Image[2];

   private Image[] weaponImages = new Image[5];

   private Image[] tileImages = new Image[40];

   private Image[] stageTitleImages = new Image[3];

   private Image[] bossPortraits = new Image[6];

   private int screenState;

   private int flashTimer;

   private int battleState;

   private int fireCooldown;

   private boolean paused2 = false;

   private boolean gameOver = false;

   private boolean allUnlocked = false;

   private int lives = 1;

   private int retryCount = 0;

   private int returnScreen;

   private int homeScreen;

   private int backScreen;

   private int playerVy;

   private int cameraX = 0;

   private int cameraY = 0;

   private static int mapSize = 96;

   private int areaWidth = 0;

   private int bgMaxY = 0;

   private int bgMinY = 0;

   private int bgTopY = 0;

   private int cameraMinX = 0;

   private int shakeX = 0;

   private int shakeY = 0;

   private int currentArea = 0;

   private int sectionIndex = 0;

   private int stageIndex = 0;

   private int frameCounter = 0;

   private int doublePressTimer = 0;

   private int bestScore = 0;

   private boolean bossDefeated = false;

   private boolean bossTriggered = false;

   private byte dialogLineIndex = 0;

   private int cursorIndex = 0;

   private byte mapArea = 0;

   private byte helpScroll = 0;

   private byte menuIndex = 0;

   private byte brightness = 0;

   private byte controlScheme = 0;

   private byte direction = 0;

   private int blinkTimer = 0;

   private int hintStage = 0;

   private int[] soundSettings = new int[3];

   private int frame;

   private int healthBarShown = 86;

   private int barWidth = 86;

   private int[] counters = new int[9];

   /**
    * These four arrays take their size from mapSize when the canvas is built. Changing mapSize
    * later does not resize them, so indexes must stay below the value in force at construction (96
    * as initialized).
    */
   private int[] zOrder = new int[mapSize];

   private int[] depthKeys = new int[mapSize];

   private int[] hitNumberX = new int[mapSize];

   private int[] hitNumberY = new int[mapSize];

   private boolean loaded = false;

   private String[] lines;

   private int animCounter = 0;

   private Animation backdropAnimation;

   private Sprite backdropSprite;

   /**
    * The size comes from rowCount, which is set earlier in the field list. Instance field
    * initializers run in textual order, so moving rowCount below this line would give a
    * zero-length array.
    */
   private Animation[] sprites = new Animation[rowCount];

   private Sprite[] actors = new Sprite[mapSize];

   private Animation pickupAnimation;

   private Sprite pickupSprite;

   private Animation coverAnimation;

   private Sprite coverSprite;

   private Animation grabSwordAnimation;

   private Sprite grabSwordSprite;

   private Animation menuAnimation;

   private Sprite menuSprite;

   private Animation openingAnimation;

   private Sprite openingSprite;

   private Image backgroundImage;

   private Animation notebookAnimation;

   private Sprite notebookSprite;

   private Animation endAnimation;

   private Sprite endSprite;

   private int helpButton = -1;

   private int backAction = -1;

   /**
    * The game thread spins on this while a screen change made from a key runs, so it is
    * volatile: a compiled spin loop would otherwise never see it cleared.
    */
   private volatile boolean busy = false;

   private long startTime = 0L;

   private int volume = 50;

   private int comboTimer = 0;

   private int keyState;

   private int lastKey;

   private int previousKey;

   private long savedMediaTime;

   private int[][] mapGrid;

   private int mapRows;

   private int[][] roomGrid;

   private int roomRows;

   private int[][] foregroundLayers;

   private int stepRows;

   private int cameraX2;

   private int cameraY2;

   private int cameraW;

   private int cameraH;

   private int prevActorY;

   private int prevActorZ;

   private int actorX;

   private int actorY;

   private int actorZ;

   private int bannerTimer;

   private int cellSize = 40;

   private int actionTimer;

   private short[] enemySpawns = null;

   private int bannerAnim;

   private int actionCount;

   private int comboMax;

   private int hpMax;

   private int delayTimer;

   private boolean[] unlocked = new boolean[5];

   private int[] counts = new int[5];

   /**
    * There is one goal for each slot of unlocked, counts and energies, which all hold five.
    */
   private int[] levelGoals = new int[] {
      1000, 1700, 2600, 3300, 5000
   };

   private short[] energies = new short[5];

   private int currentIndex;

   private int weaponIndex = 0;

   private int soulStones = 0;

   private int money = 0;

   private boolean chainActive = false;

   private int focusIndex;

   private int lineIndex = 0;

   private int lineCount = 0;

   private int[] lineDelays;

   private int cooldown = 0;

   private int[][] itemPositions = new int[][] {
      { 
         133, 185
      }, 
      { 
         88, 173
      }, 
      { 
         103, 158
      }, 
      { 
         126, 161
      }, 
      { 
         148, 175
      }, 
      { 
         144, 156
      }, 
      { 
         173, 164
      }
      
   };

   private int choice;

   private int advanceCount;

   private boolean altMode;

   private int[][] effectPixels = new int[4][];

   private int effectHeight = 70;

   private StringBuffer messageText = new StringBuffer();

   private int messageX = 0;

   private int messageY = 0;

   private int messageTimer = 0;

   private int[] digitWidths = new int[] {
      9, 9, 12, 15, 6
   };

   /**
    * There are 91 entries, rising from 0 at index 0 to 10000 at index 90, so only indexes 0 to 90
    * are valid. For example, index 45 reads 7071.
    */
   private static int[] curveTable = new int[] {
      0, 
      174, 
      348, 
      523, 
      697, 
      871, 
      1045, 
      1218, 
      1391, 
      1564, 
      1736, 
      1908, 
      2079, 
      2249, 
      2419, 
      2588, 
      2756, 
      2923, 
      3090, 
      3255, 
      3420, 
      3583, 
      3746, 
      3907, 
      4067, 
      4226, 
      4383, 
      4539, 
      4694, 
      4848, 
      4999, 
      5150, 
      5299, 
      5446, 
      5591, 
      5735, 
      5877, 
      6018, 
      6156, 
      6293, 
      6427, 
      6560, 
      6691, 
      6819, 
      6946, 
      7071, 
      7193, 
      7313, 
      7431, 
      7547, 
      7660, 
      7771, 
      7880, 
      7986, 
      8090, 
      8191, 
      8290, 
      8386, 
      8480, 
      8571, 
      8660, 
      8746, 
      8829, 
      8910, 
      8987, 
      9063, 
      9135, 
      9205, 
      9271, 
      9335, 
      9396, 
      9455, 
      9510, 
      9563, 
      9612, 
      9659, 
      9702, 
      9743, 
      9781, 
      9816, 
      9848, 
      9876, 
      9902, 
      9925, 
      9945, 
      9961, 
      9975, 
      9986, 
      9993, 
      9998, 
      10000
   };

   private boolean moveIssued = false;

   private Stage[] dynamicGroups;

   private Segment[] tileSegments;

   private int dynamicTotal;

   private int[] dynamicIds;

   private int dynamicIndex;

   private boolean[] tileAnimated;

   private int[] tileSegment;

   private int[] tileCounts = new int[] {
      8, 16, 15, 15, 21, 25, 29
   };

   public GameCanvas() {
      // Shifting right by 10 turns bytes into kilobytes, so this tests for more than 2048 KB of
      // heap.
      if (Runtime.getRuntime().totalMemory() >> 10 > 2048L) {
         paused = true;
      }

      this.setFullScreenMode(true);
      paused = false;
   }

   public final void start(Midlet midlet) {
      this.midlet = midlet;
      // -1 matches none of the cases in showNotify, so the showNotify that setCurrent triggers
      // below leaves the screen unchanged.
      this.screenState = -1;
      Display.getDisplay(midlet).setCurrent(this);

      try {
         // A second call still rebinds the midlet and resets the screen, but it reuses the running
         // thread instead of starting another. Any exception from starting the thread is
         // swallowed.
         if (this.thread != null) {
            return;
         }

         this.thread = new Thread(this);
         this.thread.start();
      } catch (Exception e) {
      }
   }

   protected final void showNotify() {
      // Players are stopped on every visibility change. States 18 and 19 move to 29, 23 moves to
      // 100, and all other states are kept. hideNotify applies the same mapping, so hiding and
      // showing end in the same state.
      this.stopAllPlayers();
      switch (this.screenState) {
         case 18:
            this.setScreen(29);
            break;
         case SCREEN_TUTORIAL:
            this.setScreen(29);
            break;
         case SCREEN_GAME:
            this.setScreen(100);
      }

      this.repaint();
   }

   protected final void hideNotify() {
      this.stopAllPlayers();
      switch (this.screenState) {
         case 18:
            this.setScreen(29);
            break;
         case SCREEN_TUTORIAL:
            this.setScreen(29);
            break;
         case SCREEN_GAME:
            this.setScreen(100);
      }

      this.repaint();
   }

    /**
     * 切换画面：释放旧画面的资源，加载新画面的资源
     */
    private void setScreen(int screen)
    {
        // Order matters here. The first switch frees what the current screenState holds and the
        // second loads for the new screen. screenState changes only at the end, so any case that
        // saves screenState saves the screen being left.
        clearKeys();
        // Stays true for the whole change and is cleared only after screenState is updated.
        busy = true;
        // Soft keys are cleared first. Each entered screen sets its own, and a screen that sets
        // none is left with none.
        setPending(-1, -1);
        // Every screen starts at the default 60 ms frame delay.
        frameDelay = 60L;
        // Cases 3, 4, 6 and 999 null both the sprite and the animation, so the next entry to that
        // screen builds them again.
        switch (screenState) {
            case SCREEN_COVER:
                if (coverSprite != null) {
                    coverSprite = null;
                }
                if (coverAnimation != null) {
                    coverAnimation = null;
                }
                break;
            case SCREEN_MAIN_MENU:
                if (menuSprite != null) {
                    menuSprite = null;
                }
                if (menuAnimation != null) {
                    menuAnimation = null;
                }
                break;
            case SCREEN_NOTEBOOK:
                if (notebookSprite != null) {
                    notebookSprite = null;
                }
                if (notebookAnimation != null) {
                    notebookAnimation = null;
                }
                break;
            case SCREEN_AREA_OPENING:
                if (openingSprite != null) {
                    openingSprite = null;
                }
                if (openingAnimation != null) {
                    openingAnimation = null;
                }
                if (backgroundImage != null) {
                    backgroundImage = null;
                }
                // At the default size the four masks hold 2 × 70 × 240 + 2 × 70 × 320 = 78,400
                // ints.
                for (int i = 0; i < effectPixels.length; i++) {
                    effectPixels[i] = null;
                }
                break;
            case SCREEN_GAME:
                // Units and banners are freed in two batches, with a collection requested after
                // each batch.
                for (int i = 0; i < uiImages.length; i++) {
                    uiImages[i] = null;
                }
                System.gc();
                for (int i = 0; i < numberImages.length; i++) {
                    numberImages[i] = null;
                }
                System.gc();
                break;
            case 40:
                for (int i = 0; i < shopImages.length; i++) {
                    shopImages[i] = null;
                }
                System.gc();
                break;
            case SCREEN_ENDING:
                if (endSprite != null) {
                    endSprite = null;
                }
                if (endAnimation != null) {
                    endAnimation = null;
                }
                break;
            default:
                break;
        }
        switch (screen) {
            case SCREEN_LOGO_2:
                // Entering 1 only drops the logo, and waits briefly after requesting a collection.
                if (logo1Image != null) {
                    logo1Image = null;
                    System.gc();
                    sleep(50);
                }
                break;
            case SCREEN_COVER:
                // The sprite is rebuilt on every entry. The animation and its image are loaded
                // only if not already present.
                coverSprite = new Sprite("/res/role/o01_Cover.l330");
                coverSprite.setPosition(120, 160);
                coverSprite.setActive(true);
                if (coverAnimation == null) {
                    coverAnimation = new Animation("/res/role/o01_Cover.g330", loadImageResource("/res/role/o01_Cover.3pg", 0));
                }
                break;
            case SCREEN_MAIN_MENU:
                menuSprite = new Sprite("/res/role/o02_MainMenu.l330");
                menuSprite.setPosition(120, 160);
                menuSprite.setActive(true);
                if (menuAnimation == null) {
                    menuAnimation = new Animation("/res/role/o02_MainMenu.g330", loadImageResource("/res/role/o02_MainMenu.3pg", 0));
                }
                for (int i = 0; i < imagesDoor.length; i++) {
                    imagesDoor[i] = null;
                }
                // The loop stops at the first null, so only the leading run of non-null tile
                // images is cleared.
                for (int i = 0; i < tileImages.length && tileImages[i] != null; i++) {
                    tileImages[i] = null;
                }
                System.gc();
                sleep(100);
                // Reaching the main menu releases all game data and game images.
                releaseGameData();
                releaseBackgrounds();
                for (int i = 0; i < bossPortraits.length; i++) {
                    bossPortraits[i] = null;
                }
                System.gc();
                setPending(1, -1);
                blinkTimer = 0;
                counters[1] = 0;
                animCounter = 0;
                break;
            case SCREEN_HELP:
                {
                    // screenState is still the screen being left, so help returns there.
                    returnScreen = screenState;
                    helpScroll = 0;
                    setPending(-1, 5);
                    int maxWidth = 180;
                    String text = "\u6545\u4e8b\u7b80\u4ecb\uff1a@\u79d1\u6280\u7684\u9ad8\u901f\u53d1\u5c55\u4f7f\u4eba\u7c7b\u5728\u5343\u5e74\u7684\u65f6\u95f4\u91cc\u5c31\u5c06\u8db3\u8ff9\u8e0f\u904d\u4e86\u94f6\u6cb3\u7cfb\u7684\u6bcf\u4e00\u5904\u89d2\u843d\uff0c\u4f46\u5e9e\u5927\u7684\u4eba\u53e3\u538b\u529b\u548c\u6025\u5267\u532e\u4e4f\u7684\u8d44\u6e90\u4f7f\u4eba\u7c7b\u7684\u6545\u4e61\u5730\u7403\u5df2\u7ecf\u4e0d\u582a\u91cd\u8d1f\uff0c\u4e8e\u662f\u5728\u661f\u9645\u8054\u90a6\u653f\u5e9c\u7684\u7275\u5934\u4e0b\uff0c\u7531\u661f\u7cfb\u6700\u5927\u7684\u8d22\u56e2\u2014\u5e93\u5854\u7eb3\u8d22\u56e2\u5f00\u59cb\u7740\u624b\u5b9e\u65bd\u4eba\u7c7b\u518d\u6b96\u6c11\u8ba1\u5212\uff0c\u5c06\u5730\u7403\u4e0a\u7684\u4eba\u4eec\u5206\u6279\u8fc1\u79fb\u5230\u5176\u4ed6\u9002\u5408\u4eba\u7c7b\u5c45\u4f4f\u7684\u672a\u5f00\u53d1\u7684\u661f\u7403\uff0c\u4f46\u4e8b\u60c5\u5e76\u6ca1\u6709\u4eba\u4eec\u60f3\u8c61\u7684\u90a3\u4e48\u7b80\u5355\uff0c\u8d22\u56e2\u5229\u7528\u4ed6\u4eec\u624b\u4e2d\u7684\u6743\u5229\u5728\u6b96\u6c11\u8ba1\u5212\u4e2d\u7528\u6d3b\u4eba\u6697\u4e2d\u8fdb\u884c\u7740\u751f\u5316\u8bd5\u9a8c\u3002\u3002\u3002\u3002\u3002@\u4e3b\u89d2\u201c\u743c\u65af\u201d\u5c31\u662f\u4e00\u4e2a\u8d22\u56e2\u751f\u5316\u5b9e\u9a8c\u7684\u727a\u7272\u54c1\uff0c\u4f46\u4ed6\u4fa5\u5e78\u6d3b\u4e86\u4e0b\u6765\uff0c\u770b\u7a7f\u4e86\u8d22\u56e2\u4e11\u6076\u884c\u5f84\u7684\u4ed6\u51b3\u5b9a\u4e3a\u4e86\u81ea\u5df1\u7684\u81ea\u7531\u6218\u6597\uff01@@\u6309\u952e\u4ecb\u7ecd\uff1a@2\u952e\u53ca\u65b9\u5411\u4e0a\u952e\u5411\u4e0a\u884c\u8d70\u30018\u952e\u53ca\u653e\u5411\u4e0b\u952e\u5411\u4e0b\u884c\u8d70\u30014\u952e\u53ca\u65b9\u5411\u952e\u5411\u5de6\u884c\u8d70\u30016\u952e\u53ca\u65b9\u5411\u53f3\u952e\u5411\u53f3\u884c\u8d70\u30015\u952e\u53ca\u4e2d\u95f4\u952e\u653b\u51fb\u3001\u53cc\u51fb\u65b9\u5411\u952e\u5954\u8dd1@\u63091\u30013\u30017\u30019\u952e\u65bd\u653e\u6280\u80fd@\u6b66\u5668\u6fc0\u6d3b\u540e\u63090\u952e\u53ef\u66f4\u6362\u6b66\u5668";
                    // maxWidth is raised to at least one character width. Without this, a
                    // character wider than the line would add an empty line with index 0 and the
                    // loop would never advance.
                    if (180 < charWidth) {
                        maxWidth = charWidth;
                    }
                    int index = 0;
                    int lineWidth = 0;
                    Vector vector = new Vector();
                    StringBuffer buffer = new StringBuffer(text);
                    // 按宽度和换行符（'\n'、'@'）把文本分行，制表符换成空格
                    while (true) {
                        // At the end of the scan, whatever text remains becomes the last line.
                        // That line can be empty, for example when the text ends in '@'.
                        if (text.length() <= index) {
                            vector.addElement(text);
                            String[] result = new String[vector.size()];
                            vector.copyInto(result);
                            lines = result;
                            break;
                        }
                        char ch = text.charAt(index);
                        switch (ch) {
                            // The tab becomes seven spaces and index is not advanced, so those
                            // spaces are measured on the next pass.
                            case '\t':
                                buffer.delete(0, buffer.length());
                                buffer.append(text);
                                buffer.deleteCharAt(index);
                                buffer.insert(index, "       ");
                                text = buffer.toString();
                                continue;
                            case '\n':
                                vector.addElement(text.substring(0, index));
                                text = text.substring(index + 1);
                                lineWidth = 0;
                                index = 0;
                                continue;
                            // '@' breaks a line the same way as '\n' and is dropped. "@@" yields
                            // an empty line.
                            case '@':
                                vector.addElement(text.substring(0, index));
                                text = text.substring(index + 1);
                                lineWidth = 0;
                                index = 0;
                                continue;
                            default:
                                // On wrap, the overflowing character is kept and becomes the first
                                // character of the next line.
                                if (lineWidth + font.charWidth(ch) > maxWidth) {
                                    vector.addElement(text.substring(0, index));
                                    text = text.substring(index);
                                    lineWidth = 0;
                                    index = 0;
                                    continue;
                                }
                                lineWidth += font.charWidth(ch);
                                index++;
                                continue;
                        }
                    }
                    // Leaves the screen switch. The break inside the loop only ended the while.
                    break;
                }
            case SCREEN_NOTEBOOK:
                // Sprite and animation are built only when absent. Leaving screen 6 nulls them, so
                // the next entry rebuilds them.
                if (notebookSprite == null) {
                    notebookSprite = new Sprite("/res/role/o02_Notebook.l330");
                    notebookSprite.setPosition(120, 160);
                }
                if (notebookAnimation == null) {
                    notebookAnimation = new Animation("/res/role/o02_Notebook.g330", loadImageResource("/res/role/o02_Notebook.3pg", 0));
                }
                setDialogText("\u5730\u70b9\uff1a\u6469\u5c14\u7814\u7a76\u6240\u76d1\u72f1@\u201c\u5982\u679c\u6211\u6ca1\u6709\u8bb0\u9519\u7684\u8bdd\uff0c\u8ddd\u9996\u6b21\u518d\u6b96\u6c11\u8ba1\u5212\u5df2\u7ecf\u7ed3\u675f\u4e8650\u5e74\u4e86\uff0c\u800c\u4eca\u5929\u662f\u6211\u88ab\u5173\u5728\u8fd9\u91cc\u7684\u7b2c20\u4e2a\u5e74\u5934\uff0c\u6574\u657420\u5e74\uff0c\u6211\u6ca1\u6709\u89c1\u5230\u5916\u9762\u7684\u4e00\u4e1d\u9633\u5149\uff0c\u54ea\u6015\u662f\u9ed1\u591c\u6211\u4e5f\u6574\u6574\u4e0e\u5b83\u9694\u7edd\u4e8620\u5e74\uff0c\u6211\u6e34\u671b\u81ea\u7531\uff01@\u6211\u4ee5\u6700\u539f\u59cb\u7684\u65b9\u6cd5\u8bb0\u5f55\u7740\u6211\u5728\u8fd9\u91cc\u7684\u6bcf\u4e00\u5929\uff0c\u5916\u9762\u7684\u4fe1\u606f\u5bf9\u6211\u6765\u8bf4\u662f\u591a\u4e48\u7684\u73cd\u8d35\uff0c\u4eca\u5929\u65e9\u4e0a\u6211\u5077\u5077\u7684\u8db4\u5728\u95e8\u4e0a\u7684\u901a\u98ce\u5b54\u4e0a\u770b\u4e86\u5b88\u536b\u7684\u7535\u89c6\u65b0\u95fb\uff0c\u5e93\u5854\u7eb3\u8d22\u56e2\u53c8\u5f00\u59cb\u4e86\u7b2c\u4e8c\u8f6e\u7684\u4eba\u7c7b\u6b96\u6c11\u6539\u9020\u8ba1\u5212\uff0c\u770b\u6765\u53c8\u8981\u6709\u4e00\u6279\u50cf\u6211\u4e00\u6837\u611a\u8822\u7684\u4eba\u8981\u4e0a\u5f53\u4e86\uff0c\u90a3\u4e9b\u53ef\u601c\u866b\u4eec\u5c06\u4f1a\u88ab\u6539\u9020\u6210\u552f\u547d\u662f\u4ece\u7684\u6218\u6597\u602a\u7269\uff0c\u6216\u8005\u76f4\u63a5\u53d8\u5f02\u6b7b\u53bb\uff0c\u4f46\u5e93\u5854\u7eb3\u8d22\u56e2\u5374\u5bf9\u5916\u5ba3\u79f0\u4ed6\u4eec\u7684\u6539\u9020\u8ba1\u5212\u53ef\u4ee5\u5c06\u4eba\u7c7b\u53d8\u5f97\u5f3a\u58ee\uff0c\u53ef\u4ee5\u9002\u5e94\u4efb\u4f55\u6076\u52a3\u73af\u5883\u7684\u53d8\u5316\u3002\u6211\u662f\u4ed6\u4eec\u53e3\u4e2d\u6240\u8bf4\u7684\u5931\u8d25\u54c1\uff0c\u6309\u7167\u7a0b\u5e8f\u6211\u5c06\u662f\u4f1a\u88ab\u201c\u9500\u6bc1\u201d\u7684\uff0c\u4f46\u662f\u6211\u884d\u751f\u51fa\u4e86\u5f88\u7279\u6b8a\u7684\u80fd\u529b\u2014\u2014\u8eab\u4f53\u53ef\u4ee5\u5438\u6536\u6e38\u79bb\u80fd\u91cf\uff0c\u4ece\u800c\u589e\u52a0\u529b\u91cf\uff0c\u4ed6\u4eec\u4f3c\u4e4e\u5bf9\u8fd9\u4e2a\u5f88\u611f\u5174\u8da3\uff0c\u8fd9\u4e9b\u5e74\u6765\u6bcf\u9694\u4e00\u6bb5\u65f6\u95f4\u90fd\u4f1a\u4ece\u6211\u7684\u8eab\u4f53\u5185\u53d6\u8d70\u4e00\u4e9b\u57fa\u56e0\u6765\u7814\u7a76\uff0c\u4f46\u6211\u4e00\u76f4\u4e0d\u77e5\u9053\u6700\u7ec8\u7684\u7ed3\u679c\u5982\u4f55\u3002\u3002\u3002\u3002\u3002\u3002\u6211\u65e0\u65f6\u4e0d\u523b\u4e0d\u5728\u60f3\u7740\u79bb\u5f00\u8fd9\u91cc\uff0c\u6211\u60f3\u56de\u5230\u5730\u7403\u3002\u3002\u3002\u3002\u3002\u3002\u201d",
                        180);
                animCounter = 0;
                lineIndex = 0;
                // 每页9行
                lineCount = lines.length / 9;
                // The page count rounds up. For example, 20 lines give 20 / 9 = 2, and since 18 <
                // 20 a third page is added.
                if (lineCount * 9 < lines.length) {
                    lineCount++;
                }
                // There is one slot per page plus one extra. Each page slot sums the character
                // counts of its nine lines, or fewer lines on the last page.
                lineDelays = new int[lineCount + 1];
                for (int page = 0; page < lineDelays.length - 1; page++) {
                    for (int line = page * 9; line < page * 9 + 9; line++) {
                        if (line < lines.length) {
                            lineDelays[page] += lines[line].length();
                        }
                    }
                }
                // The extra last slot holds a fixed 24 rather than a count taken from lines.
                lineDelays[lineDelays.length - 1] = 24;
                counters[1] = 0;
                animCounter = 0;
                setPending(-1, 7);
                break;
            case 7:
                loadAboutText();
                returnScreen = screenState;
                setPending(-1, 5);
                break;
            case 8:
                returnScreen = screenState;
                setPending(-1, 5);
                break;
            case SCREEN_AREA_OPENING:
                {
                    if (openingSprite == null) {
                        openingSprite = new Sprite("/res/role/a01_Start.l330");
                    }
                    if (openingAnimation == null) {
                        openingAnimation = new Animation("/res/role/a01_Start.g330", loadImageResource("/res/role/a01_Start.3pg", 0));
                    }
                    if (backgroundImage == null) {
                        backgroundImage = loadImageResource("/res/role/a01_StartBack.3pg", 0);
                    }
                    int size = effectHeight;
                    int color = 16711680;
                    // Alpha step per row or column. With effectHeight 70 it is 255 / (14 × 12) = 1.
                    // Any size below 5 makes the divisor zero.
                    int alphaStep = 255 / (size / 5 * 12);
                    // 上下两条横向渐变
                    effectPixels[0] = new int[size * 240];
                    effectPixels[1] = new int[size * 240];
                    for (int i = 0; i < effectPixels[0].length; i++) {
                        // Multiplying by 16777216 moves the alpha into the top byte of the ARGB
                        // pixel over the color 16711680. Here i / 240 is the row, so for size 70
                        // alpha runs from 70 at row 0 down to 1 at row 69.
                        effectPixels[0][i] = color + alphaStep * 16777216 * (size - i / 240);
                    }
                    for (int i = 0; i < effectPixels[0].length; i++) {
                        // The bottom mask is the top one reversed, so its strongest alpha is in
                        // its last row.
                        effectPixels[1][i] = effectPixels[0][effectPixels[0].length - 1 - i];
                    }
                    // 左右两条纵向渐变
                    effectPixels[2] = new int[size * 320];
                    effectPixels[3] = new int[size * 320];
                    for (int i = 0; i < effectPixels[2].length; i++) {
                        // Here i % size is the column, so alpha falls across each row from 70 at
                        // column 0 down to 1.
                        effectPixels[2][i] = color + alphaStep * 16777216 * (size - i % size);
                    }
                    for (int i = 0; i < effectPixels[2].length; i++) {
                        // Reversing the left mask gives its mirror image for the opposite side.
                        effectPixels[3][i] = effectPixels[2][effectPixels[2].length - 1 - i];
                    }
                    break;
                }
            case 17:
                loadShopImages();
                // Re-entering pause from pause keeps the saved homeScreen. Coming from any other
                // screen saves it and clamps the cursor to 3.
                if (screenState != 17) {
                    homeScreen = screenState;
                    if (currentIndex >= 4) {
                        currentIndex = 3;
                    }
                }
                counters[1] = 0;
                animCounter = 0;
                setPending(6, 7);
                break;
            case 18:
                loadNumberImages();
                // Coming back from 19 or 29 keeps counters[6] and animCounter. Any other origin
                // resets both.
                switch (screenState) {
                    case SCREEN_TUTORIAL:
                    case 29:
                        break;
                    default:
                        counters[6] = 0;
                        animCounter = 0;
                        break;
                }
                break;
            case SCREEN_TUTORIAL:
                // This condition holds only when coming from 18, so the guide text and counters[7]
                // are set only then. Entering from any other screen keeps the current lines.
                if (screenState != 17 && screenState != 29 && screenState == 18) {
                    setDialogText(Texts.keyHelp[choice], 180);
                    switch (choice) {
                        case 0:
                            counters[7] = 0;
                            break;
                        case 1:
                            counters[7] = 8;
                            break;
                        default:
                            break;
                    }
                }
                setPending(-1, 6);
                break;
            case SCREEN_AREA_MAP:
                // A stage below 1 starts at stage 1 and sub-stage 1 before loading.
                if (currentArea < 1) {
                    hintStage = 1;
                    currentArea = 1;
                }
                loadStageTitles();
                animCounter = 0;
                break;
            case SCREEN_STORY:
                lines = wrapText("        \u79d1\u6280\u7684\u9ad8\u901f\u53d1\u5c55\u4f7f\u4eba\u7c7b\u5728\u5343\u5e74\u7684\u65f6\u95f4\u91cc\u5c31\u5c06\u8db3\u8ff9\u8e0f\u904d\u4e86\u94f6\u6cb3\u7cfb\u7684\u6bcf\u4e00\u5904\u89d2\u843d\uff0c\u4f46\u5e9e\u5927\u7684\u4eba\u53e3\u538b\u529b\u548c\u6025\u5267\u532e\u4e4f\u7684\u8d44\u6e90\u4f7f\u4eba\u7c7b\u7684\u6545\u4e61\u5730\u7403\u5df2\u7ecf\u4e0d\u582a\u91cd\u8d1f\uff0c\u4e8e\u662f\u5728\u661f\u9645\u8054\u90a6\u653f\u5e9c\u7684\u7275\u5934\u4e0b\uff0c\u7531\u661f\u7cfb\u6700\u5927\u7684\u8d22\u56e2\u2014\u5e93\u5854\u7eb3\u8d22\u56e2\u5f00\u59cb\u7740\u624b\u5b9e\u65bd\u4eba\u7c7b\u518d\u6b96\u6c11\u8ba1\u5212\uff0c\u5c06\u5730\u7403\u4e0a\u7684\u4eba\u4eec\u5206\u6279\u8fc1\u79fb\u5230\u5176\u4ed6\u9002\u5408\u4eba\u7c7b\u5c45\u4f4f\u7684\u672a\u5f00\u53d1\u7684\u661f\u7403\uff0c\u4f46\u4e8b\u60c5\u5e76\u6ca1\u6709\u4eba\u4eec\u60f3\u8c61\u7684\u90a3\u4e48\u7b80\u5355\uff0c\u8d22\u56e2\u5229\u7528\u4ed6\u4eec\u624b\u4e2d\u7684\u6743\u5229\u5728\u6b96\u6c11\u8ba1\u5212\u4e2d\u7528\u6d3b\u4eba\u6697\u4e2d\u8fdb\u884c\u7740\u751f\u5316\u8bd5\u9a8c\u2026\u2026",
                        180);
                animCounter = 0;
                counters[1] = 0;
                setPending(6, -1);
                break;
            case SCREEN_GAME:
                unloadStageTitles();
                for (int i = 0; i < progressImages.length; i++) {
                    progressImages[i] = null;
                }
                System.gc();
                for (int i = 0; i < weaponImages.length; i++) {
                    weaponImages[i] = null;
                }
                System.gc();
                loadNumberImages();
                loadUiImages();
                homeScreen = 23;
                setPending(0, -1);
                break;
            case 24:
                advanceCount = 0;
                loadNumberImages();
                // 关卡开始时的对白，altMode为真时是敌方的台词
                if (altMode) {
                    // These lines wrap at 144 instead of 180. Stages outside 1 to 6 set no text,
                    // leaving lines from the previous screen.
                    switch (currentArea) {
                        case 1:
                            setDialogText("\u4f60\u8fd9\u4e2a\u80ae\u810f\u7684\u5b9e\u9a8c\u4f53\uff0c\u7adf\u6562\u88ad\u51fb\u5b88\u536b\u9003\u8dd1\uff0c\u4f60\u7684\u8d8a\u72f1\u884c\u52a8\u5c31\u5230\u8fd9\u91cc\u4e86\uff0c\u90a3\u4e2a\u7262\u623f\u624d\u662f\u4f60\u8be5\u53bb\u7684\u5730\u65b9\u3002",
                                    144);
                            break;
                        case 2:
                            setDialogText("\u7adf\u7136\u80fd\u8ba9\u4f60\u7a81\u7834\u5230\u8fd9\u91cc\uff01\u8fbe\u9c81\u514bI\u578b\u679c\u7136\u53ea\u662f\u4e2a\u521d\u7ea7\u6218\u6597\u4eba\u5458\uff01\u4e0d\u8fc7\u6211\u53ef\u5c31\u6ca1\u6709\u90a3\u4e9b\u50bb\u74dc\u90a3\u4e48\u5f31\u5c0f\u4e86\uff0c\u4f60\u7684\u65c5\u7a0b\u7ed3\u675f\u4e86\uff01",
                                    144);
                            break;
                        case 3:
                            setDialogText("\u7adf\u7136\u80fd\u987a\u5229\u901a\u8fc7\u626d\u66f2\u7a7a\u95f4\uff0c\u770b\u6765\u4f60\u8fd9\u4e2a\u5b9e\u9a8c\u4f53\u8fd8\u6709\u70b9\u672c\u4e8b\uff0c\u4f60\u8fd9\u4e2a\u5371\u9669\u54c1\u5df2\u7ecf\u6ca1\u6709\u4ef7\u503c\u4e86\uff0c\u603b\u90e8\u547d\u4ee4\u8981\u5c06\u4f60\u6e05\u7406\u6389\uff0c\u4f60\u7684\u6b7b\u671f\u5230\u4e86\uff01",
                                    144);
                            break;
                        case 4:
                            setDialogText("\u626b\u63cf\u3002\u3002\u53d1\u73b0\u76ee\u6807\u03b1\u5b9e\u9a8c\u4f53\uff0c\u6267\u884c\u6e05\u9664\u6307\u4ee4\uff01",
                                    144);
                            break;
                        case 5:
                            setDialogText("\u76ee\u6807\u51fa\u73b0\uff0c\u8fdb\u5165\u653b\u51fb\u6a21\u5f0f\uff01", 144);
                            break;
                        case 6:
                            setDialogText("\u55de\u3002\u3002\u55de\u3002\u3002", 144);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (currentArea) {
                        case 1:
                            setDialogText("\u547c\u3002\u3002\u597d\u9669\u3002\u3002\u770b\u6765\u8fc7\u4e0d\u4e86\u4e00\u5206\u949f\u6574\u8258\u6218\u8230\u4e0a\u7684\u6218\u6597\u5355\u4f4d\u90fd\u4f1a\u77e5\u9053\u6211\u8131\u9003\u7684\u4e8b\u60c5\u4e86\uff0c\u6211\u52a8\u4f5c\u8981\u5feb\u4e9b\u4e86\uff01\u8fd9\u91cc\u6709\u4e00\u4e9b\u8865\u7ed9\u7bb1\uff0c\u91cc\u9762\u5e94\u8be5\u6709\u56de\u590d\u836f\u5242\u548c\u949b\u6676\u7535\u6c60\uff0c\u6211\u5f97\u5148\u5f04\u4e00\u4e9b\u56de\u590d\u836f\u5242\u56de\u590d\u4e00\u4e0b\u4f53\u529b\uff0c\u8fd8\u8981\u6536\u96c6\u8db3\u591f\u591a\u7684\u949b\u6676\u7535\u6c60\uff0c\u7b49\u6536\u96c6\u5230\u4e86\u8db3\u591f\u7684\u201c\u949b\u6676\u7535\u6c60\u201d\u540e\uff0c\u5c31\u53ef\u4ee5\u6309\u83dc\u5355\u952e\u5728\u201c\u7a7a\u95f4\u5546\u5e97\u201d\u4e2d\u201c\u6211\u7684\u80cc\u5305\u201d\u9009\u9879\u91cc\u9009\u62e9\u201c\u6b66\u5668\u5347\u7ea7\u201d\u6765\u5347\u7ea7\u66f4\u5f3a\u5927\u7684\u6b66\u5668\u4e86\uff01",
                                    144);
                            break;
                        case 2:
                            setDialogText("\u8fd9\u91cc\u662f\u3002\u3002\u751f\u6001\u957f\u5eca\uff01\uff1f\u88ab\u5173\u5728\u8fd9\u4e2a\u51b0\u51b7\u7684\u8230\u8239\u5185\u5df2\u7ecf20\u5e74\u4e86\uff0c\u6ca1\u60f3\u5230\u8fd8\u80fd\u5728\u5730\u7403\u4ee5\u5916\u7684\u592a\u7a7a\u4e2d\u89c1\u5230\u690d\u7269\uff0c\u4e0d\u8fc7\u8fd9\u4e9b\u690d\u7269\u7684\u6837\u5b50\u600e\u4e48\u8ba9\u4eba\u611f\u89c9\u6709\u4e9b\u5947\u602a\uff01",
                                    144);
                            break;
                        case 3:
                            setDialogText("\u8fd9\u3002\u3002\u8fd9\u662f\u54ea\u91cc\uff1f\u6574\u4e2a\u7a7a\u95f4\u90fd\u5728\u75af\u72c2\u7684\u626d\u66f2\u7740\uff01\u6211\u7684\u5927\u8111\u4e00\u7247\u6df7\u4e71\uff01\u8be5\u6b7b\u7684\uff01\u518d\u8fd9\u6837\u4e0b\u53bb\u6211\u4f1a\u53d1\u75af\u7684\uff01\u8981\u8d76\u7d27\u79bb\u5f00\u8fd9\u4e2a\u9b3c\u5730\u65b9\uff0c\u8d81\u6211\u73b0\u5728\u8fd8\u591f\u6e05\u9192",
                                    144);
                            break;
                        case 4:
                            setDialogText("\u5168\u5458\u6ce8\u610f\uff01\u8131\u9003\u7684\u03b1\u5b9e\u9a8c\u4f53\u73b0\u5728\u6b63\u5728E\u533a\uff0c\u5168\u4f53\u6218\u6597\u4eba\u5458\u7acb\u5373\u5411E\u533a\u652f\u63f4",
                                    144);
                            break;
                        case 5:
                            setDialogText("\u6211\u611f\u89c9\u6211\u8d8a\u6765\u8d8a\u63a5\u8fd1\u51fa\u53e3\u4e86\uff01\u8ffd\u6355\u6211\u7684\u58eb\u5175\u4e5f\u8d8a\u6765\u8d8a\u591a\u4e86\uff01",
                                    144);
                            break;
                        case 6:
                            setDialogText("\u8fd9\u91cc\u662f\u3002\u3002\u505c\u673a\u5e93\uff01\u592a\u597d\u4e86\uff01\u89e3\u51b3\u4e86\u8fd9\u91cc\u7684\u5b88\u536b\u6211\u5c31\u53ef\u4ee5\u9003\u51fa\u8fd9\u8be5\u6b7b\u7684\u5730\u65b9\u4e86\uff01",
                                    144);
                            break;
                        default:
                            break;
                    }
                }
                counters[8] = 0;
                animCounter = 0;
                break;
            case 25:
                combo = 0;
                animCounter = 0;
                // Requires actors[0] to exist. It is placed at a negative x.
                actors[0].setPosition(-40, 240);
                break;
            case 27:
                phase = 0;
                animCounter = 0;
                break;
            case 28:
                loadStageTitles();
                animCounter = 0;
                counters[1] = 0;
                setPending(6, 7);
                clearKeys();
                break;
            case 29:
                // Saves the screen being left so the confirmation screen can go back to it.
                backScreen = screenState;
                break;
            case 40:
                loadShopImages();
                // direction is set only while allUnlocked holds, and this case never clears it.
                if (allUnlocked) {
                    direction = 1;
                }
                counters[1] = 0;
                animCounter = 0;
                setPending(6, 7);
                break;
            case 89:
                counters[1] = 0;
                animCounter = 0;
                setPending(6, 7);
                break;
            case 99:
                if (logo2Image != null) {
                    logo2Image = null;
                    System.gc();
                    sleep(50);
                }
                break;
            case 100:
                loadStageTitles();
                loadUiImages();
                homeScreen = 100;
                clearKeys();
                menuIndex = 0;
                setPending(1, 4);
                animCounter = 0;
                counters[1] = 0;
                break;
            case 101:
                loadWeaponImages();
                // The shop keeps homeScreen at 100.
                homeScreen = 100;
                menuIndex = 0;
                setPending(1, 4);
                animCounter = 0;
                counters[1] = 0;
                break;
            case 104:
                counters[1] = 0;
                animCounter = 0;
                break;
            case 110:
                setPending(6, 7);
                loadSettings();
                break;
            case 123:
                setPending(6, 7);
                break;
            case 323:
                // Saves the screen being left so the hint can return there. counters[4] starts at
                // 150.
                playerVy = screenState;
                animCounter = 0;
                setPending(6, 7);
                counters[4] = 150;
                lines = wrapText(Texts.purchasePrompts[fireCooldown], 180);
                break;
            case SCREEN_ENDING:
                if (endSprite == null) {
                    endSprite = new Sprite("/res/role/a02_End.l330");
                }
                if (endAnimation == null) {
                    endAnimation = new Animation("/res/role/a02_End.g330", loadImageResource("/res/role/a02_End.3pg", 0));
                }
                animCounter = 0;
                counters[1] = 0;
                // The ending sprite and animation are in place before startEnding runs.
                startEnding();
                break;
            default:
                break;
        }
        // A screen of -1 leaves screenState and frameCounter unchanged, although the release switch
        // above has already run for the current state.
        if (screen != -1) {
            frameCounter = 0;
            screenState = screen;
        }
        busy = false;
    }

   /**
    * -1 in either slot means nothing is pending, which is also the initial value.
    */
   private void setPending(int button, int action) {
      this.helpButton = button;
      this.backAction = action;
   }

   private void handleEvent(int event) {
      // Events are ignored on the first screens
      if (this.screenState <= 3) {
         return;
      }

      switch (event) {
         case 0:
            switch (this.screenState) {
               case SCREEN_GAME:
                  this.setScreen(100);
                  break;
               case 29:
                  this.setScreen(this.backScreen);
                  break;
            }
            break;

         case 1:
            switch (this.screenState) {
               case SCREEN_MAIN_MENU:
                  // The frames ending a group of five (3, 8, 13, 18, 23) advance by one. Any other
                  // frame ignores the event.
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.menuSprite.setFrame(this.menuSprite.getFrame() + 1);
                        break;
                  }
                  break;

               case 100:
                  // menuIndex values 0 to 5 each open a screen. Any other value leaves the menu
                  // unchanged.
                  switch (this.menuIndex) {
                     case 0: this.setScreen(SCREEN_GAME); break;
                     case 1: this.setScreen(101); break;
                     case 2: this.setScreen(7); break;
                     case 3: this.setScreen(SCREEN_HELP); break;
                     case 4: this.setScreen(8); break;
                     case 5: this.setScreen(SCREEN_MAIN_MENU); break;
                  }
                  break;

               case 101:
                  switch (this.menuIndex) {
                     case 0: this.setScreen(17); break;
                     case 1: this.setScreen(40); break;
                     case 2: this.setScreen(SCREEN_GAME); break;
                  }
                  break;
            }
            break;

         case 4:
            switch (this.screenState) {
               case 100:
                  this.setScreen(SCREEN_GAME);
                  break;
               case 101:
                  this.setScreen(this.homeScreen);
                  break;
            }
            break;

         case 5:
            switch (this.screenState) {
               case SCREEN_HELP:
                  // Screens 5, 7 and 8 return to the screen number held in returnScreen, and screen 6
                  // ignores this event.
                  this.setScreen(this.returnScreen);
                  break;

               case SCREEN_NOTEBOOK:
                  break;

               case 7:
                  this.setScreen(this.returnScreen);
                  break;

               case 8:
                  this.setScreen(this.returnScreen);
                  break;

               case 323:
                  // In battle state 2, a confirmation on step 1 drops back to step 0.
                  switch (this.battleState) {
                     case 2:
                        switch (this.counters[1]) {
                           case 0:
                              break;
                           case 1:
                              this.counters[1] = 0;
                              break;
                        }
                        break;
                     case 3:
                        // fireCooldown selects the battle kind set when the battle started. Kinds
                        // 2, 3 and 4 pay soulStones/money rewards of 50/100, 500/1000 and
                        // 20000/10000.
                        switch (this.fireCooldown) {
                           case 0:
                              this.setScreen(this.playerVy);
                              break;
                           case 1:
                              this.setScreen(this.playerVy);
                              break;
                           case 2:
                              this.soulStones += 50;
                              this.money += 100;
                              this.setScreen(this.playerVy);
                              // counters[1] and animCounter are set after setScreen, so
                              // they apply to the screen being entered.
                              this.counters[1] = 1;
                              this.animCounter = 0;
                              break;
                           case 3:
                              this.soulStones += 500;
                              this.money += 1000;
                              this.setScreen(this.playerVy);
                              break;
                           case 4:
                              this.soulStones += 20000;
                              this.money += 10000;
                              this.setScreen(this.playerVy);
                              break;
                        }
                        // The save runs after every result-screen exit in battle state 3,
                        // including battle kinds 0 and 1, which add no reward.
                        this.saveGameData();
                        break;
                     case 4:
                        switch (this.fireCooldown) {
                           case 0:
                              this.setScreen(this.playerVy);
                              break;
                           case 1:
                              this.setScreen(this.playerVy);
                              break;
                           case 2:
                              this.setScreen(this.playerVy);
                              break;
                           case 3:
                              this.setScreen(this.playerVy);
                              break;
                           case 4:
                              this.setScreen(this.playerVy);
                              break;
                        }
                        break;
                  }
                  break;
            }
            break;

         case 6:
            switch (this.screenState) {
               case 17:
                  switch (this.counters[1]) {
                     case 0:
                        // This step advances only when soulStones is positive and the count for
                        // currentIndex is still below its goal. currentIndex must be 0 to 4, the
                        // length of counts and levelGoals.
                        if (this.soulStones > 0 && this.counts[this.currentIndex] < this.levelGoals[this.currentIndex]) {
                           this.counters[1] = 1;
                        }
                        break;
                     case 1:
                        break;
                     case 2:
                        this.counters[1] = 0;
                        break;
                     case 3:
                        this.counters[1] = 0;
                        break;
                  }
                  break;

               case SCREEN_TUTORIAL:
                  break;

               case SCREEN_AREA_MAP:
                  // Screen 20 acts only once blinkTimer exceeds 65. It is zeroed here, and also by
                  // event 20 when the screen opens, so a fresh screen always waits out the full
                  // delay.
                  if (this.blinkTimer > 65) {
                     this.blinkTimer = 0;
                     switch (this.currentArea) {
                        case 0:
                           this.setScreen(18);
                           this.counters[1] = 0;
                           this.animCounter = 0;
                           break;
                        case 1:
                           this.setScreen(SCREEN_AREA_OPENING);
                           this.counters[1] = 0;
                           this.animCounter = 0;
                           break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                           // A battle of kind 0 with 2 lives starts only when both allUnlocked and
                           // paused2 are false. Otherwise the stage screen 21 opens.
                           if (!this.allUnlocked && !this.paused2) {
                              this.battleState = 1;
                              this.fireCooldown = 0;
                              this.setScreen(323);
                              this.lives = 2;
                           } else {
                              // The stage is three per area minus two: area 2 gives 4 and area 6
                              // gives 16. Only areas 2 to 6 reach here, so the result is at least
                              // 4 and the clamp to 0 never changes it on this path.
                              this.stageIndex = this.currentArea * 3 - 2;
                              this.stageIndex = this.stageIndex > 0 ? this.stageIndex : 0;
                              this.setScreen(21);
                              this.animCounter = 0;
                           }
                           break;
                     }
                  }
                  break;

               case SCREEN_STORY:
                  this.setScreen(SCREEN_MAIN_MENU);
                  break;

               case 28:
                  // This starts a battle of kind 2 with a single life.
                  this.battleState = 1;
                  this.fireCooldown = 2;
                  this.setScreen(323);
                  this.lives = 1;
                  break;

               case 40:
                  switch (this.counters[1]) {
                     case 0:
                        // Direction 0 starts a kind 4 battle with 10 lives, unless everything is
                        // unlocked. Directions 1 and 2 open the purchase step 4, and direction 3
                        // starts a kind 3 battle with one life.
                        switch (this.direction) {
                           case 0:
                              if (!this.allUnlocked) {
                                 this.battleState = 1;
                                 this.fireCooldown = 4;
                                 this.setScreen(323);
                                 this.lives = 10;
                              }
                              break;
                           case 1:
                           case 2:
                              this.counters[1] = 4;
                              this.animCounter = 0;
                              break;
                           case 3:
                              this.battleState = 1;
                              this.fireCooldown = 3;
                              this.setScreen(323);
                              this.lives = 1;
                              break;
                        }
                        break;
                     case 1:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                     case 2:
                        break;
                     case 3:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                     case 4:
                        switch (this.direction) {
                           case 1:
                              // Costs 200: restores the first actor's hp to its maximum
                              if (this.money >= 200) {
                                 // At full hp, nothing is charged and step 7 is shown. Otherwise
                                 // hp is restored, 200 is deducted and the result is saved.
                                 if (this.actors[0].hp == this.actors[0].maxHp) {
                                    this.counters[1] = 7;
                                    this.animCounter = 0;
                                 } else {
                                    this.actors[0].hp = this.actors[0].maxHp;
                                    this.money -= 200;
                                    this.saveGameData();
                                    this.counters[1] = 6;
                                    this.animCounter = 0;
                                 }
                              } else {
                                 this.counters[1] = 1;
                                 this.animCounter = 0;
                              }
                              break;
                           case 2:
                              // This costs 200 and adds five times a random draw to soulStones, so
                              // a draw of 40 adds 200. The save follows the deduction, so both
                              // changes are stored together.
                              if (this.money >= 200) {
                                 this.money -= 200;
                                 this.soulStones += this.randomInt(40, 200) * 5;
                                 this.saveGameData();
                                 this.counters[1] = 3;
                                 this.animCounter = 0;
                              } else {
                                 this.counters[1] = 1;
                                 this.animCounter = 0;
                              }
                              break;
                        }
                        break;
                     case 5:
                        break;
                     case 6:
                     case 7:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                  }
                  break;

               case 89:
                  this.setScreen(this.homeScreen);
                  break;

               case 110:
                  this.animCounter = 0;
                  this.setScreen(SCREEN_AREA_MAP);
                  break;

               case 123:
                  // Reset progress
                  this.setScreen(SCREEN_NOTEBOOK);
                  this.counters[1] = 0;
                  this.animCounter = 0;
                  for (int i = 0; i < this.energies.length; i++) {
                     this.energies[i] = 0;
                  }
                  // All energies are zeroed first, then slot 0 is given 10. weaponIndex is cleared, but
                  // money and actor hp are left as they are.
                  this.energies[0] = 10;
                  for (int i = 0; i < this.unlocked.length; i++) {
                     this.unlocked[i] = false;
                  }
                  for (int i = 0; i < this.counts.length; i++) {
                     this.counts[i] = 0;
                  }
                  this.soulStones = 0;
                  this.weaponIndex = 0;
                  break;

               case 323:
                  switch (this.battleState) {
                     case 1:
                        // The first confirmation moves the battle from state 1 to 2 and clears any
                        // pending button and action.
                        this.battleState = 2;
                        this.setPending(-1, -1);
                        break;
                  }
                  break;
            }
            break;

         case 7:
            switch (this.screenState) {
               case SCREEN_NOTEBOOK:
                  // Another step is queued only if this is not the last line and the previous
                  // cooldown has run out. Presses during the 8-tick cooldown are ignored.
                  if (this.lineIndex < this.lineCount - 1 && this.cooldown <= 0) {
                     this.cooldown = 8;
                  }
                  break;

               case 17:
                  switch (this.counters[1]) {
                     case 0:
                        // The save happens before leaving, so it covers everything changed on this
                        // screen.
                        this.saveGameData();
                        this.setScreen(this.homeScreen);
                        break;
                     case 1:
                        break;
                     case 2:
                        this.counters[1] = 0;
                        break;
                     case 3:
                        this.counters[1] = 0;
                        break;
                  }
                  break;

               case SCREEN_AREA_MAP:
                  this.setScreen(SCREEN_MAIN_MENU);
                  this.animCounter = 0;
                  this.counters[1] = 0;
                  break;

               case 28:
                  // Step 2 is entered only from step 0, so repeated presses do not reset the text.
                  if (this.counters[1] == 0) {
                     this.counters[1] = 2;
                     this.animCounter = 0;
                     this.setPending(-1, -1);
                  }
                  break;

               case 40:
                  switch (this.counters[1]) {
                     case 0:
                        this.setScreen(this.homeScreen);
                        this.animCounter = 0;
                        this.counters[1] = 0;
                        break;
                     case 1:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                     case 2:
                        break;
                     case 3:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                     case 4:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                     case 5:
                        break;
                     case 6:
                     case 7:
                        this.counters[1] = 0;
                        this.animCounter = 0;
                        break;
                  }
                  break;

               case 89:
                  this.setScreen(this.homeScreen);
                  break;

               case 110:
                  switch (this.counters[1]) {
                     case 0:
                        this.setScreen(SCREEN_MAIN_MENU);
                        this.animCounter = 0;
                        this.counters[1] = 0;
                        break;
                     case 1:
                        this.animCounter = 0;
                        // Stepping back from 1 lands on 0, where the next press leaves to screen
                        // 4.
                        this.counters[1]--;
                        break;
                  }
                  break;

               case 123:
                  this.setScreen(SCREEN_MAIN_MENU);
                  this.animCounter = 0;
                  this.counters[1] = 0;
                  break;

               case 323:
                  switch (this.battleState) {
                     case 1:
                        // Every battle kind returns to the screen number held in playerVy when
                        // cancelled in state 1.
                        switch (this.fireCooldown) {
                           case 0:
                              this.setScreen(this.playerVy);
                              break;
                           case 1:
                              this.setScreen(this.playerVy);
                              break;
                           case 2:
                              this.setScreen(this.playerVy);
                              break;
                           case 3:
                              this.setScreen(this.playerVy);
                              break;
                           case 4:
                              this.setScreen(this.playerVy);
                              break;
                        }
                        break;
                  }
                  break;

               case SCREEN_ENDING:
                  switch (this.counters[1]) {
                     case 0:
                        break;
                     case 1:
                        this.setScreen(SCREEN_MAIN_MENU);
                        break;
                  }
                  break;
            }
            break;

         case 8:
            break;

         case 9:
            // The sub-step counter advances with no upper bound. The handling for each screen
            // decides which values it reacts to.
            this.counters[1]++;
            this.animCounter = 0;
            this.setPending(-1, -1);
            break;

         case 18:
            break;

         case 19:
            // Button 0 becomes pending with no action.
            this.setPending(0, -1);
            break;

         case 20:
            // Playback is stopped before the screen change, so no track keeps playing into screen
            // 20. blinkTimer restarts so its 65-tick gate applies again.
            this.stopAllPlayers();
            this.setScreen(SCREEN_AREA_MAP);
            this.animCounter = 0;
            this.blinkTimer = 0;
            break;

         case 21:
            // Playback is stopped before returning to screen 4.
            this.stopAllPlayers();
            this.setScreen(SCREEN_MAIN_MENU);
            break;
      }
   }

   // Touch events are logged; on screen 23 a press in the top-right corner clears the paused flag
   protected final void pointerPressed(int x, int y) {
      System.out.println("pointerPressed\t\t" + x + "\t\t" + y + "\t\t");
      if (this.screenState == SCREEN_GAME) {
         int w = 5;
         int h = 5;
         int posX = 0;
         int posY = 235;
         boolean hit = false;
         // The hit box is x 235 to 240 and y 0 to 5, both inclusive, which is 6 by 6 pixels.
         // Presses on any other screen only log.
         if (x >= 235 && x <= 240 && y >= 0 && y <= 5) {
            hit = true;
         }

         if (hit) {
            this.paused = false;
         }
      }
   }

   protected final void pointerDragged(int x, int y) {
      System.out.println("pointerDragged\t\t" + x + "\t\t" + y + "\t\t");
   }

   protected final void pointerReleased(int x, int y) {
      System.out.println("pointerReleased\t\t" + x + "\t\t" + y + "\t\t");
   }

   /**
    * Sets keyState, then handles screens that react to any key, then maps soft keys and
    * directions, then dispatches per screen.
    */
   protected final void keyPressed(int keyCode) {
      keyState = 1;
      switch (this.screenState) {
         case -1:
            setScreen(SCREEN_LOGO_2);
            repaint();
            return;
         case SCREEN_LOGO_2:
            // The menu index starts from 0 every time screen 2 is entered from here.
            this.blinkTimer = 0;
            setScreen(SCREEN_LOADING);
            repaint();
            return;
         case SCREEN_COVER:
            // Only frame 1 advances on a key; in other intro frames the press is dropped and no
            // soft key runs.
            if (this.coverSprite.getFrame() == 1) {
               this.coverSprite.setFrame(2);
            }
            return;
         case 28:
            // Keys are ignored until counters[1] is 2 and animCounter is past 10, so an early press
            // cannot skip this screen.
            if (this.counters[1] == 2 && this.animCounter > 10) {
               this.setScreen(SCREEN_MAIN_MENU);
               this.animCounter = 0;
               this.counters[1] = 0;
            }
            // break rather than return, so on screen 28 the soft keys still run their actions
            // below.
            break;
         // Screen 99 sets soundSettings[1], the sound flag read on screen 7: the right soft key stores
         // 0, the left soft key 1; any other key is ignored.
         case 99:
            switch (keyCode) {
               case -7:
                  this.soundSettings[1] = 0;
                  for (int i = 0; i < this.loadingImages.length; i++) {
                     if (this.loadingImages[i] != null) {
                        this.loadingImages[i] = null;
                     }
                  }
                  // The image references are dropped first so the collector can reclaim them
                  // before screen 3 loads its own.
                  System.gc();
                  setScreen(SCREEN_COVER);
                  return;
               case -6:
                  this.soundSettings[1] = 1;
                  for (int i = 0; i < this.loadingImages.length; i++) {
                     if (this.loadingImages[i] != null) {
                        this.loadingImages[i] = null;
                     }
                  }
                  System.gc();
                  setScreen(SCREEN_COVER);
                  return;
               default:
                  return;
            }
         default:
            break;
      }

      // Screens below 3 take no further input; screen 3 has already returned above.
      if (this.screenState < 3) {
         return;
      }

      // Soft keys trigger their actions; arrow and number keys map to directions
      int key = keyCode;
      // Unlisted codes pass through unchanged, so '#' (35), '*' (42), '0' (48), '1' (49), '3'
      // (51), '7' (55) and '9' (57) reach the screen switches as raw codes, next to the mapped
      // values 1 up, 2 left, 5 right, 6 down and 8 select.
      switch (keyCode) {
         case -11:
         case -7:
            this.handleEvent(this.backAction);
            return;
         case -6:
            this.handleEvent(this.helpButton);
            return;
         case -5:
         case 53:
            key = 8;
            break;
         case -4:
         case 54:
            key = 5;
            break;
         case -3:
         case 52:
            key = 2;
            break;
         case -2:
         case 56:
            key = 6;
            break;
         case -1:
         case 50:
            key = 1;
            break;
         default:
            break;
      }

      switch (this.screenState) {
         case SCREEN_MAIN_MENU:
            // The previous key is kept in previousKey so screens 19 and 23 can tell a second
            // press of the same direction from a first one.
            this.previousKey = this.lastKey;
            this.lastKey = key;
            switch (this.lastKey) {
               case 1:
               case 50:
                  // Menu keys are only taken while menuSprite shows frame 3, 8, 13, 18 or 23;
                  // during the frames in between, presses are dropped.
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(4);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() - 1);
                        // Wraps to the last entry; e.g. with 5 menu items, index 0 goes to 4.
                        this.cursorIndex = --this.cursorIndex < 0 ? Texts.mainMenu.length - 1 : this.cursorIndex;
                        break;
                     default:
                        break;
                  }
                  return;
               case 6:
               case 56:
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(4);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() + 2);
                        // Wraps past the last entry back to 0.
                        this.cursorIndex = ++this.cursorIndex > Texts.mainMenu.length - 1 ? 0 : this.cursorIndex;
                        break;
                     default:
                        break;
                  }
                  return;
               case 8:
               case 53:
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(5);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() + 1);
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case SCREEN_HELP:
            switch (key) {
               case 1:
               case 2:
               case 42:
                  if (this.helpScroll > 0) {
                     this.helpScroll--;
                  }
                  return;
               case 5:
               case 6:
               case 35:
                  // Scrolling stops when the remaining lines fit the 320-pixel height plus 4 rows;
                  // e.g. fontHeight 16 gives 20 rows, so 30 lines allow helpScroll up to 14. lines
                  // must be set and fontHeight non-zero here.
                  if (this.helpScroll < this.lines.length - 320 / fontHeight + 4) {
                     this.helpScroll++;
                  }
                  return;
               default:
                  return;
            }
         case SCREEN_NOTEBOOK:
            // Only the '0' key (48) restarts from the first scene, with stage and timer cleared.
            if (key == 48) {
               this.setScreen(SCREEN_AREA_MAP);
               this.mapArea = 0;
               this.currentArea = 0;
               this.hintStage = 0;
            }
            return;
         case 7:
            switch (key) {
               case 2:
               case 5:
               case 8:
                  // Toggles between 0 and 1; switching off also stops any sound already playing.
                  this.soundSettings[1] = 1 - this.soundSettings[1];
                  if (this.soundSettings[1] == 0) {
                     stopAllPlayers();
                  }
                  return;
               case 35:
                  if (this.soundSettings[1] == 1) {
                     // volume moves in steps of 5 inside 0 to 100, and a short tone plays at the new
                     // level as feedback; a MediaException is only printed.
                     if (this.volume < 100) {
                        this.volume += 5;
                     }
                     try {
                        Manager.playTone(90, 80, this.volume);
                     } catch (MediaException ex) {
                        ex.printStackTrace();
                     }
                  }
                  return;
               case 42:
                  // Volume keys do nothing while the sound flag is 0.
                  if (this.soundSettings[1] == 1) {
                     if (this.volume > 0) {
                        this.volume -= 5;
                     }
                     try {
                        Manager.playTone(90, 80, this.volume);
                     } catch (MediaException ex) {
                        ex.printStackTrace();
                     }
                  }
                  return;
               default:
                  return;
            }
         case 8:
            // Only select leaves this screen, returning to the screen stored in returnScreen.
            if (key == 8) {
               this.setScreen(this.returnScreen);
            }
            return;
         case SCREEN_AREA_OPENING:
            // Text only advances on talk frames 1, 4, 6, 9 and 12, and only once animCounter is past
            // 5, so a held or early key does not skip a page.
            switch (this.openingSprite.getFrame()) {
               case 1:
               case 4:
               case 6:
               case 9:
               case 12:
                  System.out.println("count:\t\t\t" + this.animCounter);
                  if (this.animCounter > 5) {
                     // Each page shows two rows; once dialogLineIndex passes the end, the lines are
                     // released and the stage message continues.
                     this.dialogLineIndex = (byte) (this.dialogLineIndex + 2);
                     if (this.lines != null && this.dialogLineIndex < this.lines.length) {
                        return;
                     }
                     if (this.lines != null) {
                        for (int i = 0; i < this.lines.length; ++i) {
                           this.lines[i] = null;
                        }

                        this.lines = null;
                        System.gc();
                     }

                     // Also reached when lines is already null.
                     this.showStageMessage(-1);
                  }
                  return;
               default:
                  return;
            }
         case 17:
            switch (key) {
               case 2:
                  // Adding 5 - 1 before the modulo keeps the value non-negative; e.g. 0 goes to 4
                  // and 4 + 1 goes to 0.
                  this.currentIndex = (this.currentIndex + 5 - 1) % 5;
                  this.frameCounter = 0;
                  return;
               case 5:
                  this.currentIndex = (this.currentIndex + 1) % 5;
                  this.frameCounter = 0;
                  return;
               case 8:
                  this.handleEvent(6);
                  return;
               default:
                  return;
            }
         case 18:
            this.previousKey = this.lastKey;
            this.lastKey = key;
            // Keys continue the scene only after animCounter passes 2 and only at the counters[6] steps
            // listed; at any other step input is dropped.
            if (this.animCounter > 2) {
               switch (this.counters[6]) {
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 12:
                  case 14:
                  case 15:
                  case 16:
                  case 19:
                  case 21:
                  case 23:
                  case 26:
                     this.advanceDialog();
                     return;
                  default:
                     return;
               }
            }
            return;
         case SCREEN_TUTORIAL:
            this.previousKey = this.lastKey;
            this.lastKey = key;
            int pressed = this.lastKey;
            // Player input on screen 19 is only read in frames 0 to 2; other frames ignore every
            // key.
            switch (this.actors[0].getFrame()) {
               case 0:
               case 1:
               case 2:
                  switch (pressed) {
                     case 1:
                        if (this.actors[0].getFrame() != 2) {
                           this.actors[0].setFrame(1);
                           this.actors[0].facingX = 3;
                           this.delayTimer = 4;
                           this.replaceCounter(0, 1);
                        } else {
                           // In frame 2 the side is kept and up is added: facingY 1, 7 or 9
                           // becomes 7, and 2, 8 or 10 becomes 8; down uses 9 and 10 the same way.
                           switch (this.actors[0].facingY) {
                              case 1:
                              case 7:
                              case 9:
                                 this.actors[0].facingY = 7;
                                 break;
                              case 2:
                              case 8:
                              case 10:
                                 this.actors[0].facingY = 8;
                                 break;
                              default:
                                 break;
                           }
                        }
                        return;
                     case 2:
                        // A repeat of key 2 while doublePressTimer is still above zero takes the frame 2
                        // branch; a first press sets doublePressTimer to 6, which opens that window.
                        if (this.previousKey == 2 && this.doublePressTimer > 0) {
                           this.actors[0].setFrame(2);
                           this.delayTimer = 10;
                           this.actors[0].facingX = this.actors[0].facingY = 2;
                           // replaceCounter is always passed a pair of consecutive values matching
                           // the action started.
                           this.replaceCounter(5, 6);
                        } else {
                           this.actors[0].setFrame(1);
                           this.actors[0].facingX = this.actors[0].facingY = 2;
                           this.doublePressTimer = 6;
                           this.delayTimer = 4;
                           this.replaceCounter(2, 3);
                        }
                        return;
                     case 5:
                        if (this.previousKey == 5 && this.doublePressTimer > 0) {
                           this.actors[0].setFrame(2);
                           this.delayTimer = 10;
                           this.actors[0].facingX = this.actors[0].facingY = 1;
                           this.replaceCounter(6, 7);
                        } else {
                           this.actors[0].setFrame(1);
                           this.actors[0].facingX = this.actors[0].facingY = 1;
                           this.doublePressTimer = 6;
                           this.delayTimer = 4;
                           this.replaceCounter(3, 4);
                        }
                        return;
                     case 6:
                        if (this.actors[0].getFrame() != 2) {
                           this.actors[0].setFrame(1);
                           this.actors[0].facingX = 4;
                           this.delayTimer = 4;
                           this.replaceCounter(1, 2);
                        } else {
                           switch (this.actors[0].facingY) {
                              case 1:
                              case 7:
                              case 9:
                                 this.actors[0].facingY = 9;
                                 break;
                              case 2:
                              case 8:
                              case 10:
                                 this.actors[0].facingY = 10;
                                 break;
                              default:
                                 break;
                           }
                        }
                        return;
                     case 8:
                        switch (this.actors[0].getFrame()) {
                           case 0:
                           case 1:
                              // Attacks chain 3 to 4 to 5 through the previous frame while
                              // actionTimer is below 4; from 4 on the chain restarts at frame 3.
                              switch (this.actors[0].getPrevFrame()) {
                                 case 3:
                                    if (this.actionTimer < 4) {
                                       this.actors[0].setFrame(4);
                                    } else {
                                       this.actors[0].setFrame(3);
                                       this.replaceCounter(4, 5);
                                    }
                                    break;
                                 case 4:
                                    if (this.actionTimer < 4) {
                                       this.actors[0].setFrame(5);
                                    } else {
                                       this.actors[0].setFrame(3);
                                       this.replaceCounter(4, 5);
                                    }
                                    break;
                                 default:
                                    this.actors[0].setFrame(3);
                                    this.replaceCounter(4, 5);
                                    break;
                              }
                              return;
                           case 2:
                              this.actors[0].setFrame(6);
                              return;
                           case 3:
                              if (this.actors[0].getCell() >= 5) {
                                 this.actors[0].setFrame(4);
                              }
                              return;
                           case 4:
                              if (this.actors[0].getCell() >= 5) {
                                 this.actors[0].setFrame(5);
                              }
                              return;
                           default:
                              return;
                        }
                     // These keys are swallowed on this screen.
                     case 35:
                     case 42:
                     case 48:
                        return;
                     case 49:
                        this.doublePressTimer = 6;
                        this.actors[0].setFrame(15);
                        this.replaceCounter(8, 9);
                        return;
                     case 51:
                        this.doublePressTimer = 6;
                        this.actors[0].setFrame(16);
                        this.replaceCounter(9, 10);
                        return;
                     case 55:
                        this.doublePressTimer = 6;
                        this.actors[0].setFrame(17);
                        this.replaceCounter(10, 11);
                        return;
                     case 57:
                        this.actors[0].setFrame(18);
                        this.replaceCounter(11, 12);
                        this.doublePressTimer = 6;
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case SCREEN_AREA_MAP:
            return;
         case SCREEN_STORY:
            if (key == 8) {
               this.handleEvent(this.backAction);
            }
            return;
         case SCREEN_GAME:
            this.previousKey = this.lastKey;
            this.lastKey = key;
            int action = this.lastKey;
            // No input while the player is in frames 11 to 13
            if (this.actors[0].getFrame() == 13
               || this.actors[0].getFrame() == 12
               || this.actors[0].getFrame() == 11) {
               return;
            }

            switch (action) {
               case 1:
                  if (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1) {
                     this.actors[0].setFrame(1);
                     this.actors[0].facingX = 3;
                     this.delayTimer = 4;
                     return;
                  }

                  if (this.actors[0].getFrame() != 2) {
                     return;
                  }

                  switch (this.actors[0].facingY) {
                     case 1:
                     case 7:
                     case 9:
                        this.actors[0].facingY = 7;
                        return;
                     case 2:
                     case 8:
                     case 10:
                        this.actors[0].facingY = 8;
                        return;
                     default:
                        return;
                  }
               case 2:
                  if (this.previousKey == 2 && this.doublePressTimer > 0) {
                     this.actors[0].setFrame(2);
                     this.delayTimer = 10;
                     this.actors[0].facingX = this.actors[0].facingY = 2;
                     return;
                  }

                  if (this.actors[0].getFrame() == 0
                     || this.actors[0].getFrame() == 1
                     || this.actors[0].getFrame() == 2) {
                     this.actors[0].setFrame(1);
                     this.actors[0].facingX = this.actors[0].facingY = 2;
                     this.doublePressTimer = 6;
                     this.delayTimer = 4;
                  }
                  return;
               case 5:
                  if (this.previousKey == 5 && this.doublePressTimer > 0) {
                     this.actors[0].setFrame(2);
                     this.delayTimer = 10;
                     this.actors[0].facingX = this.actors[0].facingY = 1;
                     return;
                  }

                  if (this.actors[0].getFrame() == 0
                     || this.actors[0].getFrame() == 1
                     || this.actors[0].getFrame() == 2) {
                     this.actors[0].setFrame(1);
                     this.actors[0].facingX = this.actors[0].facingY = 1;
                     this.doublePressTimer = 6;
                     this.delayTimer = 4;
                  }
                  return;
               case 6:
                  if (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1) {
                     this.actors[0].setFrame(1);
                     this.actors[0].facingX = 4;
                     this.delayTimer = 4;
                     return;
                  }

                  if (this.actors[0].getFrame() != 2) {
                     return;
                  }

                  switch (this.actors[0].facingY) {
                     case 1:
                     case 7:
                     case 9:
                        this.actors[0].facingY = 9;
                        return;
                     case 2:
                     case 8:
                     case 10:
                        this.actors[0].facingY = 10;
                        return;
                     default:
                        return;
                  }
               case 8:
                  switch (this.actors[0].getFrame()) {
                     case 0:
                     case 1:
                        switch (this.actors[0].getPrevFrame()) {
                           case 3:
                              if (this.actionTimer < 4) {
                                 this.actors[0].setFrame(4);
                              } else {
                                 this.actors[0].setFrame(3);
                              }
                              break;
                           case 4:
                              if (this.actionTimer < 4) {
                                 this.actors[0].setFrame(5);
                              } else {
                                 this.actors[0].setFrame(3);
                              }
                              break;
                           default:
                              this.actors[0].setFrame(3);
                              break;
                        }
                        return;
                     case 2:
                        this.actors[0].setFrame(6);
                        return;
                     case 3:
                        if (this.actors[0].getCell() >= 5) {
                           this.actors[0].setFrame(4);
                        }
                        return;
                     case 4:
                        if (this.actors[0].getCell() >= 5) {
                           this.actors[0].setFrame(5);
                        }
                        return;
                     default:
                        return;
                  }
               case 35:
               case 42:
                  return;
               case 48:
                  // Switch to the next available role; slot 0 is always available
                  for (int i = 0; i < 6; i++) {
                     int next = this.weaponIndex + 1 + i;
                     int num = next > 5 ? 0 : next;
                     if (num == 0) {
                        this.setRoleSprite(num);
                        break;
                     }
                     // unlocked is indexed num - 1 because roles 1 to 5 use slots 0 to 4.
                     if (this.unlocked[num - 1]) {
                        this.setRoleSprite(num);
                        break;
                     }
                  }
                  return;
               case 49:
                  // doublePressTimer is set to 6 even when the move below does not start for lack of power or
                  // a wrong frame.
                  this.doublePressTimer = 6;
                  // Pressing the role's own key (role 1 for '1', 2 for '3', 3 for '7', 4 for '9')
                  // or any key as role 5 gives the strong move costing 30; other roles get the
                  // weaker move costing 10 here and 20 on '7' and '9'.
                  switch (this.weaponIndex) {
                     case 1:
                     case 5:
                        // The move only starts from frames 0 to 2 and only if energy covers
                        // its cost, so power never goes below zero through this path.
                        if (this.actors[0].energy >= 30
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(15);
                           // The gauge value is attack power scaled to 86 over the defence value,
                           // taken before reduceEnergy runs; e.g. 60 * 86 / 100 = 51 with integer
                           // division, and maxEnergy must not be zero.
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.actors[0].energy >= 10
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(7);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(10);
                        }
                        break;
                  }
                  return;
               case 51:
                  this.doublePressTimer = 6;
                  switch (this.weaponIndex) {
                     case 2:
                     case 5:
                        if (this.actors[0].energy >= 30
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(16);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.actors[0].energy >= 10
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(8);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(10);
                        }
                        break;
                  }
                  return;
               case 55:
                  this.doublePressTimer = 6;
                  switch (this.weaponIndex) {
                     case 3:
                     case 5:
                        if (this.actors[0].energy >= 30
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(17);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.actors[0].energy >= 20
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(9);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(20);
                        }
                        break;
                  }
                  return;
               case 57:
                  switch (this.weaponIndex) {
                     case 4:
                     case 5:
                        if (this.actors[0].energy >= 30
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(18);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.actors[0].energy >= 20
                           && (this.actors[0].getFrame() == 0 || this.actors[0].getFrame() == 1 || this.actors[0].getFrame() == 2)) {
                           this.actors[0].setFrame(10);
                           this.barWidth = this.actors[0].energy * 86 / this.actors[0].maxEnergy;
                           this.actors[0].reduceEnergy(20);
                        }
                        break;
                  }

                  this.doublePressTimer = 6;
                  return;
               default:
                  return;
            }
         case 24:
            this.previousKey = this.lastKey;
            this.lastKey = key;
            // Input advances the story only while advanceCount is low enough: 0 or 1 when altMode,
            // else 0 for stages 1, 3, 5 and 6, up to 2 for stage 2 and up to 1 for stage 4; other
            // stages ignore keys.
            switch (this.currentArea) {
               case 1:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                        this.advanceCounter();
                        break;
                     default:
                        break;
                  }
                  return;
               case 2:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                     case 1:
                     case 2:
                        this.advanceCounter();
                        break;
                     default:
                        break;
                  }
                  return;
               case 3:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                        this.advanceCounter();
                        break;
                     default:
                        break;
                  }
                  return;
               case 4:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                     case 1:
                        this.advanceCounter();
                        break;
                     default:
                        break;
                  }
                  return;
               case 5:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                        this.advanceCounter();
                        break;
                     default:
                        break;
                  }
                  return;
               case 6:
                  if (this.altMode) {
                     switch (this.advanceCount) {
                        case 0:
                        case 1:
                           this.advanceCounter();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.advanceCount) {
                     case 0:
                        this.advanceCounter();
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case 29:
            this.handleEvent(0);
            return;
         case 40:
            switch (this.counters[1]) {
               case 0:
                  switch (key) {
                     case 1:
                        if (this.allUnlocked) {
                           // In allUnlocked the value flips between two partners, 0 with 3 and 1 with
                           // 2; otherwise it cycles through 0 to 3.
                           this.direction = (byte) (3 - this.direction);
                        } else {
                           this.direction = (byte) ((this.direction + 4 - 1) % 4);
                        }
                        this.frameCounter = 0;
                        return;
                     // Left and right are ignored in this mode.
                     case 2:
                        return;
                     case 5:
                        return;
                     case 6:
                        if (this.allUnlocked) {
                           this.direction = (byte) (3 - this.direction);
                        } else {
                           this.direction = (byte) ((this.direction + 1) % 4);
                        }
                        this.frameCounter = 0;
                        return;
                     case 8:
                        handleEvent(6);
                        return;
                     default:
                        return;
                  }
               // Modes 1 and 2 ignore all keys; modes 3 to 5 only take select.
               case 1:
                  return;
               case 2:
                  return;
               case 3:
               case 4:
               case 5:
                  if (key == 8) {
                     handleEvent(6);
                  }
                  return;
               default:
                  return;
            }
         case 100:
            if (key == 1) {
               // Adding length - 1 before the modulo moves back one entry without going negative;
               // e.g. 0 goes to the last item.
               this.menuIndex = (byte) ((this.menuIndex + Texts.pauseMenu.length - 1) % Texts.pauseMenu.length);
               this.frameCounter = 0;
               return;
            }
            if (key == 6) {
               this.menuIndex = (byte) ((this.menuIndex + 1) % Texts.pauseMenu.length);
               this.frameCounter = 0;
               return;
            }
            if (key == 8) {
               this.handleEvent(1);
            }
            return;
         case 101:
            if (key == 1) {
               this.menuIndex = (byte) ((this.menuIndex + Texts.weaponUpgrades.length - 1) % Texts.weaponUpgrades.length);
               this.frameCounter = 0;
               return;
            }
            if (key == 6) {
               this.menuIndex = (byte) ((this.menuIndex + 1) % Texts.weaponUpgrades.length);
               this.frameCounter = 0;
               return;
            }
            if (key == 8) {
               this.handleEvent(1);
            }
            return;
         case 110:
            switch (this.counters[1]) {
               case 0:
                  if (key == 1) {
                     // brightness cycles through 0 to 4 and controlScheme through 0 to 2 with the same wrap.
                     this.brightness = (byte) ((this.brightness + 5 - 1) % 5);
                     this.frameCounter = 0;
                     return;
                  }
                  if (key == 6) {
                     this.brightness = (byte) ((this.brightness + 1) % 5);
                     this.frameCounter = 0;
                     return;
                  }
                  if (key == 8) {
                     this.handleEvent(6);
                  }
                  return;
               case 1:
                  if (key == 1) {
                     this.controlScheme = (byte) ((this.controlScheme + 3 - 1) % 3);
                     this.frameCounter = 0;
                     return;
                  }
                  if (key == 6) {
                     this.controlScheme = (byte) ((this.controlScheme + 1) % 3);
                     this.frameCounter = 0;
                     return;
                  }
                  if (key == 8) {
                     this.handleEvent(6);
                  }
                  return;
               default:
                  return;
            }
         case 323:
            // Reacts only while the send prompt is up, which sets counters[1] to 1.
            if (this.battleState == 2 && this.counters[1] == 1) {
               this.handleEvent(5);
            }
            return;
         case SCREEN_ENDING:
            this.previousKey = this.lastKey;
            this.lastKey = key;
            // Frames 1 and 2 confirm with that choice and frame 3 passes -1; any other frame
            // ignores the key.
            switch (this.endSprite.getFrame()) {
               case 1:
                  this.finishDialog(1);
                  return;
               case 2:
                  this.finishDialog(2);
                  return;
               case 3:
                  this.finishDialog(-1);
                  return;
               default:
                  return;
            }
         default:
            break;
      }
   }

   /**
    * Empty so a held key repeats nothing; every action needs a fresh press.
    */
   protected final void keyRepeated(int keyCode) {
   }

   protected final void keyReleased(int keyCode) {
      // Pairs with keyPressed, which sets keyState to 1.
      keyState = 2;
   }

   /**
    * A screen change starts with no key held and no previous key, so a press made on the old
    * screen neither keeps the player walking nor counts as the first half of a double press.
    */
   private void clearKeys() {
      keyState = 2;
      lastKey = 0;
      previousKey = 0;
   }

   /**
    * Marks the prompt state checked by screen 323 and wraps a message built from
    * unlockOptions[fireCooldown] and the counts lives and retryCount to a width of 180.
    */
   private void showSendPrompt() {
      this.counters[1] = 1;
      this.lines = wrapText(
            Texts.unlockOptions[this.fireCooldown] + "需要发送" + this.lives + "条短消息，"
                  + "已成功发送" + this.retryCount + "条短消息，" + "按任意键开始发送下一条短消息", 180);
   }

    /**
     * Screen ids are matched against screenState. Screens without a name here use bare numbers.
     */
    private static final int SCREEN_LOGO = 0;
    private static final int SCREEN_LOGO_2 = 1;
    private static final int SCREEN_LOADING = 2;
    private static final int SCREEN_COVER = 3;
    private static final int SCREEN_MAIN_MENU = 4;
    private static final int SCREEN_HELP = 5;
    private static final int SCREEN_NOTEBOOK = 6;
    private static final int SCREEN_AREA_OPENING = 16;
    private static final int SCREEN_TUTORIAL = 19;
    private static final int SCREEN_AREA_MAP = 20;
    private static final int SCREEN_STORY = 22;
    private static final int SCREEN_GAME = 23;
    private static final int SCREEN_STAGE_CLEAR = 321;
    private static final int SCREEN_ENDING = 999;

    /**
     * Game thread. It loads the logo and loading images, then steps the current screen's state
     * once per frame and repaints, aiming for one frame every frameDelay ms.
     */
    public final void run() {
        try {
            // Both logos and the six loading images l000..l005 are loaded before the first screen
            // is set.
            this.logo1Image = Image.createImage("/res/cp/logo1.png");
            this.logo2Image = Image.createImage("/res/cp/logo2.png");
            for (int i = 0; i < this.loadingImages.length; i++) {
                this.loadingImages[i] = loadImageResource("/res/cp/l00" + i + ".3pg", 0);
            }
            // The logo timer starts only after all images have loaded, so load time does not
            // count toward the 1000 ms.
            setScreen(SCREEN_LOGO);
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
                    if (doublePressTimer > 0) {
                        doublePressTimer--;
                    }
                    if (bestScore > 0) {
                        bestScore--;
                    }
                    switch (screenState) {
                        case SCREEN_LOGO:
                            if (timeUse() > 1000L) {
                                loadGameData();
                                setScreen(SCREEN_LOGO_2);
                                // The clock is restarted so the second logo's 1800 ms counts from
                                // its own start rather than from the first logo's.
                                startTime = System.currentTimeMillis();
                            }
                            break;
                        case SCREEN_LOGO_2:
                            if (timeUse() > 1800L) {
                                // The splash restarts from its first frame each time the loading
                                // screen is entered.
                                blinkTimer = 0;
                                setScreen(SCREEN_LOADING);
                            }
                            break;
                        case SCREEN_LOADING:
                            loadSounds();
                            break;
                        case SCREEN_COVER:
                            if (coverSprite.isActive()) {
                                // Frame 0 plays once and then switches to frame 1, which has no
                                // exit in this loop and keeps cycling. Frame 2 plays once and then
                                // hands over to the story.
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
                                            setScreen(SCREEN_STORY);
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
                                            // to the area map (20), 2 to help, 3 to 8,
                                            // and 4 exits.
                                            switch (cursorIndex) {
                                                case 0:
                                                    setScreen(123);
                                                    break;
                                                case 1:
                                                    setScreen(SCREEN_AREA_MAP);
                                                    break;
                                                case 2:
                                                    setScreen(SCREEN_HELP);
                                                    break;
                                                case 3:
                                                    setScreen(8);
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
                        case SCREEN_NOTEBOOK:
                            switch (notebookSprite.getFrame()) {
                                case 0:
                                    this.notebookSprite.nextCell();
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
                                    // through the area map, clearing mapArea and hintStage
                                    // so that the init code copies 0 into currentArea.
                                    if (lineIndex >= lineCount) {
                                        setScreen(SCREEN_AREA_MAP);
                                        mapArea = 0;
                                        currentArea = 0;
                                        hintStage = 0;
                                        break;
                                    }
                                    lineIndex++;
                                    animCounter = 0;
                                    notebookSprite.setFrame(1);
                                    break;
                                case 1:
                                    if (this.notebookSprite.getRemainingCells() == 0) {
                                        this.notebookSprite.setFrame(0);
                                        break;
                                    }
                                    this.notebookSprite.nextCell();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_AREA_OPENING:
                            // The area opening alternates between event frames that call
                            // triggerUnitEvent with units 0–4, frames that only step the sprite,
                            // and frames that tick the current unit. Frame 14 ends the opening once
                            // its cells run out.
                            switch (openingSprite.getFrame()) {
                                case 0:
                                    triggerUnitEvent(0);
                                    break;
                                case 1:
                                    this.openingSprite.nextCell();
                                    break;
                                case 2:
                                    tickCurrentUnit();
                                    break;
                                case 3:
                                    triggerUnitEvent(1);
                                    break;
                                case 4:
                                    this.openingSprite.nextCell();
                                    break;
                                case 5:
                                    triggerUnitEvent(2);
                                    break;
                                case 6:
                                    this.openingSprite.nextCell();
                                    break;
                                case 7:
                                    tickCurrentUnit();
                                    break;
                                case 8:
                                    triggerUnitEvent(3);
                                    break;
                                case 9:
                                    this.openingSprite.nextCell();
                                    break;
                                case 10:
                                    tickCurrentUnit();
                                    break;
                                case 11:
                                    triggerUnitEvent(4);
                                    break;
                                case 12:
                                    this.openingSprite.nextCell();
                                    break;
                                case 13:
                                    tickCurrentUnit();
                                    break;
                                case 14:
                                    if (this.openingSprite.getRemainingCells() == 0) {
                                        // This is the first stage of the current area, which
                                        // inverts the formula used at stage clear. Area 1 maps to
                                        // stage 1, area 2 to stage 4 and area 3 to stage 7. Area 0
                                        // gives -2, which the next line clamps to stage 0.
                                        stageIndex = (currentArea * 3) - 2;
                                        stageIndex = stageIndex > 0 ? stageIndex : 0;
                                        setScreen(21);
                                        animCounter = 0;
                                        break;
                                    }
                                    this.openingSprite.nextCell();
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
                                    initPrologueStage();
                                    create(0, true, 30, bgTopY + 42);
                                    actors[0].setFrame(12);
                                    actors[0].setCell(16);
                                    create(1, true, cameraX + 240 + 27, bgTopY + 80);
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
                                    // Actor 1 walks left by its speedX per frame until x is 120
                                    // or less. Only then is the dialog shown and the actor set
                                    // back to frame 0.
                                    if (actors[1].getX() > 120) {
                                        actors[1].move(-actors[1].speedX, 0);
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
                                            actors[1].move(-actors[1].speedX, 0);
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
                                        grabSwordSprite = new Sprite("/res/role/a00_GrabSword.l330");
                                        grabSwordSprite.setPosition(120, 160);
                                        grabSwordSprite.setActive(true);
                                        // The grab animation is loaded only if it is not already
                                        // present. An existing one is reused.
                                        if (grabSwordAnimation == null) {
                                            grabSwordAnimation = new Animation("/res/role/a00_GrabSword.g330", loadImageResource("/res/role/a00_GrabSword.3pg", 0));
                                        }
                                        showDialog(null, 150);
                                        actors[0].setFrame(0);
                                    }
                                    break;
                                case 18:
                                    switch (grabSwordSprite.getFrame()) {
                                        case 0:
                                            if (grabSwordSprite.getRemainingCells() == 0) {
                                                showDialog("\u547c\u3002\u3002\u6211\u611f\u53d7\u5230\u81ea\u7531\u7684\u7a7a\u6c14\u79bb\u6211\u8d8a\u6765\u8d8a\u8fd1\u4e86\uff01\u5173\u4e86\u8fd9\u4e48\u4e45\uff0c\u8fd8\u662f\u6d3b\u52a8\u4e00\u4e0b\u8eab\u4f53\u5728\u884c\u52a8\uff01\u5c31\u7528\u8fd9\u628a\u6fc0\u5149\u5251\u8bd5\u8bd5\u5427\uff01", 150);
                                                // Actor 1 is moved far off to the left rather than
                                                // released, so its slot stays filled.
                                                actors[1].setX(-1000);
                                                break;
                                            }
                                            grabSwordSprite.nextCell();
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 19:
                                    animCounter++;
                                    if (grabSwordSprite != null) {
                                        grabSwordSprite = null;
                                    }
                                    if (grabSwordAnimation != null) {
                                        grabSwordAnimation = null;
                                    }
                                    actors[0].nextCell();
                                    break;
                                case 20:
                                    choice = 0;
                                    setScreen(SCREEN_TUTORIAL);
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
                                    setScreen(SCREEN_TUTORIAL);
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
                                            actors[0].move(actors[0].speedX, 0);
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
                                    setScreen(SCREEN_AREA_MAP);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SCREEN_TUTORIAL:
                            switch (choice) {
                                case 0:
                                    updateActors();
                                    // In choice 0 the fight ends when counters[7] reaches 7, and
                                    // in choice 1 when it reaches 12. Either way, about 10 frames
                                    // later the scene returns to screen 18.
                                    switch (counters[7]) {
                                        case 7:
                                            if (animCounter++ > 10) {
                                                setScreen(18);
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
                                                setScreen(18);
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
                        case SCREEN_AREA_MAP:
                            // Initialisation runs on the frame animCounter equals 10, and this
                            // case does not advance animCounter itself. The increment at the end
                            // of the block moves it off 10, so the block runs once per entry.
                            if (animCounter == 10) {
                                System.out.println("initGame start!" + '\t' + screenState + '\t' + animCounter);
                                hpMax = 100;
                                shakeX = 0;
                                shakeY = 0;
                                bgMaxY = 0;
                                cameraY = 0;
                                delayTimer = 4;
                                bossDefeated = false;
                                sectionIndex = 0;
                                focusIndex = -1;
                                // currentArea must take hintStage before mapArea copies it. The
                                // value 999 is left untouched and skips the stage setup below.
                                if (currentArea != 999) {
                                    currentArea = hintStage;
                                }
                                // mapArea is a byte cast of currentArea, so areas 0–7 are
                                // copied unchanged.
                                mapArea = (byte) currentArea;
                                frame = 0;
                                if (currentArea != 999) {
                                    cameraX = 0;
                                    releaseBackgrounds();
                                    releaseAllActors();
                                    initStage();
                                    create(0, true, 30, 260);
                                    initSignActors();
                                    pickupSprite = new Sprite("/res/role/i07_GetItem.l330");
                                    pickupSprite.setPosition(30, 360);
                                    pickupSprite.setActive(false);
                                    if (pickupAnimation == null) {
                                        pickupAnimation = new Animation("/res/role/i07_GetItem.g330", loadImageResource("/res/role/i07_GetItem.3pg", 0));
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
                        case SCREEN_STORY:
                            // The story ends after the text has scrolled its full height plus 270.
                            // For example, 20 lines at a font height of 16 finish once animCounter
                            // passes 320 + 270 = 590. lines is cleared after the screen change, so
                            // nothing may read it afterwards.
                            if (animCounter > lines.length * fontHeight + 320 - 50) {
                                setScreen(SCREEN_MAIN_MENU);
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
                            updatePickupEffect();
                            if (this.bossDefeated) {
                                setScreen(27);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                                                setScreen(SCREEN_GAME);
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
                                            setScreen(SCREEN_GAME);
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
                            // combo is the step of the walk-in. Step 0 waits, step 1 walks
                            // and scrolls to the next section boundary, and step 2 picks the next
                            // screen.
                            switch (combo) {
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
                                        combo++;
                                        animCounter = 0;
                                    }
                                    break;
                                case 1:
                                    if (actors[0].getFrame() == 1) {
                                        actors[0].move(actors[0].speedX, 0);
                                        actors[0].nextCell();
                                    }
                                    // The camera advances with the actor once the actor is more
                                    // than 30 px past the left edge of the view.
                                    if (actors[0].getX() > cameraX + 30) {
                                        cameraX += actors[0].speedX;
                                    }
                                    // areaLayout values are in 16-pixel units (<< 4). For example,
                                    // an entry of 30 puts the section boundary at cameraX 480.
                                    // sectionIndex is offset by 2 into the row.
                                    if (cameraX >= (areaLayout[stageIndex][sectionIndex + 2] << 4)) {
                                        // bgMaxY takes the boundary of the section just crossed
                                        // before sectionIndex moves on to the next section.
                                        bgMaxY = areaLayout[stageIndex][sectionIndex + 2] << 4;
                                        sectionIndex++;
                                        // sectionIndex is incremented before setupArea so that setupArea
                                        // receives the new section index.
                                        setupArea(sectionIndex);
                                        comboTimer = 0;
                                        actors[0].setFrame(0);
                                        combo++;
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
                                        setScreen(24);
                                    } else {
                                        setScreen(SCREEN_GAME);
                                    }
                                    combo = 0;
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
                                    updatePickupEffect();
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
                                        // + 240) never passes layoutRow.
                                        if (cameraX >= layoutRow - 240) {
                                            cameraX = layoutRow - 240;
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
                                    updatePickupEffect();
                                    break;
                                case 2:
                                    if (animCounter++ > 30) {
                                        phase++;
                                        animCounter = 0;
                                    }
                                    updateSprites();
                                    updatePickupEffect();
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
                                                setScreen(SCREEN_AREA_MAP);
                                            } else {
                                                hintStage = currentArea;
                                                setScreen(21);
                                            }
                                            phase = 0;
                                            animCounter = 0;
                                        } else {
                                            setScreen(SCREEN_ENDING);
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
                                setScreen(counters[2]);
                            }
                            break;
                        // Shop purchase. In state 1 the item is granted at once and saveGameData
                        // always follows, even for an unknown fireCooldown. In state 2 the item takes
                        // effect only after lives steps.
                        case 323:
                            switch (battleState) {
                                case 1:
                                    switch (fireCooldown) {
                                        case 0:
                                            paused2 = true;
                                            setScreen(playerVy);
                                            break;
                                        case 1:
                                            gameOver = true;
                                            setScreen(playerVy);
                                            break;
                                        case 2:
                                            // Crystal packs add 50, 500 and 20000. Item 2 also
                                            // sets counters[1] and resets animCounter, which no
                                            // other item does.
                                            soulStones += 50;
                                            setScreen(playerVy);
                                            counters[1] = 1;
                                            animCounter = 0;
                                            break;
                                        case 3:
                                            soulStones += 500;
                                            setScreen(playerVy);
                                            break;
                                        case 4:
                                            // The largest pack also grants both single items and
                                            // the full-pack flag.
                                            soulStones += 20000;
                                            allUnlocked = true;
                                            gameOver = true;
                                            paused2 = true;
                                            setScreen(playerVy);
                                            break;
                                        default:
                                            break;
                                    }
                                    saveGameData();
                                    break;
                                case 2:
                                    switch (counters[1]) {
                                        case 0:
                                            // Each purchase needs lives completed steps before it takes effect
                                            switch (fireCooldown) {
                                                case 0:
                                                    retryCount++;
                                                    // With the default lives of 1, the first
                                                    // step completes the purchase. retryCount is reset so
                                                    // the next purchase counts from 0.
                                                    if (retryCount >= lives) {
                                                        retryCount = 0;
                                                        paused2 = true;
                                                        // State 3 shows the item text wrapped at 180. Only
                                                        // items 0, 1 and 4 set ownership flags on this path.
                                                        battleState = 3;
                                                        lines = wrapText(Texts.unlockMessages[fireCooldown], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    showSendPrompt();
                                                    break;
                                                case 1:
                                                    retryCount++;
                                                    if (retryCount >= lives) {
                                                        retryCount = 0;
                                                        gameOver = true;
                                                        battleState = 3;
                                                        lines = wrapText(Texts.unlockMessages[fireCooldown], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    showSendPrompt();
                                                    break;
                                                case 2:
                                                    retryCount++;
                                                    if (retryCount >= lives) {
                                                        retryCount = 0;
                                                        battleState = 3;
                                                        lines = wrapText(Texts.unlockMessages[fireCooldown], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    showSendPrompt();
                                                    break;
                                                case 3:
                                                    retryCount++;
                                                    if (retryCount >= lives) {
                                                        retryCount = 0;
                                                        battleState = 3;
                                                        lines = wrapText(Texts.unlockMessages[fireCooldown], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    showSendPrompt();
                                                    break;
                                                case 4:
                                                    retryCount++;
                                                    if (retryCount >= lives) {
                                                        retryCount = 0;
                                                        allUnlocked = true;
                                                        gameOver = true;
                                                        paused2 = true;
                                                        battleState = 3;
                                                        lines = wrapText(Texts.unlockMessages[fireCooldown], 180);
                                                        setPending(-1, 5);
                                                        break;
                                                    }
                                                    showSendPrompt();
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

    public final void paint(Graphics g) {
        // While busy, no scene is drawn at all.
        if (!this.busy) {
            try {
                switch(this.screenState) {
					case SCREEN_LOGO:
						this.clearScreen(g, 0xffffff);
						// Anchor 3 is HCENTER|VCENTER, so the image is centred on the 240x320
						// screen.
						g.drawImage(this.logo1Image, 120, 160, 3);
						break;
					case SCREEN_LOGO_2:
						this.clearScreen(g, 0xffffff);
						g.drawImage(this.logo2Image, 120, 160, 3);
						break;
					case SCREEN_LOADING:
						this.clearScreen(g, 0xffffff);
						g.drawImage(this.loadingImages[0], 120, 160, 3);
						// Each layer appears at a later blinkTimer threshold and is offset a few
						// pixels up and left of the previous one.
						if (this.blinkTimer > 2) {
							g.drawImage(this.loadingImages[1], 68, 136, 0);
						}

						if (this.blinkTimer > 10) {
							g.drawImage(this.loadingImages[2], 64, 131, 0);
						}

						if (this.blinkTimer > 20) {
							g.drawImage(this.loadingImages[3], 60, 127, 0);
						}

						if (this.blinkTimer > 26) {
							g.drawImage(this.loadingImages[4], 56, 122, 0);
						}

						if (this.blinkTimer > 32) {
							g.drawImage(this.loadingImages[5], 52, 117, 0);
						}
						break;
                    case SCREEN_COVER:
						this.clearScreen(g, 0x000000);
						this.coverAnimation.draw(g, coverSprite.getX(), coverSprite.getY(), coverSprite.getCellValue(), 0);
                        // animCounter only advances while the cover animation is on frame 1,
                        // because && short-circuits. The prompt is hidden on one paint in every
                        // eight, which makes it blink.
                        if (coverSprite.getFrame() ==1 && this.animCounter++ % 8 != 1) {
                            this.drawOutlinedText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", -1, 0, 0xA30000, 120, 270, Graphics.HCENTER | Graphics.TOP, 2);
                        }
						break;
                    case SCREEN_MAIN_MENU:
						this.clearScreen(g, 0);
                        this.menuAnimation.draw(g, menuSprite.getX(), menuSprite.getY(), menuSprite.getCellValue(), 0);
                        break;
                    case SCREEN_HELP:
						this.drawTitleBar(g);
						this.drawCenteredText(g, "\u5e2e\u52a9", 0x0F);
						// The clip height is rounded down to whole text rows so that no
						// half-visible row shows at the bottom. With fontHeight 16 it is 260 / 16
						// * 16 = 256.
						g.setClip(0, 40, 240, 260 / fontHeight * fontHeight);
						// helpScroll is a scroll offset counted in text rows. Each step moves the
						// text up one fontHeight.
						drawTextLines(g, this.lines, 0xFAF8D2, 120, 40 - this.helpScroll * fontHeight, Graphics.HCENTER | Graphics.TOP);
						g.setClip(0, 0, 240, 320);
						if (this.helpScroll > 0) {
							// The arrow bobs by 0..2 px, changing every 2 frames. The down arrow's
							// +3 puts it out of phase with the up arrow.
							this.drawImageRegion(g, this.iconImages[0], 10, 50 + this.frameCounter / 2 % 3, 0, 5);
						}

						// The down arrow stays while rows remain below the view. With 30 lines and
						// fontHeight 16 it shows until helpScroll reaches 30 - 20 + 4 = 14.
						if (this.helpScroll < this.lines.length - 320 / fontHeight + 4) {
							this.drawImageRegion(g, this.iconImages[0], 10, 270 + (this.frameCounter + 3) / 2 % 3, 0, 6);
						}
						break;
                    case SCREEN_NOTEBOOK:
						this.clearScreen(g, 0xF0E1CD);
						this.notebookAnimation.draw(g, this.notebookSprite.getX(), this.notebookSprite.getY(), this.notebookSprite.getCellValue(), 0);
						switch(this.notebookSprite.getFrame()) {
							case 0:
								if (this.lineIndex < lineCount) {
									if (this.cooldown > 0) {
										drawDialogPage(g, this.lines, 0, 30, 43 + 13 - fontHeight / 2, 0, this.lineIndex * 9, 9);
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
										this.drawOutlinedText(g, "0\u952e\u8df3\u8fc7", 0, 0, 0xAA1212, 120, 317, Graphics.BOTTOM | Graphics.HCENTER, 1);
									}
								} else {
									// After the last page, that page stays on screen under the
									// curtain.
									drawDialogPage(g, this.lines, 0, 30, 43 + 13 - fontHeight / 2, 0, (lineCount - 1) * 9, 9);
									this.drawCurtain(g);
								}

								this.notebookSprite.nextCell();
								break;
							default:
								break;
						}
						break;
                    case 7:
						this.drawTitleBar(g);
						this.drawOutlinedText(g, "\u58f0\u97f3", 0x4E4C4B, 0, 0xFAF8D2, 80, 160, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u6309\u201c*\u201d\u952e\u964d\u4f4e\u97f3\u91cf", 0x4E4C4B, 0, 0xFAF8D2, 120, 200, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u6309\u201c#\u201d\u952e\u63d0\u9ad8\u97f3\u91cf", 0x4E4C4B, 0, 0xFAF8D2, 120, 220, Graphics.HCENTER | Graphics.TOP, 1);
						if (this.soundSettings[1] == 0) {
							this.drawOutlinedText(g, "\u5173", 0x4E4C4B, 0, 0xFAF8D2, 160, 160, Graphics.HCENTER | Graphics.TOP, 1);
						} else {
							this.drawOutlinedText(g, "\u5f00", 0x4E4C4B, 0, 0xFAF8D2, 160, 160, Graphics.HCENTER | Graphics.TOP, 1);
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
					case SCREEN_AREA_OPENING:
						this.clearScreen(g, 0x000000);
                        // During the late cells of frame 11 the background shakes by up to 8 px.
                        // On frame 14 it is not drawn at all.
                        if (this.openingSprite.getFrame() == 11 && this.openingSprite.getCell() > 11) {
							g.drawImage(this.backgroundImage, randomInt(-8, 8), randomInt(-8, 8) + 40, 0);
                        } else if (this.openingSprite.getFrame() != 14) {
                            g.drawImage(this.backgroundImage, 0, 40, 0);
                        }
                        this.openingAnimation.draw(g, 120, 160, this.openingSprite.getCellValue(), 0);
                        switch(this.openingSprite.getFrame()) {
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
                        if (this.openingSprite.getFrame() >= 5 && (this.frameCounter / 2) % 7 < 5) {
							g.drawRGB(this.effectPixels[0], 0, 240, 0, 0, 240, this.effectHeight, true);
							g.drawRGB(this.effectPixels[1], 0, 240, 0, 320 - this.effectHeight, 240, this.effectHeight, true);
							g.drawRGB(this.effectPixels[2], 0, this.effectHeight, 0, 0, this.effectHeight, 320, true);
							g.drawRGB(this.effectPixels[3], 0, this.effectHeight, 240 - this.effectHeight, 0, this.effectHeight, 320, true);
						}

                        // Frame 20 wipes everything drawn above in this state.
                        if (this.openingSprite.getFrame() == 20) {
                            this.clearScreen(g, 0x000000);
                            this.drawOutlinedText(g, " ", 0x36153C, -1, 0xD9FAFE, 120, 160, Graphics.HCENTER | Graphics.TOP, 1);
                        }
						break;
                    case 17:
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 12, 22, 216, 200, 0, false);
						this.drawBorderedFrame(g, 12, 223, 216, 50, 1, false);
						this.drawImageRegion(g, this.weaponImages[this.currentIndex], 120, 118, 3, 5);
						this.drawOutlinedText(g, Texts.weaponNames[this.currentIndex], 0, 0, 0x47A8C4, 120, 38, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, Texts.activateOptions[this.currentIndex], 0, 0, 0xE1C579, 120, 223 + (50 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u5347\u7ea7\u6b66\u5668", 0, 0, 0xE1C579, 25, 160, 0, 1);
						g.drawImage(this.shopImages[1], 95, 165, 20);
						g.setColor(0);
						g.fillRect(96, 166, 99, 7);
						// The bar image is drawn whole, covered with a black 99x7 fill, then
						// redrawn clipped to the filled fraction. For example, 850 of 1700 gives
						// 850 * 99 / 1700 = 49 px. levelGoals entries must be non-zero.
						g.setClip(96, 166, this.counts[this.currentIndex] * 99 / this.levelGoals[this.currentIndex], 7);
						g.drawImage(this.shopImages[1], 95, 165, 20);
						g.setClip(0, 0, 240, 320);
                        this.sprites[18].draw(g, 204, 200, 26, 0);
						this.drawNumber(g, 106, 177, this.counts[this.currentIndex], 4);
						g.setColor(0xC6C1B5);
						g.drawLine(124, 185, 128, 176);
                        this.drawNumber(g, 143, 177, this.levelGoals[this.currentIndex], 4);
                        this.drawNumber(g, 178, 192, this.soulStones, 4);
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
                                if (this.soulStones > 0) {
									if (this.counts[this.currentIndex] == this.levelGoals[this.currentIndex]) {
                                        this.counters[1] = 2;
                                        this.unlocked[this.currentIndex] = true;
                                    } else {
                                        if (this.soulStones < 10) {
                                            --this.soulStones;
                                            ++this.counts[this.currentIndex];
                                        } else if (this.soulStones < 100) {
                                            this.soulStones -= 10;
                                            this.counts[this.currentIndex] += 10;
                                        } else {
                                            this.soulStones -= 100;
                                            this.counts[this.currentIndex] += 100;
                                        }

										// Any overshoot past the goal goes back into soulStones,
										// and the counter is clamped. For example, with goal 1000,
										// counts 950 and soulStones 120, a 100 step gives 1050 and
										// 20. The overflow of 50 brings these to counts 1000 and
										// soulStones 70. The next paint sees equality, unlocks the
										// weapon and moves to state 2.
										if (this.counts[this.currentIndex] > this.levelGoals[this.currentIndex]) {
											this.soulStones += this.counts[this.currentIndex] - this.levelGoals[this.currentIndex];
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
								this.drawOutlinedText(g, "\u606d\u559c\u83b7\u5f97\u6b64\u6b66\u5668", 0, 0, 0xE1C579, 120, 140 + (30 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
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
                                this.grabSwordAnimation.draw(g, -160+this.grabSwordSprite.getCell() * 30, this.grabSwordSprite.getY(), 10, 0);
                                this.grabSwordAnimation.draw(g, this.grabSwordSprite.getX(), this.grabSwordSprite.getY(), this.grabSwordSprite.getCellValue(), 0);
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
					case SCREEN_TUTORIAL:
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
								this.drawTextBox(g, "\u63d0\u793a\u4fe1\u606f", 5, 20, 230, 88, 0xD8B818);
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
                    case SCREEN_AREA_MAP:
						// blinkTimer is tested before it is incremented, so the fade runs for 60
						// paints. On the paint where it was 60 it becomes 61 and the check below
						// passes. After that it keeps growing, so setPending runs exactly once.
						if (this.blinkTimer++ < 60) {
                            this.clearScreen(g, 0);
							this.drawProgress(g, 180, this.animCounter++, 60);
							break;
                        } else {
							if (this.blinkTimer == 61) {
								this.setPending(6, 7);
                            }

                            this.drawTitleBar(g);
                            g.drawImage(this.stageTitleImages[0], 120, 160, 3);
                            // The clip width for each mapArea reveals only part of the overlay
                            // image drawn next. There is no default branch, so a mapArea
                            // outside 0..6 draws the overlay unclipped. levelNames, areaNames and
                            // itemPositions are also indexed by mapArea and need an entry for
                            // each value.
                            switch(this.mapArea) {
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

                            g.drawImage(this.stageTitleImages[1], 131, 171, 3);
                            g.setClip(0, 0, 240, 320);
                            switch(this.mapArea) {
								// Difficulty 1 redraws one small region of the overlay on top of
								// the clip set above.
								case 1:
									g.setClip(122, 171, 45, 13);
									g.drawImage(this.stageTitleImages[1], 131, 171, 3);
									g.setClip(0, 0, 240, 320);
								default:
									break;
							}

                            this.drawOutlinedText(g, Texts.levelNames[this.mapArea], -1, -1, 16711680, 120, 80, Graphics.HCENTER | Graphics.TOP, 1);
                            this.drawOutlinedText(g, Texts.areaNames[this.mapArea], -1, -1, 16711680, 120, 213, Graphics.HCENTER | Graphics.TOP, 1);
                            // The marker alternates between two 7x7 cells of the same image,
                            // switching every 3 frames.
                            switch((this.frameCounter / 3) % 2) {
								case 0:
									this.drawClippedImage(g, this.stageTitleImages[2], this.itemPositions[this.mapArea][0], this.itemPositions[this.mapArea][1], 0, 0, 7, 7);
									break;
								case 1:
									this.drawClippedImage(g, this.stageTitleImages[2], this.itemPositions[this.mapArea][0], this.itemPositions[this.mapArea][1], 7, 0, 7, 7);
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
							this.drawProgress(g, 180, this.animCounter, 90);
							break;
                        } else {
							this.actors[0].setFrame(0);
                            this.actors[0].setPosition(30, 240);
                            this.setScreen(25);
							break;
                        }
					case SCREEN_STORY:
						this.drawTitleBar(g);
						g.setClip(10, 20, 220, 270);
						// The text rises 1 px per paint, starting 35 px above the bottom.
						this.drawTextLines(g, this.lines, 0xFFF7DE, 120, 320 - this.animCounter++ - 35, Graphics.HCENTER | Graphics.TOP);
						g.setClip(0, 0, 240, 320);
                        break;
					case 99:
						this.drawTitleBar(g);
						this.drawOutlinedText(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50?", 0x4E4C4B, 0, 0xFAF8D2, 120, 130, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u662f", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
						this.drawOutlinedText(g, "\u5426", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
						break;
					case SCREEN_GAME:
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
                                this.setScreen(SCREEN_GAME);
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
                                this.drawOutlinedText(g, "\u7269\u54c1\u5546\u5e97", 0, 0, 0xFFF7DE, 120, 45, Graphics.HCENTER | Graphics.TOP, 1);
                                // Each shop row has two description entries, at direction * 2 and
                                // direction * 2 + 1, drawn above and below the same baseline.
                                this.drawOutlinedText(g, Texts.shopItems[this.direction << 1], 0, 0, 0xFA655E, 120, 258, Graphics.BOTTOM | Graphics.HCENTER, 1);
                                this.drawOutlinedText(g, Texts.shopItems[(this.direction << 1) + 1], 0, 0, 0xFA655E, 120, 258, Graphics.HCENTER | Graphics.TOP, 1);
                                g.setColor(0xFFF7DE);
                                this.sprites[18].draw(g, 120, 212, 22, 0);
                                g.drawString("\u91d1\u94b1", 135, 201, Graphics.LEFT | Graphics.TOP);
                                this.drawNumber(g, 188, 204, this.money, 4);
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
									this.drawOutlinedText(g, "\u8f7d\u5165\u4e2d...", 0x36153C, -1, 0xD9FAFE, 120, 270 - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, 1);
								}
								break;
							case 3:
                                g.setColor(0);
                                g.fillRect(0, 0, 240, 320);
                                this.drawOutlinedText(g, "\u8f7d\u5165\u4e2d...", 0x36153C, -1, 0xD9FAFE, 120, 270 - fontHeight - 2, Graphics.HCENTER | Graphics.TOP, 1);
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
								this.drawOutlinedText(g, "\u4efb\u52a1\u5931\u8d25", 0, 0, 0xFFF7DE, 120, 22, Graphics.HCENTER | Graphics.TOP, 1);
								this.drawOutlinedText(g, "\u662f\u5426\u539f\u5730\u590d\u6d3b?", 0, 0, 0xFFF7DE, 120, 52, Graphics.HCENTER | Graphics.TOP, 1);
								break;
							case 1:
								// Revive is carried out by paint on the paint after counters[1]
								// becomes 1. The player gets hp 200 and energy 100 and is placed
								// at the screen centre relative to the camera.
								this.counters[1] = 0;
								this.animCounter = 0;
								this.setScreen(this.homeScreen);
								this.actors[0].maxHp = this.actors[0].hp = 200;
								this.actors[0].maxEnergy = this.actors[0].energy = 100;
								this.actors[0].setAlive(true);
								this.actors[0].setX(this.cameraX + 120);
								this.actors[0].setFrame(0);
								break;
							case 2:
								this.drawOutlinedText(g, "\u4efb\u52a1\u5931\u8d25", 0, 0, 0xFFF7DE, 120, 32, Graphics.HCENTER | Graphics.TOP, 1);
								if (this.animCounter++ > 10) {
									this.drawOutlinedText(g, "\u6309\u4efb\u610f\u952e\u8fd4\u56de\u83dc\u5355", 0, 0, 0xFFF7DE, 120, 56, Graphics.HCENTER | Graphics.TOP, 1);
								}
						}
						break;
					case 29:
						this.drawTitleBar(g);
						this.drawBorderedFrame(g, 12, 140, 216, 30, 1, false);
						this.drawOutlinedText(g, "\u4efb\u610f\u952e\u8fd4\u56de\u6e38\u620f", 0x4E4C4B, 0, 0xFAF8D2, 120, 140 + (30 - fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case 89:
						this.drawTitleBar(g);
						this.drawOutlinedText(g, "coming soon...", 0x5D4D12, 0, 0xF7D110, 120, 130, Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case 123:
						this.drawTitleBar(g);
						this.drawOutlinedText(g, "\u5f00\u59cb\u65b0\u6e38\u620f", 0x4E4C4B, 0, 0xFAF8D2, 120, 30, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u70b9\u51fb\u786e\u5b9a\u5c06\u5f00\u59cb\u65b0\u7684\u5192\u9669\uff01", 0x4E4C4B, 0, 0xFAF8D2, 120, 75, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u4ee5\u524d\u7684\u5b58\u6863\u4f1a\u88ab", 0x4E4C4B, 0, 0xFAF8D2, 120, 75 + fontHeight, Graphics.HCENTER | Graphics.TOP, 1);
						this.drawOutlinedText(g, "\u5168\u90e8\u6e05\u9664\u3002", 0x4E4C4B, 0, 0xFAF8D2, 120, 75 + (fontHeight << 1), Graphics.HCENTER | Graphics.TOP, 1);
						break;
					case SCREEN_STAGE_CLEAR:
						this.clearScreen(g, 0);
						this.drawProgress(g, 180, this.animCounter++, 60);
						break;
					case SCREEN_ENDING:
						this.clearScreen(g, 0);
                        switch(this.counters[1]) {
                            case 0:
                                g.setClip(32, 86, 176, 148);
                                this.endAnimation.draw(g, 120, 160, this.endSprite.getCellValue(), 0);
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
                                this.drawOutlinedText(g, "\u5267\u7ec8", 0, 0, 0xFFF7DE, 120, 160, Graphics.HCENTER | Graphics.TOP, 1);
                            break;
                        }
                        break;
                }

                // These screens draw no soft-key labels.
                if (this.screenState != SCREEN_GAME && this.screenState != SCREEN_MAIN_MENU && this.screenState != SCREEN_NOTEBOOK && this.screenState != SCREEN_TUTORIAL) {
                    if (this.helpButton != -1) {
                        switch(this.helpButton) {
							case 0:
								this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 1:
								this.drawOutlinedText(g, "\u9009\u62e9", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 2:
                                this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 3:
                                this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 6:
								this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
							case 9:
								this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
								break;
                            case 20:
                                this.drawOutlinedText(g, "\u786e\u5b9a", 0x4E4C4B, 0, 0xFAF8D2, 10, 312, Graphics.LEFT | Graphics.BOTTOM, 1);
                                break;
                        }
                    }

                    if (this.backAction != -1) {
                        switch(this.backAction) {
							case 4:
								this.drawOutlinedText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 5:
								this.drawOutlinedText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 7:
								this.drawOutlinedText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 18:
								this.drawOutlinedText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
								break;
							case 19:
								this.drawOutlinedText(g, "\u8fd4\u56de", 0x4E4C4B, 0, 0xFAF8D2, 230, 312, Graphics.RIGHT | Graphics.BOTTOM, 1);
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
        if (this.screenState == SCREEN_GAME && this.paused) {
            this.clearScreen(g, 0);
            this.drawOutlinedText(g, "\u8bf7\u5728\u624b\u673a\u4e0a\u4f7f\u7528\u672c\u4ea7\u54c1", -1, 0, 0xFF0000, 120, 160 - (fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 2);
		}
	}

    private void drawProgress(Graphics graphics, int unused, int done, int total) {
		if(progressImages[0] == null) {
			loadLoadingImages();
		}
		// The image changes every 3 ticks in the order 0, 1, 2, 1. Step 3 reuses image 1 because
		// progressImages holds only three images.
		switch ((this.frameCounter/3)%4) {
			case 0 :
				graphics.drawImage(progressImages[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 1 :
				graphics.drawImage(progressImages[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 2 :
				graphics.drawImage(progressImages[(this.frameCounter/3)%4], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
			case 3 :
				graphics.drawImage(progressImages[1], 0, 180, Graphics.TOP|Graphics.LEFT);
				break;
		}
		// total must be non-zero. For example, done 45 of total 90 shows 50%.
		int percent = done * 100 / total;
		this.drawOutlinedText(graphics, new StringBuffer().append(percent).append("%").toString(), 5131339, 0, 16447698, 120 , 270, Graphics.HCENTER | Graphics.TOP, 1);
	}

    private void drawCenteredText(Graphics graphics, String text, int unused) {
		drawOutlinedText(graphics, text, 5131339, 0, 16447698, 120 , 15, Graphics.HCENTER | Graphics.TOP, 1);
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
	        this.drawOutlinedText(graphics,Texts.contactInfo[i], 5131339, 0, 16447698, 120 , 20 + fontHeight  + i * fontHeight, 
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
        drawOutlinedText(graphics, text, textColor, 0, backColor, 120, y - (fontHeight >> 1), Graphics.HCENTER | Graphics.TOP, 1);
    }

    private void showDialog(String text, int width) {
        counters[6]++;
        this.animCounter = 0;
        if (text != null) {
            this.lines = wrapText(text, width);
        }
        this.dialogLineIndex = 0;
    }

    private void setDialogText(String text, int width) {
        this.lines = wrapText(text, width);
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

    private void initPrologueStage() {
        System.out.println(new StringBuffer("initStageBefore start!\t").append(currentArea).toString());
        this.hpMax               = 100;
        shakeX              = 0;
        shakeY             = 0;
        bgMaxY               = 0;
        cameraY             = 0;
        delayTimer           = 4;
        bossDefeated                   = false;
        sectionIndex            = 0;
        this.focusIndex           = -1;
        frame            = 0;
        cameraX             = 0;
        // The last entry of the stage's layout row is the area's end in 16 px units. For example,
        // 60 gives areaWidth 960, and cameraMinX becomes 720, the camera X at which the 240 px
        // view reaches the right edge.
        layoutRow = areaWidth = areaLayout[this.stageIndex][areaLayout[this.stageIndex].length - 1] << 4;
        cameraMinX = areaWidth - 240;
        layoutColumn   = bgMinY - bgTopY;
        // The draw order starts as the identity before actors are placed.
        for (int i = 0; i < zOrder.length; i++) {
            zOrder[i] = i;
        }
        this.focusIndex    = -1;
        this.healthBarShown = 86;
        // Actor 0 is not repositioned here; it is the actor the camera follows.
        for (int i = 1; i < mapSize; i++) {
            if (actors[i] != null) {
                hideActor(i);
            }
        }
        setupArea(0);

        this.actionCount = 0;
        clearMaps();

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
            drawOutlinedText(g, title, 0, -1, color, x + (w >> 1), y + 7, Graphics.HCENTER | Graphics.TOP, 1);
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
            drawTextPage(g, items, itemColor, 120, 108 - frameCounter % (items.length * fontHeight + boxH), 
                    Graphics.HCENTER | Graphics.TOP, alignment, 2);
            // The clip goes back to the full screen so later drawing is not cut to the box.
            g.setClip(0, 0, 240, 320);
        } else {
            drawTextPage(g, items, itemColor, 120, contentY + 5, Graphics.HCENTER | Graphics.TOP, alignment, 2);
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
        if (openingSprite.getRemainingCells() == 0) {
            openingSprite.setFrame(openingSprite.getFrame() + 1);
        } else {
            openingSprite.nextCell();
        }
    }
	
    private void triggerUnitEvent(int textIndex) {
        if (openingSprite.getRemainingCells() == 0) {
            showStageMessage(textIndex);
        } else {
            openingSprite.nextCell();
        }
    }

    private void showStageMessage(int textIndex) {
        openingSprite.setFrame(openingSprite.getFrame() + 1);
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
                backdropAnimation.draw(g, backdropSprite.getX(), backdropSprite.getY(), backdropSprite.getCellValue(), 0);
                backdropSprite.nextCell();
                break;
        }
    }

    private void drawGameScene(Graphics g) {
		if(this.shakeX> 0) {
			System.out.println(new StringBuffer("g_nBgQuake:\t\t").append(this.shakeX).toString());
			// dirTable is indexed by the frames left, so the offsets are read from index shakeX down
			// to 1. shakeX must stay below dirTable.length. clampCamera after each step keeps the
			// shake inside the area's scroll limits.
			this.cameraX += dirTable[this.shakeX];
			this.clampCamera();
			this.shakeX--;
		}
        if (shakeY > 0) {
            System.out.println(new StringBuffer("g_nBgQuake2:\t\t").append(shakeY).toString());
            // A fresh vertical offset from randomInt(-6, 6) is used every frame while shakeY counts
            // down. cameraY is zeroed once when the count runs out, so no shake offset is left
            // behind.
            cameraY = randomInt(-6, 6);
            shakeY--;
        } else if (cameraY != 0) {
            cameraY = 0;
        }
        if (screenState == SCREEN_GAME && screenState != SCREEN_STORY) {
            // Layout entries are in 16 px units. An entry of 15 marks x = 240, and bgMaxY records
            // that pixel boundary once the camera passes the next area's start.
            if(cameraX >= areaLayout[this.stageIndex][sectionIndex+1] <<4) {
                bgMaxY = areaLayout[this.stageIndex][sectionIndex+1] <<4;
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
                    drawGrid(g, mapGrid);
                break;
            case 1:
                    drawSceneLayer(g);
                    drawGrid(g, mapGrid);
                break;
            case 2:
                    drawGrid(g, mapGrid);
                break;
            case 3:
                    drawSceneLayer(g);
                    drawGrid(g, mapGrid);
                break;
            case 4:
                    drawSceneLayer(g);
                    drawGrid(g, mapGrid);
                break;
            case 5:
                    drawSceneLayer(g);
                    drawGrid(g, mapGrid);
                break;
            case 6:
                    drawSceneLayer(g);
                    drawGrid(g, mapGrid);
                break;
        }
    }
	
    private void drawForeground(Graphics g) {
        switch (this.currentArea) {
			case 0: 
                drawGrid(g,foregroundLayers);
				break;
			case 2: 
                drawGrid(g,foregroundLayers);
				break;
			case 4: 
                drawGrid(g,foregroundLayers);
				break;
			case 3: 
                drawGrid(g,foregroundLayers);
				break;
			case 1:
                drawGrid(g,foregroundLayers);
				break;
			case 5: 
                drawGrid(g,foregroundLayers);
				break;
			case 6: 
                drawGrid(g,foregroundLayers);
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
            if (actors[actor] != null && actors[actor].damageTimer > -10 && actors[actor].damage > 0) {
                int color = 0;
                int value = actors[actor].damage;
                if (actor != 0) {
                    color = 1;
                }
                // damageTimer falls by one per draw, so a number shows for its starting timer plus
                // ten more draws.
                actors[actor].damageTimer--;
                // Digits are 10 px apart and right-aligned at hitNumberX[actor] - cameraX. Values of
                // 100 and up get three digits, and actor 0 uses colour 0 while every other actor
                // uses 1.
                if (value < 10) {
                    drawDigit(g, hitNumberX[actor] - cameraX, hitNumberY[actor], value, color);
                } else if (value < 100) {
                    drawDigit(g, hitNumberX[actor] - cameraX - 10, hitNumberY[actor], value / 10, color);
                    drawDigit(g, hitNumberX[actor] - cameraX, hitNumberY[actor], value, color);
                } else {
                    drawDigit(g, hitNumberX[actor] - cameraX - 20, hitNumberY[actor], value / 100, color);
                    drawDigit(g, hitNumberX[actor] - cameraX - 10, hitNumberY[actor], value / 10, color);
                    drawDigit(g, hitNumberX[actor] - cameraX, hitNumberY[actor], value, color);
                }
                if (actors[actor].damageTimer > 0) {
                    // While damageTimer is positive the number rises by timer * 3 / 2 px per draw,
                    // so a timer of 4 lifts it 6 px. It then holds still until the timer drops to
                    // -10.
                    hitNumberY[actor] -= actors[actor].damageTimer * 3 / 2;
                }
            }
        }
    }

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
                        // The overlay shares the actor's position but takes its cell from pickupSprite,
                        // not from actors[0].
                        if (this.pickupSprite != null && this.pickupSprite.isActive()) {
                            this.pickupAnimation.draw(g, screenX, drawY, this.pickupSprite.getCellValue(), 0);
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
            if (this.weaponIndex == nid) {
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
                Image imgChar = loadImageResource("/res/role/W0" + (nid + 1) + ".3pg", 0);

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

                // weaponIndex is set only after the new image is in place. If loading throws, the role
                // stays unchanged and a later call tries again.
                this.weaponIndex = nid;
                switch(this.weaponIndex) {
                    case 1:
                        this.actors[0].power = this.randomInt(50, 80) + 20;
                        break;
                    case 2:
                        this.actors[0].power = this.randomInt(50, 80) + 40;
                        break;
                    case 3:
                        this.actors[0].power = this.randomInt(50, 80) + 70;
                        break;
                    case 4:
                        this.actors[0].power = this.randomInt(50, 80) + 110;
                        break;
                    case 5:
                        this.actors[0].power = this.randomInt(50, 80) + 160 + 300;
                        break;
                    default:
                        this.actors[0].power = this.randomInt(50, 80);
                        // The second assignment replaces the first, so only the 20 to 30 range
                        // takes effect for role 0.
                        this.actors[0].power = this.randomInt(20, 30);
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
     * the health message. The buffer is cleared first because it is reused. Position and messageTimer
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
                    drawClippedImage(g, this.numberImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                } else if (this.actionCount < 100) {
                    this.drawDigit(g, 200 - (digitWidth << 1), 100, this.actionCount / 10, style);
                    this.drawDigit(g, 200 - digitWidth, 100, this.actionCount, style);
                    drawClippedImage(g, this.numberImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                } else {
                    this.drawDigit(g, 200 - digitWidth * 3, 100, this.actionCount / 100, style);
                    this.drawDigit(g, 200 - (digitWidth << 1), 100, this.actionCount / 10, style);
                    this.drawDigit(g, 200 - digitWidth, 100, this.actionCount, style);
                    drawClippedImage(g, this.numberImages[index], 200, 99, srcX, 0, clipWidth, clipHeight);
                }
            } else if (this.actionCount < 10) {
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.numberImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
            } else if (this.actionCount < 100) {
                this.drawDigit(g, 200 - (digitWidth << 1), offsetY + 100, this.actionCount / 10, style);
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.numberImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
            } else {
                this.drawDigit(g, 200 - digitWidth * 3, offsetY + 100, this.actionCount / 100, style);
                this.drawDigit(g, 200 - (digitWidth << 1), offsetY + 100, this.actionCount / 10, style);
                this.drawDigit(g, 200 - digitWidth, offsetY + 100, this.actionCount, style);
                drawClippedImage(g, this.numberImages[index], 200, offsetY + 99, srcX, 0, clipWidth, clipHeight);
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
            if ((this.actors[0].getX() < areaLayout[this.stageIndex][this.sectionIndex + 1] << 4 || this.comboTimer > 0) && this.frame % 6 >= 1 && this.frame % 6 <= 4) {
                g.drawImage(this.uiImages[0], 165, 48, 0);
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
                    System.out.println(this.comboTimer + "\t\t" + this.bossDefeated + "\t\t" + this.currentArea + "\t\t" + this.sectionIndex + "\t\t" + this.stageIndex);
                }

                // Entry 0 of a stage row bounds the area index held in sectionIndex. On the last section,
                // bossDefeated is set and sectionIndex goes back to 0 instead of advancing.
                if (this.sectionIndex < areaLayout[this.stageIndex][0] - 1) {
                    // Layout entries are scaled by 16 to world x. The next area starts once the
                    // player passes half a screen (120) before that boundary. For example, an
                    // entry of 50 gives 800, so the area changes at x > 680.
                    if (this.actors[0].getX() > (areaLayout[this.stageIndex][this.sectionIndex + 2] << 4) - 120) {
                        ++this.sectionIndex;
                        this.enterArea(this.sectionIndex);
                        this.comboTimer = 0;
                    }
                } else {
                    this.bossDefeated = true;
                    this.sectionIndex = 0;
                }
            }
        }

        //HUD--------------------------------------------------
        g.drawImage(this.uiImages[1], 0, 0, 0);
        if (this.flashTimer > 0) {
            --this.flashTimer;
            if (this.frame % 6 >= 1 && this.frame % 6 <= 3) {
                g.drawImage(this.uiImages[7], 0, 0, 0);
            }
        }

        g.drawImage(this.uiImages[2], 45, 1, 0);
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

        g.drawImage(this.uiImages[4], 62, 27, 0);

        //显示拾取提示文本
        if (this.messageTimer > 0) {
            g.setFont(GameCanvas.font);
            // The text moves up 6 pixels per frame as messageTimer counts down. At 10 the offset is
            // 0, and at 1 it is 54. Its x follows the camera but its y does not.
            this.drawOutlinedText(g, this.messageText.toString(), 0, 0, 16772701, this.messageX - this.cameraX, this.messageY - (10 - this.messageTimer) * 6 - (GameCanvas.fontHeight + 2), 33, 1);
            --this.messageTimer;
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
                        g.drawImage(this.bossPortraits[this.actors[focus].getExtra() - 8], 240, 320, 40);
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


    /**
     * Only the ones digit of value is drawn. Each strip holds glyphs 0 to 9 side by side at the
     * glyph width, so digit 7 of type 3 starts at source x 105. Types 2 and 3 start one pixel
     * down. Any other type draws nothing.
     */
    private void drawDigit(Graphics g, int x, int y, int value, int type) {
        int scaledVal = value % 10;
        switch(type){
            case 0:
                drawClippedImage(g, this.numberImages[0], x, y, scaledVal * 9, 0, 9, 10);
                return;
            case 1:
                drawClippedImage(g, this.numberImages[1], x, y, scaledVal * 9, 0, 9, 10);
                return;
            case 2:
                drawClippedImage(g, this.numberImages[2], x, y, scaledVal * 12, 1, 12, 12);
                return;
            case 3:
                drawClippedImage(g, this.numberImages[3], x, y, scaledVal * 15, 1, 15, 18);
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
            for (int i = 0; i < stageTitleImages.length; i++) {
                stageTitleImages[i] = loadImageResource("/res/ui/st_00" + (i + 1) + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("loadStageTitle err ! ");
        }
    }

    private void unloadStageTitles() {
        for (int i = 0; i < stageTitleImages.length; i++) {
            stageTitleImages[i] = null;
        }
        // References are dropped first so the gc request can reclaim the title images.
        System.gc();
    }


    private void loadAllImages() {
        try {
            for (int i = 0; i < iconImages.length; i ++) {
                iconImages[i] = loadImageResource("/res/ui/all00" + i + ".3pg", 0);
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
            for (int i = 0; i < progressImages.length; i++) {
                progressImages[i] = loadImageResource("/res/ui/load00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShopImages() {
        try {
            for (int i = 0; i < shopImages.length; i++) {
                shopImages[i] = loadImageResource("/res/ui/shop00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void loadNumberImages() {
        try {
            for (int i = 0; i < numberImages.length; i++) {
                numberImages[i] = loadImageResource("/res/ui/num00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUiImages() {
        try {
            for (int i = 0; i < uiImages.length; i++) {
                uiImages[i] = loadImageResource("/res/ui/ui00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadWeaponImages() {
        try {
            for (int i = 0; i < weaponImages.length; i++) {
                weaponImages[i] = loadImageResource("/res/ui/Weapon00" + i + ".3pg", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The main menu drops the actors and the stage maps; screen 20 builds them again.
     */
    private void releaseGameData() {
        releaseAllActors();
        clearMaps();
    }

    /**
     * The sound screen draws fixed text, volume and soundSettings, so there is nothing to load.
     */
    private void loadAboutText() {
    }

    /**
     * brightness and controlScheme are kept in the canvas only, so there is nothing to load.
     */
    private void loadSettings() {
    }

    /**
     * The ending plays without the stage music, which only screen 23 resumes.
     */
    private void startEnding() {
        stopAllPlayers();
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
        cameraX2 = cameraH;
        cameraY2 = prevActorY;
        cameraW = prevActorZ;
        cameraH = actorX;
        prevActorY = actorY;
        prevActorZ = actorZ;
        actorX = actors[0].getX();
        // Y is stored with the anchor offset taken off.
        actorY = actors[0].getY() - actors[0].getAnchorY();
        actorZ = actors[0].getCellValue();


        switch (actors[0].getFrame()) {
            case 1:
                // When keyState is 2, frame 1 drops back to frame 0 instead of advancing.
                if (keyState != 2) {
                    actors[0].nextCell();
                } else {
                    actors[0].setFrame(0);
                }
                moveActor(0, true);
                break;
            case 2:
                delayTimer = 10;

                actors[0].nextCell();
                movePlayerByDir(0, 10, 6);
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
                    movePlayerByDir(0, (actors[0].getRemainingCells()) << 1, 0);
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
                        movePlayerByDir(0, 10, 6);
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
                        moveandmodify(0, -actors[0].getCell(), 0, 0);
                        break;
                    case 1:
                        moveandmodify(0, actors[0].getCell(), 0, 0);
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
                            moveandmodify(0, -((18 * cosDegrees(65)) / 10000), 0, 0);
                            break;
                        case 1:
                            moveandmodify(0, ((18 * cosDegrees(65)) / 10000), 0, 0);
                            break;
                    }
                    // 垂直位移
                    moveandmodify(0, 0, 0, (18 * sinDegrees(65) / 10000) - fallOffset);

                    // anchorY is clamped at 0 so the fall never ends below the ground line.
                    if (actors[0].getAnchorY() <= 0) {
                        actors[0].setAnchorY(0);
                    }
                } else {
                    if (actors[0].getCell() == actors[0].getCellCount() - 1) {
                        setScreen(28);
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
        // setScreen(28) has been called. Frames 3 and 4 also clear actionTimer before going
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
     * Only at cell 0 does this push actor i by speedX: odd facingY moves positive, even moves
     * negative.
     */
    private void moveActorX(int i, boolean z2) {
        switch (actors[i].getCell()) {
            case 0:
                switch (actors[i].facingY - 1 & 1) {

                    case 0:
                        move(i, actors[i].speedX, 0, 0, false);
                        break;
                    case 1:
                        move(i, -actors[i].speedX, 0, 0, false);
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
                        move(i, x * cosDegrees(y) / 10000, 0, 0, z);
                        break;
                    default:
                        move(i, -((x * cosDegrees(y)) / 10000), 0, 0, z);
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
                            move(i, -((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                        default:
                            move(i, ((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                    }

                } else {

                    switch (actors[i].facingY - 1 & 1) {
                        case 0:
                            move(i, x * cosDegrees(angle) / 10000, 0, 0, z);
                            break;
                        default:
                            move(i, -((x * cosDegrees(angle)) / 10000), 0, 0, z);
                            break;
                    }

                }
            }

            move(i, 0, 0, (x * sinDegrees(angle) / 10000) - cellOffset, z);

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
                moveandmodify(i, -actors[i].getRemainingCells(), 0, 0);
                break;
            case 1:
                moveandmodify(i, actors[i].getRemainingCells(), 0, 0);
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

	/**
	 * Advances every active actor in slots 1 and up by one tick. Each actor first gets its frame
	 * type from facingY and has y clamped; then it either runs the per-type action for its current
	 * cell or, on the last cell, chooses its next frame. Types are told apart by getExtra() and
	 * states by getFrame().
	 */
	private void updateSprites() {
        // Slot 0 is not updated here, because it is the actor the others face, hit and collide
        // with. Empty and inactive slots are skipped.
        for (int actorIndex = 1; actorIndex < this.actors.length; ++actorIndex) {
            if (this.actors[actorIndex] != null && this.actors[actorIndex].isActive()) {
                // Minus binds tighter than &, so this is (facingY - 1) & 1. Odd facingY, as set to
                // 1 below, gives 0 and frame type 2; even facingY, as set to 2, gives 1 and frame
                // type 0.
                switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                    case 0: {
                        this.actors[actorIndex].setFrameType(2);
                        break;
                    }
                    case 1: {
                        this.actors[actorIndex].setFrameType(0);
                        break;
                    }
                }
                // keep the actor's y between the vertical bounds
                if (this.actors[actorIndex].getExtra() != 28 && this.actors[actorIndex].getExtra() != 19) {
                    // Types 28 and 19 are exempt from the clamp. Each correction lands exactly on
                    // the bound, since y + (bgTopY - y) is bgTopY. If bgTopY exceeds bgMinY, the
                    // second check wins and y ends at bgMinY.
                    if (this.actors[actorIndex].getY() < this.bgTopY) {
                        this.actors[actorIndex].setY(this.actors[actorIndex].getY() + (this.bgTopY - this.actors[actorIndex].getY()));
                    }
                    if (this.actors[actorIndex].getY() > this.bgMinY) {
                        this.actors[actorIndex].setY(this.actors[actorIndex].getY() - (this.actors[actorIndex].getY() - this.bgMinY));
                    }
                }
                // Each tick does one of two things. While the current animation has cells left
                // (cell below cellCount - 1), the per-type action runs and the cell advances. On
                // the last cell, the else branch picks what comes next. With 8 cells, cells 0 to 6
                // take this branch and cell 7 takes the other.
                if (this.actors[actorIndex].getCell() < this.actors[actorIndex].getCellCount() - 1) {
                    // Types 1 to 7 share a pattern: frame 1 calls moveActor, frame 3
                    // moveActorX, frame 4 updateActorMotion(true), and frame 2 hits on chosen
                    // cells. Types 8 to 13 shift some of these to other frames.
                    switch (this.actors[actorIndex].getExtra()) {
                        case 1: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 2: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Frame 0 only eases the anchor when the previous frame was 4.
                                    // It raises the anchor by 6 per tick up to 30, e.g. 18, 24,
                                    // 30, while 27 becomes 33 and is capped to 30. Any other frame
                                    // 0 has no break and falls through to the frames 1 to 3 case.
                                    if (this.actors[actorIndex].getPrevFrame() == 4) {
                                        if (this.actors[actorIndex].getAnchorY() < 30) {
                                            this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() + 6);
                                            if (this.actors[actorIndex].getAnchorY() > 30) {
                                                this.actors[actorIndex].setAnchorY(30);
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                // Reached by frames 1 to 3 and by the fall-through from frame 0.
                                // Keep this case directly after case 0, or frame 0 loses its
                                // default bob.
                                case 1:
                                case 2:
                                case 3: {
                                    // Bob: 30 plus the cyclic dirDx offset plus a small random
                                    // jitter, recomputed every tick.
                                    this.actors[actorIndex].setAnchorY(30 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                case 5: {
                                    // Frame 5 lowers the anchor by 6 plus the cell each tick and
                                    // clamps it at 0. Anchor 30 at cell 2 becomes 22, and an
                                    // anchor already at or below 0 is set to 0.
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - (6 + this.actors[actorIndex].getCell()));
                                        if (this.actors[actorIndex].getAnchorY() >= 0) {
                                            break;
                                        }
                                    }
                                    this.actors[actorIndex].setAnchorY(0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 3: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Two-stage hit: argument 1 on cell 6, then argument 2 on cell
                                    // 7.
                                    if (this.actors[actorIndex].getCell() == 6) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 4: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 8) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    // From cell 4 on, the anchor is zeroed and the actor slides 10
                                    // per tick in its facing direction. Odd facingY gives -10 and
                                    // even gives +10, and it hits with 3 every tick.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.actors[actorIndex].setAnchorY(0);
                                        switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                                            case 0: {
                                                this.move(actorIndex, -10, 0, 0, false);
                                                break;
                                            }
                                            case 1: {
                                                this.move(actorIndex, 10, 0, 0, false);
                                                break;
                                            }
                                        }
                                        this.checkHitPlayer(actorIndex, 3);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 5: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 6: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Type 6 hits on every cell from 2 to 7.
                                    if (this.actors[actorIndex].getCell() >= 2 && this.actors[actorIndex].getCell() <= 7) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 7: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // On cell 7 the hit and the type 27 child happen together.
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.checkHitPlayer(actorIndex, 1);
                                        this.spawnProjectile(actorIndex, 27, 0, -24, -1, true, 9, 14, 0);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            // The anchor is held at 15 in frames 0 to 3 and at 0 in frame 5. Other
                            // frames keep their current anchor.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    this.actors[actorIndex].setAnchorY(15);
                                    break;
                                }
                                case 5: {
                                    this.actors[actorIndex].setAnchorY(0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 8: {
                            // Types 8 to 13 call checkBossTrigger on every running tick, before
                            // their frame action.
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    // Moves from cell 4 on. Argument 1 applies on cells 5 to 7, 11
                                    // and 14 to 16, argument 2 on cell 9 and argument 3 on cell
                                    // 10. The remaining cells do not hit.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.pushActor(actorIndex, 10);
                                    }
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 14:
                                        case 15:
                                        case 16: {
                                            this.checkHitPlayer(actorIndex, 1);
                                            break;
                                        }
                                        case 9: {
                                            this.checkHitPlayer(actorIndex, 2);
                                            break;
                                        }
                                        case 10: {
                                            this.checkHitPlayer(actorIndex, 3);
                                            break;
                                        }
                                        case 11: {
                                            this.checkHitPlayer(actorIndex, 1);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    // Cell 4 hits with 1 and every later cell with 4, so this
                                    // frame hits on each remaining tick.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.pushActor(actorIndex, 10);
                                    }
                                    if (this.actors[actorIndex].getCell() == 4) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() >= 5) {
                                        this.checkHitPlayer(actorIndex, 4);
                                    }
                                    break;
                                }
                                case 5: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 6: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 7: {
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.pushActor(actorIndex, 10);
                                        // From cell 4 on, this frame both moves and hits with 4 on
                                        // every tick.
                                        this.checkHitPlayer(actorIndex, 4);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 9: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 9) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 10) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    System.out.println("B2_A_SPRAY_B2_A_SPRAY");
                                    // If spawnProjectile reports false for the preferred spray type,
                                    // the other type is tried with the same arguments. Frame 6
                                    // prefers type 20 and frame 7 prefers type 21.
                                    if (this.actors[actorIndex].getCell() == 5 && !this.spawnProjectile(actorIndex, 20, 0, -24, 1, true, 18, 24, 0)) {
                                        this.spawnProjectile(actorIndex, 21, 0, -24, 1, true, 18, 24, 0);
                                    }
                                    break;
                                }
                                case 7: {
                                    System.out.println("B2_A_SPRAY2_B2_A_SPRAY2");
                                    if (this.actors[actorIndex].getCell() == 5 && !this.spawnProjectile(actorIndex, 21, 0, -24, 1, true, 18, 24, 0)) {
                                        this.spawnProjectile(actorIndex, 20, 0, -24, 1, true, 18, 24, 0);
                                    }
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 6:
                                case 7: {
                                    // Frames 0 to 3, 6 and 7 bob around anchor 4 using the cyclic
                                    // dirDx offset plus jitter.
                                    this.actors[actorIndex].setAnchorY(4 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 10: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.actors[actorIndex].getCell() == 1) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 4: {
                                    // Frame 4 of type 10 moves 10 on every cell, hitting on cells
                                    // 2 and 7 only.
                                    this.pushActor(actorIndex, 10);
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 5: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 6: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 11: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Each even cell from 4 to 12 spawns a pair of type 25
                                    // children at two offsets, giving five pairs over the frame.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 4:
                                        case 6:
                                        case 8:
                                        case 10:
                                        case 12: {
                                            this.spawnProjectile(actorIndex, 25, 0, -60, -5, true, 15, 20, 0);
                                            this.spawnProjectile(actorIndex, 25, 0, -53, 5, true, 15, 20, 0);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    // One pair of type 22 children, on cell 17 only.
                                    if (this.actors[actorIndex].getCell() == 17) {
                                        this.spawnProjectile(actorIndex, 22, 0, -48, -5, true, 15, 20, 0);
                                        this.spawnProjectile(actorIndex, 22, 0, -42, 5, true, 15, 20, 0);
                                    }
                                    break;
                                }
                            }
                            // Frames 0, 1 and 3 bob around anchor 8, while frames 2 and 6 hold
                            // exactly 8.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 3: {
                                    this.actors[actorIndex].setAnchorY(8 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setAnchorY(8);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 12: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.moveActor(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 4) {
                                        this.checkHitPlayer(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.checkHitPlayer(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.actors[actorIndex].getCell() >= 1) {
                                        this.pushActor(actorIndex, 10);
                                    }
                                    // Cells c and c + 8 share a hit argument that rises with c. 2
                                    // and 10 give 3, 4 and 12 give 4, 6 and 14 give 5, 8 and 16
                                    // give 6; that is c / 2 + 2 for c from 2 to 8.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 2:
                                        case 10: {
                                            this.checkHitPlayer(actorIndex, 3);
                                            break;
                                        }
                                        case 4:
                                        case 12: {
                                            this.checkHitPlayer(actorIndex, 4);
                                            break;
                                        }
                                        case 6:
                                        case 14: {
                                            this.checkHitPlayer(actorIndex, 5);
                                            break;
                                        }
                                        case 8:
                                        case 16: {
                                            this.checkHitPlayer(actorIndex, 6);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    // Movement happens only on cells 4 to 6, while hits continue
                                    // through cell 10. Cells 4 and 5 hit with 5, and cells 6 to 10
                                    // with 7.
                                    if (this.actors[actorIndex].getCell() >= 4 && this.actors[actorIndex].getCell() <= 6) {
                                        this.pushActor(actorIndex, 10);
                                    }
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 4:
                                        case 5: {
                                            this.checkHitPlayer(actorIndex, 5);
                                            break;
                                        }
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10: {
                                            this.checkHitPlayer(actorIndex, 7);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 5: {
                                    // Moves from cell 3 on. Cell 3 hits with 5, cells 5 and later
                                    // with 7, and cell 4 does not hit.
                                    if (this.actors[actorIndex].getCell() >= 3) {
                                        this.pushActor(actorIndex, 10);
                                    }
                                    if (this.actors[actorIndex].getCell() >= 5) {
                                        this.checkHitPlayer(actorIndex, 7);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.checkHitPlayer(actorIndex, 5);
                                    }
                                    break;
                                }
                                case 6: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 7: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 13: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    // Type 13 uses stepBack for frames 1 and 2 where other
                                    // types use moveActor.
                                    this.stepBack(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    this.stepBack(actorIndex, false);
                                    break;
                                }
                                case 3: {
                                    // Spawns one pair of type 26 children on cell 2.
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.spawnProjectile(actorIndex, 26, 0, -69, -15, true, 35, 0, 0);
                                        this.spawnProjectile(actorIndex, 26, 0, -24, 15, true, 29, 0, 0);
                                    }
                                    break;
                                }
                                case 4: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 5: {
                                    // Type 13 passes false to updateActorMotion where types 1 to
                                    // 12 pass true.
                                    this.updateActorMotion(actorIndex, false);
                                    break;
                                }
                                case 8: {
                                    this.pushActor(actorIndex, 10);
                                    this.checkHitPlayer(actorIndex, 1);
                                    break;
                                }
                                case 11: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        // Both children receive the negated current anchor; see
                                        // the fixed anchor that frame 11 sets below.
                                        this.spawnProjectile(actorIndex, 23, 0, -112, 19, true, -this.actors[actorIndex].getAnchorY(), 0, 0);
                                        this.spawnProjectile(actorIndex, 23, 0, -67, 63, true, -this.actors[actorIndex].getAnchorY(), 0, 0);
                                    }
                                    break;
                                }
                                case 14: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        // Spawns one pair of type 24 children on cell 2.
                                        this.spawnProjectile(actorIndex, 24, 0, -55, -5, true, 20, 20, 0);
                                        this.spawnProjectile(actorIndex, 24, 0, -5, 25, true, 20, 20, 0);
                                    }
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16: {
                                    this.actors[actorIndex].setAnchorY(40 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                // Frames 3 and 11 hold the anchor at exactly 40, with no jitter.
                                // Frame 11 spawns on cell 2, after cells 0 and 1 have already set
                                // 40, so its children receive -40 as the anchor argument.
                                case 3:
                                case 11: {
                                    this.actors[actorIndex].setAnchorY(40);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateActorMotion(actorIndex, false);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 18: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    // While in frames 0 to 5, touching actors[0] grants by frame.
                                    // Frame 0 heals maxHp. Frame 1 heals a quarter and frame 2 a
                                    // half, both by integer division, so maxHp 10 heals 2 and 5.
                                    // Frame 3 adds hp * 2 to money, frame 4 adds hp to money,
                                    // and frame 5 adds hp * 2 to soulStones.
                                    if (this.actors[actorIndex].collidesWith(this.actors[0], 0, 0, 1)) {
                                        switch (this.actors[actorIndex].getFrame()) {
                                            case 0: {
                                                this.actors[0].heal(this.actors[0].maxHp);
                                                // This setAnchorY is the canvas's own, not the
                                                // actor's. Heals pass 0, money gains pass the
                                                // amount added, and frame 5 passes -1.
                                                this.showPickupMessage(0);
                                                break;
                                            }
                                            case 1: {
                                                this.actors[0].heal(this.actors[0].maxHp / 4);
                                                this.showPickupMessage(0);
                                                break;
                                            }
                                            case 2: {
                                                this.actors[0].heal(this.actors[0].maxHp / 2);
                                                this.showPickupMessage(0);
                                                break;
                                            }
                                            case 3: {
                                                // hp << 1 doubles hp, so hp 15 adds 30.
                                                this.money += this.actors[actorIndex].hp << 1;
                                                this.showPickupMessage(this.actors[actorIndex].hp << 1);
                                                break;
                                            }
                                            case 4: {
                                                this.money += this.actors[actorIndex].hp;
                                                this.showPickupMessage(this.actors[actorIndex].hp);
                                                break;
                                            }
                                            case 5: {
                                                this.soulStones += this.actors[actorIndex].hp << 1;
                                                this.showPickupMessage(-1);
                                                break;
                                            }
                                        }
                                        // A collected pickup is parked at x -1000 and deactivated.
                                        // The message position is set 30 above actors[0] and
                                        // messageTimer starts at 10.
                                        this.pickupSprite.setActive(true);
                                        this.pickupSprite.setFrame(0);
                                        this.actors[actorIndex].setPosition(-1000, 0);
                                        this.actors[actorIndex].setActive(false);
                                        this.messageX = this.actors[0].getX();
                                        this.messageY = this.actors[0].getY() - 30;
                                        this.messageTimer = 10;
                                    }
                                    // bgMaxY is compared with x here. A pickup whose x falls below
                                    // it is parked and deactivated without granting anything.
                                    if (this.actors[actorIndex].getX() < this.bgMaxY) {
                                        this.actors[actorIndex].setPosition(-1000, 0);
                                        this.actors[actorIndex].setActive(false);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 19: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Type 19 bobs around anchor 18 until it touches actors[0].
                                    this.actors[actorIndex].setAnchorY(18 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    if (this.actors[actorIndex].collidesWith(this.actors[0], 0, 0, 1)) {
                                        // getFrame() is still 0 on entry, because the outer case
                                        // is frame 0. The angle is therefore computed once, on the
                                        // tick of first contact, and the frame then becomes 1.
                                        switch (this.actors[actorIndex].getFrame()) {
                                            case 0: {
                                                this.actors[actorIndex].setFrame(1);
                                                Sprite sprite = this.actors[actorIndex];
                                                int playerX = this.actors[0].getX();
                                                int playerY = this.actors[0].getY();
                                                int actorX = this.actors[actorIndex].getX();
                                                int actorY = this.actors[actorIndex].getY();
                                                int dx = actorX - playerX;
                                                int dy = actorY - playerY;
                                                int radian;
                                                // Guards the division below. When the actor sits
                                                // exactly on actors[0] the distance is 0, so the
                                                // angle defaults to 0 and is stored as 360.
                                                if (dx != 0 || dy != 0) {
                                                    // sine of the direction scaled by 10000, searched in the sine table per quadrant
                                                    int sine = dy * 10000 / (int) Math.sqrt(dx * dx + dy * dy);
                                                    // Each quadrant walks sinDegrees upward from its own
                                                    // start until the table crosses the scaled sine. dx
                                                    // > 0 and dy > 0 start at 0; dx > 0 and dy <= 0
                                                    // start at 270; dx <= 0 and dy > 0 start at 90,
                                                    // where the table falls; dx <= 0 and dy <= 0 start
                                                    // at 180. The i < 360 guard bounds every search. The
                                                    // truncated square root is never below |dy|, so
                                                    // |sine| stays at most 10000.
                                                    if (dx > 0) {
                                                        if (dy > 0) {
                                                            int i = 0;
                                                            while (sine > GameCanvas.sinDegrees(i) && i < 360) {
                                                                ++i;
                                                            }
                                                            // The angle is stored offset by 360 because frames 1
                                                            // and 2 subtract 30 per tick from id. For example,
                                                            // 45 is stored as 405 and is still 255 after the
                                                            // five ticks of frame 1 (cells 0 to 4).
                                                            radian = i + 360;
                                                        }
                                                        else {
                                                            int i = 270;
                                                            while (sine > GameCanvas.sinDegrees(i) && i < 360) {
                                                                ++i;
                                                            }
                                                            radian = i + 360;
                                                        }
                                                    }
                                                    else if (dy > 0) {
                                                        int i = 90;
                                                        while (sine < GameCanvas.sinDegrees(i) && i < 360) {
                                                            ++i;
                                                        }
                                                        radian = i + 360;
                                                    }
                                                    else {
                                                        int i = 180;
                                                        while (sine < GameCanvas.sinDegrees(i) && i < 360) {
                                                            ++i;
                                                        }
                                                        radian = i + 360;
                                                    }
                                                }
                                                else {
                                                    radian = 360;
                                                }
                                                sprite.id = radian;
                                                break;
                                            }
                                        }
                                    }
                                    // An uncollected type 19 whose x falls below bgMaxY is reset
                                    // instead.
                                    if (this.actors[actorIndex].getX() < this.bgMaxY) {
                                        this.hideActor(actorIndex);
                                    }
                                    break;
                                }
                                case 1: {
                                    int radian = this.actors[actorIndex].id;
                                    int offset = 0;
                                    // The third offsetPoint argument grows from 10 through 15, 20
                                    // and 25 over cells 0 to 3. It reaches 30 at cell 4, where the
                                    // actor also moves to frame 2. The angle argument drops by 30
                                    // every tick.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 0: {
                                            offset = 20;
                                            break;
                                        }
                                        case 1: {
                                            offset = 15;
                                            break;
                                        }
                                        case 2: {
                                            offset = 10;
                                            break;
                                        }
                                        case 3: {
                                            offset = 5;
                                            break;
                                        }
                                        case 4: {
                                            this.actors[actorIndex].setFrame(2);
                                            break;
                                        }
                                    }
                                    // offsetPoint returns the new position as x at index 0 and y
                                    // at index 1. id is overwritten with the reduced angle, so the
                                    // next tick continues the turn from here.
                                    int[] zoneA = this.offsetPoint(this.actors[0].getX(), this.actors[0].getY(), 30 - offset, radian - 30);
                                    this.actors[actorIndex].id = radian - 30;
                                    this.actors[actorIndex].setPosition(zoneA[0], zoneA[1]);
                                    break;
                                }
                                case 2: {
                                    int radian = this.actors[actorIndex].id;
                                    // A single wrap is enough. The stored id was at least 0 before
                                    // its last 30 was subtracted, so it is at least -30 here.
                                    if (radian < 0) {
                                        radian += 360;
                                    }
                                    // The actor leaves the orbit only after cell 9, and only when
                                    // the angle mod 360 is 310 or more. For example, a local angle
                                    // of 330 passes and 300 does not.
                                    if (this.actors[actorIndex].getCell() > 9 && radian % 360 >= 310) {
                                        // Step sizes for frame 3 split a distance over 7 ticks. x
                                        // - cameraX = 100 gives (100 - 30) / 7 = 10. A result of 0
                                        // or less becomes 1, so an actor already within 30 still
                                        // moves by 1 per tick.
                                        int stepX = (this.actors[actorIndex].getX() - this.cameraX - 30) / 7;
                                        if (stepX <= 0) {
                                            stepX = 1;
                                        }
                                        int stepY = (this.actors[actorIndex].getY() - this.actors[actorIndex].getAnchorY() - 30) / 7;
                                        if (stepY <= 0) {
                                            stepY = 1;
                                        }
                                        this.actors[actorIndex].setSpeed(stepX, stepY);
                                        this.actors[actorIndex].setFrame(3);
                                    }
                                    int[] zoneA = this.offsetPoint(this.actors[0].getX(), this.actors[0].getY(), 30, radian - 30);
                                    this.actors[actorIndex].id = radian - 30;
                                    this.actors[actorIndex].setPosition(zoneA[0], zoneA[1]);
                                    // The anchor grows by 4 on every tick of frame 2. That raised
                                    // anchor feeds the stepY computation on later ticks.
                                    this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() + 4);
                                    break;
                                }
                                case 3: {
                                    this.actors[actorIndex].moveAnchor(-this.actors[actorIndex].speedX, this.actors[actorIndex].speedY);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 20: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.pushActor(actorIndex, 8);
                                    // The anchor falls by 5 per tick while the actor moves 8, and
                                    // it is clamped at 0.
                                    this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - 5);
                                    if (this.actors[actorIndex].getAnchorY() <= 0) {
                                        this.actors[actorIndex].setAnchorY(0);
                                    }
                                    this.actors[actorIndex].nextCell();
                                    // Nothing follows the switch in this branch, so continue ends
                                    // this actor's tick just as break would. Frames other than 0
                                    // and 1 do not advance the cell.
                                    continue;
                                }
                                case 1: {
                                    this.checkHitPlayer(actorIndex, 0);
                                    this.actors[actorIndex].nextCell();
                                    continue;
                                }
                            }
                            continue;
                        }
                        case 21: {
                            // Stays alive only while x lies strictly between cameraX - 50 and
                            // cameraX + 290. Leaving that window, or a successful checkHitPlayer, resets
                            // the slot. This branch does not advance the cell.
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.pushActor(actorIndex, 16);
                                if (this.checkHitPlayer(actorIndex, 0)) {
                                    this.hideActor(actorIndex);
                                }
                                break;
                            }
                            this.hideActor(actorIndex);
                            break;
                        }
                        case 22: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Type 22 uses a wider window, cameraX - 70 to cameraX + 310,
                                    // and moves speedX per tick. A hit switches it to frame 1
                                    // to play out, and the end-of-animation branch resets it
                                    // afterwards.
                                    if (this.actors[actorIndex].getX() > this.cameraX - 70 && this.actors[actorIndex].getX() < this.cameraX + 240 + 70) {
                                        // Frame 0 of type 22 does not advance its cell. It only
                                        // moves until it hits or leaves the window.
                                        this.pushActor(actorIndex, this.actors[actorIndex].speedX);
                                        if (this.checkHitPlayer(actorIndex, 0)) {
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                        continue;
                                    }
                                    this.hideActor(actorIndex);
                                    continue;
                                }
                                case 1: {
                                    this.actors[actorIndex].nextCell();
                                    continue;
                                }
                            }
                            continue;
                        }
                        case 23: {
                            // Hits on every tick from cell 3 through cell 21 inclusive.
                            if (this.actors[actorIndex].getCell() >= 3 && this.actors[actorIndex].getCell() <= 21) {
                                this.checkHitPlayer(actorIndex, 0);
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 24: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        // Descends by speedX / 2 per tick and moves the same
                                        // amount. Integer halving means an speedX of 0 or 1
                                        // leaves the anchor unchanged, so the actor stays in frame
                                        // 0 until its animation ends. Once the anchor reaches 0 it
                                        // switches to frame 1, which hits every tick.
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - this.actors[actorIndex].speedX / 2);
                                        this.pushActor(actorIndex, this.actors[actorIndex].speedX / 2);
                                        if (this.actors[actorIndex].getAnchorY() <= 0) {
                                            this.actors[actorIndex].setAnchorY(0);
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                        break;
                                    }
                                    this.actors[actorIndex].setAnchorY(0);
                                    this.actors[actorIndex].setFrame(1);
                                    break;
                                }
                                case 1: {
                                    this.checkHitPlayer(actorIndex, 0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 25: {
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.pushActor(actorIndex, this.actors[actorIndex].speedX);
                                if (this.checkHitPlayer(actorIndex, 0)) {
                                    this.hideActor(actorIndex);
                                }
                                break;
                            }
                            this.hideActor(actorIndex);
                            break;
                        }
                        case 26: {
                            // Hits on every tick from cell 3 until the last cell.
                            if (this.actors[actorIndex].getCell() >= 3) {
                                this.checkHitPlayer(actorIndex, 0);
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 27: {
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.pushActor(actorIndex, 16);
                                if (this.checkHitPlayer(actorIndex, 0)) {
                                    this.hideActor(actorIndex);
                                }
                                break;
                            }
                            this.hideActor(actorIndex);
                            break;
                        }
                        case 28: {
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else {
                    // turn ordinary enemies towards the player
                    if (this.actors[actorIndex].getExtra() != 27 && this.actors[actorIndex].getExtra() != 20 && this.actors[actorIndex].getExtra() != 21 && this.actors[actorIndex].getExtra() != 22 && this.actors[actorIndex].getExtra() != 25 && this.actors[actorIndex].getExtra() != 23 && this.actors[actorIndex].getExtra() != 24 && this.actors[actorIndex].getExtra() != 26 && this.actors[actorIndex].getExtra() != 28 && this.actors[actorIndex].getExtra() != 14 && this.actors[actorIndex].getExtra() != 15 && this.actors[actorIndex].getExtra() != 16 && this.actors[actorIndex].getExtra() != 17 && this.actors[actorIndex].getExtra() != 18 && this.actors[actorIndex].getExtra() != 19) {
                        // Only types outside 14 to 28 turn to face actors[0]. An actor strictly to
                        // its right faces 1; one level with it or to its left faces 2. facingX and
                        // facingY are always set together.
                        if (this.actors[actorIndex].getX() > this.actors[0].getX()) {
                            if (this.actors[actorIndex].facingX != 1 || this.actors[actorIndex].facingY != 1) {
                                this.actors[actorIndex].facingY = 1;
                                this.actors[actorIndex].facingX = 1;
                            }
                        }
                        else if (this.actors[actorIndex].facingX != 2 || this.actors[actorIndex].facingY != 2) {
                            this.actors[actorIndex].facingY = 2;
                            this.actors[actorIndex].facingX = 2;
                        }
                    }
                    // End-of-animation transitions. Types 21, 25 and 27 have no case here; they
                    // are reset only from the running branch.
                    switch (this.actors[actorIndex].getExtra()) {
                        case 1: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    // Frames 0 and 1 hand the choice to updateAi. Frame 2
                                    // returns to 0, frames 3 and 4 go through recoverState, and
                                    // frame 5 ends in killActor.
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 4: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.decideAction(actorIndex);
                                    // decideAction runs first, then the phase decides the next
                                    // frame. Phase 0 walks in frame 1, phases 1 and 3 stand in
                                    // frame 0, and phase 2 picks frame 2 when randomInt(0, 100)
                                    // exceeds 50, else frame 6.
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            switch (this.actors[actorIndex].state) {
                                                case 0: {
                                                    // With mode 0 the walk starts from a random cell in
                                                    // the first half; with 10 cells the upper argument
                                                    // is 5. Other modes allow up to cellCount - 1.
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                                    break;
                                                }
                                                default: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() - 1));
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2: {
                                            if (this.randomInt(0, 100) > 50) {
                                                this.actors[actorIndex].setFrame(2);
                                                break;
                                            }
                                            this.actors[actorIndex].setFrame(6);
                                            break;
                                        }
                                        case 3: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 5: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 7: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    // Type 7 goes straight to frame 2 when randomInt(0, 100)
                                    // exceeds 60, and otherwise defers to updateAi.
                                    if (this.randomInt(0, 100) > 60) {
                                        this.actors[actorIndex].setFrame(2);
                                        break;
                                    }
                                    this.updateAi(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.recoverState(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 8: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.chooseAction(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 20, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 4, 3, 7, 30, 20, 30));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    // cellSize, 40 unless changed, is the threshold for
                                    // randomInt(0, 100) when deciding whether frame 2 follows up
                                    // with frame 4.
                                    if (this.randomInt(0, 100) > this.cellSize) {
                                        this.actors[actorIndex].setFrame(4);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4:
                                case 7: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 5:
                                case 6: {
                                    // When frames 5 and 6 end, a surviving actor returns to frame
                                    // 0. A defeated one enters frame 8, and frameDelay goes from
                                    // 60 to 240 for as long as that frame plays.
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(8);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 8: {
                                    // The last defeat frame of type 8 lowers score by one,
                                    // restores frameDelay to 60, and spawns a drop from the slot
                                    // before releaseActor. Of types 8 to 13, only 8 and 10 lower
                                    // score here.
                                    --this.score;
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 9: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.chooseAction(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 6, 7, 2, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6:
                                case 7: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(5);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 5: {
                                    // Type 9 ends its defeat like type 8, but without changing
                                    // score.
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 10: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.chooseAction(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            switch (this.actors[actorIndex].state) {
                                                case 0: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                                    break;
                                                }
                                                default: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() - 1));
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 3, 4, 2, 30, 30, 10));
                                            break;
                                        }
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 1, 1, 1, 20, 25, 25));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 5:
                                case 6: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(7);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 7: {
                                    --this.score;
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 11: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.chooseAction(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 6, 2, 6, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(5);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 5: {
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 12: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.chooseAction(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 3, 4, 5, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 6:
                                case 7: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(8);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 8: {
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 13: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 16: {
                                    // Frames 0, 1, 2 and 16 all pick the next action. In phase 0,
                                    // frame 2 or frame 1 is chosen when randomInt(0, 100) is above
                                    // or at most 50.
                                    this.chooseAction(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 40, 20));
                                    switch (this.actors[actorIndex].timer) {
                                        case 0: {
                                            if (this.randomInt(0, 100) > 50) {
                                                this.actors[actorIndex].setFrame(2);
                                            }
                                            else {
                                                this.actors[actorIndex].setFrame(1);
                                            }
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(3, 13, 10, 7, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 3:
                                case 9:
                                case 12:
                                case 15: {
                                    // After a chain, randomInt(0, 100) above 50 returns to frame
                                    // 0; otherwise the actor goes to frame 16, which chooses again
                                    // like frames 0 to 2.
                                    if (this.randomInt(0, 100) > 50) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(16);
                                    break;
                                }
                                case 4:
                                case 5: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(6);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 6: {
                                    this.killActor(actorIndex, true);
                                    this.frameDelay = 60L;
                                    // The last defeat frame of type 13 resets the sprite, restores
                                    // frameDelay and switches to screen 999, rather than releasing
                                    // the slot.
                                    this.setScreen(SCREEN_ENDING);
                                    break;
                                }
                                case 7:
                                case 8:
                                case 10:
                                case 11:
                                case 13:
                                case 14: {
                                    // Frames 7, 10 and 13 each open a three-frame chain: 7 to 8 to
                                    // 9, 10 to 11 to 12, and 13 to 14 to 15. The last frame of
                                    // each chain is handled by the case above.
                                    this.actors[actorIndex].setFrame(this.actors[actorIndex].getFrame() + 1);
                                    break;
                                }
                            }
                            break;
                        }
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            switch (this.actors[actorIndex].getFrame()) {
                                // On its last cell frame 0 just advances again. Frame 1 plays
                                // frame 2, which ends in killActor.
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.actors[actorIndex].setFrame(2);
                                    break;
                                }
                                case 2: {
                                    this.killActor(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 18: {
                            // Type 18 keeps advancing past its last cell, until it is collected or
                            // drops below bgMaxY.
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 19: {
                            switch (this.actors[actorIndex].getFrame()) {
                                // Frame 0 keeps advancing until contact. A flight frame that runs
                                // out of cells before its own switch is moved on here, and frame 3
                                // credits the energy.
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.actors[actorIndex].setFrame(2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(3);
                                    break;
                                }
                                case 3: {
                                    final Sprite sprite = this.actors[0];
                                    final Sprite sprite2 = this.actors[0];
                                    final Sprite sprite3 = this.actors[0];
                                    sprite2.energy += this.actors[actorIndex].hp;
                                    // Energy gains hp and is then capped at maxEnergy; all three
                                    // locals refer to actors[0]. Energy 90, hp 20 and maxEnergy
                                    // 100 ends at 100.
                                    sprite.energy = ((sprite3.energy > sprite3.maxEnergy) ? sprite3.maxEnergy : sprite3.energy);
                                    // flashTimer restarts at 12 on every collected energy pickup.
                                    this.flashTimer = 12;
                                    this.hideActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 20: {
                            // When frame 0 ends the actor moves to frame 1. When frame 1 ends,
                            // hideActor frees the slot.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.actors[actorIndex].setFrame(1);
                                    break;
                                }
                                case 1: {
                                    this.hideActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 22: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.hideActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 23: {
                            this.hideActor(actorIndex);
                            break;
                        }
                        case 24: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Repeats the frame 0 descent of the running branch on the
                                    // last cell, then advances the cell so the descent can
                                    // continue.
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - this.actors[actorIndex].speedX / 2);
                                        this.pushActor(actorIndex, this.actors[actorIndex].speedX / 2);
                                        if (this.actors[actorIndex].getAnchorY() <= 0) {
                                            this.actors[actorIndex].setAnchorY(0);
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                    }
                                    else {
                                        this.actors[actorIndex].setAnchorY(0);
                                        this.actors[actorIndex].setFrame(1);
                                    }
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.hideActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 26: {
                            this.hideActor(actorIndex);
                            break;
                        }
                        case 28: {
                            // Type 28 only plays its animation once and is deactivated on the last
                            // cell.
                            this.actors[actorIndex].setActive(false);
                            break;
                        }
                    }
                    // Calls above, such as releaseActor with this index, may clear the slot during
                    // the tick. The facing update is then skipped.
                    if (this.actors[actorIndex] == null) {
                        continue;
                    }
                    // Applied again after the transitions, so a facing change made this tick shows
                    // in the frame type on the same tick.
                    switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                        case 0: {
                            this.actors[actorIndex].setFrameType(2);
                            continue;
                        }
                        case 1: {
                            this.actors[actorIndex].setFrameType(0);
                            continue;
                        }
                    }
                    continue;
                }
            }
        }
    }

    /** Spawns an actor of the given type next to the owner, facing the owner's way. */
    private boolean spawnProjectile(int owner, int type, int i3, int offsetX, int offsetY, boolean z1, int offsetZ, int action, int i8) {
        int slot;
        // findEnemyOfType returns -1 when no slot of this type is free; then nothing changes and
        // false is returned.
        if ((slot = findEnemyOfType(type)) != -1) {
            actors[slot].setFrame(0);
            actors[slot].setY(actors[owner].getY() + offsetY);
            actors[slot].setSpeed(action, 0);
            actors[slot].setActive(true);
            // This parses as (direction - 1) & 1. Odd directions give 0 (facing 1, placed at
            // +offsetX) and even ones give 1 (facing 2, at -offsetX). The default branch is never
            // taken.
            switch (actors[owner].facingY - 1 & 1) {
                case 0:
                    actors[slot].setFacing(1);
                    actors[slot].setX(actors[owner].getX() + offsetX);
                    break;
                case 1:
                    actors[slot].setFacing(2);
                    actors[slot].setX(actors[owner].getX() - offsetX);
                    break;
                default:
                    break;
            }
            actors[slot].setAnchorY(actors[owner].getAnchorY() + offsetZ);
            return true;
        }
        return false;
    }

    /** Sine of an angle in degrees, from the 0..90 table. */
    private static int sinDegrees(int angle) {
        // Adds 360 until the angle is non-negative, so the loop runs once per full turn below
        // zero: -30 becomes 330. After the % below, deg is 0..359 and every value hits one of the
        // four branches. curveTable must hold indices 0..90 before the first call.
        for (; angle < 0; angle += 360) {}
        int deg;
        if ((deg = angle % 360) >= 0 && deg <= 90) {
            return curveTable[deg];
        }
        if (deg > 90 && deg <= 180) {
            return curveTable[180 - deg];
        }
        int mirrored;
        if ((mirrored = 359 - deg) >= 0 && mirrored <= 90) {
            return -curveTable[mirrored];
        }
        if (mirrored > 90 && mirrored <= 180) {
            return -curveTable[180 - mirrored];
        }
        return 0;
    }

    /** Cosine of an angle in degrees, from the 0..90 sine table. */
    private static int cosDegrees(int angle) {
        // Uses the same normalising as sin. The table is read at 90 - deg, so deg 0 reads index
        // 90.
        for (; angle < 0; angle += 360) {}
        int deg;
        if ((deg = angle % 360) >= 0 && deg <= 90) {
            return curveTable[90 - deg];
        }
        if (deg > 90 && deg <= 180) {
            return -curveTable[deg - 90];
        }
        int mirrored;
        if ((mirrored = 359 - deg) >= 0 && mirrored <= 90) {
            return curveTable[90 - mirrored];
        }
        if (mirrored > 90 && mirrored <= 180) {
            return -curveTable[mirrored - 90];
        }
        return 0;
    }

    /**
     * This makes the same decision as decideAction, but the zone is taken with 120 and the
     * caller's range, and aiType comes from the caller instead of the actor.
     */
    private void chooseAction(int index, int i2, int range, int aiType) {
        int zone = getRelativeZone(index, 120, range);
        int i5 = 25;
        int i6 = 25;
        int i7 = 25;
        int i8 = 25;
        int i9 = 25;
        int i10 = 25;
        int i11 = 25;
        int i12 = 25;
        switch (aiType) {
            case 0:
                i5 = 100;
                i6 = 0;
                i7 = 0;
                i8 = 0;
                i9 = 50;
                i10 = 50;
                i11 = 0;
                i12 = 0;
                break;
            case 1:
                i5 = 48;
                i6 = 48;
                i7 = 2;
                i8 = 2;
                i9 = 48;
                i10 = 48;
                i11 = 2;
                i12 = 2;
                break;
            case 2:
                i5 = 25;
                i6 = 25;
                i7 = 25;
                i8 = 25;
                i9 = 25;
                i10 = 25;
                i11 = 25;
                i12 = 25;
                break;
            default:
                break;
        }
        switch (zone) {
            case 0:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i11, i9, i12);
                return;
            case 1:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i6, i7, i8);
                return;
            case 2:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i9, i11, i12);
                return;
            case 3:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i8, i5, i6);
                return;
            case 4:
                actors[index].timer = pickWeighted(1, 0, 2, 2, i7, i6, i5);
                break;
            case 5:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i5, i8, i6);
                return;
            case 6:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i11, i10, i9);
                return;
            case 7:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i6, i7, i5);
                return;
            case 8:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i9, i11, i10);
                return;
            default:
                break;
        }
    }

    private void decideAction(int index) {
        int zone = getRelativeZone(index, 48, 12);
        int i2 = 25;
        int i3 = 25;
        int i4 = 25;
        int i5 = 25;
        int i6 = 25;
        int i7 = 25;
        int i8 = 25;
        int i9 = 25;
        // Each weight defaults to 25. State 0 and 1 reshape them; any other state keeps the
        // defaults, the same as 2.
        switch (actors[index].state) {
            case 0:
                i2 = 100;
                i3 = 0;
                i4 = 0;
                i5 = 0;
                i6 = 50;
                i7 = 50;
                i8 = 0;
                i9 = 0;
                break;
            case 1:
                i2 = 48;
                i3 = 48;
                i4 = 2;
                i5 = 2;
                i6 = 48;
                i7 = 48;
                i8 = 2;
                i9 = 2;
                break;
            case 2:
                i2 = 25;
                i3 = 25;
                i4 = 25;
                i5 = 25;
                i6 = 25;
                i7 = 25;
                i8 = 25;
                i9 = 25;
                break;
            default:
                break;
        }
        // Zone 4 re-rolls only the action and keeps the previous facingX. Every other zone picks
        // action 1 or 0 evenly, and a new facingX from 2, 1, 3, 4, where 4 takes the derived
        // remainder weight.
        switch (zone) {
            case 0:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i8, i6, i9);
                return;
            case 1:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i3, i4, i5);
                return;
            case 2:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i6, i8, i9);
                return;
            case 3:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i5, i2, i3);
                return;
            case 4:
                actors[index].timer = pickWeighted(1, 0, 2, 2, i4, i3, i2);
                break;
            case 5:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i2, i5, i3);
                return;
            case 6:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i8, i7, i6);
                return;
            case 7:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i3, i4, i2);
                return;
            case 8:
                actors[index].timer = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].facingX = pickWeighted(2, 1, 3, 4, i6, i8, i7);
                return;
            default:
                break;
        }
    }

    /** Picks one of four values at random; the first three have the given percentage weights. */
    private static int pickWeighted(int value1, int value2, int value3, int value4, int weight1, int weight2, int weight3) {
        int roll = randomInt(0, 100);
        // The fourth weight is derived from the other three and can be negative: weights 50, 50, 0
        // give -90. Sorting moves such a weight last, so it never lowers the earlier running sums.
        int[] weights = {weight1, weight2, weight3, 10 - (weight1 + weight2 + weight3)};
        int[] values = {value1, value2, value3, value4};
        int i8 = 0;
        // sort by weight, highest first
        for (int i = 0; i < weights.length; i++) {
            for (int j = i; j < weights.length; j++) {
                if (weights[i] < weights[j]) {
                    int tmpWeight = weights[i];
                    weights[i] = weights[j];
                    weights[j] = tmpWeight;
                    int tmpValue = values[i];
                    values[i] = values[j];
                    values[j] = tmpValue;
                }
            }
        }
        // The roll is compared against running sums of the sorted weights. With 50, 50, 0, -90,
        // rolls 0..49 return the value paired with the first 50 and 50..99 the second. Only a roll
        // of 100 or more falls through to the last value.
        if (roll < weights[0]) {
            return values[0];
        }
        if (roll < weights[0] + weights[1]) {
            return values[1];
        }
        if (roll < weights[0] + weights[1] + weights[2]) {
            return values[2];
        }
        return values[3];
    }

    private void updateAi(int index, int i2, int i3, int i4) {
        decideAction(index);
        // Action 0 idles (state 1), 1 and 3 reset to state 0, and 2 enters state 2. Other values
        // leave the state unchanged.
        switch (actors[index].timer) {
            case 0:
                actors[index].setFrame(1);
                switch (actors[index].state) {
                    case 0:
                        // State 0 idles at most half as long: a cell count of 40 gives rand(0, 20),
                        // while other types get rand(0, 39).
                        actors[index].setCell(randomInt(0, actors[index].getCellCount() >> 1));
                        return;
                    default:
                        actors[index].setCell(randomInt(0, actors[index].getCellCount() - 1));
                        return;
                }
            case 1:
                actors[index].setFrame(0);
                return;
            case 2:
                actors[index].setFrame(2);
                return;
            case 3:
                actors[index].setFrame(0);
                break;
            default:
                break;
        }
    }

    private void recoverState(int index) {
        if (actors[index].isAlive()) {
            actors[index].setFrame(0);
            return;
        }
        actors[index].setFrame(5);
    }

    private void killActor(int index, boolean z1) {
        actors[index].setActive(false);
        spawnDrop(index);
        releaseActor(index);
    }

    private void hideActor(int index) {
        actors[index].setPosition(-1000, 0);
        actors[index].setActive(false);
    }

    private void moveActor(int index, boolean keepInView) {
        // The anchor is zeroed before every step. facingX 1 and 2 move along x by speedX; 3 and
        // 4 move along y by speedY, held within bgTopY..bgMinY.
        actors[index].setAnchorY(0);
        switch (actors[index].facingX) {
            case 1:
                move(index, actors[index].speedX, 0, 0, keepInView);
                return;
            case 2:
                move(index, -actors[index].speedX, 0, 0, keepInView);
                return;
            case 3:
                move(index, 0, -actors[index].speedY, 0, keepInView);
                if (actors[index].getY() < bgTopY) {
                    actors[index].setY(bgTopY);
                    // Only non-player actors turn around; the player is just clamped. 7 -
                    // facingY maps 3 to 4 and back only while facingY agrees with facingX.
                    if (index != 0) {
                        // turn around: 3 <-> 4
                        actors[index].facingX = actors[index].facingY = 7 - actors[index].facingY;
                        return;
                    }
                }
                break;
            case 4:
                move(index, 0, actors[index].speedY, 0, keepInView);
                if (actors[index].getY() > bgMinY) {
                    actors[index].setY(bgMinY);
                    if (index != 0) {
                        actors[index].facingX = actors[index].facingY = 7 - actors[index].facingY;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void stepBack(int index, boolean z1) {
        // Only facingX 1 and 2 are handled. In frame 1 the step opposes moveActor's move for that
        // facingX, undoing it; in frame 2 it repeats it.
        switch (actors[index].facingX) {
            case 1:
                switch (actors[index].getFrame()) {
                    case 1:
                        move(index, -actors[index].speedX, 0, 0, false);
                        return;
                    case 2:
                        move(index, actors[index].speedX, 0, 0, false);
                        return;
                    default:
                        return;
                }
            case 2:
                switch (actors[index].getFrame()) {
                    case 1:
                        move(index, actors[index].speedX, 0, 0, false);
                        return;
                    case 2:
                        move(index, -actors[index].speedX, 0, 0, false);
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    private void pushActor(int index, int distance) {
        // Pushes against the facing. Odd directions shift by -distance and even ones by +distance,
        // so direction 1 with distance 8 moves x by -8.
        switch (actors[index].facingY - 1 & 1) {
            case 0:
                movestop(index, -distance, 0, 0);
                return;
            case 1:
                movestop(index, distance, 0, 0);
                break;
            default:
                break;
        }
    }

    private void movePlayerByDir(int i1, int dx, int dy) {
        actors[0].setAnchorY(0);
        // Directions 7..10 are diagonals: 7 is +x,-y, 8 is -x,-y, 9 is +x,+y, 10 is -x,+y. Only y
        // is bounded here, to bgTopY..bgMinY.
        switch (actors[0].facingY) {
            case 1:
                moveandmodify(0, dx, 0, 0);
                return;
            case 2:
                moveandmodify(0, -dx, 0, 0);
                return;
            case 7:
                moveandmodify(0, dx, -dy, 0);
                if (actors[0].getY() < bgTopY) {
                    actors[0].setY(bgTopY);
                    return;
                }
                break;
            case 8:
                moveandmodify(0, -dx, -dy, 0);
                if (actors[0].getY() < bgTopY) {
                    actors[0].setY(bgTopY);
                    return;
                }
                break;
            case 9:
                moveandmodify(0, dx, dy, 0);
                if (actors[0].getY() > bgMinY) {
                    actors[0].setY(bgMinY);
                    return;
                }
                break;
            case 10:
                moveandmodify(0, -dx, dy, 0);
                if (actors[0].getY() > bgMinY) {
                    actors[0].setY(bgMinY);
                }
                break;
            default:
                break;
        }
    }

    private void clampCamera() {
        // If bgMaxY exceeds cameraMinX the camera settles on bgMaxY, because the lower
        // bound is checked first and returns.
        if (cameraX < bgMaxY) {
            cameraX = bgMaxY;
            return;
        }
        if (cameraX > cameraMinX) {
            cameraX = cameraMinX;
        }
    }

    /** Keeps the actor inside the visible area; other actors than the player turn around at the edge. */
    private void clampToView(int index) {
        // The allowed x range is cameraX+10 to cameraX+230, a 240-wide window with a 10-unit
        // margin: cameraX 100 gives 110..330.
        if (actors[index].getX() < cameraX + 10) {
            actors[index].setX(cameraX + 10);
            if (index != 0) {
                // 3 - direction swaps 1 and 2. This reverses correctly only while direction is 1
                // or 2.
                actors[index].facingX = actors[index].facingY = 3 - actors[index].facingY;
                return;
            }
        } else if (actors[index].getX() > cameraX + 240 - 10) {
            actors[index].setX(cameraX + 240 - 10);
            if (index != 0) {
                actors[index].facingX = actors[index].facingY = 3 - actors[index].facingY;
            }
        }
    }

    private boolean checkHitPlayer(int index, int range) {
        if (actors[index].collidesWith(actors[0], 0, range, 1)) {
            // The player reacts only in states 0 to 4 and 19. In any other state the hit still
            // returns true but changes nothing.
            switch (actors[0].getFrame()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 19:
                    {
                        actors[0].setFrame(11);
                        actors[0].facingY = actors[0].facingX = actors[index].facingY;
                        // The bar is 86 wide at full health: hp 43 of maxHp 100 gives 43*86/100 =
                        // 36. maxHp must not be zero.
                        healthBarShown = actors[0].hp * 86 / actors[0].maxHp;
                        actors[0].attack(actors[index]);
                        // Hit text lands between 20 left and 5 right of the player, and 75 to 90
                        // above.
                        hitNumberX[0] = actors[0].getX() + randomInt(-20, 5);
                        hitNumberY[0] = actors[0].getY() - randomInt(75, 90);
                        int spark;
                        // findLiveEnemy signals that no slot is free with 100, unlike
                        // findEnemyOfType, which uses -1.
                        if ((spark = findLiveEnemy()) != 100) {
                            actors[spark].setFrame(1);
                            actors[spark].setPosition(actors[0].getX() + randomInt(-20, 20), actors[0].getY() - randomInt(20, 40) - actors[0].getAnchorY());
                            actors[spark].setActive(true);
                        }
                        break;
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    private void addShake(int i1, int i2) {
        // A timer below 0 restarts at 4, a timer of 0..3 gains 4, and 4 or more is left alone, so
        // stacked hits cap at 7. A timer of 2 becomes 6; one of 5 stays 5.
        if (bannerTimer < 4) {
            if (bannerTimer < 0) {
                bannerTimer = 4;
                return;
            }
            bannerTimer += 4;
        }
    }

    private void hitActor(int index, int hitType, int state, boolean shake, int i3, int i4) {
        this.shakeY = hitType;
        moveIssued = true;
        actors[index].setFrame(state);
        actors[index].setOffset(randomInt(15, 28), randomInt(42, 78));
        // The attacker is always the player, so this path serves hits the player lands.
        actors[index].attack(actors[0]);
        moveIssued = true;
        if (shake) {
            addShake(4, 4);
        }
    }

	/**
	 * Runs only on screen state 23. For each live actor of types 1 to 17 touching actors[0], it
	 * picks a reaction from both actors' frames. It may then spawn another actor near the hit one.
	 */
	private void updateUnits(int offset) {
		if (this.screenState != SCREEN_GAME) {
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													if (randomInt(0, 100) > 0 && this.actors[i].isEnabled()) {
														this.actors[i].setEnabled(false);
														this.actors[i].setFrame(6);
														break;
													}
													this.actors[i].setEnabled(true);
													this.actors[i].setFrame(3);
													this.actors[i].setOffset(randomInt(15, 28),
															randomInt(42, 78));
													this.actors[i].attack(this.actors[0]);
													this.moveIssued = true;
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													hitActor(i, 0, 3, false, 22, 60);
													break;
												}
												case 5: {
													hitActor(i, 0, 4, false, 22, 60);
													break;
												}
												case 7:
												case 8:
												case 9:
												case 15:
												case 16:
												case 17: {
													hitActor(i, 0, 4, true, 22, 60);
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
													break;
												}
												default: {
													hitActor(i, 0, 3, false, 22, 60);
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
													addShake(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 6, true, 22, 60);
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
													addShake(4, 4);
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
													addShake(4, 4);
													break;
												}
												case 10:
												case 18: {
													// Against frames 10 and 18, a type 9 actor either
													// launches or attacks, chosen by the roll. Only the
													// attack path sets moveIssued.
													if (randomInt(0, 100) > 50) {
														hitActor(i, 9, 4, false, 22, 60);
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
													addShake(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													// Sets the count to 9 outright rather than adding to
													// it.
													this.shakeY = 9;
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
													addShake(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 4, true, 22, 60);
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
													addShake(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 7, true, 22, 60);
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
													addShake(4, 4);
													this.moveIssued = true;
													break;
												}
												case 10:
												case 18: {
													hitActor(i, 9, 5, true, 22, 60);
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
								// its y raised by 50 to 60, stored in hitNumberX and hitNumberY at the
								// same index.
								this.hitNumberX[i] = this.actors[i].getX() + randomInt(-10, 10);
								this.hitNumberY[i] = this.actors[i].getY() - randomInt(50, 60);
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

    private void saveGameData() {
        // These flags are forced true before writing, so the saved record always holds true for
        // all three.
        allUnlocked = true;
        gameOver = true;
        paused2 = true;
        System.out.println("saveGameData");
        DataOutputStream out = null; //建立一个输出数据流   

        ByteArrayOutputStream bos = new ByteArrayOutputStream(); //用于记录数据   
        out = new DataOutputStream(bos); //将data和out连接一起，以此输出到bo中去   

        try {
            // The write order here is the record layout and must match loadGameData exactly: 5
            // shorts, 5 booleans, 5 shorts, soulStones, money, weaponIndex, then three flags. That is 10 +
            // 5 + 10 + 2 + 2 + 1 + 3 = 33 bytes.
            for (int i = 0; i < energies.length; i++) {
                out.writeShort(energies[i]);
            }
            for (int i = 0; i < unlocked.length; i++) {
                out.writeBoolean(unlocked[i]); //解锁
            }
            for (int i = 0; i < counts.length; i++) {
                // Each count is stored as a 16-bit short. levelGoals tops out at 5000, so clamped
                // values fit.
                out.writeShort(counts[i]); //数据累积情况
            }

            out.writeShort(soulStones); //当前选择
            out.writeShort(money); //当前级别
            out.writeByte(weaponIndex);
            out.writeBoolean(paused2);
            out.writeBoolean(gameOver);
            out.writeBoolean(allUnlocked);
            byte[] buf = bos.toByteArray();
            bos.close(); //关闭流   
            out.close();

            // The store is opened without create, so if it does not exist yet the exception
            // reaches the outer catch and nothing is saved. setRecord(1) depends on record 1
            // having been added by loadGameData.
            RecordStore rs = RecordStore.openRecordStore("save", false); //打开record记录集   

            try {
                // A failed setRecord is only printed, and the store is still closed below.
                rs.setRecord(1, buf, 0, buf.length);
            } catch (Exception e) {
                System.out.println("saveGameData fail");
            }
            rs.closeRecordStore(); //关闭rs   
            System.out.println("saveGameData ok");
        } catch (Exception e) {
            System.out.println("saveGameData fail");
            e.printStackTrace();
        }
    }

    private void loadGameData() {
        System.out.println("loadGameData");
        RecordStore rs = null; //建立一个记录集对象   
        boolean bFirst = false;
        try {             //打开rs记录集   
            rs = RecordStore.openRecordStore("save", false);
            bFirst = true; // 记录集已存在   
        } catch (RecordStoreNotFoundException e) {
            // When the store is missing, it is created with one empty record so that record 1
            // exists for later setRecord calls. bFirst stays false, so nothing is read on this
            // first run.
            DataOutputStream out = null; //建立一个输出数据流   

            //用于记录数据   
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //将data和out连接一起，以此输出到bo中去   
            out = new DataOutputStream(bos);
            try {
                // bos has had nothing written, so buf has length 0.
                byte[] buf = bos.toByteArray();
                bos.close(); //关闭流   
                out.close();
                //新建一个RecordStore   
                rs = RecordStore.openRecordStore("save", true);
                rs.addRecord(buf, 0, buf.length);
            } catch (Exception ee) {
            }
        } catch (RecordStoreException e) {
        }
        // Set before reading, so the flags are true even when no record is read.
        allUnlocked = true;
        gameOver = true;
        paused2 = true;
        System.out.println(bFirst);
        //记录集已存在时，读取第一行的内容   
        if (bFirst) {
            try {
                // A record added with no data comes back from getRecord as null, which is treated
                // below as nothing saved.
                byte[] buf = rs.getRecord(1);
                if (buf == null) {
                    System.out.println("buffer == null");
                    return;
                }
                System.out.println("buffer.length\t" + buf.length);
                //建立一个输入数据流，可以对数据数据进行读取   
                ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bis);

                // readShort sign-extends, so a negative value from a damaged record is reset to 0
                // here.
                for (int i = 0; i < energies.length; i++) {
                    energies[i] = dis.readShort();
                    if (energies[i] < 0) {
                        energies[i] = 0;
                    }
                }
                for (int i = 0; i < unlocked.length; i++) { //解锁状态
                    unlocked[i] = dis.readBoolean();
                }
                for (int i = 0; i < counts.length; i++) { //累积
                    counts[i] = dis.readShort();
                    // Each count is clamped into [0, levelGoals[i]]; for example, a stored 6000 at
                    // index 4 becomes 5000.
                    if (counts[i] > levelGoals[i]) {
                        counts[i] = levelGoals[i];
                    } else if (counts[i] < 0) {
                        counts[i] = 0;
                    }
                }
                // soulStones, money and weaponIndex are taken as stored, without range checks.
                soulStones = dis.readShort();
                money = dis.readShort(); //当前级别
                weaponIndex = dis.readByte();
                paused2 = dis.readBoolean();
                gameOver = dis.readBoolean();
                allUnlocked = dis.readBoolean();

                bis.close(); //关闭输入流   
                dis.close();
                System.out.println("loadGameData ok");
            } catch (Exception e) {
                System.out.println("loadGameData fail");
                e.printStackTrace();
            }
            try {
                rs.closeRecordStore(); //关闭rs   
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whatever the record held, all three flags end up true.
        allUnlocked = true;
        gameOver = true;
        paused2 = true;
    }

    private void stopAllPlayers() {
        try {
            for (int i = 0; i < players.length; i++) {   //停止全部

                if (players[i] != null) {
                    // Each iteration overwrites savedMediaTime, so only the position of the last
                    // non-null player survives. An exception from one player ends the loop, and
                    // later players are not stopped.
                    savedMediaTime = (players[i]).getMediaTime();
                    (players[i]).stop();
                }

            }
        } catch (Exception ex) {
        }
    }

    private void resumePlayer(int index) {    //恢复播放
        // Only zero counts as muted here, while playSound also treats negative values as muted.
        if (soundSettings[1] == 0) {
            return;
        }
        if (players[index] == null) {
            return;
        }
        // The saved position is copied first because stopAllPlayers overwrites savedMediaTime.
        long bak = savedMediaTime;
        stopAllPlayers();

        savedMediaTime = 0L;
        try {
            while (players[index].getState() != Player.STARTED) {
                // The fall-through is deliberate. UNREALIZED realizes and then prefetches, and
                // REALIZED only prefetches, so both reach PREFETCHED before start. Any other state
                // goes back to the state check without starting.
                switch (players[index].getState()) {
                    case Player.UNREALIZED:
                        players[index].realize();

                    case Player.REALIZED:
                        players[index].prefetch();

                    case Player.PREFETCHED:
                        break;
                    default:
                        continue;
                }
                // The level is set here without the factor of 20 that playSound applies.
                volumeControls[index].setLevel(volume);
                (players[index]).setMediaTime(bak);
                players[index].start();
            }
        } catch (Exception ex) {
        }
    }

    private void playSound(int index) {    //播放声音

        // soundSettings[1] is the sound switch; zero or a negative value means muted.
        if (soundSettings[1] <= 0) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (index >= players.length) {
            return;
        }
        if (players[index] == null) {
            return;
        }
        try {
            // The level is volume times 20, so a volume of 5 already gives 100.
            volumeControls[index].setLevel(volume * 20);
            players[index].start();
        } catch (Exception ex) {
        }
    }

    /**
     * 生成指定区间的随机数[left ,right)
     *
     * @param left 起始
     * @param right 结束
     * @return 区间内的随机数
     */
    public static int randomInt(int left, int right) {
        int temp;
        // Requires right > left and random already set; right == left divides by zero. For example,
        // randomInt(30, 50) returns 30 to 49.
        temp = Math.abs(random.nextInt());
        temp = temp % (right - left);
        temp = temp + left;
        return temp;
    }

    /**
     * 将int类型数据转换为byte类型数据
     *
     * @param s 需要转换的int参数
     * @return 返回一个byte[]类型结果
     */
    private static byte[] intToByte(int s) {
        // The bytes are big-endian, the same order DataOutputStream.writeInt uses, so 0x01020304
        // gives {1, 2, 3, 4}. The cast keeps only the low 8 bits, so >>> and >> give the same
        // bytes.
        byte[] targets = new byte[4];
        targets[0] = (byte) (s >>> 24);
        targets[1] = (byte) (s >> 16);
        targets[2] = (byte) (s >> 8);
        targets[3] = (byte) (s);
        return targets;
    }

    /**
     * 通过开始时间得到已经过去的毫秒数。
     *
     * @return 已经过去的毫秒数。
     */
    private long timeUse() {
        // While startTime is still 0, this returns the current time in milliseconds since the
        // epoch.
        return System.currentTimeMillis() - startTime;
    }

    /**
     * 线程休眠指定毫秒数。
     *
     * @param time 线程需休眠的毫秒数。
     */
    private static void sleep(int time) {
        try {
            // An interrupt is swallowed, so the sleep can end early without notice.
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Slot w is both the role type and its template slot. With bCreate true, slot w is rebuilt
     * from resources. Otherwise a copy of the template is placed at another index.
     */
    private int create(int w, boolean bCreate, int X, int Y) {
        if (w >= actors.length) {
            return -1;
        }

        if (bCreate) {
            releaseActor(w);
            switch (w) {        //载入角色
                case 0:
                    actors[0] = new Sprite("/res/role/w00_alpha.l330");
                    actors[0].setPosition(X, Y);
                    actors[0].facingX = actors[0].facingY = 1;
                    actors[0].setExtra(0);
                    actors[0].maxHp = 200;
                    actors[0].hp = actors[0].maxHp;
                    actors[0].maxEnergy = 100;
                    actors[0].energy = actors[0].maxEnergy;
                    actors[0].power = randomInt(50, 80);
                    actors[0].power = randomInt(20, 40);
                    // weaponIndex is consumed here and cleared before setRoleSprite, so a pending value
                    // is applied only at this creation.
                    int tt = weaponIndex;
                    weaponIndex = 0;
                    // The animation is loaded once per type and reused whenever the sprite in this
                    // slot is rebuilt.
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/w00_alpha.g330", loadImageResource("/res/role/w00_alpha.3pg", 0));
                    }
                    if (tt != 0) {
                        setRoleSprite(tt);
                    }

                    // This parses as (facingY - 1) & 1: facingY 1 gives frame type 0 and facingY 2 gives
                    // frame type 2. The result is always 0 or 1, so the default branch is never
                    // taken.
                    switch (actors[0].facingY - 1 & 1) {   //方向
                        case 0:
                            actors[0].setFrameType(0);
                            actors[w].setExtra(w);
                            return w;
                        case 1:
                            actors[0].setFrameType(2);
                            actors[w].setExtra(w);
                            return w;
                        default:
                            actors[w].setExtra(w);
                            return w;
                    }
                case 1:
                    actors[w] = new Sprite("/res/role/g01_OrdinarySoldier.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(10, 30), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g01_OrdinarySoldier.g330", loadImageResource("/res/role/g01_OrdinarySoldier.3pg", 0));
                    }
                    break;
                case 2:
                    actors[w] = new Sprite("/res/role/g02_Juhkam.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(10, 30), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g02_Juhkam.g330", loadImageResource("/res/role/g02_Juhkam.3pg", 0));
                    }
                    break;
                case 3:
                    actors[w] = new Sprite("/res/role/g03_Jierluo.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(20, 40), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g03_Jierluo.g330", loadImageResource("/res/role/g03_Jierluo.3pg", 0));
                    }
                    break;
                case 4:
                    actors[w] = new Sprite("/res/role/g04_Okurtal.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(80, randomInt(20, 40), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g04_Okurtal.g330", loadImageResource("/res/role/g04_Okurtal.3pg", 0));
                    }
                    break;
                case 5:
                    actors[w] = new Sprite("/res/role/g05_Pars.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g05_Pars.g330", loadImageResource("/res/role/g05_Pars.3pg", 0));
                    }
                    break;
                case 6:
                    actors[w] = new Sprite("/res/role/g06_Defender.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g06_Defender.g330", loadImageResource("/res/role/g06_Defender.3pg", 0));
                    }
                    break;
                case 7:
                    actors[w] = new Sprite("/res/role/g07_GhostCompass.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/g07_GhostCompass.g330", loadImageResource("/res/role/g07_GhostCompass.3pg", 0));
                    }
                    break;
                case 8:
                    actors[w] = new Sprite("/res/role/b01_DaLuke.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/b01_DaLuke.g330", loadImageResource("/res/role/b01_DaLuke.3pg", 0));
                    }
                    // Types 8 to 13 map to bossPortraits[0] to bossPortraits[5] and to files bp00 to bp05,
                    // which matches bossPortraits's length of 6.
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 9:
                    actors[w] = new Sprite("/res/role/b02_SeMuda.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/b02_SeMuda.g330", loadImageResource("/res/role/b02_SeMuda.3pg", 0));
                    }
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 10:
                    actors[w] = new Sprite("/res/role/b03_Kruger.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/b03_Kruger.g330", loadImageResource("/res/role/b03_Kruger.3pg", 0));
                    }
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 11:
                    actors[w] = new Sprite("/res/role/b04_AirGuard.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/b04_AirGuard.g330", loadImageResource("/res/role/b04_AirGuard.3pg", 0));
                    }
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 12:
                    actors[w] = new Sprite("/res/role/b05_MachineGuard.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    actors[w].speedX = 8;
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/b05_MachineGuard.g330", loadImageResource("/res/role/b05_MachineGuard.3pg", 0));
                    }
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);

                    break;
                case 13:
                    actors[w] = new Sprite("/res/role/b06_HunterkillerGiantGuard.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    actors[w].speedX = 8;
                    if (sprites[w] == null) {

                        sprites[w] = new Animation("/res/role/b06_HunterkillerGiantGuard.g330", loadImageResource("/res/role/b06_HunterkillerGiantGuard.3pg", 0));
                    }
                    bossPortraits[w - 8] = loadImageResource("/res/ui/bp0" + (w - 8) + ".3pg", 0);

                    break;
                case 14:
                    actors[w] = new Sprite("/res/role/i01_Box1.l330");
                    actors[w].setPosition(X, Y);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i01_Box1.g330", loadImageResource("/res/role/i01_Box1.3pg", 0));
                    }
                    break;
                case 15:
                    actors[w] = new Sprite("/res/role/i02_Box2.l330");
                    actors[w].setPosition(X, Y);

                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i02_Box2.g330", loadImageResource("/res/role/i02_Box2.3pg", 0));
                    }
                    break;
                case 16:
                    actors[w] = new Sprite("/res/role/i03_Carton.l330");
                    actors[w].setPosition(X, Y);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i03_Carton.g330", loadImageResource("/res/role/i03_Carton.3pg", 0));
                    }
                    break;
                case 17:
                    actors[w] = new Sprite("/res/role/i04_Drums.l330");
                    actors[w].setPosition(X, Y);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i04_Drums.g330", loadImageResource("/res/role/i04_Drums.3pg", 0));
                    }
                    break;
                case 18:
                    actors[w] = new Sprite("/res/role/i05_Reply.l330");
                    actors[w].setPosition(X, Y);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i05_Reply.g330", loadImageResource("/res/role/i05_Reply.3pg", 0));
                    }
                    break;
                case 19:
                    actors[w] = new Sprite("/res/role/i06_EnergySoul.l330");
                    actors[w].setPosition(X, Y);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/i06_EnergySoul.g330", loadImageResource("/res/role/i06_EnergySoul.3pg", 0));
                    }
                    break;
                case 20: //吐毒
                    actors[w] = new Sprite("/res/role/gs01_b02_Spitpoison.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs01_b02_Spitpoison.g330", loadImageResource("/res/role/gs01_b02_Spitpoison.3pg", 0));
                    }
                    break;
                case 21:
                    actors[w] = new Sprite("/res/role/gs02_b02_ScreenBullet.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs02_b02_ScreenBullet.g330", loadImageResource("/res/role/gs02_b02_ScreenBullet.3pg", 0));
                    }
                    break;
                case 22:
                    actors[w] = new Sprite("/res/role/gs03_b04_Missile.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs03_b04_Missile.g330", loadImageResource("/res/role/gs03_b04_Missile.3pg", 0));
                    }
                    break;
                case 23:
                    actors[w] = new Sprite("/res/role/gs05_b06_Spitfire.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs05_b06_Spitfire.g330", loadImageResource("/res/role/gs05_b06_Spitfire.3pg", 0));
                    }
                    break;
                case 24:
                    actors[w] = new Sprite("/res/role/gs04_b06_GroundFire.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs04_b06_GroundFire.g330", loadImageResource("/res/role/gs04_b06_GroundFire.3pg", 0));
                    }
                    break;
                case 25:
                    actors[w] = new Sprite("/res/role/gs06_b04_Bullets.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs06_b04_Bullets.g330", loadImageResource("/res/role/gs06_b04_Bullets.3pg", 0));
                    }
                    break;
                case 26:
                    actors[w] = new Sprite("/res/role/gs07_b06_Laser.l330");
                    actors[w].setPosition(X, Y);
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs07_b06_Laser.g330", loadImageResource("/res/role/gs07_b06_Laser.3pg", 0));
                    }
                    break;
                case 27:
                    actors[w] = new Sprite("/res/role/gs08_g07_Laser.l330");
                    actors[w].reset(100, randomInt(30, 50), 0);
                    if (sprites[w] == null) {
                        sprites[w] = new Animation("/res/role/gs08_g07_Laser.g330", loadImageResource("/res/role/gs08_g07_Laser.3pg", 0));
                    }
                    hideActor(w);
                    break;
                default:
                    break;
            }
            actors[w].setExtra(w);
            return w;
        } else {
            int index = -1;
            int k;
            k = findFreeSlot();
            // If slot w has no template yet, it is created there and -1 is returned, so the first
            // call for a type yields no copy.
            if (actors[w] == null) {
                create(w, true, X, Y);
            } else if (k < actors.length) {
                actors[k] = new Sprite(actors[w]);
                actors[k].setPosition(X, Y);
                return k;
            }
            return index;
        }
    }

    /**
     * 移动指定角色
     *
     * @param which 角色序号
     * @param dx X方向
     * @param dy Y方向
     * @param anchorDy 锚点Y方向
     * @param keepInView 是否直接修正坐标；否则限制在左右边界内
     */
    private void move(int which, int dx, int dy, int anchorDy, boolean keepInView) {
        if (actors[which] == null) {
            return;
        }
        actors[which].move(dx, dy);
        actors[which].moveAnchor(0, anchorDy);
        // With keepInView set, the bounds checks below are skipped and clampToView corrects the position
        // instead.
        if (keepInView) {
            clampToView(which);
            return;
        }
        // x is kept within [bgMaxY + 10, areaWidth - 10]; with bgMaxY 0 and areaWidth 240 that range is 10 to
        // 230. Roles other than slot 0 turn around at an edge, because 3 - facingY swaps 1 and 2.
        if (actors[which].getX() < bgMaxY + 10) {
            actors[which].setX(bgMaxY + 10);
            if (which != 0) {
                actors[which].facingX = actors[which].facingY = (3 - actors[which].facingY);
            }
        } else if (actors[which].getX() > areaWidth - 10) {
            actors[which].setX(areaWidth - 10);
            if (which != 0) {
                actors[which].facingX = actors[which].facingY = (3 - actors[which].facingY);
            }
        }
    }

    private void movestop(int which, int dx, int dy, int anchorDy) {
        if (actors[which] == null) {
            return;
        }
        // Only the horizontal step is applied, and the anchor is not shifted.
        actors[which].move(dx, 0);
        actors[which].moveAnchor(0, 0);
    }

    /**
     * 移动指定角色，然后根据实际情况修正。
     *
     * @param which 角色序号
     * @param dx X方向
     * @param dy Y方向
     * @param anchorDy 锚点Y方向
     */
    private void moveandmodify(int which, int dx, int dy, int anchorDy) {
        if (actors[which] == null) {
            return;
        }
        actors[which].move(dx, dy);
        actors[which].moveAnchor(0, anchorDy);
        // This is the same as move with keepInView true: no edge clamping or turning here.
        clampToView(which);
    }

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
                    actors[slot].setFrame(0);
                    actors[slot].hp = randomInt(5, 10);
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setPosition(actors[index].getX(), actors[index].getY());
                    actors[slot].setActive(true);
                    return;
                }
                if (roll > 50) {
                    spawnPickup(index, 4);
                    return;
                }
                if (roll > 25) {
                    spawnPickup(index, 3);
                    return;
                }
                if (roll > 20) {
                    spawnPickup(index, 5);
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
                    spawnPickup(index, kind);
                    return;
                }
                if (roll > 45) {
                    kind = 2;
                    spawnPickup(index, kind);
                    return;
                }
                if (roll > 15) {
                    kind = 4;
                    spawnPickup(index, kind);
                    return;
                }
                if (roll > 5) {
                    kind = 3;
                    spawnPickup(index, kind);
                    return;
                }
                kind = 5;
                spawnPickup(index, kind);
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
    private void spawnPickup(int index, int type) {
        int slot = -1;
        for (int i = 18; i < actors.length; i++) {
            if (actors[i] != null && actors[i].getExtra() == 18 && !actors[i].isActive()) {
                slot = i;
                break;
            }
        }
        if (slot < 0) return;
        actors[slot].setFrame(type);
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
     * Passes true to create while the type's own slot is empty, and false once it is filled.
     */
    private int acquireActor(int id, int x, int y) {
        if (this.actors[id] == null) {
            return create(id, true, x, y);
        }
        return create(id, false, x, y);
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
                // escorts below copy power from actors[9], actors[11] or actors[13].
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
                                actors[index].power = actors[9].power;
                                hideActor(index);
                            }
                        }

                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(21, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].power = actors[9].power;
                                hideActor(index);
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
                                actors[index].power = actors[11].power;
                                hideActor(index);
                            }
                        }
                        for (int k = 0; k < 10; k++) {
                            index = acquireActor(25, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].power = actors[11].power;
                                hideActor(index);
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
                                actors[index].power = actors[13].power;
                                hideActor(index);
                            }
                        }
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(24, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].power = actors[13].power;
                                hideActor(index);
                            }
                        }
                        for (int k = 0; k < 2; k++) {
                            index = acquireActor(26, xOrigin1, yOrigin);
                            if (index > 0) {
                                actors[index].power = actors[13].power;
                                hideActor(index);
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
            dif.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("loadEnemyData" + index1 + " end!");
    }

    private void updatePickupEffect() {
        if (pickupSprite.isActive()) {
            // When no cells are left, the effect is parked at x = -1000 and deactivated.
            if (pickupSprite.getRemainingCells() == 0) {
                pickupSprite.setPosition(-1000, 0);
                pickupSprite.setActive(false);
            } else {
                pickupSprite.nextCell();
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
            sprites[28] = new Animation("/res/role/bf_sign.g330", this.makeTransparentImage(
                    loadImageResource("/res/role/bf_sign.3pg", 0), 1, 170));
        }

        for (int i = actorLimit + 1; i < mapSize; i++) {
            actors[i] = new Sprite(actors[actorLimit]);
        }

        // Builds pools of 5 type-18 and 6 type-19 units, parked at x = -1000 and inactive.
        // spawnPickup and spawnDrop only reuse these and never create more.
        for (int i = 0; i < 5; i++) {
            // true is passed only while slot 18 is still empty.
            if (actors[18] == null) {
                slot = create(18, true, -1000, 0);
            } else {
                slot = create(18, false, -1000, 0);
            }
            if (slot > 0) {
                actors[slot].setActive(false);
            }
        }

        for (int i = 0; i < 6; i++) {
            if (actors[19] == null) {
                slot = create(19, true, -1000, 0);
            } else {
                slot = create(19, false, -1000, 0);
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
            setScreen(24);
        }
    }

    private void initStage() {
        System.out.println("initStage start!\t" + currentArea);
        hpMax = 100;
        shakeX = 0;
        shakeY = 0;

        bgMaxY = 0;
        cameraY = 0;
        delayTimer = 4;
        bossDefeated = false;
        bossTriggered = false;
        sectionIndex = 0;
        focusIndex = -1;
        frame = 0;
        cameraX = 0;
        // The last entry of the stage's layout row is its width in 16-pixel units; 150 gives
        // areaWidth 2400 and cameraMinX 2160.
        areaWidth = layoutRow = areaLayout[stageIndex][areaLayout[stageIndex].length - 1] << 4;
        cameraMinX = areaWidth - 240;
        // This runs before loadMapImages below reads the new rect file, so it uses bgTopY and
        // bgMinY from the map loaded before, or 0 the first time.
        layoutColumn = bgMinY - bgTopY;

        for (int i = 0; i < zOrder.length; i++) {
            zOrder[i] = i;
        }

        focusIndex = -1;

        healthBarShown = 86;
        // Slot 0 is skipped. Every other existing actor is reset before the area is entered and
        // group 1 is spawned.
        for (int i = 1; i < mapSize; i++) {
            if (actors[i] != null) {
                hideActor(i);
            }
        }
        clearMaps();
        enterArea(0);
        initEnemyArea(currentArea, 1);

        actionCount = 0;

        loadMapImages(currentArea, (stageIndex - 1) % 3);

        // Both are cleared first so that only areas 3, 5 and 6 get a background effect. Because of
        // that, the null checks in the cases always pass.
        if (backdropSprite != null) {
            backdropSprite = null;
        }
        if (backdropAnimation != null) {
            backdropAnimation = null;
        }
        switch (currentArea) {
            case 3: {
                if (backdropSprite == null) {
                    backdropSprite = new Sprite("/res/role/bg01_Whirlpool.l330");
                    backdropSprite.setPosition(120, 120);
                    backdropSprite.setActive(true);
                }
                if (backdropAnimation == null) {
                    backdropAnimation = new Animation(
                            "/res/role/bg01_Whirlpool.g330"
                            , loadImageResource("/res/role/bg01_Whirlpool.3pg", 0)
                    );
                }
                break;
            }
            case 5: {
                if (backdropSprite == null) {
                    backdropSprite = new Sprite("/res/role/bg03_StarSky.l330");
                    backdropSprite.setPosition(120, 90);
                    backdropSprite.setActive(true);
                }
                if (backdropAnimation == null) {
                    backdropAnimation = new Animation("/res/role/bg03_StarSky.g330"
                            , loadImageResource("/res/role/bg03_StarSky.3pg", 0)
                    );
                }
                break;
            }
            case 6: {
                if (backdropSprite == null) {
                    backdropSprite = new Sprite("/res/role/bg02_Apron.l330");
                    backdropSprite.setPosition(120, 90);
                    backdropSprite.setActive(true);
                }
                if (backdropAnimation == null) {
                    backdropAnimation = new Animation("/res/role/bg02_Apron.g330"
                            , loadImageResource("/res/role/bg02_Apron.3pg", 0));
                }
                break;
            }
        }

        blinkTimer = 0;
        System.gc();
        System.out.println("initStage end!");
    }

    /**
     * Builds the stage of the new stageIndex. The units of types 1 to 17 (enemies, bosses and
     * boxes) that an earlier build left are dropped first: initStage only hides them, a hidden one
     * still counts as a live enemy, and a unit copied from a hidden template starts inactive.
     */
    private void initArea() {
        for (int i = 1; i < actorLimit; i++) {
            if (actors[i] != null && actors[i].getExtra() >= 1 && actors[i].getExtra() <= 17) {
                releaseActor(i);
            }
        }
        initStage();
    }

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
            for (int i = 0; i < this.tileImages.length; i++) {
                if (this.tileImages[i] != null) {
                    this.tileImages[i] = null;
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
                    // Here tileCounts gives the number of static tiles per area; area 0 loads
                    // tiles 0 to 7. These tiles and the animation frames added after them must fit
                    // in the 40 slots of tileImages.
                    for (int i = 0; i < tileCounts[index1]; i++) {
                        try {
                            // Tile numbers are padded to three digits: tile 7 of area 1 is
                            // f01007.3pg and tile 12 is f01012.3pg.
                            if (i < 10) {
                                tileImages[i] =
                                        this.loadImageResource("/res/map/f0" + (index1 + 1) +
                                                "00" + i + ".3pg", 0);
                            } else {
                                tileImages[i] =
                                        this.loadImageResource("/res/map/f0" + (index1 + 1) +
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
                    tileAnimated = new boolean[iTemp];
                    for (int i = 0; i < tileAnimated.length; i++) {
                        tileAnimated[i] = false;
                    }
                    tileSegment = new int[iTemp];
                    for (int i = 0; i < tileSegment.length; i++) {
                        tileSegment[i] = -1;
                    }

                    dynamicGroups[index1] = new Stage(dynamicIds[index1]);
                    dynamicIndex = index1;
                    tileSegments = dynamicGroups[dynamicIndex].getSegments();
                    for (int i = 0; i < tileSegments.length; i++) {
                        // originX is a static tile number, so it must be below iTemp. tileSegment maps
                        // that tile to its segment index and stays -1 for tiles that have no
                        // animation.
                        tileSegment[tileSegments[i].originX] = i;
                        tileAnimated[tileSegments[i].originX] = true;
                        try {
                            // 动态图块的后续帧紧接在静态图块之后存放
                            for (int j = 0; j < tileSegments[i].length - 1; j++) {
                                if (tileSegments[i].originX < 10) {
                                    tileImages[iTemp] =
                                            this.loadImageResource("/res/map/f0" + (index1 + 1) +
                                                    "00" + tileSegments[i].originX + "_" + (j + 1) + ".3pg", 0);
                                } else {
                                    tileImages[iTemp] =
                                            this.loadImageResource("/res/map/f0" + (index1 + 1) +
                                                    "0" + tileSegments[i].originX + "_" + (j + 1) + ".3pg", 0);
                                }
                                tileSegments[i].items[j] = iTemp;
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
            this.loadStageMap("F0" + (index1 + 1) + "-0" + (index2 + 1));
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
                    // (height) are kept, and bgMinY is their sum.
                    dif.readInt();
                    dif.readInt();
                    dif.readInt();
                    dif.readInt();
                    bgTopY = dif.readInt();
                    dif.readInt();
                    int mapHeight = dif.readInt();
                    bgMinY = bgTopY + mapHeight;
                    System.out.println("g_nBgMinY:\t\t\t" + bgTopY);
                    System.out.println("g_nBgMaxY:\t\t\t" + bgMinY);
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

	/**
	 * Each of the three tables is a short row count and then that many rows of three shorts and
	 * one byte. drawGridCell reads them as tile index, x, y and draw mode. A count of zero or less
	 * leaves the previous array in place.
	 */
	private void loadStageMap(String stage) {
		System.out.println("InitMap start!");
		try {
			InputStream is = getClass().getResourceAsStream("/res/stage/" + stage + "_map.map");

			DataInputStream dis = new DataInputStream(is);
			// The DataInputStream is built before this check but nothing is read from it, so a
			// missing resource returns here with the old grids untouched.
			if (is == null) {
				System.out.println("(is==null)\t\t/res/stage/" + stage + "_map.map");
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

			if (tileAnimated[grid[i][0]]) {
				// Frame example: with delay 3, length 4 and frameCounter 10, the frame is 10 / 3 %
				// 4 = 3.
				int frame = frameCounter / tileSegments[tileSegment[grid[i][0]]].delay % tileSegments[tileSegment[grid[i][0]]].length;
				// Mode 0 draws the base tile and then stacks items[0] up to items[frame - 2] on
				// top. Mode 1 draws exactly one image: the base tile at frame 0, items[frame - 1]
				// for frames 1 to 6, and nothing from frame 7 on.
				switch (tileSegments[tileSegment[grid[i][0]]].originY) {
					case 0:
						drawGridCell(g, grid[i], grid[i][0]);
						for (int ii = 1; ii < frame; ii++) {
							drawGridCell(g, grid[i], tileSegments[tileSegment[grid[i][0]]].items[ii - 1]);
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
								drawGridCell(g, grid[i], tileSegments[tileSegment[grid[i][0]]].items[frame - 1]);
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
				g.drawImage(tileImages[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0);
				return;
			case 1:
				drawImageRegion(g, tileImages[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 2);
				return;
			case 2:
				drawImageRegion(g, tileImages[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 3);
				return;
			case 3:
				drawImageRegion(g, tileImages[tileIndex], cell[1] - cameraX, cameraY + cell[2], 0, 1);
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
		setScreen(99);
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
	private static void resetPngData() {
		dataCount = 0;
		for (int i = 0; i < dataLengths.length; i++) {
			dataLengths[i] = 0;
			imageData[i] = null;
			dataCrcs[i] = 0;
		}

		paletteCount = 0;
		for (int i = 0; i < paletteLengths.length; i++) {
			paletteLengths[i] = 0;
			paletteData[i] = null;
			paletteCrcs[i] = 0;
		}
		transparency = null;
	}

	private Image loadImageResource(String path, int index) {
		try {
			InputStream i = getClass().getResourceAsStream(path);
			DataInputStream d = new DataInputStream(i);
			if (i == null) {
				System.out.println("is==null\t\t" + path);
			}
			try {
				// Header fields go into statics, and buildImageBytes writes them back out in this
				// order.
				imageWidth = d.readInt();
				imageHeight = d.readInt();
				bitDepth = d.readByte();
				headerCrc = d.readInt();
				paletteCount = d.readByte();

				// Chunks are read last slot first, so the first chunk in the file ends up in the
				// highest slot. Only slot 0 is rebuilt.
				for (int j = paletteCount - 1; j >= 0; j--) {
					// The length byte counts entries of 3 bytes, and 0 means 256 entries. For
					// example, 16 gives 48 bytes and 0 gives 768.
					paletteLengths[j] = d.readUnsignedByte() * 3;
					if (paletteLengths[j] == 0) {
						paletteLengths[j] = 768;
					}
					paletteData[j] = new byte[paletteLengths[j]];
					for (int k = 0; k < paletteData[j].length; k++) {
						paletteData[j][k] = d.readByte();
					}
					paletteCrcs[j] = d.readInt();
				}

				int transparentIdx = d.readInt();
				// 330 means there is no alpha chunk. Any other value gives one byte per entry of
				// slot 0, 0 at transparentIdx and -1 everywhere else.
				if (transparentIdx != 330) {
					transparency = new byte[paletteLengths[0] / 3];
					for (int j = 0; j < transparency.length; j++) {
						if (j != transparentIdx) {
							transparency[j] = -1;
						}
						else
							transparency[j] = 0;
					}
					transparencyCrc = d.readInt();
				}

				for (int j = 0; j < dataLengths.length; j++) {
					// Up to 10 trailing chunks are read while bytes remain, each as length, data
					// and a trailing int.
					if (d.available() != 0) {
						dataLengths[dataCount] = d.readInt();
						imageData[dataCount] = new byte[dataLengths[dataCount]];
						for (int k = 0; k < imageData[dataCount].length; k++) {
							imageData[dataCount][k] = d.readByte();
						}
						dataCrcs[dataCount] = d.readInt();
						dataCount++;
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				System.out.println(e);
			}
			d.close();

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
				System.out.println(path + "\t\t" + path);
			}

		}

		return null;
	}

	// Reassembles a PNG file from the header values and chunks read by loadImageResource.
	private byte[] buildImageBytes(int index) {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		try {
			boas.write(intToByte(-1991225785));
			boas.write(intToByte(218765834));
			boas.write(intToByte(13));
			boas.write(intToByte(1229472850));
			boas.write(intToByte(imageWidth));
			boas.write(intToByte(imageHeight));
			boas.write(bitDepth);
			boas.write(intToByte(50331648));
			boas.write(intToByte(headerCrc));
			boas.write(intToByte(paletteLengths[index]));
			boas.write(intToByte(1347179589));
			boas.write(paletteData[index]);
			boas.write(intToByte(paletteCrcs[index]));

			if (transparency != null) {
				boas.write(intToByte(paletteLengths[index] / 3));
				boas.write(intToByte(1951551059));
				boas.write(transparency);
				boas.write(intToByte(transparencyCrc));
			}

			for (int i = 0; i < dataLengths.length; i++) {
				if (imageData[i] != null) {
					boas.write(intToByte(dataLengths[i]));
					boas.write(intToByte(1229209940));
					boas.write(imageData[i]);
					boas.write(intToByte(dataCrcs[i]));
				}
			}

			boas.write(intToByte(0));
			boas.write(intToByte(1229278788));
			boas.write(intToByte(-1371381630));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The statics are reset even after a write failure, and then whatever was written is
		// returned.
		resetPngData();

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

		return Image.createRGBImage(rgb, w, h, true);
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
