// Stand-in for the story-stream library's StoryItem: a plain holder for one story sent to a
// stream.
package sstream.lib.objs;

public class StoryItem {

    public enum StoryType {
        ARTICLE
    }

    private final String mId;
    private final String mStreamId;
    private final String mCategory;
    private final String mAppPackage;
    private final String mTitle;
    private final String mBody;
    private final StoryType mType;
    private final Author mAuthor;
    private final Image mImage;
    private final long mTimestamp;
    private final int mPriority;
    private final String mExtra;

    public StoryItem(String id, String streamId, String appPackage, String title, String body,
            StoryType type, Author author, Image image, long timestamp, int priority, String extra) {
        this(id, streamId, null, appPackage, title, body, type, author, image, timestamp, priority, extra);
    }

    public StoryItem(String id, String streamId, String category, String appPackage, String title,
            String body, StoryType type, Author author, Image image, long timestamp, int priority,
            String extra) {
        mId = id;
        mStreamId = streamId;
        mCategory = category;
        mAppPackage = appPackage;
        mTitle = title;
        mBody = body;
        mType = type;
        mAuthor = author;
        mImage = image;
        mTimestamp = timestamp;
        mPriority = priority;
        mExtra = extra;
    }

    public String getId() {
        return mId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public StoryType getType() {
        return mType;
    }

    public Author getAuthor() {
        return mAuthor;
    }

    public Image getImage() {
        return mImage;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
