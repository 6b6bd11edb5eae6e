/*
 * Runs the score flows over HTTP against ScoreServer, which listens on a free local port and is
 * set as the JVM's HTTP proxy, so every java.net.URL request lands on it. startServer and
 * stopServer set and clear the two proxy properties around each test, because these properties are
 * global to the JVM. The UI steps reuse the helpers of a SolitaireJobsTest instance. The last test
 * swaps the proxy port for a raw socket that holds one request open, and checks that a second
 * request on the same client gives up while the first still gets its answer.
 */
package app.main;

import static app.main.SolitaireStartTest.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.score.ScoreClient;
import app.score.ScoreEntry;
import app.score.ScoreTable;
import persistence.RecordStoreSettings;
import stubs.ScoreServer;
import ui.widget.Keys;
import ui.widget.WidgetContainer;

/** S6 (online part) and S7 against the score server stand-in, reached as the HTTP proxy. */
public class OnlineScoresTest {
    /**
     * Recreated before each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Used only for its helper methods and its keys field; its own tests do not run from here.
     */
    private final SolitaireJobsTest ui = new SolitaireJobsTest();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the chosen port is read back from
        // getAddress.
        server = ScoreServer.start(0);
        // The JDK's default proxy selector reads these properties when it opens a connection, so
        // URL requests to any host name go to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * The query is built by plain concatenation with no URL encoding, so the name must contain no
     * spaces or reserved characters; the names used here are plain lowercase. The response is
     * closed unread, because only the server's side effect matters.
     */
    private static void insert(String name, int game, int score) throws Exception {
        InputStream in = new URL("http://scores.example/v2/1.0/index.php?a=insertScore&userDeviceId=0&userName="
                + name + "&gameId=" + game + "&distributorId=1&scoreValue=" + score + "&facebookId=&googleId=").openStream();
        in.close();
    }

    @Test
    public void wonGameIsSubmittedAndTheDayTableHighlightsThisDevice() throws Exception {
        // Seeds another player's row for game 1, so the day table has a line besides this
        // device's.
        insert("ann", 1, 999);
        ui.toMenu();
        WidgetContainer table = ui.winAndEnterName(ui.play(0));
        Vector cells = ui.cellsOnceShown(table, "ANN");
        assertEquals(504, table.getFocused().getIndex());
        // the highlighted line of this device, then the server's table
        assertEquals("B", cells.elementAt(1));
        assertEquals("ANN", cells.elementAt(4));
        assertEquals("B", cells.elementAt(7));

        ScoreTable saved = new ScoreTable();
        // load returns true only if the store "local.scores" could be read into saved.
        assertTrue(new RecordStoreSettings("local.scores", saved).load());
        // The id that came back from the server, 2 here, is written into the local table and
        // survives a reload.
        assertEquals("the server's user id is kept", 2, saved.userId);
    }

    @Test
    public void scoreTabsSwitchBetweenLocalDayAndAllTime() throws Exception {
        insert("bob", 2, 300);
        ui.toMenu();
        Keys keys = ui.keys;
        // Menu item 4 leads to screen 30, where '8' and select open the tables screen 501.
        ui.menuItem(4);
        waitForTop(keys, 30);
        keys.keyPressed('8');
        keys.keyPressed(Keys.selectKeyCode);
        WidgetContainer table = waitForTop(keys, 501);
        // Tabs cycle with '6': 503, then 504 and 505 (both show BOB), then back to 503, whose list
        // holds a single blank cell.
        assertEquals(503, table.getFocused().getIndex());
        keys.keyPressed('6');
        ui.cellsOnceShown(table, "BOB");
        // this device has no score on the server: its line is a blank cell, which paints
        keys.paint(Image.createImage(Keys.width, Keys.height).getGraphics());
        keys.keyPressed('6');
        assertEquals(505, table.getFocused().getIndex());
        ui.cellsOnceShown(table, "BOB");
        keys.keyPressed('6');
        assertEquals(503, table.getFocused().getIndex());
        ui.cellsOnceShown(table, " ");
        // Left soft leaves the tables, back to the main menu 20000.
        keys.keyPressed(Keys.leftSoftKeyCode);
        waitForTop(keys, 20000);
    }

    @Test
    public void nameWithASpaceReachesTheServerWhole() throws Exception {
        ScoreClient client = new ScoreClient(1);
        ScoreEntry entry = new ScoreEntry();
        entry.userName = "JO ANN";
        entry.gameId = 3;
        entry.score = 120;
        // The name goes out in the submission and comes back as the first entry of
        // getBestScores(3, 0), which shows it was not cut at the space.
        client.submitScore(entry);
        assertEquals("JO ANN", ((ScoreEntry) client.getBestScores(3, 0).elementAt(0)).userName);
    }

    @Test
    public void requestThatWaitsInVainLeavesTheOtherItsConnection() throws Exception {
        // Backlog 1, bound to loopback. The socket accepts a connection but writes nothing until
        // the test does, so the first request hangs.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyPort", "" + slow.getLocalPort());
        final ScoreClient client = new ScoreClient(1);
        // A one-slot array lets the anonymous thread hand back either its result or the Throwable
        // it caught.
        final Object[] first = new Object[1];
        Thread holder = new Thread() {
            public void run() {
                try {
                    first[0] = client.getBestScores(1, 0);
                } catch (Throwable failed) {
                    first[0] = failed;
                }
            }
        };
        holder.start();
        // Blocks until the holder's request connects; from here on that request waits for an
        // answer.
        Socket held = slow.accept();
        Object second = null;
        try {
            // This request is made while the first is still held. The test expects it to throw,
            // since nothing answers it, and keeps the exception.
            client.getBestScores(1, 0);
        } catch (Exception timedOut) {
            second = timedOut;
        }
        OutputStream out = held.getOutputStream();
        // Content-Length 8 matches the 8 bytes of the body "1|ANN|5|", which the client reads as
        // one entry named ANN.
        out.write("HTTP/1.0 200 OK\r\nContent-Length: 8\r\n\r\n1|ANN|5|".getBytes("UTF-8"));
        // Closing the stream ends the response and releases the holder.
        out.close();
        // Waits at most 5 seconds for the holder to parse the answer.
        holder.join(5000);
        slow.close();
        assertTrue("the second request timed out", second != null);
        // The first request, though it waited longer than the second, still got its own answer:
        // the second request did not take over its connection.
        assertEquals("ANN", ((ScoreEntry) ((Vector) first[0]).elementAt(0)).userName);
    }
}
