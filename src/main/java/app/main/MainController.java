/*
 * Drives start-up and the top-level screen stack. The constructor builds the canvas, the sound and
 * vibration settings and the screen and game controllers, then shows the canvas. onChange branches
 * on the index of the widget that raised a slot event. At start-up it loads bitmap fonts, prepares
 * layers and the board, and pushes the language grid. Picking a flag sets the language and leads
 * through the sound question and logo slideshow to the main menu. handleCommand and handleRequest
 * swap screens for game actions, while pauseGame and resumeGame stop and restart sound and save a
 * running game.
 */
package app.main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;
import app.state.Slot;
import app.state.SlotListener;
import app.text.BitmapFont;
import app.text.ImageUtils;
import app.ui.SlideshowScreen;
import app.ui.ToggleScreen;
import app.style.CompactTheme;
import app.style.ComponentRenderer;
import app.ui.skin.ContentView;
import app.ui.skin.TiledBackground;
import ui.widget.WidgetContainer;
import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.Rect;

public final class MainController implements SlotListener 
{

  private MIDlet   midlet = null;
  private Keys   canvas = null;

  private ScreenController   screenController = null;

  private GameController gameController = null;

  private VibratorSettings vibrator = null;

  /**
   * Prefixes for the slideshow, rotate-notice and font image paths, read when each image is first
   * loaded.
   */
  public static String altResourceDir = "";
  public static String resourceDir = "";

  private static String flagEnPath = "/lang_en.png";
  private static String flagDePath = "/lang_de.png";
  private static String flagFrPath = "/lang_fr.png";
  private static String flagEsPath = "/lang_es.png";
  private static String flagPtPath = "/lang_pt.png";

  private static Image selectorImage;
  private static String selectorPath = "/mi_selector.png";

  private static String rotPath = "/rot.png";
  private static Image rotImage;

  /**
   * Starts as "/" and is replaced when a flag is chosen in onChange.
   */
  public static String langDir = "/";

  /**
   * Guards pauseGame and resumeGame, so repeated focus-lost or focus-regained events act only
   * once.
   */
  private boolean paused = false;

	public static SoundSettings settings;

  public static Font systemFont;

  private static String fontMenuPath = "/fontMenu.png";
  private static Image fontMenuImage;
  private static char[] fontChars;
  private static short[] fontWidths;
  private static short fontOffset = 0;
  public static BitmapFont menuFont;

