/*
 * Stand-in for the maker's network library: a failed request.
 */
package cn.egame.terminal.net.exception;

public class TubeException extends Exception {

    public TubeException(String message) {
        super(message);
    }

    public TubeException(Throwable cause) {
        super(cause);
    }
}
