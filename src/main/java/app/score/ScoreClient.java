/*
 * Sends score requests over HTTP GET to a remote score service. Each public call builds a query
 * URL, sends it through sendRequest, checks for status 200, reads the whole body as text and
 * closes the connection in a finally block. All calls share one HttpConnection field, so each
 * instance has at most one request in flight. openConnection claims that field under the object
 * monitor and records the owning thread, and closeConnection releases it only for that thread.
 * Score lists arrive as pipe-separated text that parseScores turns into ScoreEntry objects, and
 * checked failures reach callers unchecked.
 */
package app.score;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreClient {
    
    /**
     * Digits that encode uses for the two hex characters of a percent escape, indexed by the high
     * and low four bits of a byte.
     */
    private static final String HEX = "0123456789ABCDEF";
    /**
     * Scratch buffer that readResponse fills in chunks of up to 255 bytes; it is shared by every
     * request made on this instance.
     */
    private byte buffer[] = new byte[255];
    private HttpConnection connection;
    /**
     * Thread that last claimed the connection in openConnection; closeConnection compares the
     * current thread against it.
     */
    private Thread owner;
    /**
     * True only while openConnection is inside Connector.open, so a second caller cannot start
     * opening at the same time; it is replaced rather than changed and is only read or written
     * under the object monitor.
     */
    private Boolean lock;
    /**
     * Device id sent with requests; 0 means none is assigned yet, and submitScore then takes the
     * id from the server reply.
     */
    private int userId;
    private int distributorId;
    /**
     * Stays 0, since nothing shown changes it; both score queries send it as scoreType.
     */
    private int scoreType;
    
    public ScoreClient(int distributorId) {
        this.connection = null;
        this.lock = new Boolean(false);
        this.scoreType = 0;
        userId = 0;
        this.distributorId = distributorId;
    }
    
    public final void setUserId(int user) {
        userId = user;
    }
    
    public final int getUserId() {
        return userId;
    }
    
    /**
     * Claims the shared connection and opens url, returning null at once when another open is in
     * progress or a connection is still held. The check and the owner record happen under the
     * monitor, but Connector.open runs outside it, so a slow open does not block closeConnection.
     * If the open throws, the finally still clears the lock and connection stays null.
     */
    private HttpConnection openConnection(String url) throws IOException {
        synchronized (this) {
            if (lock.booleanValue() || connection != null) {
                return null;
            }
            
            lock = new Boolean(true);
            owner = Thread.currentThread();
        }
        
        try {
            connection = (HttpConnection)Connector.open(url);
            // Asking the server not to keep the socket alive suits this class, because each call
            // opens a fresh connection and closes it afterwards.
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Encoding", "UTF-8");
        }
        finally {
            synchronized (this) {
                lock = new Boolean(false);
            }
        }
        
        return connection;
    }
    
    /**
     * Retries openConnection, yielding between tries, and gives up with an exception after 5000
     * ms. An exception from Connector.open is not caught here, so it ends the wait at once.
     */
    private void sendRequest(String url) throws Exception {
        System.out.println("URL: " + url);
        
        long waitFinish = System.currentTimeMillis() + 5000;
        while (openConnection(url) == null) {
            try {
                Thread.yield();
            } catch (Exception e) { }
            if (waitFinish < System.currentTimeMillis())
                throw new Exception("Can't attach connection! (timeout=" + 5000 + ")");
        }
    }
    
    /**
     * Reads the body to end of stream in chunks of up to 255 bytes, decodes it with the platform
     * default charset and trims surrounding whitespace. Only the input stream is closed here;
     * closing the connection is left to closeConnection.
     */
    private String readResponse() throws IOException {
        String result;
        InputStream is = null;
        try {
            is = connection.openInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int rd;
            while ((rd = is.read(buffer)) != -1) {
                bos.write(buffer, 0, rd);
            }
            result = new String(bos.toByteArray());
        }
        finally {
            try {
                is.close();
            } catch (Exception e) { }
        }
        
        return result.trim();
    }
    
    // Only the thread that opened the connection closes it
    private synchronized void closeConnection() {
        // A caller that never got the connection, such as one whose sendRequest timed out, must
        // not close another thread's request.
        if (owner != Thread.currentThread()) {
            return;
        }
        try {
            connection.close();
            connection = null;
        } catch (Exception e) {
            // Clearing the field even when close fails lets the next openConnection succeed.
            connection = null;
        }
    }

    // Percent-encodes a query value as UTF-8, so that no character of it ends or splits the parameter
    private static String encode(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0 to 255, so both HEX lookups stay in range; for example byte 0xC3
            // gives b=195, high nibble 12 ('C') and low nibble 3 ('3'), written as %C3.
            int b = bytes[i] & 0xFF;
            // Unreserved characters pass through unchanged; everything else, including space, '&'
            // and '=', is escaped.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return out.toString();
    }
    
    /**
     * Sends one score entry, percent-encoding only the user name and appending the other fields as
     * they are. On a 200 reply while userId is still 0, the body is parsed as the new device id
     * and kept for later requests. Returns true on success, and any failure, including a non-200
     * status, surfaces as the thrown exception rather than as false.
     */
    public final boolean submitScore(ScoreEntry entry) {
        try {
            String url;
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append("http://scores.example/v2/1.0/index.php?a=insertScore&userDeviceId=")
                         .append(userId).append("&userName=")
                         .append(encode(entry.userName))
                         .append("&gameId=").append(entry.gameId)
                         .append("&distributorId=").append(distributorId)
                         .append("&scoreValue=").append(entry.score)
                         .append("&facebookId=").append(entry.facebookId)
                         .append("&googleId=").append(entry.googleId);
            
            url = requestBuffer.toString();
            
            sendRequest(url);
            
            int responseCode;
            if ((responseCode = connection.getResponseCode()) != 200) {
                throw new Exception("HTTP error: " + responseCode);
            } else {
                if (userId == 0) {
                    // A non-numeric body makes parseInt throw; that exception is rethrown and
                    // userId stays 0.
                    userId = Integer.parseInt(readResponse());
                }
            }
            
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            // Runs on every path, so the shared connection is released even when sendRequest or
            // parsing fails.
            closeConnection();
        }
        
        return true;
    }
    
    /**
     * Parses repeated records of the form rank|name|score|, where each field ends with '|'. A rank
     * or score that will not parse becomes 0, and a record missing its name or score terminator is
     * dropped along with everything after it. Returns null, not an empty Vector, when no complete
     * record is found. Example: "1|x|50|2|y|40|" yields two entries, (1, x, 50) and (2, y, 40).
     */
    private static Vector parseScores(String response) {
        Vector vector = null;
        
        int pos;
        while (response.length() > 0 && (pos = response.indexOf('|')) != -1) {
            int rank, score;
            String userName;
            
            try {
                rank = Integer.parseInt(response.substring(0, pos));
            } catch (Exception e) {
                rank = 0;
            }
            
            response = response.substring(pos + 1);
            
            if ((pos = response.indexOf('|')) == -1) {
                break;
            }
            
            userName = response.substring(0, pos);
            response = response.substring(pos + 1);
            
            if ((pos = response.indexOf('|')) == -1) {
                break;
            }
            
            try {
                score = Integer.parseInt(response.substring(0, pos));
            } catch (Exception e) {
                score = 0;
            }
            
            response = response.substring(pos + 1);
            
            if (vector == null) {
                vector = new Vector();
            }
            
            ScoreEntry entry = new ScoreEntry();
            entry.rank = rank;
            entry.userName = userName;
            entry.score = score;
            vector.addElement(entry);
        }
        
        return vector;
    }
    
    /**
     * Requests the first page of up to 20 best players for a game, passing hours as hoursLimit,
     * and returns the parsed entries or null when the reply holds none.
     */
    public final Vector getBestScores(int gameId, int hours) {
        Vector result = null;
        
        try {
            String url;
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append("http://scores.example/v2/1.0/")
                         .append("index.php?a=getBestPlayers&")
                         .append("page=").append(0).append("&")
                         .append("count=").append(20).append("&")
                         .append("scoreType=").append(scoreType).append("&")
                         .append("hoursLimit=").append(hours).append("&")
                         .append("gameId=").append(gameId).append("&")
                         .append("distributorId=").append(distributorId);
            
            url = requestBuffer.toString();

            sendRequest(url);
            
            int responseCode;
            if ((responseCode = connection.getResponseCode()) != 200) {
                throw new Exception("HTTP error: " + responseCode);
            } else {
                result = parseScores(readResponse());
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            closeConnection();
        }
        
        return result;
    }
    
    /**
     * Asks for this device's best score, identified by userId, and returns the first parsed entry
     * or null when the reply holds no complete record.
     */
    public final ScoreEntry getDeviceBestScore(int gameId, int hours) {
        Vector list;
        
        try {
            String url;
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append("http://scores.example/v2/1.0/")
                         .append("index.php?a=getDeviceBestScore&")
                         .append("scoreType=").append(scoreType).append("&")
                         .append("hoursLimit=").append(hours).append("&")
                         .append("gameId=").append(gameId).append("&")
                         .append("userDeviceId=").append(userId).append("&")
                         .append("distributorId=").append(distributorId);

           url = requestBuffer.toString();

           sendRequest(url);

           int responseCode;
           if ((responseCode = connection.getResponseCode()) != 200) {
               throw new Exception("HTTP error: " + responseCode);
           } else {
               list = parseScores(readResponse());
           }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            closeConnection();
        }
        
        // parseScores never returns an empty Vector, so a non-null list has an element 0.
        if (list == null) {
            return null;
        }
        
            return (ScoreEntry)list.elementAt(0);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