  private static String scoreNumPath = "/scoreNum.png";
  private static Image scoreNumImage;
  /**
   * Twelve glyphs in the same order as each twelve-entry scoreWidths table chosen in onChange.
   */
  private static char[] scoreChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'S', 'T'};
  private static short[] scoreWidths;
  /**
   * Spacing passed to the score BitmapFont: 1 for the 7-pixel sheet and 2 for the others.
   */
  private static short scoreGap;
	public static BitmapFont scoreFont;

  /**
   * True when entry 1 of the screen controller's bundle is "ru". In that case the start-up branch
   * uses the default system font and skips building menuFont.
   */
  public final boolean 
  isRussian()
  {
    if (screenController.bundle.getString(1).equals("ru"))
      return true;

    return false;
  }

	/**
	 * The root gets index 0 and this object as listener, so its start, resize and focus events
	 * arrive in onChange case 0. settings is assigned before either sub-controller is built.
	 */
	public MainController(MIDlet midlet)
	{
		this.midlet = midlet;

		canvas = new Keys(new TiledBackground());
		canvas.getRoot().setIndex(0);
    canvas.getRoot().setListener(this);

    settings = new SoundSettings();
    vibrator = new VibratorSettings();


		screenController = new ScreenController(midlet, canvas, this);
    gameController = new GameController(midlet, canvas, this);

		Display.getDisplay(this.midlet).setCurrent(canvas);
	}

  public final void
  showCanvas()
  {
    Display.getDisplay(midlet).setCurrent(canvas);
  }

  /**
   * Stores the directory and passes it to whichever controllers already exist.
   */
  private void 
  setLanguage(String dir)
  {
    langDir = dir;
    if (gameController != null) gameController.setLanguage(langDir);
    if (screenController != null) screenController.setLanguage(langDir);
  }

  /**
   * Every Throwable is caught, so a resource that cannot be read yields null rather than an
   * exception.
   */
  private static Image 
  loadImage(String path)
  {
		Image image = null;
    try {
      image = Image.createImage(BundleManager.rewriteResource2(path));
    } catch (Throwable e) {
    }
    return image;
  }

  /**
   * Builds the language screen (index 60000) with five flag items (ids 101 to 105) and a
   * non-focusable selector (id 106). The first flag is focused.
   */
  private WidgetContainer 
  createFlagMenu()
  {
    TiledBackground bgMenu = new TiledBackground();
    bgMenu.setFillColors(0, 0);

    /* create language menu items view/controller */
    ContentView contentView = new ContentView();
    contentView.setFillColors(-1, -1);
    WidgetContainer menu = new WidgetContainer(bgMenu, canvas.getRoot().getGraphics());
    menu.setIndex(60000);
    menu.setBounds(new Rect(0, 0, Keys.width, Keys.height));
    menu.setListener(this);

    Image [] flags = new Image [5];

    flags[0] = loadImage(flagEnPath);
    flags[1] = loadImage(flagDePath);
    flags[2] = loadImage(flagFrPath);
    flags[3] = loadImage(flagEsPath);
    flags[4] = loadImage(flagPtPath);

    // Cell sizes come from the first flag plus a 4-pixel margin. The three horizontal and four
    // vertical gaps share the leftover space. For example, on a 240x320 screen with 40x30 flags,
    // the cell is 44x34, spaceHor is 50 and spaceVer is 54. Flag 3 then lands at x=50*2+44=144 and
    // y=54*2+34=142.
    int cellWidth = flags[0].getWidth() + 4; 
    int cellHeight = flags[0].getHeight() + 4; 
    int spaceHor = (Keys.width - 2 * cellWidth) / 3;
    int spaceVer = (Keys.height - 3 * cellHeight) / 4;

    for (int j = 0; j < flags.length; j++) {
      LanguageItem item = new LanguageItem(contentView, true);
      // Ids 101 to 105 select the per-language branches of onChange. The Integer data 0 to 4 is
      // the grid position that LanguageItem navigates by.
      item.setIndex(101 + j);
      item.setTag(flags[j]);
      item.setBounds(new Rect(spaceHor * ((j % 2) + 1) + cellWidth * (j % 2), 
                              spaceVer * (1 + (j / 2)) + cellHeight * (j / 2), 
                              cellWidth, cellHeight));
      item.setListener(this);
      item.setData(new Integer(j));
      menu.addChild(item);
    }

    if (selectorImage == null) selectorImage = loadImage(selectorPath);

    KeyNavigator cursor = new KeyNavigator(contentView, false); 
    cursor.setIndex(106);
    Rect cr = menu.findById(101).getBounds();
    // The division runs before the multiplication. A 44-wide cell gives 44/4*3=33, so the selector
    // sits at three quarters of the cell, the same point case 60000 uses when focus moves.
    cursor.setBounds(new Rect(cr.left + cr.width / 4 * 3, cr.top + cr.height / 4 * 3, selectorImage.getWidth(), selectorImage.getHeight()));
    cursor.setTag(selectorImage);
    menu.addChild(cursor);
    menu.focusChild(menu.findById(101));
    return menu;
  }

  /**
   * Builds the sound question screen (index 30000) with one ContentView as title, body and footer.
   * Its toggle state is read in onChange case 30000.
   */
  private WidgetContainer
  createSoundQuestion()
  {
    TiledBackground bgMenu = new TiledBackground();
    bgMenu.setFillColors(0, 0);

    ContentView contentView = new ContentView();
    contentView.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    contentView.setFillColors(0, 0);

    CompactTheme theme = new CompactTheme();
		theme.setBackground(bgMenu);
    theme.setTitle(contentView);
    theme.setBody(contentView);
    theme.setFooter(contentView);
    ToggleScreen child = new ToggleScreen(midlet, theme, canvas.getRoot().getGraphics(), langDir);

    child.setBounds(new Rect(0, 0, Keys.width, Keys.height));

		// Screens 128 pixels wide or less get updateStatusIcon(true).
		if (Keys.width <= 128) {
      child.updateStatusIcon(true);
    }

    child.setIndex(30000);
    child.setListener(this);
    return child;
  }

  /**
   * Builds the looping two-image logo slideshow (index 40000). It stays in the stack under the
   * main menu, which lets resumeGame find and restart it.
   */
  private WidgetContainer
  createLogoSlideshow()
  {
    TiledBackground bgMenu = new TiledBackground();
    bgMenu.setFillColors(0, 0);

    ComponentRenderer renderer = new ComponentRenderer();
		renderer.setDelegate(bgMenu);

		SlideshowScreen child = new SlideshowScreen(renderer, canvas.getRoot().getGraphics(), 
        new String[] { resourceDir + "/" + "l.png",
        altResourceDir + "/" + "s.png" } );

    child.setBounds(new Rect(0, 0, Keys.width, Keys.height));
    child.setDelay(Keys.slideDelay);
		child.enableLooping(true);
		child.setIndex(40000);
    child.setListener(this);
    return child;
  }

  /**
   * Builds the rotate notice (index 50000) with a centred icon and no listener. For example, a
   * 60-pixel-wide icon on a 240-pixel screen starts at x=90.
   */
  private WidgetContainer
  createRotateScreen()
  {
    TiledBackground bgMenu = new TiledBackground();
    bgMenu.setFillColors(0, 0);

    // The icon image is loaded once and kept in a static field for later notices.
    if (rotImage == null) {
      rotImage = ImageUtils.loadImage(resourceDir + rotPath);
    }

    int width = rotImage.getWidth();
    int height = rotImage.getHeight();
		KeyNavigator rotateIcon = new KeyNavigator(new ContentView(), false);
    rotateIcon.setBounds(new Rect((Keys.width - width) / 2, (Keys.height - height) / 2, width, height));
    rotateIcon.setTag(rotImage);

    WidgetContainer rotateNotice = new WidgetContainer(bgMenu, canvas.getRoot().getGraphics());
    rotateNotice.setBounds(new Rect(0, 0, Keys.width, Keys.height));
    rotateNotice.setIndex(50000);
    rotateNotice.addChild(rotateIcon);
    return rotateNotice;
  }

  /**
   * Branches first on the index of the widget that owns the slot, then on the slot flags. Flag 0
   * from a flag, sound or slideshow screen means the item was chosen.
   */
  public final void
  onChange(Slot slot)
  {
    switch (slot.getOwner().getIndex()) {
    case 0:
      if ((slot.getFlags() == 21)) { 
        // load fonts, create screens
        if (isRussian()) {
          systemFont = Font.getDefaultFont();
        } else {

        if (fontMenuImage == null) {
          fontMenuImage = ImageUtils.loadImage(resourceDir + fontMenuPath);
        }

        // The 162 characters map one-to-one, in order, onto each 162-entry width table below.
        fontChars = new char[] {
          'A','Æ','B','C','D','Ð','E','F','G','H','I','J','K','L','M',
          'N','O','P','Q','R','S','T','U','V','W','X','Y','Z','Á','À',
          'Ä','Å','Â','Ã','Ç','Č','Ď','É','È','Ë','Ê','Í','Ì','Ï','Î',
          'Ľ','Ň','Ñ','Ó','Ò','Ö','Ô','Õ','Ú','Ù','Ü','Û','Ů','Ý','Ŕ',
          'Ř','Ś','Š','Ť','Ž','ß',
          'a','æ','b','c','d','ð','e','f','g','h','i','j','k','l','m',
          'n','o','p','q','r','s','t','u','v','w','x','y','z','á','à',
          'ä','å','â','ã','ç','č','ď','é','è','ë','ê','í','ì','ï','î',
          'ľ','ň','ñ','ó','ò','ö','ô','õ','ú','ù','ü','û','ů','ý','ŕ',
          'ř','ś','š','ť','ž','ß',
          '&','@','\\','%','+','=','÷','-','.',',',':','\'','\u201C','!','?',
          '¡','¿','_','0','1','2','3','4','5','6','7','8','9','|','/'};

        // The glyph sheet height picks the width table: 11, 18 or 33 pixels.
        int height = fontMenuImage.getHeight();

        if (height == 11) {
          short[] widths = {
          6, 9, 6, 6, 7, 7, 6, 6, 5, 7, 
          3, 3, 7, 5, 9, 8, 6, 5, 6, 6,
          4, 7, 8, 6, 9, 6, 5, 7, 6, 6,
          6, 7, 6, 6, 5, 6, 7, 6, 6, 6,
          6, 3, 3, 3, 3, 5, 8, 8, 6, 6,
          6, 6, 6, 8, 8, 8, 8, 8, 5, 6,
          6, 4, 4, 7, 7, 5, 5, 6, 5, 4,
          6, 4, 4, 4, 5, 6, 3, 2, 5, 3,
          8, 6, 4, 5, 6, 4, 3, 3, 5, 5,
          7, 5, 5, 4, 5, 5, 5, 5, 5, 5,
          5, 4, 6, 4, 4, 4, 4, 3, 3, 3,
          3, 4, 6, 6, 4, 4, 4, 4, 4, 5,
          5, 5, 5, 5, 5, 4, 4, 3, 3, 4,
          4, 5, 6, 7, 3, 6, 5, 5, 5, 3,
          1, 2, 1, 2, 4, 1, 3, 1, 3, 5,
          5, 3, 5, 4, 4, 4, 5, 4, 5, 5,
          1, 3}; 

          fontWidths = widths;
        } else if (height == 18) {
          short[] widths = {
          12, 15, 10, 10, 12, 11, 10, 9, 11, 13,  
          6, 6, 12, 9, 14, 12, 12, 9, 12, 11,
          9, 10, 12, 12, 15, 12, 11, 10, 11, 11,
          12, 11, 11, 11, 10, 11, 12, 9, 9, 10,
          10, 6, 6, 6, 6, 9, 12, 13, 12, 11,
          12, 12, 11, 12, 13, 13, 12, 12, 11, 11,
          11, 8, 9, 10, 10, 9, 8, 11, 9, 7,
          9, 8, 7, 6, 8, 9, 5, 5, 10, 5,
          13, 9, 8, 8, 9, 7, 6, 6, 9, 9,
          12, 8, 8, 7, 8, 8, 8, 9, 8, 8,
          7, 7, 11, 7, 8, 7, 8, 5, 5, 6,
          5, 6, 9, 9, 8, 8, 9, 9, 8, 9,
          8, 9, 9, 8, 9, 7, 7, 5, 5, 6,
          7, 9, 12, 11, 5, 11, 9, 8, 8, 5,
          3, 4, 3, 2, 7, 3, 6, 3, 6, 9,
          7, 6, 8, 8, 9, 8, 8, 8, 7, 8,
          2, 5};

          fontWidths = widths;
        } else if (height == 33) {
          short[] widths = {
          21, 27, 17, 19, 21, 21, 16, 14, 20, 22,
          10, 11, 21, 16, 26, 22, 20, 16, 20, 19,
          13, 18, 22, 21, 29, 21, 20, 18, 21, 20, 
          20, 21, 20, 20, 19, 19, 21, 16, 16, 16,
          16, 10, 10, 10, 10, 16, 22, 22, 20, 21,
          20, 21, 20, 22, 22, 22, 22, 22, 19, 19,
          19, 14, 14, 18, 18, 16, 14, 19, 16,  12,
          16, 14, 12, 12, 15, 16, 8, 8, 16, 8,
          25, 16, 14, 16, 16, 12, 11, 10, 16, 15,
          22, 16, 15, 13, 13, 13, 13, 13, 13, 13,
          12, 12, 19, 12, 12, 12, 12, 8, 8, 10,
          8, 10, 16, 16, 14, 14, 15, 15, 14, 16,
          16, 16, 16, 16, 15, 12, 12, 11, 11, 11,
          13, 16, 21, 21, 8, 21, 16, 15, 15, 8,
          5, 6, 5, 4, 11, 5, 10, 5, 10, 15, 
          14, 10, 13, 13, 15, 13, 14, 14, 14, 13,
          3, 8};

          fontWidths = widths;
        }


        // Gap 0; the last argument is the first glyph's width.
        menuFont = new BitmapFont(fontMenuImage, fontChars, fontWidths, 0, fontWidths[0]);
        }

        if (scoreNumImage == null)
          scoreNumImage = ImageUtils.loadImage(resourceDir + scoreNumPath);

          // The score sheet height picks the width table and gap among 7, 9, 15, 21, 29 and 33
          // pixels.
          int sheight = scoreNumImage.getHeight();

          if (sheight == 7) {
          scoreGap = 1;
          short[] widths = { 3, 5, 4, 4, 4, 5, 4, 5, 5, 5, 7, 7 };

          scoreWidths = widths;
          } else if (sheight == 9) {
          scoreGap = 2;
          short[] widths = { 5, 7, 7, 8, 7, 7, 7, 7, 7, 6, 11, 9 };

          scoreWidths = widths;
          } else if (sheight == 15) {
          scoreGap = 2;
          short[] widths = { 7, 9, 9, 10, 9, 10, 9, 10, 9, 9, 17, 13 };

          scoreWidths = widths;
          } else if (sheight == 21) {
          scoreGap = 2;
          short[] widths = { 10, 13, 14, 15, 13, 14, 14, 13, 14, 14, 23, 17 };

          scoreWidths = widths;
          } else if (sheight == 29) {
          scoreGap = 2;
          short[] widths = { 12, 17, 16, 18, 16, 18, 18, 17, 18, 17, 29, 23};

          scoreWidths = widths;
          } else if (sheight == 33) {
          scoreGap = 2;
          short[] widths = { 14, 20, 20, 22, 20, 21, 21, 21, 21, 20, 35, 27 };

          scoreWidths = widths;
          }

        // The last argument is the width of the second score glyph.
        scoreFont = new BitmapFont(scoreNumImage, scoreChars, scoreWidths, scoreGap, scoreWidths[1]);

        // Layers and the board are prepared before the first screen is pushed.
        screenController.initLayers();
        gameController.createBoard();


        canvas.pushScreen(createFlagMenu());

        /* screen orientation differs from the preferred one */
        if ((Keys.preferredWidth < Keys.preferredHeight && Keys.width > Keys.height) ||
            (Keys.preferredWidth > Keys.preferredHeight && Keys.width < Keys.height)) {
          // The notice is pushed above the flag grid and covers it. Equal preferred width and
          // height never trigger it.
          canvas.pushScreen(createRotateScreen());
        }
      } else if (slot.getFlags() == 18) { 
        // On a resize with the notice on top, the notice is removed without rechecking
        // orientation. A sound question underneath is then refitted to the new screen size.
        // Otherwise, a newly mismatched orientation pushes a notice.
        if (Keys.hasSizeChanged()) {
          if (canvas.getTopScreen().getIndex() == 50000) {
            // The alt listener is cleared before the screen is popped.
            canvas.getTopScreen().setAltListener(null);
            canvas.popScreen();
            if (canvas.getTopScreen().getIndex() == 30000) {
              canvas.getTopScreen().setBounds(new Rect(0, 0, Keys.width, Keys.height));
            }
          } else if ((Keys.preferredWidth < Keys.preferredHeight && Keys.width > Keys.height) ||
                     (Keys.preferredWidth > Keys.preferredHeight && Keys.width < Keys.height)) {
            canvas.pushScreen(createRotateScreen());
          } 
        }
      } else if (slot.getFlags() == 20) { 
        /* focus lost */
        pauseGame();
      } else if (slot.getFlags() == 19) { 
        /* focus regained */
        resumeGame();
      }
      break;
    case 101: // en
      if (slot.getFlags() == 0) { 
        setLanguage("/lang/en/");
        // Removes the flag grid before pushing the next start-up screen.
        canvas.popScreen();

        if (settings == null) {
          canvas.pushScreen(createLogoSlideshow());
        } else {
          canvas.pushScreen(createSoundQuestion());
        }
      }
      break;
    case 102: // de
      if (slot.getFlags() == 0) { 
        setLanguage("/lang/de/");
        canvas.popScreen();
        if (settings == null) {
          canvas.pushScreen(createLogoSlideshow());
        } else {
          canvas.pushScreen(createSoundQuestion());
        }
      }
      break;
    case 103: // fr
      if (slot.getFlags() == 0) { 
        setLanguage("/lang/fr/");
        canvas.popScreen();
        if (settings == null) {
          canvas.pushScreen(createLogoSlideshow());
        } else {
          canvas.pushScreen(createSoundQuestion());
        }
      }
      break;
    case 104: // es
      if (slot.getFlags() == 0) { 
        setLanguage("/lang/es/");
        canvas.popScreen();
        if (settings == null) {
          canvas.pushScreen(createLogoSlideshow());
        } else {
          canvas.pushScreen(createSoundQuestion());
        }
      }
      break;
    case 105: // pt
      if (slot.getFlags() == 0) { 
        setLanguage("/lang/pt/");
        canvas.popScreen();
        if (settings == null) {
          canvas.pushScreen(createLogoSlideshow());
        } else {
          canvas.pushScreen(createSoundQuestion());
        }
      }
      break;
    case 60000:
      // Flag 13 means focus moved among the flags. The selector's Rect is changed in place to
      // three quarters of the newly focused cell.
      if (slot.getFlags() == 13) { 
        /* move the selector to the focused flag */
        WidgetContainer vc = (WidgetContainer) slot.getOwner();
        KeyNavigator cursor = (KeyNavigator) vc.findById(106);

        if (cursor != null) {
          Rect cr = vc.getFocused().getBounds();
          vc.findById(106).getBounds().left = cr.left + cr.width / 4 * 3;
          vc.findById(106).getBounds().top = cr.top + cr.height / 4 * 3;
        }
      }
      break;
    case 40000:
      if (slot.getFlags() == 0) { 
        /* context or OK, show main menu */
        settings.player.play(0, -1);
        canvas.pushScreen(screenController.createMainMenu());
      }
      break;
    case 30000: //setup sound
      if (slot.getFlags() == 0) { 
        /* context or OK, save sound */

        if (((ToggleScreen) slot.getOwner()).isToggled()) {
          settings.player.setEnabled(true);
        } else {
          settings.player.setEnabled(false);
        }
        canvas.getTopScreen().setAltListener(null);
        canvas.popScreen();
        canvas.pushScreen(createLogoSlideshow());
      }
      break;
    default:
      break;
    }
  }

  /**
   * Command 2 expects an Integer level in data, and the top screen is replaced by the game scene.
   * Command 4 deletes the current level's save and reloads that level before popping.
   */
  public final void
  handleCommand(int cmd, Object data)
  {
    switch (cmd) {
    case 1:
      canvas.popScreen();
      break;
    case 2:
      gameController.loadGame(((Integer) data).intValue());
      canvas.popScreen();
      canvas.pushScreen(gameController.createScene());
      break;
    case 3:
      GameMidlet.quitApp();
      break;
    case 4:
       gameController.deleteSave(gameController.getLevel());
       gameController.loadGame(gameController.getLevel());
      canvas.popScreen();
      break;
    default:
      break;
    }
  }

  /**
   * Request 2 expects an int array of at least two entries. The top screen is replaced by the
   * result screen built from n[0] and n[1], and gallery page n[0] is then shown.
   */
  public final void
  handleRequest(int req, Object data)
  {
    switch (req) {
    case 1:
      canvas.pushScreen(screenController.createPauseMenu());
      break;
    case 2:
      int[] n = (int[]) data;
      canvas.popScreen();
      canvas.pushScreen(screenController.createResultScreen(n[0], n[1]));
      screenController.showGalleryPage(n[0]);
      break;
    default:
      break;
    }
  }

  public final void
  pauseGame()
  {
    if (paused) return;

    paused = true;
    settings.player.stopAll();
    // Only when index 10000 is on top is the game saved and that screen swapped for the main menu.
    if (canvas.getTopScreen().getIndex() == 10000) {

      gameController.saveGame();
      canvas.popScreen();
      canvas.pushScreen(screenController.createMainMenu());
    }
  }

  public final void
  resumeGame()
  {
    if (!paused) return;

    paused = false;
    // Sound 0 restarts unless the sound question is on top.
    if (canvas.getTopScreen().getIndex() != 30000)
      settings.player.play(0, -1);

    // Restarts the logo slideshow if it is anywhere in the stack, not only on top.
    if (canvas.findScreen(40000) != null)
      ((SlideshowScreen) canvas.findScreen(40000)).restart();

  }

  /**
   * Uses the static settings, so it needs a MainController to have been constructed first.
   */
  public static void stopSound() {
    settings.player.stopAll();
  }
}
