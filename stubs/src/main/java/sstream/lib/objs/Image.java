// Stand-in for the story-stream library's Image: a plain holder for an image location, size
// and display hint.
package sstream.lib.objs;

public class Image {

    public enum ImageHints {
        NORMAL,
        NO_OVERLAY_NO_CROP
    }

    private final String mLocation;
    private final int mWidth;
    private final int mHeight;
    private final String mHints;

    public Image(String location, int width, int height, String hints) {
        mLocation = location;
        mWidth = width;
        mHeight = height;
        mHints = hints;
    }

    public String getLocation() {
        return mLocation;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getHints() {
        return mHints;
    }
}
