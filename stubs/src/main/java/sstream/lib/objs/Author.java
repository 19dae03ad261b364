// Stand-in for the story-stream library's Author: a plain holder for a name and an optional
// image.
package sstream.lib.objs;

public class Author {

    private final String mName;
    private final Image mImage;

    public Author(String name, Image image) {
        mName = name;
        mImage = image;
    }

    public String getName() {
        return mName;
    }

    public Image getImage() {
        return mImage;
    }
}
