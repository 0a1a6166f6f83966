/*
 * Stand-in for the maker's network library: the options of one request.
 */
package cn.egame.terminal.net.core;

import cn.egame.terminal.net.core.post.TextPostBody;

import java.util.Map;

public final class TubeOptions {

    public int connectionTimeOut;
    public int reconnectionTimes;
    public Map headers;
    public TextPostBody postBody;

    public static final class Builder {
        private final TubeOptions options = new TubeOptions();

        public Builder setConnectionTimeOut(int timeOut) {
            options.connectionTimeOut = timeOut;
            return this;
        }

        public Builder setReconnectionTimes(int times) {
            options.reconnectionTimes = times;
            return this;
        }

        public Builder setHeaders(Map headers) {
            options.headers = headers;
            return this;
        }

        public Builder setPostBody(TextPostBody body) {
            options.postBody = body;
            return this;
        }

        public TubeOptions create() {
            return options;
        }
    }
}
