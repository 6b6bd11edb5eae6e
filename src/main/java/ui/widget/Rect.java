/*
 * A mutable integer rectangle stored as left, top, width and height, with exclusive right and
 * bottom edges worked out from those fields. union grows this rectangle in place, while intersect
 * returns a new rectangle or null, so callers must choose between mutating and copying.
 */
package ui.widget;

public final class Rect {
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;

    public Rect() { }

    /**
     * The origin is shifted by the pads but the size is copied whole, so the result reaches past
     * the parent's right and bottom edges; for example, parent (10,20,100,50) with pads 5,5 gives
     * (15,25,100,50) with right edge 115.
     */
    public Rect(Rect parent, int leftPad, int topPad) {
        this.left = parent.left + leftPad;
        this.top = parent.top + topPad;
        this.width = parent.width;
        this.height = parent.height;
    }

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect src) {
        this.left = src.left;
        this.top = src.top;
        this.width = src.width;
        this.height = src.height;
    }

    public final void union(Rect other) {
        if (other == null) return;
        // Both right and bottom edges are read before left and top change, because getRight and
        // getBottom depend on them; for example, (0,0,10,10) joined with (5,5,10,10) gives left 0,
        // top 0 and width max(10,15)-0 = 15.
        int oldRight = this.getRight();
        int oldBottom = this.getBottom();
        int otherRight = other.getRight();
        int otherBottom = other.getBottom();
        this.left = Math.min(this.left, other.left);
        this.top = Math.min(this.top, other.top);
        this.width = Math.max(oldRight, otherRight) - this.left;
        this.height = Math.max(oldBottom, otherBottom) - this.top;
    }

    public final int getRight() {
        return this.left + this.width;
    }

    public final int getBottom() {
        return this.top + this.height;
    }

    public final int getCenterX() {
        return this.left + this.width / 2;
    }

    public final int getCenterY() {
        return this.top + this.height / 2;
    }

    /**
     * The test is half-open: the left and top edges count as inside and the right and bottom edges
     * do not, so (0,0,10,10) contains x from 0 to 9.
     */
    public final boolean contains(int x, int y) {
        if (x < this.left) return false;
        if (x >= this.getRight()) return false;
        if (y < this.top) return false;
        if (y >= this.getBottom()) return false;
        return true;
    }

    public final Rect intersect(Rect other) {
        // The comparisons are strict, so rectangles that only share an edge do not overlap and
        // give null, as does a null argument.
        boolean overlaps = other != null &&
                this.getBottom() > other.top &&
                this.top    < other.getBottom() &&
                this.getRight() > other.left &&
                this.left    < other.getRight();
        if (!overlaps) return null;
        Rect result = new Rect();
        result.left = Math.max(this.left, other.left);
        result.top = Math.max(this.top, other.top);
        result.width = Math.min(this.getRight(), other.getRight()) - result.left;
        result.height = Math.min(this.getBottom(), other.getBottom()) - result.top;
        return result;
    }
}
