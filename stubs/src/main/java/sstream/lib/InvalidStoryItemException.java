// Stand-in for the story-stream library's InvalidStoryItemException: thrown when a story item
// sent to a stream is missing or lacks its id, stream or package.
package sstream.lib;

public class InvalidStoryItemException extends Exception {

    public InvalidStoryItemException(String message) {
        super(message);
    }
}
