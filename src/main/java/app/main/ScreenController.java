/*
 * Builds the game's menu screens as widget trees and handles every event they send back through
 * onChange, the SlotListener callback. The screens are the main menu, the difficulty and
 * score-table pickers, text pages, the about box, the gallery, the pause menu, the result entry,
 * the score tabs and the loading screen. The constructor opens the string table and the local
 * score store. initLayers must run next, because every builder reads the backgrounds, skins,
 * margins and gallery state it creates. Layouts are computed from Keys.width and Keys.height and
 * the sizes of images that are loaded lazily into static fields. Navigation pops the top screen
 * off screenHost and pushes a new one; a saved result flows into scoreRecord, its record store and
 * a background thread that fills the score list.
 */
package app.main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import app.score.ScoreClient;
import app.score.ScoreEntry;
import app.score.ScoreTable;
import app.state.Slot;
import app.state.SlotListener;
import app.style.DefaultTheme;
import app.text.BitmapFont;
import app.text.ImageUtils;
import app.text.StringTable;
import app.text.TextLayout;
import app.ui.PageScreen;
import app.ui.PageState;
import app.ui.skin.ContentView;
import app.ui.skin.TextLabel;
import app.ui.skin.TiledBackground;
import persistence.RecordStoreSettings;
import ui.widget.Keys;
import ui.widget.KeyNavigator;
import ui.widget.ListContainer;
import ui.widget.Rect;
import ui.widget.TextItem;
import ui.widget.Widget;
import ui.widget.WidgetContainer;

import unnamed.BundleManager;

// Builds the menu screens and reacts to the events of their widgets
public final class ScreenController implements SlotListener {

    /**
     * Resource path of the string table. It is static, so a language chosen through setLanguage
     * also applies to any later instance.
     */
    private static String langPath = "/lang/en/m.csr";

    /**
     * Strings shown on text pages; onChange reads entry 2 for the info page and entry 4 for the
     * quit question. setLanguage replaces it, but pages already built keep the text they were
     * given.
     */
    public StringTable bundle;

    private MIDlet midlet;
    /**
     * Screen stack. Screens are pushed to and popped from it, and its root graphics object is
     * handed to every container built here.
     */
    private Keys screenHost;
    /**
     * Receives the commands from onChange: 1 and 4 from the pause menu, 2 with a difficulty
     * offset, and 3 after the quit confirmation.
     */
    private MainController game;

    /**
     * Maps a button offset to a game id. Score buttons 32 to 34 use offsets 0 to 2, so button 33
     * gives 2. Case 706 also indexes it with the first value stored on the result screen.
     */
    private static int[] difficultyLevels
            = {1, 2, 3};

    /**
     * Score client built with argument 1. Its user id is copied from the stored score record in
     * the constructor.
     */
    private ScoreClient rankings;

    /**
     * Local score entries plus the player's name and last score and rank. scoreStore persists it
     * under the store name "local.scores".
     */
    private ScoreTable scoreRecord;
    private RecordStoreSettings scoreStore;

    /**
     * Per-picture flags for the six gallery images, persisted through galleryStore under
     * "gallery.conf". It stays null until initLayers runs.
     */
    private PageState galleryImages = null;
    private RecordStoreSettings galleryStore;

    /**
     * Layout margins in pixels, set by initLayers from the screen size. Being static, they stay 0
     * until initLayers has run at least once.
     */
    private static int sideMargin = 0;
    private static int topMargin = 0;
    private static int bottomMargin = 0;

    /**
     * menuLayer has no fill (colours -1) and backs the menu screens. dialogLayer tiles
     * backgroundSprite and backs the text, about, result and score screens.
     */
    private TiledBackground menuLayer;
    private TiledBackground dialogLayer;

    /**
     * buttonSkin draws the image tags of buttons, with scoreFont for any text. textSkin draws text
     * tags with the menu font, or the system font for Russian.
     */
    private ContentView buttonSkin;
    private ContentView textSkin;

    /**
     * Each resource below is a path relative to MainController.resourceDir plus a static cache.
     * The cache is filled on first use by the ternary pattern in the builders, so later screens
     * reuse the same Image or Sprite object.
     */
    private static String backgroundPath = "/dcSkin.png";
    private static Sprite backgroundSprite;
    private static String selectorPath = "/mi_selector.png";
    private static Image selectorImage;
    private static String playPath = "/mi_play.png";
    private static Image playImage;
    private static String infoPath = "/mi_info.png";
    private static Image infoImage;
    private static String scorePath = "/mi_score.png";
    private static Image scoreImage;
    private static String developerPath = "/mi_developer.png";
    private static Image developerImage;
    private static String galleryPath = "/mi_gallery.png";
    private static Image galleryImage;

    /**
     * Tab sprites are cut into two frames side by side, 0 for the selected tab and 1 for the
     * others. They are static and shared, so setting a frame affects every widget that shows the
     * same sprite.
     */
    private static String localPath = "/si_local.png";
    private static Sprite localSprite;
    private static String global24Path = "/si_global24.png";
    private static Sprite global24Sprite;
    private static String globalAllPath = "/si_globalAll.png";
    private static Sprite globalAllSprite;
    private static String logoPath = "/l.png";
    private static Image logoImage;

    private static String quitPath = "/m_quit.png";
    private static Image quitImage;
    private static String noPath = "/no.png";
    private static Image noImage;
    private static String yesPath = "/yes.png";
    private static Image yesImage;

    private static String musicOnPath = "/m_musicOn.png";
    private static Image musicOnImage;
    private static String musicOffPath = "/m_musicOff.png";
    private static Image musicOffImage;
    private static String lockerPath = "/locker.png";
    private static Image lockerImage;
    private static String arrowLeftPath = "/arrowLeft.png";
    private static Image arrowLeftImage;
    private static String arrowRightPath = "/arrowRight.png";
    private static Image arrowRightImage;
    /**
     * Loading indicator, cut into one column of three frames. Case 401 advances it one frame per
     * event.
     */
    private static String progressPath = "/progress.png";
    private static Sprite progressSprite;

    private static String difficulty1Path = "/gt_1.png";
    private static Image difficulty1Image;
    private static String difficulty2Path = "/gt_2.png";
    private static Image difficulty2Image;
    private static String difficulty3Path = "/gt_3.png";
    private static Image difficulty3Image;

    private static String arrowUpPath = "/arrowUp.png";
    private static Image arrowUpImage;
    private static String arrowDownPath = "/arrowDown.png";
    private static Image arrowDownImage;

    /**
     * resultBoxSprite is cut into three frames in a row and frames the name editor. Its frame
     * height sets the editor height and the gaps on the result screen.
     */
    private static String resultCupPath = "/resultCup.png";
    private static Image resultCupImage;
    private static String resultBoxPath = "/resultBox.png";
    private static Sprite resultBoxSprite;
    /**
     * Images of the pause menu's restart and menu buttons. Their paths are written inline in
     * createPauseMenu.
     */
    private static Image restartImage;
    private static Image menuImage;

    /**
     * Background of the pause menu, cut into 3x3 frames and tiled in mode 5 like the dialog
     * background.
     */
    private static Sprite dottedSprite;

    /**
     * The order matters: the score store must be loaded before the user id is read from
     * scoreRecord for the rankings client.
     */
    public ScreenController(MIDlet midlet, Keys screenHost, MainController game) {
        this.midlet = midlet;
        this.screenHost = screenHost;
        this.game = game;
        // The string table is read from langPath as it stands now, which is the English path
        // unless setLanguage was called earlier.
        bundle = new StringTable(midlet, langPath);
        scoreRecord = new ScoreTable();
        scoreStore = new RecordStoreSettings("local.scores", scoreRecord);
        // If the stored scores cannot be loaded, the store is reset and saved at once, so later
        // saves and reads find a valid record.
        if (!scoreStore.load()) {
            scoreStore.resetStore();
            scoreStore.save();
        }

        // Score and rank are zeroed and saved on every construction. Entries and the player name
        // stay as stored, so the next result starts from a cleared score and rank.
        scoreRecord.score = 0;
        scoreRecord.rank = 0;
        scoreStore.save();

        rankings = new ScoreClient(1);
        rankings.setUserId(scoreRecord.userId);
    }

    /**
     * The argument is a directory prefix that must end with the separator, because "m.csr" is
     * appended as is; "/lang/de/" gives "/lang/de/m.csr". The table is reloaded at once, but
     * screens already built keep their text.
     */
    public final void setLanguage(String string) {
        langPath = new StringBuffer().append(string).append("m.csr").toString();
        bundle = new StringTable(midlet, langPath);
    }

