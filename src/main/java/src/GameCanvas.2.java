package src;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Canvas that runs screen changes. Each numbered screen state loads its resources when entered,
 * and setScreen drops them when the screen is left.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    private boolean started = false;
    private int introTimer = 0;
    private int transitionTimer = 0;
    private int frameIndex;
    private static int currentPage;
    private static int pageCount;
    private static int currentSound;
    private static int soundCount;
    private static int[] pageIds = new int[4];
    private static byte[][] pageData = new byte[4][];
    private static int[] pageSizes = new int[4];
    private static int[] bgmIds = new int[10];
    private static byte[][] bgmData = new byte[10][];
    private static int[] bgmLengths = new int[10];
    /**
     * font has no initializer of its own. It is assigned inside the charWidth initializer below,
     * so it stays null until that static line runs.
     */
    private static Font font;
    /** 单个汉字的宽度 */
    private static byte charWidth = (byte) (font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).stringWidth("\u65b0");
    //所有音乐的播放器
    private static Player[] players = new Player[7];
    private VolumeControl[] volumeControls = new VolumeControl[7];
    /** 动画单帧延时（毫秒）*/
    private long frameDelay = 60L;
    private Image logoImage;
    private Image splashImage;
    private Image[] imagesItem = new Image[3];
    private Image[] barImages = new Image[2];
    private Image[] bannerImages = new Image[4];
    private Image[] unitImages = new Image[8];
    private Image[] imagesDoor = new Image[2];
    private Image[] weaponImages = new Image[5];
    private Image[] imagesFont = new Image[40];
    private Image[] imagesSelect = new Image[6];
    /** 当前画面 */
    private int screenState;
    private int hintIndex;
    private boolean noticePending = false;
    /** 帮助画面返回的画面 */
    private int returnScreen;
    private int gameScreen;
    private int confirmReturnScreen;
    private int hintReturnScreen;
    /** 当前关卡 */
    private int stage = 0;
    private int screenTimer = 0;
    private byte helpPage = 0;
    private byte menuIndex = 0;
    private byte noticeFlag = 0;
    private int mainMenuIndex = 0;
    private int subStage = 0;
    // 计时器
    private int[] counters = new int[9];
    /** 分行后的文本内容 */
    private String[] lines;
    private int lineOffset = 0;
    private Sprite[] actors = new Sprite[actorCount];
    private Animation coverAnimation;
    private Sprite coverSprite;
    private Animation menuAnimation;
    private Sprite menuSprite;
    private Animation startAnimation;
    private Sprite startSprite;
    private Image startBackImage;
    private Animation notebookAnimation;
    private Sprite notebookSprite;
    private Animation endAnimation;
    private Sprite endSprite;
    /** 是否正在切换画面 */
    private boolean changingScreen = false;
    private int pauseCursor;
    private int notebookPage = 0;
    private int notebookPageCount = 0;
    /** 笔记本每页的字数 */
    private int[] notebookPageLengths;
    private int guideIndex;
    private int dialogTimer;
    private boolean bossDialog;
    /** 开场渐变遮罩的像素数据 */
    private int[][] fadeMasks = new int[4][];
    /**
     * Thickness in pixels of each fade mask built for screen 16. It must be at least 5, or the
     * alpha step below divides by zero.
     */
    private int fadeSize = 70;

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
        changingScreen = true;
        // Soft keys are cleared first. Each entered screen sets its own, and a screen that sets
        // none is left with none.
        setSoftKeys(-1, -1);
        // Every screen starts at the default 60 ms frame delay.
        frameDelay = 60L;
        // Cases 3, 4, 6 and 999 null both the sprite and the animation, so the next entry to that
        // screen builds them again.
        switch (screenState) {
            case 3:
                if (coverSprite != null) {
                    coverSprite = null;
                }
                if (coverAnimation != null) {
                    coverAnimation = null;
                }
                break;
            case 4:
                if (menuSprite != null) {
                    menuSprite = null;
                }
                if (menuAnimation != null) {
                    menuAnimation = null;
                }
                break;
            case 6:
                if (notebookSprite != null) {
                    notebookSprite = null;
                }
                if (notebookAnimation != null) {
                    notebookAnimation = null;
                }
                break;
            case 16:
                if (startSprite != null) {
                    startSprite = null;
                }
                if (startAnimation != null) {
                    startAnimation = null;
                }
                if (startBackImage != null) {
                    startBackImage = null;
                }
                // At the default size the four masks hold 2 × 70 × 240 + 2 × 70 × 320 = 78,400
                // ints.
                for (int i = 0; i < fadeMasks.length; i++) {
                    fadeMasks[i] = null;
                }
                break;
            case 23:
                // Units and banners are freed in two batches, with a collection requested after
                // each batch.
                for (int i = 0; i < unitImages.length; i++) {
                    unitImages[i] = null;
                }
                System.gc();
                for (int i = 0; i < bannerImages.length; i++) {
                    bannerImages[i] = null;
                }
                System.gc();
                break;
            case 40:
                for (int i = 0; i < barImages.length; i++) {
                    barImages[i] = null;
                }
                System.gc();
                break;
            case 999:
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
            case 1:
                // Entering 1 only drops the logo, and waits briefly after requesting a collection.
                if (logoImage != null) {
                    logoImage = null;
                    System.gc();
                    delay(50);
                }
                break;
            case 3:
                // The sprite is rebuilt on every entry. The animation and its image are loaded
                // only if not already present.
                coverSprite = new Sprite("/res/role/o01_Cover.l330");
                coverSprite.setPosition(120, 160);
                coverSprite.setActive(true);
                if (coverAnimation == null) {
                    coverAnimation = new Animation("/res/role/o01_Cover.g330", loadImage("/res/role/o01_Cover.3pg", 0));
                }
                break;
            case 4:
                menuSprite = new Sprite("/res/role/o02_MainMenu.l330");
                menuSprite.setPosition(120, 160);
                menuSprite.setActive(true);
                if (menuAnimation == null) {
                    menuAnimation = new Animation("/res/role/o02_MainMenu.g330", loadImage("/res/role/o02_MainMenu.3pg", 0));
                }
                for (int i = 0; i < imagesDoor.length; i++) {
                    imagesDoor[i] = null;
                }
                // The loop stops at the first null, so only the leading run of non-null font
                // images is cleared.
                for (int i = 0; i < imagesFont.length && imagesFont[i] != null; i++) {
                    imagesFont[i] = null;
                }
                System.gc();
                delay(100);
                // Reaching the main menu releases all game data and game images.
                releaseGameData();
                releaseGameImages();
                for (int i = 0; i < imagesSelect.length; i++) {
                    imagesSelect[i] = null;
                }
                System.gc();
                setSoftKeys(1, -1);
                mainMenuIndex = 0;
                counters[1] = 0;
                lineOffset = 0;
                break;
            case 5:
                {
                    // screenState is still the screen being left, so help returns there.
                    returnScreen = screenState;
                    helpPage = 0;
                    setSoftKeys(-1, 5);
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
            case 6:
                // Sprite and animation are built only when absent. Leaving screen 6 nulls them, so
                // the next entry rebuilds them.
                if (notebookSprite == null) {
                    notebookSprite = new Sprite("/res/role/o02_Notebook.l330");
                    notebookSprite.setPosition(120, 160);
                }
                if (notebookAnimation == null) {
                    notebookAnimation = new Animation("/res/role/o02_Notebook.g330", loadImage("/res/role/o02_Notebook.3pg", 0));
                }
                setText("\u5730\u70b9\uff1a\u6469\u5c14\u7814\u7a76\u6240\u76d1\u72f1@\u201c\u5982\u679c\u6211\u6ca1\u6709\u8bb0\u9519\u7684\u8bdd\uff0c\u8ddd\u9996\u6b21\u518d\u6b96\u6c11\u8ba1\u5212\u5df2\u7ecf\u7ed3\u675f\u4e8650\u5e74\u4e86\uff0c\u800c\u4eca\u5929\u662f\u6211\u88ab\u5173\u5728\u8fd9\u91cc\u7684\u7b2c20\u4e2a\u5e74\u5934\uff0c\u6574\u657420\u5e74\uff0c\u6211\u6ca1\u6709\u89c1\u5230\u5916\u9762\u7684\u4e00\u4e1d\u9633\u5149\uff0c\u54ea\u6015\u662f\u9ed1\u591c\u6211\u4e5f\u6574\u6574\u4e0e\u5b83\u9694\u7edd\u4e8620\u5e74\uff0c\u6211\u6e34\u671b\u81ea\u7531\uff01@\u6211\u4ee5\u6700\u539f\u59cb\u7684\u65b9\u6cd5\u8bb0\u5f55\u7740\u6211\u5728\u8fd9\u91cc\u7684\u6bcf\u4e00\u5929\uff0c\u5916\u9762\u7684\u4fe1\u606f\u5bf9\u6211\u6765\u8bf4\u662f\u591a\u4e48\u7684\u73cd\u8d35\uff0c\u4eca\u5929\u65e9\u4e0a\u6211\u5077\u5077\u7684\u8db4\u5728\u95e8\u4e0a\u7684\u901a\u98ce\u5b54\u4e0a\u770b\u4e86\u5b88\u536b\u7684\u7535\u89c6\u65b0\u95fb\uff0c\u5e93\u5854\u7eb3\u8d22\u56e2\u53c8\u5f00\u59cb\u4e86\u7b2c\u4e8c\u8f6e\u7684\u4eba\u7c7b\u6b96\u6c11\u6539\u9020\u8ba1\u5212\uff0c\u770b\u6765\u53c8\u8981\u6709\u4e00\u6279\u50cf\u6211\u4e00\u6837\u611a\u8822\u7684\u4eba\u8981\u4e0a\u5f53\u4e86\uff0c\u90a3\u4e9b\u53ef\u601c\u866b\u4eec\u5c06\u4f1a\u88ab\u6539\u9020\u6210\u552f\u547d\u662f\u4ece\u7684\u6218\u6597\u602a\u7269\uff0c\u6216\u8005\u76f4\u63a5\u53d8\u5f02\u6b7b\u53bb\uff0c\u4f46\u5e93\u5854\u7eb3\u8d22\u56e2\u5374\u5bf9\u5916\u5ba3\u79f0\u4ed6\u4eec\u7684\u6539\u9020\u8ba1\u5212\u53ef\u4ee5\u5c06\u4eba\u7c7b\u53d8\u5f97\u5f3a\u58ee\uff0c\u53ef\u4ee5\u9002\u5e94\u4efb\u4f55\u6076\u52a3\u73af\u5883\u7684\u53d8\u5316\u3002\u6211\u662f\u4ed6\u4eec\u53e3\u4e2d\u6240\u8bf4\u7684\u5931\u8d25\u54c1\uff0c\u6309\u7167\u7a0b\u5e8f\u6211\u5c06\u662f\u4f1a\u88ab\u201c\u9500\u6bc1\u201d\u7684\uff0c\u4f46\u662f\u6211\u884d\u751f\u51fa\u4e86\u5f88\u7279\u6b8a\u7684\u80fd\u529b\u2014\u2014\u8eab\u4f53\u53ef\u4ee5\u5438\u6536\u6e38\u79bb\u80fd\u91cf\uff0c\u4ece\u800c\u589e\u52a0\u529b\u91cf\uff0c\u4ed6\u4eec\u4f3c\u4e4e\u5bf9\u8fd9\u4e2a\u5f88\u611f\u5174\u8da3\uff0c\u8fd9\u4e9b\u5e74\u6765\u6bcf\u9694\u4e00\u6bb5\u65f6\u95f4\u90fd\u4f1a\u4ece\u6211\u7684\u8eab\u4f53\u5185\u53d6\u8d70\u4e00\u4e9b\u57fa\u56e0\u6765\u7814\u7a76\uff0c\u4f46\u6211\u4e00\u76f4\u4e0d\u77e5\u9053\u6700\u7ec8\u7684\u7ed3\u679c\u5982\u4f55\u3002\u3002\u3002\u3002\u3002\u3002\u6211\u65e0\u65f6\u4e0d\u523b\u4e0d\u5728\u60f3\u7740\u79bb\u5f00\u8fd9\u91cc\uff0c\u6211\u60f3\u56de\u5230\u5730\u7403\u3002\u3002\u3002\u3002\u3002\u3002\u201d",
                        180);
                lineOffset = 0;
                notebookPage = 0;
                // 每页9行
                notebookPageCount = lines.length / 9;
                // The page count rounds up. For example, 20 lines give 20 / 9 = 2, and since 18 <
                // 20 a third page is added.
                if (notebookPageCount * 9 < lines.length) {
                    notebookPageCount++;
                }
                // There is one slot per page plus one extra. Each page slot sums the character
                // counts of its nine lines, or fewer lines on the last page.
                notebookPageLengths = new int[notebookPageCount + 1];
                for (int page = 0; page < notebookPageLengths.length - 1; page++) {
                    for (int line = page * 9; line < page * 9 + 9; line++) {
                        if (line < lines.length) {
                            notebookPageLengths[page] += lines[line].length();
                        }
                    }
                }
                // The extra last slot holds a fixed 24 rather than a count taken from lines.
                notebookPageLengths[notebookPageLengths.length - 1] = 24;
                counters[1] = 0;
                lineOffset = 0;
                setSoftKeys(-1, 7);
                break;
            case 7:
                loadAboutText();
                returnScreen = screenState;
                setSoftKeys(-1, 5);
                break;
            case 8:
                returnScreen = screenState;
                setSoftKeys(-1, 5);
                break;
            case 16:
                {
                    if (startSprite == null) {
                        startSprite = new Sprite("/res/role/a01_Start.l330");
                    }
                    if (startAnimation == null) {
                        startAnimation = new Animation("/res/role/a01_Start.g330", loadImage("/res/role/a01_Start.3pg", 0));
                    }
                    if (startBackImage == null) {
                        startBackImage = loadImage("/res/role/a01_StartBack.3pg", 0);
                    }
                    int size = fadeSize;
                    int color = 16711680;
                    // Alpha step per row or column. With fadeSize 70 it is 255 / (14 × 12) = 1.
                    // Any size below 5 makes the divisor zero.
                    int alphaStep = 255 / (size / 5 * 12);
                    // 上下两条横向渐变
                    fadeMasks[0] = new int[size * 240];
                    fadeMasks[1] = new int[size * 240];
                    for (int i = 0; i < fadeMasks[0].length; i++) {
                        // Multiplying by 16777216 moves the alpha into the top byte of the ARGB
                        // pixel over the color 16711680. Here i / 240 is the row, so for size 70
                        // alpha runs from 70 at row 0 down to 1 at row 69.
                        fadeMasks[0][i] = color + alphaStep * 16777216 * (size - i / 240);
                    }
                    for (int i = 0; i < fadeMasks[0].length; i++) {
                        // The bottom mask is the top one reversed, so its strongest alpha is in
                        // its last row.
                        fadeMasks[1][i] = fadeMasks[0][fadeMasks[0].length - 1 - i];
                    }
                    // 左右两条纵向渐变
                    fadeMasks[2] = new int[size * 320];
                    fadeMasks[3] = new int[size * 320];
                    for (int i = 0; i < fadeMasks[2].length; i++) {
                        // Here i % size is the column, so alpha falls across each row from 70 at
                        // column 0 down to 1.
                        fadeMasks[2][i] = color + alphaStep * 16777216 * (size - i % size);
                    }
                    for (int i = 0; i < fadeMasks[2].length; i++) {
                        // Reversing the left mask gives its mirror image for the opposite side.
                        fadeMasks[3][i] = fadeMasks[2][fadeMasks[2].length - 1 - i];
                    }
                    break;
                }
            case 17:
                loadPauseImages();
                // Re-entering pause from pause keeps the saved gameScreen. Coming from any other
                // screen saves it and clamps the cursor to 3.
                if (screenState != 17) {
                    gameScreen = screenState;
                    if (pauseCursor >= 4) {
                        pauseCursor = 3;
                    }
                }
                counters[1] = 0;
                lineOffset = 0;
                setSoftKeys(6, 7);
                break;
            case 18:
                loadDialogImages();
                // Coming back from 19 or 29 keeps counters[6] and lineOffset. Any other origin
                // resets both.
                switch (screenState) {
                    case 19:
                    case 29:
                        break;
                    default:
                        counters[6] = 0;
                        lineOffset = 0;
                        break;
                }
                break;
            case 19:
                // This condition holds only when coming from 18, so the guide text and counters[7]
                // are set only then. Entering from any other screen keeps the current lines.
                if (screenState != 17 && screenState != 29 && screenState == 18) {
                    setText(Texts.guides[guideIndex], 180);
                    switch (guideIndex) {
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
                setSoftKeys(-1, 6);
                break;
            case 20:
                // A stage below 1 starts at stage 1 and sub-stage 1 before loading.
                if (stage < 1) {
                    subStage = 1;
                    stage = 1;
                }
                loadStage();
                lineOffset = 0;
                break;
            case 22:
                lines = splitText("        \u79d1\u6280\u7684\u9ad8\u901f\u53d1\u5c55\u4f7f\u4eba\u7c7b\u5728\u5343\u5e74\u7684\u65f6\u95f4\u91cc\u5c31\u5c06\u8db3\u8ff9\u8e0f\u904d\u4e86\u94f6\u6cb3\u7cfb\u7684\u6bcf\u4e00\u5904\u89d2\u843d\uff0c\u4f46\u5e9e\u5927\u7684\u4eba\u53e3\u538b\u529b\u548c\u6025\u5267\u532e\u4e4f\u7684\u8d44\u6e90\u4f7f\u4eba\u7c7b\u7684\u6545\u4e61\u5730\u7403\u5df2\u7ecf\u4e0d\u582a\u91cd\u8d1f\uff0c\u4e8e\u662f\u5728\u661f\u9645\u8054\u90a6\u653f\u5e9c\u7684\u7275\u5934\u4e0b\uff0c\u7531\u661f\u7cfb\u6700\u5927\u7684\u8d22\u56e2\u2014\u5e93\u5854\u7eb3\u8d22\u56e2\u5f00\u59cb\u7740\u624b\u5b9e\u65bd\u4eba\u7c7b\u518d\u6b96\u6c11\u8ba1\u5212\uff0c\u5c06\u5730\u7403\u4e0a\u7684\u4eba\u4eec\u5206\u6279\u8fc1\u79fb\u5230\u5176\u4ed6\u9002\u5408\u4eba\u7c7b\u5c45\u4f4f\u7684\u672a\u5f00\u53d1\u7684\u661f\u7403\uff0c\u4f46\u4e8b\u60c5\u5e76\u6ca1\u6709\u4eba\u4eec\u60f3\u8c61\u7684\u90a3\u4e48\u7b80\u5355\uff0c\u8d22\u56e2\u5229\u7528\u4ed6\u4eec\u624b\u4e2d\u7684\u6743\u5229\u5728\u6b96\u6c11\u8ba1\u5212\u4e2d\u7528\u6d3b\u4eba\u6697\u4e2d\u8fdb\u884c\u7740\u751f\u5316\u8bd5\u9a8c\u2026\u2026",
                        180);
                lineOffset = 0;
                counters[1] = 0;
                setSoftKeys(6, -1);
                break;
            case 23:
                releaseMenuImages();
                for (int i = 0; i < imagesItem.length; i++) {
                    imagesItem[i] = null;
                }
                System.gc();
                for (int i = 0; i < weaponImages.length; i++) {
                    weaponImages[i] = null;
                }
                System.gc();
                loadDialogImages();
                loadGameImages();
                gameScreen = 23;
                setSoftKeys(0, -1);
                break;
            case 24:
                dialogTimer = 0;
                loadDialogImages();
                // 关卡开始时的对白，bossDialog为真时是敌方的台词
                if (bossDialog) {
                    // These lines wrap at 144 instead of 180. Stages outside 1 to 6 set no text,
                    // leaving lines from the previous screen.
                    switch (stage) {
                        case 1:
                            setText("\u4f60\u8fd9\u4e2a\u80ae\u810f\u7684\u5b9e\u9a8c\u4f53\uff0c\u7adf\u6562\u88ad\u51fb\u5b88\u536b\u9003\u8dd1\uff0c\u4f60\u7684\u8d8a\u72f1\u884c\u52a8\u5c31\u5230\u8fd9\u91cc\u4e86\uff0c\u90a3\u4e2a\u7262\u623f\u624d\u662f\u4f60\u8be5\u53bb\u7684\u5730\u65b9\u3002",
                                    144);
                            break;
                        case 2:
                            setText("\u7adf\u7136\u80fd\u8ba9\u4f60\u7a81\u7834\u5230\u8fd9\u91cc\uff01\u8fbe\u9c81\u514bI\u578b\u679c\u7136\u53ea\u662f\u4e2a\u521d\u7ea7\u6218\u6597\u4eba\u5458\uff01\u4e0d\u8fc7\u6211\u53ef\u5c31\u6ca1\u6709\u90a3\u4e9b\u50bb\u74dc\u90a3\u4e48\u5f31\u5c0f\u4e86\uff0c\u4f60\u7684\u65c5\u7a0b\u7ed3\u675f\u4e86\uff01",
                                    144);
                            break;
                        case 3:
                            setText("\u7adf\u7136\u80fd\u987a\u5229\u901a\u8fc7\u626d\u66f2\u7a7a\u95f4\uff0c\u770b\u6765\u4f60\u8fd9\u4e2a\u5b9e\u9a8c\u4f53\u8fd8\u6709\u70b9\u672c\u4e8b\uff0c\u4f60\u8fd9\u4e2a\u5371\u9669\u54c1\u5df2\u7ecf\u6ca1\u6709\u4ef7\u503c\u4e86\uff0c\u603b\u90e8\u547d\u4ee4\u8981\u5c06\u4f60\u6e05\u7406\u6389\uff0c\u4f60\u7684\u6b7b\u671f\u5230\u4e86\uff01",
                                    144);
                            break;
                        case 4:
                            setText("\u626b\u63cf\u3002\u3002\u53d1\u73b0\u76ee\u6807\u03b1\u5b9e\u9a8c\u4f53\uff0c\u6267\u884c\u6e05\u9664\u6307\u4ee4\uff01",
                                    144);
                            break;
                        case 5:
                            setText("\u76ee\u6807\u51fa\u73b0\uff0c\u8fdb\u5165\u653b\u51fb\u6a21\u5f0f\uff01", 144);
                            break;
                        case 6:
                            setText("\u55de\u3002\u3002\u55de\u3002\u3002", 144);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (stage) {
                        case 1:
                            setText("\u547c\u3002\u3002\u597d\u9669\u3002\u3002\u770b\u6765\u8fc7\u4e0d\u4e86\u4e00\u5206\u949f\u6574\u8258\u6218\u8230\u4e0a\u7684\u6218\u6597\u5355\u4f4d\u90fd\u4f1a\u77e5\u9053\u6211\u8131\u9003\u7684\u4e8b\u60c5\u4e86\uff0c\u6211\u52a8\u4f5c\u8981\u5feb\u4e9b\u4e86\uff01\u8fd9\u91cc\u6709\u4e00\u4e9b\u8865\u7ed9\u7bb1\uff0c\u91cc\u9762\u5e94\u8be5\u6709\u56de\u590d\u836f\u5242\u548c\u949b\u6676\u7535\u6c60\uff0c\u6211\u5f97\u5148\u5f04\u4e00\u4e9b\u56de\u590d\u836f\u5242\u56de\u590d\u4e00\u4e0b\u4f53\u529b\uff0c\u8fd8\u8981\u6536\u96c6\u8db3\u591f\u591a\u7684\u949b\u6676\u7535\u6c60\uff0c\u7b49\u6536\u96c6\u5230\u4e86\u8db3\u591f\u7684\u201c\u949b\u6676\u7535\u6c60\u201d\u540e\uff0c\u5c31\u53ef\u4ee5\u6309\u83dc\u5355\u952e\u5728\u201c\u7a7a\u95f4\u5546\u5e97\u201d\u4e2d\u201c\u6211\u7684\u80cc\u5305\u201d\u9009\u9879\u91cc\u9009\u62e9\u201c\u6b66\u5668\u5347\u7ea7\u201d\u6765\u5347\u7ea7\u66f4\u5f3a\u5927\u7684\u6b66\u5668\u4e86\uff01",
                                    144);
                            break;
                        case 2:
                            setText("\u8fd9\u91cc\u662f\u3002\u3002\u751f\u6001\u957f\u5eca\uff01\uff1f\u88ab\u5173\u5728\u8fd9\u4e2a\u51b0\u51b7\u7684\u8230\u8239\u5185\u5df2\u7ecf20\u5e74\u4e86\uff0c\u6ca1\u60f3\u5230\u8fd8\u80fd\u5728\u5730\u7403\u4ee5\u5916\u7684\u592a\u7a7a\u4e2d\u89c1\u5230\u690d\u7269\uff0c\u4e0d\u8fc7\u8fd9\u4e9b\u690d\u7269\u7684\u6837\u5b50\u600e\u4e48\u8ba9\u4eba\u611f\u89c9\u6709\u4e9b\u5947\u602a\uff01",
                                    144);
                            break;
                        case 3:
                            setText("\u8fd9\u3002\u3002\u8fd9\u662f\u54ea\u91cc\uff1f\u6574\u4e2a\u7a7a\u95f4\u90fd\u5728\u75af\u72c2\u7684\u626d\u66f2\u7740\uff01\u6211\u7684\u5927\u8111\u4e00\u7247\u6df7\u4e71\uff01\u8be5\u6b7b\u7684\uff01\u518d\u8fd9\u6837\u4e0b\u53bb\u6211\u4f1a\u53d1\u75af\u7684\uff01\u8981\u8d76\u7d27\u79bb\u5f00\u8fd9\u4e2a\u9b3c\u5730\u65b9\uff0c\u8d81\u6211\u73b0\u5728\u8fd8\u591f\u6e05\u9192",
                                    144);
                            break;
                        case 4:
                            setText("\u5168\u5458\u6ce8\u610f\uff01\u8131\u9003\u7684\u03b1\u5b9e\u9a8c\u4f53\u73b0\u5728\u6b63\u5728E\u533a\uff0c\u5168\u4f53\u6218\u6597\u4eba\u5458\u7acb\u5373\u5411E\u533a\u652f\u63f4",
                                    144);
                            break;
                        case 5:
                            setText("\u6211\u611f\u89c9\u6211\u8d8a\u6765\u8d8a\u63a5\u8fd1\u51fa\u53e3\u4e86\uff01\u8ffd\u6355\u6211\u7684\u58eb\u5175\u4e5f\u8d8a\u6765\u8d8a\u591a\u4e86\uff01",
                                    144);
                            break;
                        case 6:
                            setText("\u8fd9\u91cc\u662f\u3002\u3002\u505c\u673a\u5e93\uff01\u592a\u597d\u4e86\uff01\u89e3\u51b3\u4e86\u8fd9\u91cc\u7684\u5b88\u536b\u6211\u5c31\u53ef\u4ee5\u9003\u51fa\u8fd9\u8be5\u6b7b\u7684\u5730\u65b9\u4e86\uff01",
                                    144);
                            break;
                        default:
                            break;
                    }
                }
                counters[8] = 0;
                lineOffset = 0;
                break;
            case 25:
                introTimer = 0;
                lineOffset = 0;
                // Requires actors[0] to exist. It is placed at a negative x.
                actors[0].setPosition(-40, 240);
                break;
            case 27:
                transitionTimer = 0;
                lineOffset = 0;
                break;
            case 28:
                loadStage();
                lineOffset = 0;
                counters[1] = 0;
                setSoftKeys(6, 7);
                clearKeys();
                break;
            case 29:
                // Saves the screen being left so the confirmation screen can go back to it.
                confirmReturnScreen = screenState;
                break;
            case 40:
                loadPauseImages();
                // noticeFlag is set only while noticePending holds, and this case never clears it.
                if (noticePending) {
                    noticeFlag = 1;
                }
                counters[1] = 0;
                lineOffset = 0;
                setSoftKeys(6, 7);
                break;
            case 89:
                counters[1] = 0;
                lineOffset = 0;
                setSoftKeys(6, 7);
                break;
            case 99:
                if (splashImage != null) {
                    splashImage = null;
                    System.gc();
                    delay(50);
                }
                break;
            case 100:
                loadStage();
                loadGameImages();
                gameScreen = 100;
                clearKeys();
                menuIndex = 0;
                setSoftKeys(1, 4);
                lineOffset = 0;
                counters[1] = 0;
                break;
            case 101:
                loadShopData();
                // The shop keeps gameScreen at 100.
                gameScreen = 100;
                menuIndex = 0;
                setSoftKeys(1, 4);
                lineOffset = 0;
                counters[1] = 0;
                break;
            case 104:
                counters[1] = 0;
                lineOffset = 0;
                break;
            case 110:
                setSoftKeys(6, 7);
                loadSettings();
                break;
            case 123:
                setSoftKeys(6, 7);
                break;
            case 323:
                // Saves the screen being left so the hint can return there. counters[4] starts at
                // 150.
                hintReturnScreen = screenState;
                lineOffset = 0;
                setSoftKeys(6, 7);
                counters[4] = 150;
                lines = splitText(Texts.hints[hintIndex], 180);
                break;
            case 999:
                if (endSprite == null) {
                    endSprite = new Sprite("/res/role/a02_End.l330");
                }
                if (endAnimation == null) {
                    endAnimation = new Animation("/res/role/a02_End.g330", loadImage("/res/role/a02_End.3pg", 0));
                }
                lineOffset = 0;
                counters[1] = 0;
                // The ending sprite and animation are in place before startEnding runs.
                startEnding();
                break;
            default:
                break;
        }
        // A screen of -1 leaves screenState and screenTimer unchanged, although the release switch
        // above has already run for the current state.
        if (screen != -1) {
            screenTimer = 0;
            screenState = screen;
        }
        changingScreen = false;
    }
}
