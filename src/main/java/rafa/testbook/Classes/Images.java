/*
 * A mutable pair of a source string and a Bitmap, each set independently; both stay null until
 * their setter runs.
 */
package rafa.testbook.Classes;

import android.graphics.Bitmap;

/**
 * A downloaded image and the source it came from.
 */
public class Images {
    private String source;
    private Bitmap file;

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public Bitmap getFile() { return file; }
    public void setFile(Bitmap file) { this.file = file; }
}
