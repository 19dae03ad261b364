/*
 * Holds one media story entry in flat, serializable fields and turns it into the library's
 * StoryItem for publishing. The constructors derive the id and package name from the hub type and
 * reject entries that lack either. isValid re-checks these fields, fills in a default stream type
 * and story type, and also requires an image; toStoryItem builds nothing unless that check passes.
 * The sync field carries one of the SYNC_ constants set by callers. equal and copy let a caller
 * compare a stored entry with a fresh one and overwrite it.
 */
package com.sec.everglades.sstream;

import android.net.Uri;

import com.sec.everglades.datastructure.SStreamInfo;
import com.sec.msc.android.common.log.Log;

import java.io.Serializable;
import java.security.InvalidParameterException;

import sstream.lib.objs.Author;
import sstream.lib.objs.Image;
import sstream.lib.objs.StoryItem;

public class SHStoryItem implements Serializable {
    private static final long serialVersionUID = 0L;
    private static final String LOG_TAG = SStreamReceiver.class.getSimpleName();

    /**
     * These are the defaults that isValid restores when storyType or streamType is missing.
     */
    public static final StoryItem.StoryType SH_STORY_TYPE = StoryItem.StoryType.ARTICLE;
    public static final String SH_STREAM_TYPE = "samsung.media";

    /**
     * Values for sync; isSynced treats only SYNC_NONE as not synced.
     */
    public static final int SYNC_NONE = 0;
    public static final int SYNC_UPDATE = 1;
    public static final int SYNC_NEW = 2;

    /**
     * Holds the deeplink command that PackageUtil builds from hub type, product type and product
     * id, not the raw product id.
     */
    public String id;
    public int appId;
    public String appPackageName;
    public String streamType;
    public String author;
    public String title;
    public String body;
    public StoryItem.StoryType storyType;
    public String image;
    public long timestamp;
    public int sync;

    /**
     * Maps an SStreamInfo onto the short constructor: hubProductId becomes the id, productType the
     * product type, hubType the app id and thumbnailImageUrl the image, while author and body stay
     * unset.
     */
    public SHStoryItem(SStreamInfo item, long timestamp) throws InvalidParameterException {
        this(item.hubProductId , item.productType, item.hubType, item.productTitle,
                item.thumbnailImageUrl, timestamp);
    }

    public SHStoryItem(String id, String productType, int hubType, String title, String image, long timestamp)
            throws InvalidParameterException {
        this(id, productType, hubType, null, title, null, image, timestamp);
    }

    /**
     * Throws InvalidParameterException when id is null or empty, or when PackageUtil finds no
     * package name for hubType; any other argument may be null. A null body is stored as "" so
     * that equal and the published story never see null there.
     */
    public SHStoryItem(String id, String productType, int hubType, String author, String title, String articleBody,
            String image, long timestamp) throws InvalidParameterException {
        if (id == null || id.isEmpty()) {
            throw new InvalidParameterException("One of mandatory prameter is invalid!");
        } else {
            // The raw id is checked above and used only here; the stored id is the command
            // PackageUtil derives from it.
            this.id = PackageUtil.getDeeplinkCommand(hubType, productType, id);
            streamType = SH_STREAM_TYPE;
            this.appId = hubType;
            appPackageName = PackageUtil.getPackageNameById(hubType);
            if (appPackageName == null) {
                throw new InvalidParameterException("One of mandatory prameter is invalid!");
            }
            this.author = author;
            this.title = title;
            if (articleBody == null) {
                this.body = "";
            } else {
                this.body = articleBody;
            }
            storyType = SH_STORY_TYPE;
            this.image = image;
            this.timestamp = timestamp;
            sync = SYNC_NONE;
        }
    }

    public void clearSyncFlag() {
        sync = SYNC_NONE;
    }

    public void setSyncFlag(int setValue) {
        this.sync = setValue;
    }

    /**
     * Returns true for any value other than SYNC_NONE, including values outside the three
     * constants.
     */
    public boolean isSynced() {
        return (sync == SYNC_NONE) ? false : true;
    }

