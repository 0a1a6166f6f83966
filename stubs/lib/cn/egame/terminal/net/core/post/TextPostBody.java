/*
 * Stand-in for the maker's network library: a text request body in a given charset.
 */
package cn.egame.terminal.net.core.post;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class TextPostBody {

    private byte[] data = new byte[0];
    private String contentType = "text/plain";

    public void init(String text, String charset) {
        data = text.getBytes(Charset.forName(charset));
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
