package soldevo;

/**
 * A per-package count row of the notification_count table: keyword is the package name and score
 * is the number of notifications not yet read.
 */
public class SearchResult {
    private String keyword;
    private int score;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