    /**
     * Besides returning the result, this resets an empty streamType or a null storyType to the
     * defaults. It returns false when id, appPackageName or image is null or empty, and does not
     * check title, author or body. For example, an item built with a null image fails here, so
     * toStoryItem returns null for it.
     */
    public boolean isValid() {
        boolean ret = true;
        if (id == null || id.isEmpty()) {
            ret = false;
        } else {
            if (streamType == null || streamType.isEmpty()) {
                streamType = SH_STREAM_TYPE;
            }

            if (storyType == null) {
                storyType = SH_STORY_TYPE;
            }

            if (appPackageName == null || appPackageName.isEmpty()) {
                ret = false;
            } else if (image == null || image.isEmpty()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns null whenever isValid fails, so callers must check the result.
     */
    public StoryItem toStoryItem() {
        StoryItem storyItem = null;

        if (!isValid()) {
            // Do nothing
        } else {
            Author authorObj = null;
            Image authorImage = null;

            // The author image comes from the app id, not from this item; when there is no uri,
            // the author has no image.
            Uri authorImageUri = PackageUtil.getAuthorImageUriById(appId);
            if (authorImageUri != null) {
                authorImage = new Image(authorImageUri.toString(), 0, 0, Image.ImageHints.NORMAL.toString());
            }

            // A null or empty author falls back to the app title that PackageUtil reports for
            // appId.
            if (author == null || author.isEmpty()) {
                authorObj = new Author(PackageUtil.getPackageTitleById(appId), authorImage);
            } else {
                authorObj = new Author(author, authorImage);
            }

            if (body == null) {
                body = "";
            }

            Image image = null;
            if (this.image != null && !this.image.isEmpty()) {
                image = new Image(this.image, 0, 0, Image.ImageHints.NO_OVERLAY_NO_CROP.toString());
            }

            // Music Plus items are published under their own category
            if (PackageUtil.isMusicPlus(appId)) {
                // This branch passes an extra category argument before the package name; the other
                // arguments, including width and height 0 and the trailing 0 and null, match the
                // other branch.
                storyItem = new StoryItem(id, streamType, "music_media_category", appPackageName, title, body, storyType,
                        authorObj, image, timestamp, 0, null);
            } else {
                storyItem = new StoryItem(id, streamType, appPackageName, title, body, storyType, authorObj, image,
                        timestamp, 0, null);
            }
        }
        return storyItem;
    }

    /**
     * Compares field by field and treats two nulls as equal. storyType, timestamp and sync are not
     * compared, so two items that differ only in those fields count as equal.
     */
    public boolean equal(SHStoryItem item) {
        boolean ret = true;
        if (item == null) {
            ret = false;
        } else if ((id != null) ? !id.equals(item.id) : (item.id != null)) {
            ret = false;
        } else if ((streamType != null) ? !streamType.equals(item.streamType) : (item.streamType != null)) {
            ret = false;
        } else if (appId != item.appId) {
            ret = false;
        } else if ((appPackageName != null) ? !appPackageName.equals(item.appPackageName) : (item.appPackageName != null)) {
            ret = false;
        } else if ((author != null) ? !author.equals(item.author) : (item.author != null)) {
            ret = false;
        } else if ((title != null) ? !title.equals(item.title) : (item.title != null)) {
            ret = false;
        } else if ((body != null) ? !body.equals(item.body) : (item.body != null)) {
            ret = false;
        } else if ((image != null) ? !image.equals(item.image) : (item.image != null)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Overwrites this item only when the source passes isValid, which may also fill defaults on
     * the source; otherwise it logs and leaves this item unchanged. The timestamp is not copied.
     */
    public void copy(SHStoryItem item) {
        if (item == null || !item.isValid()) {
            Log.v(LOG_TAG, "copy : Given item is invalid!");
        } else {
            id = item.id;
            streamType = item.streamType;
            appId = item.appId;
            appPackageName = item.appPackageName;
            author = item.author;
            title = item.title;
            body = item.body;
            storyType = item.storyType;
            image = item.image;
            sync = item.sync;
        }
    }

    /**
     * The author section prints the app title and author image uri from PackageUtil rather than
     * the author field. The image section prints the hint that toStoryItem uses for the main
     * image.
     */
    @Override
    public String toString() {
        String str = "id(" + id + "), streamType(" + streamType + "), appPackageName(" + appPackageName + "), title(" + title
                + "), body(" + body + "), storyType(" + storyType + ")";

        if (author == null) {
            str += ", author(null)";
        } else {
            str += ", author(" + PackageUtil.getPackageTitleById(appId) + ", image(" + PackageUtil.getAuthorImageUriById(appId)
                    + ", 0, 0, " + Image.ImageHints.NO_OVERLAY_NO_CROP.toString() + "))";
        }

        if (image == null) {
            str += ", image(null)";
        } else {
            str += ", image(" + this.image + ", 0, 0, " + Image.ImageHints.NO_OVERLAY_NO_CROP.toString() + ")";
        }

        return str;
    }

    /**
     * Returns "null item" for a null input. An author without an image prints a null url with
     * width and height 0.
     */
    public static String toString(StoryItem storyItem) {
        String str = "";

        if (storyItem == null) {
            str = "null item";
        } else {
            str = "id(" + storyItem.getId() + "), streamType(" + storyItem.getStreamId() + "), appPackageName("
                    + storyItem.getAppPackage() + "), title(" + storyItem.getTitle() + "), body(" + storyItem.getBody()
                    + "), storyType(" + storyItem.getType() + ")";

            Author author = storyItem.getAuthor();
            if (author == null) {
                str += ", author(null)";
            } else {
                Image authorImage = author.getImage();
                String tempUrl = null;
                int tempW = 0;
                int tempH = 0;
                if (authorImage != null) {
                    tempUrl = authorImage.getLocation();
                    tempW = authorImage.getWidth();
                    tempH = authorImage.getHeight();
                }
                str += ", author(" + author.getName() + ", image(" + tempUrl + ", " + tempW + ", " + tempH + ", null))";
            }

            Image image = storyItem.getImage();
            if (image == null) {
                str += ", image(null)";
            } else {
                str += ", image(" + image.getLocation() + ", " + image.getWidth() + ", " + image.getHeight() + ", "
                        + image.getHints() + ")";
            }

            str += ", timestamp(" + storyItem.getTimestamp() + ")";
        }

        return str;
    }
}
