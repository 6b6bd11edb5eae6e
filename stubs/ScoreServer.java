/*
 * ScoreServer: a stand-in for the score server scores.example that
 * app.score.ScoreClient talks to. It keeps the scores in memory (they are gone
 * when it stops) and is started with one command:
 *
 *     java stubs/ScoreServer.java [port]        (default port 8099)
 *
 * It listens on 127.0.0.1 and is reached as an HTTP proxy, so the client's
 * addresses stay as they are: run the emulator (or any java.net.URL client) with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Any request whose path ends
 * in /index.php is answered from its own query parameters:
 *   a=insertScore        stores a score, answers the user id (a new one when
 *                        userDeviceId is 0)
 *   a=getBestPlayers     best score of each user for gameId, highest first,
 *                        as records "rank|name|score|"
 *   a=getDeviceBestScore that user's best score as one such record
 * hoursLimit 0 means all time. Other paths: 404; unknown action or bad number: 400.
 * Only the JDK is used; it also compiles with javac --release 8.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /** One stored score. */
    static final class Score {
        int userId;
        String userName;
        int gameId;
        int value;
        long time;
    }

    /** Thrown for a request the server refuses with the given status. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final List<Score> scores = new ArrayList<Score>();
    private int nextUserId = 1;

    public static HttpServer start(int port) throws IOException {
        final ScoreServer state = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> state.handle(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = start(port);
        System.out.println("ScoreServer listening on 127.0.0.1 port " + server.getAddress().getPort()
                + " (use it as HTTP proxy)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null || !path.endsWith("/index.php")) {
                throw new Refused(404, "not found");
            }
            body = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (Refused e) {
            status = e.status;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException, Refused {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        // The client percent-encodes userName as UTF-8; should raw bytes beyond ASCII come,
        // HttpServer reads them one per char, so turn them back into UTF-8 text first.
        rawQuery = new String(rawQuery.getBytes("ISO-8859-1"), "UTF-8");
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                name = URLDecoder.decode(name, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                throw new Refused(400, "bad encoding: " + pair);
            }
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static int number(Map<String, String> params, String name) throws Refused {
        String value = params.get(name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refused(400, "bad number for " + name + ": " + value);
        }
    }

    private synchronized String answer(Map<String, String> p) throws Refused {
        String action = p.get("a");
        if ("insertScore".equals(action)) {
            int userId = number(p, "userDeviceId");
            Score score = new Score();
            score.gameId = number(p, "gameId");
            score.value = number(p, "scoreValue");
            number(p, "distributorId");
            if (userId == 0) {
                userId = nextUserId;
            }
            nextUserId = Math.max(nextUserId, userId + 1);
            score.userId = userId;
            score.userName = p.containsKey("userName") ? p.get("userName") : "";
            score.time = System.currentTimeMillis();
            scores.add(score);
            return String.valueOf(userId);
        }
        if ("getBestPlayers".equals(action)) {
            int page = number(p, "page");
            int count = number(p, "count");
            number(p, "scoreType");
            number(p, "distributorId");
            List<Score> best = bestPerUser(number(p, "gameId"), number(p, "hoursLimit"));
            StringBuilder out = new StringBuilder();
            long from = (long) Math.max(page, 0) * Math.max(count, 0);
            for (int i = (int) Math.min(from, best.size()); i < best.size() && i < from + count; i++) {
                record(out, i + 1, best.get(i));
            }
            return out.toString();
        }
        if ("getDeviceBestScore".equals(action)) {
            number(p, "scoreType");
            number(p, "distributorId");
            int userId = number(p, "userDeviceId");
            List<Score> best = bestPerUser(number(p, "gameId"), number(p, "hoursLimit"));
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < best.size(); i++) {
                if (best.get(i).userId == userId) {
                    record(out, i + 1, best.get(i));
                }
            }
            return out.toString();
        }
        throw new Refused(400, "unknown action: " + action);
    }

    /** Each user's best score for the game (in the last hoursLimit hours unless 0), best first. */
    private List<Score> bestPerUser(int gameId, int hoursLimit) {
        long since = hoursLimit > 0 ? System.currentTimeMillis() - hoursLimit * 3600000L : Long.MIN_VALUE;
        Map<Integer, Score> byUser = new HashMap<Integer, Score>();
        for (Score s : scores) {
            if (s.gameId != gameId || s.time < since) {
                continue;
            }
            Score old = byUser.get(s.userId);
            if (old == null || s.value > old.value) {
                byUser.put(s.userId, s);
            }
        }
        List<Score> best = new ArrayList<Score>(byUser.values());
        Collections.sort(best, new Comparator<Score>() {
            public int compare(Score a, Score b) {
                if (a.value != b.value) {
                    return a.value > b.value ? -1 : 1;
                }
                return a.time != b.time ? (a.time < b.time ? -1 : 1) : Integer.compare(a.userId, b.userId);
            }
        });
        return best;
    }

    private static void record(StringBuilder out, int rank, Score s) {
        // '|' separates the fields, so it cannot appear inside a name.
        out.append(rank).append('|').append(s.userName.replace('|', '/')).append('|').append(s.value).append('|');
    }
}