    /**
     * Must be called before createMainMenu, createPauseMenu, showGalleryPage or any onChange
     * navigation. Those read the layers, skins, static margins and gallery store created here.
     */
    public final void initLayers() {
        menuLayer = new TiledBackground();
        menuLayer.setFillColors(-1, -1);
        // The dialog background is loaded once and cut into a 3x3 grid. The same sprite is used
        // for both images of dialogLayer.
        if (backgroundSprite == null) {
            backgroundSprite
                    = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(backgroundPath).toString()), 3, 3);
        }
        dialogLayer = new TiledBackground();
        dialogLayer.setImages(backgroundSprite, backgroundSprite);
        dialogLayer.setTileModes(5, 5);
        buttonSkin = new ContentView();
        buttonSkin.setFillColors(-1, -1);
        // Buttons use scoreFont for both font slots of the skin.
        buttonSkin.setCustomFonts(MainController.scoreFont,
                MainController.scoreFont);
        textSkin = new ContentView();
        textSkin.setFillColors(-1, -1);
        // Russian text is drawn with the device system font in yellow. Other languages use the
        // bitmap menu font for both font slots.
        if (GameMidlet.controller.isRussian()) {
            textSkin.setFont(MainController.systemFont);
            textSkin.setColors(0x00FFE100, 0x00FFE100); // yellow
        } else {
            textSkin.setCustomFonts(MainController.menuFont,
                    MainController.menuFont);
        }

        // Margins initialization
        sideMargin = backgroundSprite.getWidth() / 2;
        // sideMargin is first half the frame width of the background sprite. On screens 128 pixels
        // wide or narrower it is cut to 1 pixel.
        if (Keys.width <= 128) {
            sideMargin = 1;
        }

        // The first branch whose bound is at least Keys.height wins; a 220-pixel-high screen takes
        // 70 on top and 20 at the bottom. Heights above 960 match no branch and keep the values
        // already held by the static fields.
        if (Keys.height <= 130) {
            topMargin = 30;
            bottomMargin = 5;
        } else if (Keys.height <= 149) {
            topMargin = 45;
            bottomMargin = 10;
        } else if (Keys.height <= 160) {
            topMargin = 50;
            bottomMargin = 25;
        } else if (Keys.height <= 176) {
            topMargin = 65;
            bottomMargin = 15;
        } else if (Keys.height <= 208) {
            topMargin = 65;
            bottomMargin = 20;
        } else if (Keys.height <= 220) {
            topMargin = 70;
            bottomMargin = 20;
        } else if (Keys.height <= 240) {
            topMargin = 80;
            bottomMargin = 27;
        } else if (Keys.height <= 260) {
            topMargin = 85;
            bottomMargin = 20;
        } else if (Keys.height <= 287) {
            topMargin = 85;
            bottomMargin = 20;
        } else if (Keys.height <= 320) {
            // For heights from 289 to 320, a 480-wide screen gets a larger top margin and a
            // smaller bottom margin than other widths.
            if (Keys.width == 480) {
                topMargin = 120;
                bottomMargin = 5;
            } else {
                topMargin = 100;
                bottomMargin = 20;
            }
        } else if (Keys.height <= 348) {
            topMargin = 100;
            bottomMargin = 25;
        } else if (Keys.height <= 360) {
            topMargin = 120;
            bottomMargin = 40;
        } else if (Keys.height <= 416) {
            topMargin = 125;
            bottomMargin = 75;
        } else if (Keys.height <= 432) {
            topMargin = 100;
            bottomMargin = 132;
        } else if (Keys.height <= 480) {
            topMargin = 140;
            bottomMargin = 25;
        } else if (Keys.height <= 640) {
            // For heights from 481 to 640, a 480-wide screen gets margins of 180 and 40 instead of
            // 200 and 140.
            if (Keys.width == 480) {
                topMargin = 180;
                bottomMargin = 40;
            } else {
                topMargin = 200;
                bottomMargin = 140;
            }
        } else if (Keys.height <= 696) {
            topMargin = 240;
            bottomMargin = 70;
        } else if (Keys.height <= 854) {
            topMargin = 260;
            bottomMargin = 140;
        } else if (Keys.height <= 960) {
            topMargin = 260;
            bottomMargin = 170;
        }
        // end of margins initialization

        galleryImages = new PageState(new String[]{MainController.altResourceDir
            + "/e0.png", MainController.altResourceDir
            + "/e1.png", MainController.altResourceDir
            + "/e2.png", MainController.altResourceDir
            + "/e3.png", MainController.altResourceDir
            + "/e4.png", MainController.altResourceDir
            + "/e5.png"});

        galleryStore = new RecordStoreSettings("gallery.conf", galleryImages);

        // If the saved flags cannot be loaded, the store is reset and written back, as with the
        // score store in the constructor.
        if (!galleryStore.load()) {
            galleryStore.resetStore();
            galleryStore.save();
        }
    }

    // Puts the centre of the navigator on the bottom right corner of the target
    private static void centerOn(KeyNavigator nav, Widget target) {
        // The navigator's tag must be an Image, since its size gives the selector bounds. With a
        // target whose right edge is 100 and bottom is 60, a 20x20 selector gets bounds at (90,
        // 50).
        Rect rect;
        int right = (rect = target.getBounds()).getRight();
        int bottom = rect.getBottom();
        int width = ((Image) nav.getTag()).getWidth();
        int height = ((Image) nav.getTag()).getHeight();
        nav.setBounds(new Rect(right - width / 2, bottom - height / 2, width, height));
    }

    /**
     * Main menu container with id 20000. Buttons 2 to 6 are play, info, scores, about and gallery;
     * 7 is the music toggle, 8 is quit and 1 is the selector. onChange reacts to all of these ids.
     */
    public final WidgetContainer createMainMenu() {
        WidgetContainer screen;
        (screen = new WidgetContainer(menuLayer, screenHost.getRoot().getGraphics())).setIndex(20000);
        screen.setListener(this);
        KeyNavigator playNav;
        (playNav = new KeyNavigator(buttonSkin, true)).setIndex(2);
        playNav.setTag(
                playImage == null
                ? (playImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(playPath).toString())) : playImage);
        // Each button registers this controller, so its events reach onChange with the button's id
        // as the owner index.
        playNav.setListener(this);
        screen.addChild(playNav);
        KeyNavigator infoNav;
        (infoNav = new KeyNavigator(buttonSkin, true)).setIndex(3);
        infoNav.setTag(
                infoImage == null
                ? (infoImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(infoPath).toString())) : infoImage);
        infoNav.setListener(this);
        screen.addChild(infoNav);
        KeyNavigator scoreNav;
        (scoreNav = new KeyNavigator(buttonSkin, true)).setIndex(4);
        scoreNav.setTag(
                scoreImage == null
                ? (scoreImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(scorePath).toString())) : scoreImage);
        scoreNav.setListener(this);
        screen.addChild(scoreNav);

        KeyNavigator developerNav;
        (developerNav = new KeyNavigator(buttonSkin, true)).setIndex(5);
        developerNav.setTag(
                developerImage == null
                ? (developerImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(developerPath).toString())) : developerImage);
        developerNav.setListener(this);
        screen.addChild(developerNav);
        KeyNavigator galleryNav;
        (galleryNav = new KeyNavigator(buttonSkin, true)).setIndex(6);
        galleryNav.setTag(
                galleryImage == null
                ? (galleryImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(galleryPath).toString())) : galleryImage);
        galleryNav.setListener(this);
        screen.addChild(galleryNav);
        // The music button shows the icon for the player's current state. Case 7 swaps the icon
        // whenever the state is toggled.
        KeyNavigator musicButton = createBottomLeftButton(7, MainController.settings.player.isEnabled() ? (musicOnImage == null ? (musicOnImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(musicOnPath).toString())) : musicOnImage) : (musicOffImage == null ? (musicOffImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(musicOffPath).toString())) : musicOffImage));
        screen.addChild(musicButton);
        // Buttons 7 and 8 are also registered as the container's left and right buttons, besides
        // being children.
        screen.setLeftButton(musicButton);
        KeyNavigator quitButton = createBottomRightButton(8, (quitImage == null ? (quitImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(quitPath).toString())) : quitImage));
        screen.addChild(quitButton);
        screen.setRightButton(quitButton);

        // Resize
        screen.setBounds(new Rect(0, 0, Keys.width,
                Keys.height));
        // Buttons 2 to 4 are stacked in one centred column sized from the play image. The height
        // left after the margins and three buttons is split into four equal gaps, so all three
        // buttons must share that size.
        int width = ((Image) ((KeyNavigator) screen.findById(2)).getTag()).getWidth();
        int height = ((Image) ((KeyNavigator) screen.findById(2)).getTag()).getHeight();

        // On a 240x320 screen, with margins 100 and 20 and 40-pixel buttons, space is
        // (320-100-20-120)/4 = 20. The tops are then 120, 180 and 240.
        int space = (Keys.height
                - topMargin - bottomMargin - height * 3) / 4;
        int left = (Keys.width - width) / 2;
        int top = topMargin + space;

        screen.findById(2).setBounds(new Rect(left, top, width, height));
        top += height + space;
        screen.findById(3).setBounds(new Rect(left, top, width, height));
        screen.findById(4).setBounds(new Rect(left, top + (height + space), width, height));

        int sideWidth = ((Image) ((KeyNavigator) screen.findById(5)).getTag()).getWidth();
        int sideHeight = ((Image) ((KeyNavigator) screen.findById(5)).getTag()).getHeight();

        // The about and gallery buttons are inset a quarter of their width from the left and right
        // edges. Both sit at the first button's top plus half their own height.
        screen.findById(5).setBounds(new Rect(sideWidth / 4, topMargin + space + sideHeight / 2, sideWidth, sideHeight));
        screen.findById(6).setBounds(new Rect(Keys.width - sideWidth - sideWidth / 4, topMargin + space + sideHeight / 2, sideWidth, sideHeight));

        // Selector
        KeyNavigator selector;
        (selector = new KeyNavigator(buttonSkin, false)).setIndex(1);
        selector.setTag(
                selectorImage == null
                ? (selectorImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(selectorPath).toString())) : selectorImage);
        screen.addChild(selector);
        centerOn(selector, playNav);

        return screen;
    }

    /**
     * Pause overlay container with id 601. It holds menu 604, restart 603, resume 602 and selector
     * 605; onChange maps these to game commands or to a return to the main menu.
     */
    public final WidgetContainer createPauseMenu() {
        TiledBackground tiledBackground = new TiledBackground();
        // The dotted overlay sprite is loaded once, cut into 3x3 frames and tiled like the dialog
        // background.
        if (dottedSprite == null) {
            dottedSprite
                    = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append("/dotted.png").toString()), 3, 3);
        }
        tiledBackground.setImages(dottedSprite, dottedSprite);
        tiledBackground.setTileModes(5, 5);
        WidgetContainer screen;
        (screen = new WidgetContainer(tiledBackground, screenHost.getRoot().getGraphics())).setIndex(601);
        screen.setListener(this);
        KeyNavigator menuNav;
        (menuNav = new KeyNavigator(buttonSkin, true)).setIndex(604);
        menuNav.setTag(
                menuImage == null
                ? (menuImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append("/mi_menu.png").toString())) : menuImage);
        menuNav.setListener(this);
        screen.addChild(menuNav);
        KeyNavigator restartNav;
        (restartNav = new KeyNavigator(buttonSkin, true)).setIndex(603);
        restartNav.setTag(
                restartImage == null
                ? (restartImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append("/mi_restart.png").toString())) : restartImage);

        restartNav.setListener(this);
        screen.addChild(restartNav);
        KeyNavigator resumeNav;
        (resumeNav = new KeyNavigator(buttonSkin, true)).setIndex(602);
        // The resume button reuses the play image, so it shares the cache with the main menu's
        // play button.
        resumeNav.setTag(
                playImage == null
                ? (playImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(playPath).toString())) : playImage);
        resumeNav.setListener(this);

        screen.addChild(resumeNav);
        screen.setBounds(new Rect(0, 0, Keys.width,
                Keys.height));

        // Three buttons in one row, sized from the menu image, with four equal gaps. On a 240-wide
        // screen with 60-pixel buttons, space is (240-180)/4 = 15, giving lefts 15, 90 and 165.
        int width = ((Image) ((KeyNavigator) screen.findById(604)).getTag()).getWidth();
        int height = ((Image) ((KeyNavigator) screen.findById(604)).getTag()).getHeight();
        int space;
        int left = space = (Keys.width - width * 3) / 4;
        // The row sits two button heights above the bottom of the screen.
        int top = Keys.height - height * 2;

        screen.findById(604).setBounds(new Rect(left, top, width, height));
        left += width + space;
        screen.findById(603).setBounds(new Rect(left, top, width, height));
        screen.findById(602).setBounds(new Rect(left + (width + space), top, width, height));

        // Selector
        KeyNavigator selector;
        (selector = new KeyNavigator(buttonSkin, false)).setIndex(605);
        selector.setTag(
                selectorImage == null
                ? (selectorImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(selectorPath).toString())) : selectorImage);
        screen.addChild(selector);
        // The selector starts on the menu button, the first of the three.
        centerOn(selector, menuNav);
        return screen;
    }

    /**
     * Each page owns two gallery slots, 2*page and 2*page+1. Page 1 marks slot 2 on the first
     * call; once slot 2 is set, later calls mark slot 3. The flags are saved before the screen
     * opens at the slot just marked.
     */
    public final void showGalleryPage(int page) {
        int index = page << 1;
        if (galleryImages.isLoaded(index)) {
            index++;
        }
        galleryImages.markLoaded(index, true);

        galleryStore.save();
        // Screen id 802 makes its back event only pop this screen. The gallery opened from the
        // main menu uses id 801, whose back event returns to a fresh main menu.
        screenHost.pushScreen(createGalleryScreen(802, galleryImages, index));
    }

    /**
     * Every role of the theme uses textSkin. The page screen gets the gallery state, the index to
     * open at and MainController.langDir, and is given the full screen bounds.
     */
    private WidgetContainer createGalleryScreen(int id, PageState state, int defaultIndex) {
        DefaultTheme theme = new DefaultTheme();
        theme.setTitle(textSkin);
        theme.setBody(textSkin);
        theme.setFooter(textSkin);
        theme.setButton(textSkin);
        theme.setCounter(textSkin);

        PageScreen pageScreen;
        (pageScreen = new PageScreen(midlet,
                theme, screenHost.getRoot().getGraphics(), state, defaultIndex, MainController.langDir)).setIndex(id);

        pageScreen.setListener(this);
        // Cached images for the page screen: the "no" image for back, the locker for loading, and
        // the arrows for left and right.
        pageScreen.setBackContent(
                noImage == null
                ? (noImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(noPath).toString())) : noImage);

        pageScreen.setLoadingContent(
                lockerImage == null
                ? (lockerImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(lockerPath).toString())) : lockerImage);

        pageScreen.setLeftContent(
                arrowLeftImage == null
                ? (arrowLeftImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(arrowLeftPath).toString())) : arrowLeftImage);

        pageScreen.setRightContent(
                arrowRightImage == null
                ? (arrowRightImage
                = ImageUtils.loadImage(new StringBuffer()
                .append(MainController.resourceDir)
                .append(arrowRightPath).toString())) : arrowRightImage);

        pageScreen.setBounds(new Rect(0, 0, Keys.width,
                Keys.height));

        return pageScreen;
    }

    // Text page with scroll arrows and up to two bottom buttons (an id of -1 leaves the button out)
    private WidgetContainer createTextScreen(String text, int leftId, Image leftImage, int rightId, Image rightImage) {
        WidgetContainer screen;
        (screen = new WidgetContainer(dialogLayer, screenHost.getRoot().getGraphics())).setIndex(201);
        screen.setListener(this);
        KeyNavigator upArrow;
        (upArrow = new KeyNavigator(buttonSkin, false)).setIndex(10);
        upArrow.setTag(arrowUpImage == null ? (arrowUpImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(arrowUpPath).toString())) : arrowUpImage);
        upArrow.setListener(this);
        screen.addChild(upArrow);
        KeyNavigator downArrow;
        (downArrow = new KeyNavigator(buttonSkin, false)).setIndex(11);
        downArrow.setTag(arrowDownImage == null ? (arrowDownImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(arrowDownPath).toString())) : arrowDownImage);
        downArrow.setListener(this);
        screen.addChild(downArrow);
        TiledBackground listBackground;
        (listBackground = new TiledBackground()).setFillColors(0, 0);
        ListContainer list;
        (list = new ListContainer(listBackground, screen.getGraphics())).setIndex(202);
        list.setListener(this);
        // When both buttons are given, buttonId ends as the right one. Its height alone reserves
        // room at the bottom, so both images should share a height.
        int buttonId = -1;
        screen.addChild(list);
        if (leftId != -1) {
            KeyNavigator button = createBottomLeftButton(leftId, leftImage);
            screen.addChild(button);
            screen.setLeftButton(button);
            buttonId = leftId;
        }
        if (rightId != -1) {
            KeyNavigator button = createBottomRightButton(rightId, rightImage);
            screen.addChild(button);
            screen.setRightButton(button);
            buttonId = rightId;
        }
        Widget button;
        // With no button, findById gets -1 and yields null, so no room is reserved.
        int buttonHeight = (button = screen.findById(buttonId)) == null ? 0 : button.getBounds().height;
        // Screens 130 pixels wide or narrower start the page at sideMargin instead of the taller
        // topMargin.
        int top = Keys.width <= 130 ? sideMargin : topMargin;
        screen.setBounds(new Rect(sideMargin, top, Keys.width - 2 * sideMargin, Keys.height - top - sideMargin - buttonHeight));
        // area is the container's inner rectangle after its background frame. The arrows and list
        // are placed inside it.
        Rect area = screen.getHost().measureBounds(screen);
        int arrowWidth = ((Image) ((KeyNavigator) screen.findById(10)).getTag()).getWidth();
        // The arrows use fixed 20x20 bounds centred by the up image's width. The list fills the
        // area between them, 20 pixels below the top and 40 pixels shorter.
        screen.findById(10).setBounds(new Rect(area.left + area.width / 2 - arrowWidth / 2, area.top, 20, 20));
        screen.findById(11).setBounds(new Rect(area.left + area.width / 2 - arrowWidth / 2, area.top + area.height - 20, 20, 20));
        screen.findById(202).setBounds(new Rect(area.left, area.top + 20, area.width, area.height - 40));
        WidgetContainer measure;
        (measure = new WidgetContainer(listBackground, screen.getGraphics())).setBounds(new Rect(list.getViewport()));
        // The space width comes from the same font textSkin uses, and textSkin is registered as
        // style "r1". The layout returns one widget per laid-out line.
        TextLayout layout = new TextLayout();
        if (GameMidlet.controller.isRussian()) {
            layout.setSpaceWidth(MainController.systemFont.charWidth(' '));
        } else {
            layout.setSpaceWidth(MainController.menuFont.getSpaceWidth());
        }
        layout.registerStyle("r1", textSkin);
        Vector lines = layout.layout(text, listBackground.measureBounds(measure));
        // The farthest right and bottom edges of all lines show how much of the text box the text
        // really uses.
        int maxRight = 0;
        int maxBottom = 0;
        Enumeration enumeration = lines.elements();
        while (enumeration.hasMoreElements()) {
            Widget line;
            if ((line = (Widget) enumeration.nextElement()).getBounds().getRight() > maxRight) {
                maxRight = line.getBounds().getRight();
            }
            if (line.getBounds().getBottom() > maxBottom) {
                maxBottom = line.getBounds().getBottom();
            }
            list.addChild(line);
        }
        list.layoutChildren();
        // Free space is what is left of the text box beyond the text. A box at left 10 and 200
        // wide with text ending at 150 leaves 200-140 = 60 pixels.
        int freeWidth = listBackground.measureBounds(measure).width - (maxRight - listBackground.measureBounds(measure).left);
        int freeHeight = listBackground.measureBounds(measure).height - (maxBottom - listBackground.measureBounds(measure).top);
        // Shrink the screen to the text and centre the text in it
        if (freeWidth >= 0 && freeHeight >= 0) {
            Rect bounds = screen.getBounds();
            // With 40 free pixels in height, the screen moves down 20 and loses 40. The list is
            // then refitted to the new inner area.
            screen.setBounds(new Rect(bounds.left, bounds.top + freeHeight / 2, bounds.width, bounds.height - freeHeight));
            ListContainer content;
            (content = (ListContainer) screen.findById(202)).setBounds(screen.getHost().measureBounds(screen));
            // Half the free width and height, such as 30 and 20 for 60 and 40 free pixels, becomes
            // the list offset. The viewport and bounds are then pulled back by the same halves.
            content.setOffset(freeWidth / 2, freeHeight / 2);
            content.getViewport().left -= freeWidth / 2;
            content.getViewport().top -= freeHeight / 2;
            content.getBounds().left -= freeWidth / 2;
            content.getBounds().top -= freeHeight / 2;
        }
        return screen;
    }

    /**
     * Result entry container with id 701. Its data {gameIndex, score} is read back by case 706
     * when button 706 is pressed; 702 is the cup, 703 the name editor and 704 the score label.
     */
    public final WidgetContainer createResultScreen(int gameIndex, int score) {
        WidgetContainer screen;
        (screen = new WidgetContainer(dialogLayer, screenHost.getRoot().getGraphics())).setIndex(701);
        screen.setListener(this);
        screen.setData(new int[]{gameIndex, score});
        KeyNavigator cupNav;
        (cupNav = new KeyNavigator(buttonSkin, false)).setIndex(702);
        cupNav.setTag(resultCupImage == null ? (resultCupImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(resultCupPath).toString())) : resultCupImage);
        screen.addChild(cupNav);
        TextLabel editorSkin;
        if (GameMidlet.controller.isRussian()) {
            (editorSkin = new TextLabel(MainController.systemFont)).setColor(0x00FFE100);
        } else {
            editorSkin = new TextLabel(MainController.menuFont);
        }
        // The editor frame is a three-frame horizontal sprite, tiled in mode 3 with 5 pixels of
        // padding.
        if (resultBoxSprite == null) {
            resultBoxSprite = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(resultBoxPath).toString()), 3, 1);
        }
        editorSkin.setImages(resultBoxSprite, resultBoxSprite);
        editorSkin.setTileModes(3, 3);
        editorSkin.setPadding(5);
        TextItem nameEditor;
        (nameEditor = new TextItem(editorSkin, (short) 0, 10)).setIndex(703);
        // The editor sends events both to its listener and to its alternate listener. Both are
        // this controller, and case 703 ignores them.
        nameEditor.setListener(this);
        nameEditor.setAltListener(this);
        screen.addChild(nameEditor);
        KeyNavigator scoreNav;
        (scoreNav = new KeyNavigator(buttonSkin, false)).setIndex(704);
        // The score label's text is "S" followed by the score, as in "S1200" for 1200.
        scoreNav.setTag(new StringBuffer().append("S").append(score).toString());
        screen.addChild(scoreNav);
        KeyNavigator okButton = createBottomRightButton(706, yesImage == null ? (yesImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(yesPath).toString())) : yesImage);
        screen.addChild(okButton);
        screen.setRightButton(okButton);
        // The screen first spans the full height. Children are placed from its top, then
        // everything is shifted once the real height is known.
        screen.setBounds(new Rect(sideMargin, 0, Keys.width - 2 * sideMargin, Keys.height));
        Rect area;
        int top = (area = screen.getHost().measureBounds(screen)).top;
        TextItem editor;
        // The editor's height is one frame of the result box sprite. The same value serves as the
        // vertical gap unit.
        int editorHeight = ((Sprite) ((TextLabel) (editor = (TextItem) screen.findById(703)).getHost()).getImage(false)).getHeight();
        KeyNavigator cup = (KeyNavigator) screen.findById(702);
        Image image = (Image) cup.getTag();
        cup.setBounds(new Rect(area.getCenterX() - image.getWidth() / 2, top, image.getWidth(), image.getHeight()));
        // With top 10, a 50-pixel cup and a 20-pixel editor, the editor starts at 10+50+20 = 80
        // and the score label at 80+40 = 120.
        int editorTop = top + (image.getHeight() + editorHeight);
        editor.setBounds(new Rect(area.left, editorTop, area.width, editorHeight));
        Widget scoreLabel;
        (scoreLabel = screen.findById(704)).setBounds(new Rect(area.left, editorTop + (editorHeight + editorHeight), area.width, MainController.scoreFont.getLineHeight()));
        // Fit the height to the content and centre the screen vertically
        screen.getBounds().height = screen.getHost().measureSize(screen).height + cup.getBounds().height + editor.getBounds().height + scoreLabel.getBounds().height + editorHeight * 2;
        // On a 320-high screen with 200 pixels of content, top is 60. The three children were
        // placed relative to top 0, so each moves down by the same 60.
        screen.getBounds().top = (Keys.height - screen.getBounds().height) / 2;
        cup.getBounds().top += screen.getBounds().top;
        editor.getBounds().top += screen.getBounds().top;
        scoreLabel.getBounds().top += screen.getBounds().top;
        // The editor is prefilled with the last name stored in scoreRecord; case 706 stores
        // whatever the player leaves there.
        nameEditor.setText(scoreRecord.playerName);
        return screen;
    }

    // Header row (the highlighted entry or a blank line) is left out when skipHeader is set
    private void fillScoreTable(WidgetContainer screen, Vector entries, ScoreEntry highlight, boolean skipHeader) {
        // The screen must contain list 705 with a TiledBackground host, as built by
        // createLevelSelect. The list is emptied and rebuilt, so repeated calls replace the rows.
        ListContainer list;
        TiledBackground listBackground = (TiledBackground) (list = (ListContainer) screen.findById(705)).getHost();
        WidgetContainer measure;
        (measure = new WidgetContainer(listBackground, screen.getGraphics())).setBounds(new Rect(list.getViewport()));
        Rect area = listBackground.measureBounds(measure);
        list.removeAll();
        int top = 0;
        int lineHeight;
        // The row height follows the font textSkin uses, so rows match the drawn text.
        if (GameMidlet.controller.isRussian()) {
            lineHeight = MainController.systemFont.getHeight();
        } else {
            lineHeight = MainController.menuFont.getLineHeight();
        }
        // A header takes two row slots, the row and a blank gap, so entries start at
        // 2*(lineHeight+1). Without the header they start at the top of the area.
        if (!skipHeader) {
            if (highlight == null) {
                KeyNavigator cell = new KeyNavigator(textSkin);
                cell.setTag(" ");
                cell.setBounds(new Rect(area.left, area.top, area.width, lineHeight));
                list.addChild(cell);
            } else {
                // Columns are a quarter, a half and a quarter of the width. In a 200-wide area,
                // rank covers 0 to 50, name 50 to 150 and score 150 to 200, offset by area.left.
                KeyNavigator rankCell = new KeyNavigator(textSkin);
                rankCell.setTag(new StringBuffer().append(highlight.rank).append("").toString());
                rankCell.setBounds(new Rect(area.left, area.top, area.width / 4, lineHeight));
                list.addChild(rankCell);
                KeyNavigator nameCell = new KeyNavigator(textSkin);
                nameCell.setTag(highlight.userName.toUpperCase());
                nameCell.setBounds(new Rect(area.left + area.width / 4, area.top, area.width / 2, lineHeight));
                list.addChild(nameCell);
                KeyNavigator scoreCell = new KeyNavigator(textSkin);
                scoreCell.setTag(new StringBuffer().append(highlight.score).append("").toString());
                scoreCell.setBounds(new Rect(area.left + area.width / 4 * 3, area.top, area.width / 4, lineHeight));
                list.addChild(scoreCell);
            }
            top = 0 + 2 * (lineHeight + 1);
        }
        // Entries are drawn in vector order with their ranks as stored, and names in upper case.
        // Each row takes lineHeight plus one pixel.
        if (entries != null && entries.size() != 0) {
            int size = entries.size();
            for (int index = 0; index < size; index++) {
                ScoreEntry entry = (ScoreEntry) entries.elementAt(index);
                KeyNavigator rankCell = new KeyNavigator(textSkin);
                rankCell.setTag(new StringBuffer().append(entry.rank).append("").toString());
                rankCell.setBounds(new Rect(area.left, area.top + top, area.width / 4, lineHeight));
                list.addChild(rankCell);
                KeyNavigator nameCell = new KeyNavigator(textSkin);
                nameCell.setTag(entry.userName.toUpperCase());
                nameCell.setBounds(new Rect(area.left + area.width / 4, area.top + top, area.width / 2, lineHeight));
                list.addChild(nameCell);
                KeyNavigator scoreCell = new KeyNavigator(textSkin);
                scoreCell.setTag(new StringBuffer().append(entry.score).append("").toString());
                scoreCell.setBounds(new Rect(area.left + area.width / 4 * 3, area.top + top, area.width / 4, lineHeight));
                list.addChild(scoreCell);
                top += lineHeight + 1;
            }
        } else {
            // A null or empty list still gets one blank cell, so the list never ends up empty.
            KeyNavigator cell = new KeyNavigator(textSkin);
            cell.setTag(" ");
            cell.setBounds(new Rect(area.left, area.top + top, area.width, lineHeight));
            list.addChild(cell);
        }
        // Rows are laid out only after all cells are added.
        list.layoutChildren();
    }

    /**
     * Despite its name, this builds the score-table screen, container 501, for one game id. Tabs
     * 503 to 505 are local, 24 and all; 506 is the tab marker, 502 back, 10 and 11 arrows, 705 the
     * score list. Its data {gameId, selectedTab} lets case 501 skip reloading the tab already
     * shown.
     */
    private WidgetContainer createLevelSelect(int gameId, int selectedTab) {
        NavigableScreen screen;
        (screen = new NavigableScreen(dialogLayer, this.screenHost.getRoot().getGraphics())).setIndex(501);
        screen.setListener(this);
        screen.setData(new int[]{gameId, selectedTab});
        KeyNavigator localTab;
        (localTab = new KeyNavigator(buttonSkin, true)).setIndex(503);
        localTab.setTag(localSprite == null ? (localSprite = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(localPath).toString()), 2, 1)) : localSprite);
        // Frames on the shared tab sprites mark the selected tab, 0 for it and 1 for the others.
        // Case 501 flips them when the focus moves.
        localSprite.setFrame(selectedTab == 503 ? 0 : 1);
        screen.addChild(localTab);
        KeyNavigator global24Tab;
        (global24Tab = new KeyNavigator(buttonSkin, true)).setIndex(504);
        global24Tab.setTag(global24Sprite == null ? (global24Sprite = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(global24Path).toString()), 2, 1)) : global24Sprite);
        global24Sprite.setFrame(selectedTab == 504 ? 0 : 1);
        screen.addChild(global24Tab);
        KeyNavigator globalAllTab;
        (globalAllTab = new KeyNavigator(buttonSkin, true)).setIndex(505);
        globalAllTab.setTag(globalAllSprite == null ? (globalAllSprite = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(globalAllPath).toString()), 2, 1)) : globalAllSprite);
        globalAllSprite.setFrame(selectedTab == 505 ? 0 : 1);
        screen.addChild(globalAllTab);
        Widget tabMarker;
        (tabMarker = new KeyNavigator(new CursorRenderer(), false)).setIndex(506);
        screen.addChild(tabMarker);
        KeyNavigator backButton = createBottomLeftButton(502, noImage == null ? (noImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(noPath).toString())) : noImage);
        screen.addChild(backButton);
        screen.setLeftButton(backButton);
        // The back button is both the left and the centre button of this screen.
        screen.setCenterButton(backButton);
        screen.focusChild(screen.findById(selectedTab));
        int buttonHeight = screen.findById(502).getBounds().height;
        // The screen is inset by sideMargin on every side and ends above the back button.
        screen.setBounds(new Rect(sideMargin, sideMargin, Keys.width - 2 * sideMargin, Keys.height - 2 * sideMargin - buttonHeight));
        Rect area = screen.getHost().measureBounds(screen);
        int localWidth = ((Sprite) ((KeyNavigator) screen.findById(503)).getTag()).getWidth();
        int global24Width = ((Sprite) ((KeyNavigator) screen.findById(504)).getTag()).getWidth();
        int globalAllWidth = ((Sprite) ((KeyNavigator) screen.findById(505)).getTag()).getWidth();
        int tabHeight = ((Sprite) ((KeyNavigator) screen.findById(503)).getTag()).getHeight();
        screen.findById(503).setBounds(new Rect(area.left, area.top, localWidth, tabHeight));
        // Tabs are aligned left, centred and right within the area. Their sizes are taken from
        // sprite frames, not whole images.
        screen.findById(504).setBounds(new Rect(area.getCenterX() - global24Width / 2, area.top, global24Width, tabHeight));
        screen.findById(505).setBounds(new Rect(area.getRight() - globalAllWidth, area.top, globalAllWidth, tabHeight));
        // The marker strip is as wide as the area and sideMargin high, just below the tabs. Its
        // data is the x the cursor is drawn at.
        screen.findById(506).setBounds(new Rect(area.left, area.top + tabHeight, area.width, sideMargin));
        tabMarker.setData(new Integer(screen.getFocused().getBounds().getCenterX()));
        KeyNavigator upArrow;
        (upArrow = new KeyNavigator(buttonSkin, false)).setIndex(10);
        upArrow.setTag(arrowUpImage == null ? (arrowUpImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(arrowUpPath).toString())) : arrowUpImage);
        upArrow.setListener(this);
        screen.addChild(upArrow);
        KeyNavigator downArrow;
        (downArrow = new KeyNavigator(buttonSkin, false)).setIndex(11);
        downArrow.setTag(arrowDownImage == null ? (arrowDownImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(arrowDownPath).toString())) : arrowDownImage);
        downArrow.setListener(this);
        screen.addChild(downArrow);
        TiledBackground listBackground;
        (listBackground = new TiledBackground()).setFillColors(0, 0);
        Widget list;
        (list = new ListContainer(listBackground, screen.getGraphics())).setIndex(705);
        list.setListener(this);
        screen.addChild(list);
        // The list fills the area below the tabs, between the two arrows
        Rect listArea;
        (listArea = screen.getHost().measureBounds(screen)).top = screen.findById(503).getBounds().getBottom() + 2 * sideMargin;
        listArea.height -= screen.findById(503).getBounds().height + 2 * sideMargin;
        KeyNavigator up;
        int upWidth = ((Image) (up = (KeyNavigator) screen.findById(10)).getTag()).getWidth();
        int upHeight = ((Image) up.getTag()).getHeight();
        KeyNavigator down;
        int downWidth = ((Image) (down = (KeyNavigator) screen.findById(11)).getTag()).getWidth();
        int downHeight = ((Image) down.getTag()).getHeight();
        up.setBounds(new Rect(listArea.left + listArea.width / 2 - upWidth / 2, listArea.top, upWidth, upHeight));
        down.setBounds(new Rect(listArea.left + listArea.width / 2 - downWidth / 2, listArea.top + listArea.height - downHeight, downWidth, downHeight));
        // The list sits one pixel below the up arrow and one pixel above the down arrow, hence the
        // height minus both arrow heights and 2.
        screen.findById(705).setBounds(new Rect(listArea.left, listArea.top + upHeight + 1, listArea.width, listArea.height - upHeight - downHeight - 2));
        screen.setHeaders(new int[]{503, 504, 505});
        screen.setReturnId(705);
        // The selected tab is chosen last, once all children, headers and the return id exist.
        screen.selectComponent(selectedTab);
        return screen;
    }

    /**
     * The button is sized to its image, flush with the left edge and one pixel above the bottom
     * edge. It listens to this controller, so a press reaches onChange under the given id.
     */
    private KeyNavigator createBottomLeftButton(int id, Image image) {
        KeyNavigator navigator;
        (navigator = new KeyNavigator(buttonSkin, false)).setIndex(id);

        navigator.setFocusable(true);
        navigator.setListener(this);
        navigator.setTag(image);
        navigator.setBounds(new Rect(0, Keys.height
                - image.getHeight() - 1, image.getWidth(),
                image.getHeight()));

        return navigator;
    }

    /**
     * Same as the bottom-left button, but flush with the right edge.
     */
    private KeyNavigator createBottomRightButton(int id, Image image) {
        KeyNavigator navigator;
        (navigator = new KeyNavigator(buttonSkin, false)).setIndex(id);

        navigator.setFocusable(true);
        navigator.setListener(this);

        navigator.setTag(image);
        navigator.setBounds(new Rect(Keys.width
                - image.getWidth(), Keys.height
                - image.getHeight() - 1, image.getWidth(),
                image.getHeight()));

        return navigator;
    }

    // SlotListener
    public final void onChange(Slot slot) {
        // Dispatch runs through six switches in turn on the owner widget's index. Their case ids
        // do not overlap, so at most one case acts per event. Flag 0 cases do a button's action,
        // flag 13 cases move a selector or tab marker, and flag 7 advances the progress sprite.
        switch (slot.getOwner().getIndex()) {
            case 2:
                // Play swaps the main menu for difficulty screen 20. Its buttons 22 to 24 send
                // handleCommand(2, offset), 21 goes back and 25 is its selector.
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    WidgetContainer screen;
                    (screen = new WidgetContainer(menuLayer, screenHost.getRoot().getGraphics())).setIndex(20);
                    screen.setListener(this);
                    KeyNavigator easyNav;
                    (easyNav = new KeyNavigator(buttonSkin, true)).setIndex(22);
                    easyNav.setTag(difficulty1Image == null ? (difficulty1Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty1Path).toString())) : difficulty1Image);
                    easyNav.setListener(this);
                    screen.addChild(easyNav);
                    KeyNavigator mediumNav;
                    (mediumNav = new KeyNavigator(buttonSkin, true)).setIndex(23);
                    mediumNav.setTag(difficulty2Image == null ? (difficulty2Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty2Path).toString())) : difficulty2Image);
                    mediumNav.setListener(this);
                    screen.addChild(mediumNav);
                    KeyNavigator hardNav;
                    (hardNav = new KeyNavigator(buttonSkin, true)).setIndex(24);
                    hardNav.setTag(difficulty3Image == null ? (difficulty3Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty3Path).toString())) : difficulty3Image);
                    hardNav.setListener(this);
                    screen.addChild(hardNav);
                    KeyNavigator backButton = createBottomLeftButton(21, noImage == null ? (noImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(noPath).toString())) : noImage);
                    screen.addChild(backButton);
                    screen.setLeftButton(backButton);
                    screen.setBounds(new Rect(0, 0, Keys.width, Keys.height));
                    int width = ((Image) ((KeyNavigator) screen.findById(22)).getTag()).getWidth();
                    int height = ((Image) ((KeyNavigator) screen.findById(22)).getTag()).getHeight();
                    // Same column layout as the main menu, with the three difficulty images in
                    // place of play, info and scores.
                    int space = (Keys.height - topMargin - bottomMargin - height * 3) / 4;
                    int left = (Keys.width - width) / 2;
                    int top = topMargin + space;
                    screen.findById(22).setBounds(new Rect(left, top, width, height));
                    top += height + space;
                    screen.findById(23).setBounds(new Rect(left, top, width, height));
                    screen.findById(24).setBounds(new Rect(left, top + (height + space), width, height));
                    // Selector
                    KeyNavigator selector;
                    (selector = new KeyNavigator(buttonSkin, false)).setIndex(25);
                    selector.setTag(selectorImage == null ? (selectorImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(selectorPath).toString())) : selectorImage);
                    screen.addChild(selector);
                    centerOn(selector, easyNav);
                    screenHost.pushScreen(screen);
                }
                break;
            case 3:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    // Info page with only a left back button, 203. The last switch returns it to
                    // the main menu; -1 leaves out the right button.
                    screenHost.pushScreen(createTextScreen(bundle.getString(2), 203,
                            noImage == null ? (noImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(noPath).toString())) : noImage, -1,
                            null));
                }
                break;
            case 4:
                // Scores opens difficulty screen 30 with buttons 32 to 34. These open the score
                // table of difficultyLevels[id-32]; 31 goes back and 35 is the selector.
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    WidgetContainer screen;
                    (screen = new WidgetContainer(menuLayer, screenHost.getRoot().getGraphics())).setIndex(30);
                    screen.setListener(this);
                    KeyNavigator easyNav;
                    (easyNav = new KeyNavigator(buttonSkin, true)).setIndex(32);
                    easyNav.setTag(difficulty1Image == null ? (difficulty1Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty1Path).toString())) : difficulty1Image);
                    easyNav.setListener(this);
                    screen.addChild(easyNav);
                    KeyNavigator mediumNav;
                    (mediumNav = new KeyNavigator(buttonSkin, true)).setIndex(33);
                    mediumNav.setTag(difficulty2Image == null ? (difficulty2Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty2Path).toString())) : difficulty2Image);
                    mediumNav.setListener(this);
                    screen.addChild(mediumNav);
                    KeyNavigator hardNav;
                    (hardNav = new KeyNavigator(buttonSkin, true)).setIndex(34);
                    hardNav.setTag(difficulty3Image == null ? (difficulty3Image = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(difficulty3Path).toString())) : difficulty3Image);
                    hardNav.setListener(this);
                    screen.addChild(hardNav);
                    KeyNavigator backButton = createBottomLeftButton(31, noImage == null ? (noImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(noPath).toString())) : noImage);
                    screen.addChild(backButton);
                    screen.setLeftButton(backButton);
                    screen.setCenterButton(backButton);
                    screen.setBounds(new Rect(0, 0, Keys.width, Keys.height));
                    int width = ((Image) ((KeyNavigator) screen.findById(32)).getTag()).getWidth();
                    int height = ((Image) ((KeyNavigator) screen.findById(32)).getTag()).getHeight();
                    int space = (Keys.height - topMargin - bottomMargin - height * 3) / 4;
                    int left = (Keys.width - width) / 2;
                    int top = topMargin + space;
                    screen.findById(32).setBounds(new Rect(left, top, width, height));
                    top += height + space;
                    screen.findById(33).setBounds(new Rect(left, top, width, height));
                    screen.findById(34).setBounds(new Rect(left, top + (height + space), width, height));
                    // Selector
                    KeyNavigator selector;
                    (selector = new KeyNavigator(buttonSkin, false)).setIndex(35);
                    selector.setTag(selectorImage == null ? (selectorImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(selectorPath).toString())) : selectorImage);
                    screen.addChild(selector);
                    centerOn(selector, easyNav);
                    screenHost.pushScreen(screen);
                }
                break;
            case 5:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    WidgetContainer screen;
                    (screen = new WidgetContainer(dialogLayer, screenHost.getRoot().getGraphics())).setIndex(101);
                    screen.setListener(this);
                    KeyNavigator logoNav;
                    (logoNav = new KeyNavigator(buttonSkin, true)).setIndex(102);
                    logoNav.setTag(
                            logoImage == null
                            ? (logoImage
                            = ImageUtils.loadImage(new StringBuffer()
                            .append(MainController.resourceDir)
                            .append(logoPath).toString())) : logoImage);
                    screen.addChild(logoNav);
                    KeyNavigator textNav;
                    (textNav = new KeyNavigator(textSkin, false)).setIndex(104);
                    textNav.setTag(new StringBuffer()
                            .append(GameMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("MIDlet-Name")))
                            .append(", ")
                            .append(GameMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("MIDlet-Version")))
                            .toString());
                    screen.addChild(textNav);
                    KeyNavigator backButton = createBottomLeftButton(105, (noImage == null ? (noImage = ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).
                            append(noPath).toString())) : noImage));
                    screen.addChild(backButton);
                    screen.setLeftButton(backButton);
                    screen.setCenterButton(backButton);

                    // frame is the size the container's background adds. It narrows the wrap width
                    // and enlarges the screen height below.
                    Rect frame = screen.getHost().measureSize(screen);
                    int buttonTop = screen.findById(105).getBounds().top;
                    KeyNavigator logo;
                    int logoWidth = ((Image) (logo = (KeyNavigator) screen.findById(102)).getTag()).getWidth();
                    int logoHeight = ((Image) logo.getTag()).getHeight();
                    KeyNavigator text = (KeyNavigator) screen.findById(104);
                    BitmapFont customFont;
                    int textHeight;
                    // Text height is the number of wrapped lines times the line height of the font
                    // textSkin uses, the bitmap font when one is set.
                    if ((customFont = textSkin.getCustomFont(false)) != null) {
                        Vector lines = ContentView.wrapText(customFont, Keys.width - frame.width - 2 * sideMargin, (String) text.getTag());
                        textHeight = customFont.getLineHeight() * lines.size();
                    } else {
                        Vector lines = ContentView.wrapText(textSkin.getFont(), Keys.width - frame.width - 2 * sideMargin, (String) text.getTag());
                        textHeight = textSkin.getFont().getHeight() * lines.size();
                    }
                    // Logo above the text, the whole block centred above the back button
                    screen.setBounds(new Rect(sideMargin, (buttonTop - 2 * sideMargin - logoHeight - textHeight - sideMargin - frame.height) / 2,
                            Keys.width - 2 * sideMargin, logoHeight + 2 * sideMargin + textHeight + sideMargin + frame.height));
                    Rect area = screen.getHost().measureBounds(screen);
                    logo.setBounds(new Rect(area.left + (area.width - logoWidth) / 2, area.top, logoWidth, logoHeight));
                    text.setBounds(new Rect(area.left, area.top + logoHeight + 2 * sideMargin, area.width, textHeight));
                    screenHost.pushScreen(screen);
                }
                break;
            case 6:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    // The gallery from the main menu opens at picture 0, and its back event, 801,
                    // leads to a new main menu.
                    screenHost.pushScreen(createGalleryScreen(801, galleryImages, 0));
                }
                break;
            case 7:
                if (slot.getFlags() == 0) {
                    // The player state is inverted first. Enabling starts play(0, -1) and shows
                    // the on icon; disabling shows the off icon. invalidate repaints the button
                    // with its new tag.
                    MainController.settings.player.setEnabled(!MainController.settings.player.isEnabled());
                    if (MainController.settings.player.isEnabled()) {
                        MainController.settings.player.play(0, -1);
                        ((KeyNavigator) slot.getOwner()).setTag(
                                musicOnImage
                                == null ? (musicOnImage = ImageUtils.loadImage(new StringBuffer().append(MainController.
                                resourceDir).append(musicOnPath).toString())) : musicOnImage);
                    } else {
                        ((KeyNavigator) slot.getOwner()).setTag(
                                musicOffImage
                                == null ? (musicOffImage
                                = ImageUtils.loadImage(new StringBuffer()
                                .append(MainController.resourceDir)
                                .append(musicOffPath).toString())) : musicOffImage);
                    }

                    slot.getOwner().invalidate();
                }
                break;
            case 8:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    // Quit confirmation: yes, 303, ends through handleCommand(3), and no, 304,
                    // returns to the main menu.
                    screenHost.pushScreen(createTextScreen(bundle.getString(4), 303,
                            yesImage
                            == null ? (yesImage
                            = ImageUtils.loadImage(new StringBuffer()
                            .append(MainController.resourceDir)
                            .append(yesPath).toString())) : yesImage, 304,
                            noImage
                            == null ? (noImage
                            = ImageUtils.loadImage(new StringBuffer()
                            .append(MainController.resourceDir)
                            .append(noPath).toString())) : noImage));
                }
                break;
            case 9:
                // Opens a fixed web address through the MIDlet. It runs for any flag, not only for
                // flag 0.
                GameMidlet.instance.openUrl("http://www.studio.example");
                break;
            case 20000:
                // Focus moved on the main menu, so selector 1 is centred on the newly focused
                // button.
                if (slot.getFlags() == 13) {
                    centerOn(
                            (KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(
                                    1), ((WidgetContainer) slot.getOwner()).getFocused());
                }
                break;
            default:
                break;
        }

        // Difficulty selection before a game
        int id = slot.getOwner().getIndex();
        switch (id) {
            case 20:
                // The difficulty screen's selector 25 follows the focus, and the screen registered
                // as 40000 is repainted.
                if (slot.getFlags() == 13) {
                    centerOn((KeyNavigator) screenHost.getTopScreen().findById(25), screenHost.getTopScreen().getFocused());
                    screenHost.findScreen(40000).invalidate();
                }
                break;
            case 21:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    screenHost.pushScreen(createMainMenu());
                }
                break;
            default:
                if (id >= 22 && id <= 24 && slot.getFlags() == 0) {
                    // The difficulty goes to the game as an offset from 22, so button 23 sends 1.
                    game.handleCommand(2, new Integer(id - 22));
                }
                break;
        }

        // Difficulty selection for the score tables
        id = slot.getOwner().getIndex();
        switch (id) {
            case 30:
                if (slot.getFlags() == 13) {
                    centerOn((KeyNavigator) screenHost.getTopScreen().findById(35), screenHost.getTopScreen().getFocused());
                    screenHost.findScreen(40000).invalidate();
                }
                break;
            case 31:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    screenHost.pushScreen(createMainMenu());
                }
                break;
            default:
                if (id >= 32 && id <= 34 && slot.getFlags() == 0) {
                    // Button 33 opens the table for difficultyLevels[1] = 2, on the local tab. The
                    // table is filled after the push, from local entries only and without a header
                    // row.
                    WidgetContainer screen = createLevelSelect(difficultyLevels[id - 32], 503);
                    screenHost.popScreen();
                    screenHost.pushScreen(screen);
                    fillScoreTable(screen, scoreRecord.getEntriesForGame(difficultyLevels[id - 32]), null, true);
                }
                break;
        }

        // Pause menu
        switch (slot.getOwner().getIndex()) {
            case 601:
                // Pause selector 605 follows the focus within the pause container.
                if (slot.getFlags() == 13) {
                    centerOn((KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(605), ((WidgetContainer) slot.getOwner()).getFocused());
                }
                break;
            case 602:
                if (slot.getFlags() == 0) {
                    game.handleCommand(1, null);
                }
                break;
            case 603:
                if (slot.getFlags() == 0) {
                    game.handleCommand(4, null);
                }
                break;
            case 604:
                if (slot.getFlags() == 0) {
                    // Two pops remove the pause overlay and the screen beneath it before the main
                    // menu is pushed.
                    screenHost.popScreen();
                    screenHost.popScreen();
                    screenHost.pushScreen(createMainMenu());
                }
                break;
            default:
                break;
        }

        // Score table tabs
        switch (slot.getOwner().getIndex()) {
            case 501: {
                WidgetContainer screen = (WidgetContainer) slot.getOwner();
                // Tab changes are handled only while screen 501 is on the stack. The tab's sprite
                // frames and the marker position update on every focus event.
                if (slot.getFlags() == 13 && screenHost.findScreen(501) != null) {
                    int gameId = ((int[]) screen.getData())[0];
                    switch (((WidgetContainer) slot.getOwner()).getFocused().getIndex()) {
                        case 503:
                            ((Sprite) ((KeyNavigator) screen.findById(503)).getTag()).setFrame(0);
                            ((Sprite) ((KeyNavigator) screen.findById(504)).getTag()).setFrame(1);
                            ((Sprite) ((KeyNavigator) screen.findById(505)).getTag()).setFrame(1);
                            screen.findById(506).setData(new Integer(screen.findById(503).getBounds().getCenterX()));
                            ((NavigableScreen) screen).selectComponent(503);
                            // The local tab fills the list at once from scoreRecord. The stored
                            // tab id stops a repeated focus event from rebuilding it.
                            if (((int[]) screen.getData())[1] != 503) {
                                fillScoreTable(screen, scoreRecord.getEntriesForGame(gameId), null, true);
                                screen.setData(new int[]{gameId, 503});
                            }
                            break;
                        case 504:
                            ((Sprite) ((KeyNavigator) screen.findById(503)).getTag()).setFrame(1);
                            ((Sprite) ((KeyNavigator) screen.findById(504)).getTag()).setFrame(0);
                            ((Sprite) ((KeyNavigator) screen.findById(505)).getTag()).setFrame(1);
                            screen.findById(506).setData(new Integer(screen.findById(504).getBounds().getCenterX()));
                            ((NavigableScreen) screen).selectComponent(504);
                            if (((int[]) screen.getData())[1] != 504) {
                                // The 24 tab starts a background thread with argument 24, and the
                                // all tab with 0. The tab id is stored right after start, so
                                // refocusing the same tab does not start a second thread.
                                Thread task
                                        = new Thread(new BackgroundTask(this, screen, 24));
                                task.start();
                                screen.setData(new int[]{gameId, 504});
                            }
                            break;
                        case 505:
                            ((Sprite) ((KeyNavigator) screen.findById(503)).getTag()).setFrame(1);
                            ((Sprite) ((KeyNavigator) screen.findById(504)).getTag()).setFrame(1);
                            ((Sprite) ((KeyNavigator) screen.findById(505)).getTag()).setFrame(0);
                            screen.findById(506).setData(new Integer(screen.findById(505).getBounds().getCenterX()));
                            ((NavigableScreen) screen).selectComponent(505);
                            if (((int[]) screen.getData())[1] != 505) {
                                Thread task
                                        = new Thread(new BackgroundTask(this, screen, 0));
                                task.start();
                                screen.setData(new int[]{gameId, 505});
                            }
                            break;
                        default:
                            break;
                    }
                    // The screen registered as 40000 is repainted after any tab focus event.
                    screenHost.findScreen(40000).invalidate();
                }
                break;
            }
            default:
                break;
        }

        switch (slot.getOwner().getIndex()) {
            case 101:
                if (slot.getFlags() == 13) {
                    // The selector 106 is moved only when the top screen contains it.
                    if (screenHost.getTopScreen().findById(106) != null) {
                        centerOn((KeyNavigator) screenHost.getTopScreen().findById(106), screenHost.getTopScreen().getFocused());
                    }
                    screenHost.findScreen(40000).invalidate();
                }
                break;
            // Back and "no" buttons of the about page, text pages, quit question, score table and
            // main-menu gallery all replace the top screen with a new main menu.
            case 105:
            case 203:
            case 204:
            case 304:
            case 502:
            case 801:
                if (slot.getFlags() == 0) {
                    screenHost.popScreen();
                    screenHost.pushScreen(createMainMenu());
                }
                break;
            case 303:
                if (slot.getFlags() == 0) {
                    // The alternate listener of the top screen is cleared before it is popped and
                    // the quit command is sent.
                    screenHost.getTopScreen().setAltListener(null);
                    screenHost.popScreen();
                    game.handleCommand(3, null);
                }
                break;
            case 401:
                // The loading screen sends flag 7 to its alternate listener. Each such event shows
                // the next progress frame and repaints.
                if (slot.getFlags() == 7) {
                    ((Sprite) ((KeyNavigator) ((WidgetContainer) slot.getOwner()).findById(402)).getTag()).nextFrame();
                    slot.getOwner().invalidate();
                }
                break;
            case 703:
                break;
            case 706:
                if (slot.getFlags() == 0) {
                    // The result screen is the OK button's parent. Its data holds {gameIndex,
                    // score}, and the edited name is stored back into scoreRecord for next time.
                    WidgetContainer screen = (WidgetContainer) slot.getOwner().getParent();
                    scoreRecord.playerName = ((TextItem) screen.findById(703)).getText();
                    ScoreEntry score = new ScoreEntry();
                    score.gameId = difficultyLevels[((int[]) screen.getData())[0]];
                    score.rank = 0;
                    score.score = ((int[]) screen.getData())[1];
                    score.userName = scoreRecord.playerName;
                    // The entry carries the record's current score and rank next to its own rank
                    // of 0. It is added with true and saved before the screen changes.
                    score.savedScore = scoreRecord.score;
                    score.savedRank = scoreRecord.rank;
                    scoreRecord.addEntry(score, true);
                    scoreStore.save();
                    screenHost.popScreen();
                    // The result is shown on the score table of the same game with the 24 tab
                    // selected. A LoadTask thread gets the new entry and the screen to fill.
                    WidgetContainer rankingScreen
                            = createLevelSelect(score.gameId, 504);

                    screenHost.pushScreen(rankingScreen);
                    Thread task
                            = new Thread(new LoadTask(this, rankingScreen, score));
                    task.start();
                }
                break;
            case 707:
                if (slot.getFlags() == 0) {
                    ((TextItem) slot.getOwner().getParent().findById(703)).clearChildren();
                }
                break;
            case 802:
                if (slot.getFlags() == 0) {
                    // The gallery opened by showGalleryPage closes by popping only, so the screen
                    // beneath it comes back.
                    screenHost.popScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loading screen, container 401. Its alternate listener is the controller, so flag-7 events
     * advance the progress sprite 402, which is centred on the screen.
     */
    static WidgetContainer createLoadingScreen(ScreenController self) {
        WidgetContainer screen;
        (screen = new WidgetContainer(self.menuLayer,
                self.screenHost.getRoot().getGraphics())).setIndex(401);

        screen.setAltListener(self);
        KeyNavigator nav;
        (nav = new KeyNavigator(self.buttonSkin, false)).setIndex(402);
        nav.setTag(progressSprite == null ? (progressSprite = ImageUtils.createSprite(ImageUtils.loadImage(new StringBuffer().append(MainController.resourceDir).append(progressPath).toString()), 1, 3)) : progressSprite);
        screen.addChild(nav);

        screen.setBounds(new Rect(0, 0, Keys.width,
                Keys.height));
        Widget progress;
        // The progress widget is sized by its host's measurement. On a 240x320 screen, a 40x40
        // size is placed at (100, 140).
        Rect size = (progress = screen.findById(402)).getHost().measureSize(progress);
        progress.setBounds(new Rect((Keys.width - size.width) / 2
                        , (Keys.height - size.height) / 2, size.width, size.height));
        return screen;
    }

    /**
     * Package-private static accessors that take the instance explicitly, giving code outside this
     * class the private display stack.
     */
    static Keys getDisplay(ScreenController self) {
        return self.screenHost;
    }

    /**
     * Returns the rankings client built in the constructor.
     */
    static ScoreClient getRankings(ScreenController self) {
        return self.rankings;
    }

    /**
     * Lets code outside the class fill a score list. It needs the same screen layout as the
     * private method, with list 705 present.
     */
    static void fillScoreTable(ScreenController self, WidgetContainer screen, Vector entries, ScoreEntry score, boolean skipHeader) {
        self.fillScoreTable(screen, entries, score, skipHeader);
    }

    /**
     * Returns the local score record shared with onChange.
     */
    static ScoreTable getScoreRecord(ScreenController self) {
        return self.scoreRecord;
    }

    /**
     * Returns the store that persists scoreRecord. Saving through it writes the same record
     * onChange saves.
     */
    static RecordStoreSettings getScoreStore(ScreenController self) {
        return self.scoreStore;
    }
}
