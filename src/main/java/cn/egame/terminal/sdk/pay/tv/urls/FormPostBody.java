package cn.egame.terminal.sdk.pay.tv.urls;

import android.text.TextUtils;

import cn.egame.terminal.net.core.post.TextPostBody;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class FormPostBody extends TextPostBody {

    private Map params;

    /**
     * The body text is built once here, so later changes to the map do not reach the request.
     */
    public FormPostBody(Map params) {
        this.params = params;
        init(buildFormBody(params), "utf-8");
    }

    /**
     * 构建表单提交
     */
    private static String buildFormBody(Map params) {
        // Skips entries with an empty key, an empty value, or "null" in any case. Pairs are joined
        // by "&" with no trailing one, and are URL-encoded as the content type says. For example
        // {a=1, b=null, c=x y} gives "a=1&c=x+y", in map iteration order. Keys and values must be
        // Strings.
        Set keys = params.keySet();
        QueryBuilder builder = new QueryBuilder(true);
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = (String) params.get(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
                continue;
            }
            if (builder.builder.length() > 0) {
                builder.builder.append("&");
            }
            if (builder.encode) {
                builder.builder.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value));
            } else {
                builder.builder.append(key + "=" + value);
            }
        }
        return builder.toString();
    }

    public InputStream getInputStream()
    {
        return super.getInputStream();
    }

}
