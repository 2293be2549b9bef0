// Stand-in for the FFmpeg wrapper's binary-load error.
package exceptions;

public class BinaryLoadException extends Exception {
    public BinaryLoadException(String message) {
        super(message);
    }
}
