/*
 * Stand-in for the maker's network library: the library-wide settings (a default timeout).
 */
package cn.egame.terminal.net.core;

public final class TubeConfig {

    public final int timeOut;

    private TubeConfig(int timeOut) {
        this.timeOut = timeOut;
    }

    public static final class Builder {
        public TubeConfig create() {
            return new TubeConfig(15000);
        }
    }
}
