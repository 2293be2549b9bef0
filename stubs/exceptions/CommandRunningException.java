// Stand-in for the FFmpeg wrapper's "a command is already running" error.
package exceptions;

public class CommandRunningException extends Exception {
    public CommandRunningException(String message) {
        super(message);
    }
}
