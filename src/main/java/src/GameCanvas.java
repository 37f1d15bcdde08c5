package src;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas implements Runnable {
   private boolean paused = false;

   private int combo = 0;

   private int phase = 0;

   private int rowCount = 29;

   private int actorLimit = 80;

   private int score;

   private static int fontHeightScale;

   private static int killCount;

   private static int bulletCount2;

   private static int menuIndex2;

   private static int cameraY3;

   /**
    * frameDelays, pageData and pageSizes are parallel arrays of four that share one index, so
    * their lengths must stay equal.
    */
   private static int[] frameDelays = new int[4];

   private static byte[][] pageData = new byte[4][];

   private static int[] pageSizes = new int[4];

   private static byte[] buffer;

   private static int loadedCount;

   private static int pageIndex;

   /**
    * bgmIds, bgmData and bgmLengths are parallel by index and must all keep the same length of
    * ten.
    */
   private static int[] bgmIds = new int[10];

   private static byte[][] bgmData = new byte[10][];

   private static int[] bgmLengths = new int[10];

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

   private Image imageBg;

   private Image backImage;

   private Image[] images = new Image[6];

   private Image[] iconImages = new Image[7];

   private Image[] imagesItem = new Image[3];

   private Image[] barImages = new Image[2];

   private Image[] bannerImages = new Image[4];

   private Image[] enemyImages = new Image[8];

   private Image[] imagesDoor = new Image[2];

   private Image[] weaponImages = new Image[5];

   private Image[] imagesFont = new Image[40];

   private Image[] imagesMenu = new Image[3];

   private Image[] imagesSelect = new Image[6];

   private int screenState;

   private int flashTimer;

   private int battleState;

   private int fireCooldown;

   private boolean paused2 = false;

   private boolean gameOver = false;

   private boolean allUnlocked = false;

   private int lives = 1;

   private int retryCount = 0;

   private int playerX;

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

   private int ammo = 0;

   private int bombs = 0;

   private int currentArea = 0;

   private int coins = 0;

   private int stageIndex = 0;

   private int frameCounter = 0;

   private int cooldownA = 0;

   private int bestScore = 0;

   private boolean bossDefeated = false;

   private boolean bossTriggered = false;

   private byte dialogLineIndex = 0;

   private int cursorIndex = 0;

   private byte difficulty = 0;

   private byte language = 0;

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

   private int[] enemyHp = new int[mapSize];

   private int[] enemyType = new int[mapSize];

   private boolean loaded = false;

   private String[] lines;

   private int animCounter = 0;

   private Animation activePiece;

   private Sprite activeBlock;

   /**
    * The size comes from rowCount, which is set earlier in the field list. Instance field
    * initializers run in textual order, so moving rowCount below this line would give a
    * zero-length array.
    */
   private Animation[] sprites = new Animation[rowCount];

   private Sprite[] actors = new Sprite[mapSize];

   private Animation bonusSprite;

   private Sprite player;

   private Animation backSprite;

   private Sprite coverSprite;

   private Animation enemySprite;

   private Sprite enemyBlock;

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

   private long startTime = 0L;

   private int volume = 50;

   private int comboTimer = 0;

   private int bossX;

   private int bossY;

   private int bossHp;

   private long bossTimer;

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

   private int bonus = 0;

   private int chainIndex = 0;

   private int bonus2 = 0;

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

   private int cooldown2 = 0;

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

   private Segment[] bullets;

   private int dynamicTotal;

   private int[] dynamicIds;

   private int bulletCount;

   private boolean[] bulletAlive;

   private int[] bulletY;

   private int[] bulletSpeeds = new int[] {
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

   public final void start2(Midlet midlet) {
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
            this.changeScreen(29);
            break;
         case 19:
            this.changeScreen(29);
            break;
         case 23:
            this.changeScreen(100);
      }

      this.repaint();
   }

   protected final void hideNotify() {
      this.stopAllPlayers();
      switch (this.screenState) {
         case 18:
            this.changeScreen(29);
            break;
         case 19:
            this.changeScreen(29);
            break;
         case 23:
            this.changeScreen(100);
      }

      this.repaint();
   }

}
