/*
 * Plain record of one game score; the text fields start as empty strings.
 */
package app.score;

public final class ScoreEntry {

    public int gameId;
    public int rank;
    public int score;
    public String userName = "";
    public int savedScore;
    public int savedRank;
    public String facebookId = "";
    public String googleId = "";
}
