/*
 * Keeps a loaded flag for each page alongside the page names, and persists only those flags, as
 * one boolean per page in page order. All flags start false. Reading back assumes the stream was
 * written for the same number of pages, since readState reads exactly one boolean per current
 * page.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import persistence.StreamSerializable;

public final class PageState implements StreamSerializable {
    private boolean[] loaded;
    private String[] pageNames;

    public PageState(String[] pages) {
        // The given array is kept rather than copied, and a null array throws at .length.
        pageNames = pages;
        loaded = new boolean[pageNames.length];

        // Java already sets new boolean arrays to false, so this loop only makes the starting
        // state explicit.
        for (int i = 0; i < pageNames.length; i++) {
            loaded[i] = false;
        }
    }

    public final boolean isLoaded(int i) {
        return loaded[i];
    }

    public final int getCount() {
        return pageNames.length;
    }

    public final void markLoaded(int i, boolean flag) {
        loaded[i] = flag;
    }

    public final String getPageName(int i) {
        return pageNames[i];
    }

    public final void writeState(DataOutputStream outputstream) throws IOException {
        for (int i = 0; i < pageNames.length; i++) {
            outputstream.writeBoolean(loaded[i]);
        }

    }

    public final void readState(DataInputStream inputstream) throws IOException {
        for (int i = 0; i < pageNames.length; i++) {
            loaded[i] = inputstream.readBoolean();
        }

    }

    /**
     * Writes the same layout as writeState but with every flag false, giving a record for a fresh
     * start.
     */
    public final void writeInitial(DataOutputStream outputstream) throws IOException {
        for (int i = 0; i < pageNames.length; i++) {
            outputstream.writeBoolean(false);
        }

    }
}
