/*
 * Drives the whole GameMidlet through the Keys canvas, by key presses, and checks which screen id
 * is on top with waitForTop. toMenu must run first, because it sets the keys field that every
 * other helper uses. play, winAndEnterName and cellsOnceShown are shared with OnlineScoresTest.
 * Game positions are compared as int snapshots taken straight from GameState. Changes to the game
 * and reads of the top screen are made while holding the keys lock.
 */
package app.main;

import static app.main.SolitaireStartTest.start;
import static app.main.SolitaireStartTest.waitForTop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import app.state.Slot;
import cards.IntArrays;
import ui.widget.KeyNavigator;
import ui.widget.Keys;
import ui.widget.ListContainer;
import ui.widget.Widget;
import ui.widget.WidgetContainer;

/** S3-S6 and S8-S10 through the screens as GameMidlet joins them. */
public class SolitaireJobsTest {
    private static final int SELECT = Keys.selectKeyCode;
    private static final int LEFT_SOFT = Keys.leftSoftKeyCode;
    private static final int RIGHT_SOFT = Keys.rightSoftKeyCode;

    /**
     * Null until toMenu assigns it.
     */
    Keys keys;

    /** English, sound on, the slideshow skipped: the main menu. */
    WidgetContainer toMenu() throws Exception {
        // start leaves the flags screen 60000 on top. Select picks the focused flag and shows
        // 30000, left soft answers the sound question and shows 40000, and two selects end the
        // slideshow at the main menu 20000.
        keys = start();
        keys.keyPressed(SELECT);
        waitForTop(keys, 30000);
        keys.keyPressed(LEFT_SOFT);
        waitForTop(keys, 40000);
        keys.keyPressed(SELECT);
        keys.keyPressed(SELECT);
        return waitForTop(keys, 20000);
    }

    /**
     * Presses '8' until the item with this id has focus. The id must be reachable that way, or the
     * loop never ends.
     */
    void menuItem(int id) throws Exception {
        WidgetContainer menu = waitForTop(keys, 20000);
        while (menu.getFocused().getIndex() != id) {
            keys.keyPressed('8');
        }
        keys.keyPressed(SELECT);
    }

    /**
     * Menu item 2 opens screen 20. The difficulty is the number of '8' presses from its first
     * entry, and the game is read from widget 2 of screen 10000.
     */
    GameState play(int difficulty) throws Exception {
        menuItem(2);
        waitForTop(keys, 20);
        for (int i = 0; i < difficulty; i++) {
            keys.keyPressed('8');
        }
        keys.keyPressed(SELECT);
        return ((GameKeyHandler) waitForTop(keys, 10000).findById(2)).getGame();
    }

    private static int faceUpStock(GameState game) {
        int n = 0;
        for (int i = 0; i < game.stock.length; i++) {
            if (game.stock[i] != IntArrays.emptyValue && game.stock[i] > 0) n++;
        }
        return n;
    }

    /**
     * A copy made so that later moves do not change it: the 24 stock slots, then 7 tableau columns
     * of 19 slots each, 157 ints in all. Column i starts at 24 + 19i, so column 2 starts at 62.
     */
    private static int[] cards(GameState game) {
        int[] all = new int[24 + 7 * 19];
        System.arraycopy(game.stock, 0, all, 0, 24);
        for (int i = 0; i < 7; i++) {
            System.arraycopy(game.tableau[i], 0, all, 24 + i * 19, 19);
        }
        return all;
    }

    /**
     * Every child is cast to KeyNavigator; a child of any other type throws ClassCastException.
     */
    static Vector tags(WidgetContainer container) {
        Vector tags = new Vector();
        for (int i = 0; i < container.getChildren().size(); i++) {
            tags.addElement(((KeyNavigator) container.getChildren().elementAt(i)).getTag());
        }
        return tags;
    }

    @Test
    public void mainMenuMusicToggleAndQuitQuestion() throws Exception {
        WidgetContainer menu = toMenu();
        // '8' moves the focus from item 2 to item 3. Each left soft then flips the player, and the
        // icon of item 7 changes with it, returning to the very same object after two flips.
        keys.keyPressed('8');
        assertEquals(3, menu.getFocused().getIndex());
        KeyNavigator music = (KeyNavigator) menu.findById(7);
        Object onIcon = music.getTag();
        keys.keyPressed(LEFT_SOFT);
        assertFalse(MainController.settings.player.isEnabled());
        assertNotSame(onIcon, music.getTag());
        keys.keyPressed(LEFT_SOFT);
        assertTrue(MainController.settings.player.isEnabled());
        assertEquals(onIcon, music.getTag());

        // Right soft opens screen 201, and a second right soft brings back the main menu 20000.
        keys.keyPressed(RIGHT_SOFT);
        waitForTop(keys, 201);
        keys.keyPressed(RIGHT_SOFT);
        waitForTop(keys, 20000);
    }

    @Test
    public void playTurnsUndoesAndResumesTheSavedGameOfThatDifficulty() throws Exception {
        toMenu();
        GameState game = play(0);
        assertEquals(0, game.getLevel());
        // SELECT turns up one stock card, and LEFT_SOFT undoes it.
        keys.keyPressed(SELECT);
        assertEquals(1, faceUpStock(game));
        keys.keyPressed(LEFT_SOFT);
        assertEquals(0, faceUpStock(game));
        keys.keyPressed(SELECT);
        int[] saved = cards(game);
        keys.keyPressed(RIGHT_SOFT);
        waitForTop(keys, 601);
        keys.keyPressed(SELECT);
        // The result of play is discarded: the assertion reads the earlier game object, so it
        // holds only if that same GameState receives the resumed deal.
        play(0);
        assertArrayEquals(saved, cards(game));

        // a second save of the same difficulty, then another game in between
        keys.keyPressed(SELECT);
        saved = cards(game);
        keys.keyPressed(RIGHT_SOFT);
        keys.keyPressed(SELECT);
        play(2);
        assertEquals(2, game.getLevel());
        keys.keyPressed(RIGHT_SOFT);
        keys.keyPressed(SELECT);
        play(0);
        assertArrayEquals(saved, cards(game));
    }

    @Test
    public void pauseMenuRestartsResumesAndFocusLossSaves() throws Exception {
        toMenu();
        GameState game = play(1);
        int[] first = cards(game);
        keys.keyPressed(RIGHT_SOFT);
        WidgetContainer pause = waitForTop(keys, 601);
        // '6' moves the pause focus to 603, and selecting it deals a new game, so the snapshot
        // differs.
        keys.keyPressed('6');
        assertEquals(603, pause.getFocused().getIndex());
        keys.keyPressed(SELECT);
        waitForTop(keys, 10000);
        int[] second = cards(game);
        assertFalse(java.util.Arrays.equals(first, second));

        keys.keyPressed(RIGHT_SOFT);
        // The item two '6' presses along resumes the game, and the position is unchanged.
        keys.keyPressed('6');
        keys.keyPressed('6');
        keys.keyPressed(SELECT);
        waitForTop(keys, 10000);
        assertArrayEquals(second, cards(game));

        // Called the way the platform calls it when the app loses focus. The difficulty-1 deal
        // comes back intact after another game, so the pause saved it.
        GameMidlet.instance.pauseApp();
        waitForTop(keys, 20000);
        play(2);
        keys.keyPressed(RIGHT_SOFT);
        keys.keyPressed(SELECT);
        play(1);
        assertArrayEquals(second, cards(game));
    }

    /** Wins the game, checks the unlocked picture, enters the name B and confirms: the score tables. */
    WidgetContainer winAndEnterName(GameState game) throws Exception {
        // The won position is set while holding the keys lock, so the app thread never sees it
        // half written.
        synchronized (keys) {
            for (int i = 0; i < 7; i++) {
                IntArrays.fill(game.tableau[i]);
            }
            IntArrays.fill(game.stock);
            game.foundations = new int[] {13, 26, 39, 52};
        }
        // Screen 10 appears; select leads to gallery 802, where widget 3 is hidden.
        waitForTop(keys, 10);
        keys.keyPressed(SELECT);
        WidgetContainer gallery = waitForTop(keys, 802);
        assertFalse("the picture is unlocked", gallery.findById(3).isVisible());
        keys.keyPressed(LEFT_SOFT);
        waitForTop(keys, 701);
        keys.keyPressed(Keys.clearKeyCode);
        keys.keyPressed(Keys.clearKeyCode);
        keys.keyPressed('2');
        keys.keyPressed('2');
        keys.keyPressed('3');
        keys.keyPressed('3');
        keys.keyPressed('3');
        keys.keyPressed(Keys.clearKeyCode);
        // Right soft confirms the name and opens the tables screen 501.
        keys.keyPressed(RIGHT_SOFT);
        return waitForTop(keys, 501);
    }

    /** The cells of the table's list once one of them is the given text. */
    Vector cellsOnceShown(WidgetContainer table, String text) throws Exception {
        // Polls up to 200 times, 25 ms apart (about 5 seconds). Cells are read only while this
        // table is on top, from list 705, and while holding the keys lock. The assertion message
        // shows the last cells read.
        Vector cells = new Vector();
        for (int i = 0; i < 200 && !cells.contains(text); i++) {
            Thread.sleep(25);
            synchronized (keys) {
                if (keys.getTopScreen() == table) cells = tags((ListContainer) table.findById(705));
            }
        }
        assertTrue(cells.toString(), cells.contains(text));
        return cells;
    }

    @Test
    public void wonGameShowsBoxGalleryResultAndLocalTable() throws Exception {
        toMenu();
        WidgetContainer table = winAndEnterName(play(0));
        // With only this game played, the local table shows B, and the focus is on 503.
        cellsOnceShown(table, "B");
        assertEquals(503, table.getFocused().getIndex());
    }

    @Test
    public void helpScrollsAboutAndGalleryPages() throws Exception {
        toMenu();
        menuItem(3);
        // Help is screen 201, with list 202. Pressing '8' must move the first line's top edge
        // upward.
        ListContainer help = (ListContainer) waitForTop(keys, 201).findById(202);
        Widget firstLine = (Widget) help.getChildren().elementAt(0);
        int top = firstLine.getBounds().top;
        keys.keyPressed('8');
        assertTrue(firstLine.getBounds().top < top);
        keys.keyPressed(LEFT_SOFT);

        menuItem(5);
        WidgetContainer about = waitForTop(keys, 101);
        // Calls the about screen's listener directly with a Slot of kind 13; select then leaves
        // the screen.
        about.getListener().onChange(new Slot(about, (short) 13));
        keys.keyPressed(SELECT);

        menuItem(6);
        WidgetContainer gallery = waitForTop(keys, 801);
        // '6' moves to page 2 of 6. Picture 2 is locked, so widget 3 is visible.
        keys.keyPressed('6');
        assertEquals("2/6", ((KeyNavigator) gallery.findById(2)).getTag());
        assertTrue("a locked picture shows the locker", gallery.findById(3).isVisible());
        keys.keyPressed(LEFT_SOFT);
        waitForTop(keys, 20000);
    }
}
