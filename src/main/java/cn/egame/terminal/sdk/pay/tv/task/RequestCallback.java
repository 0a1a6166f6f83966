/*
 * Parses one platform reply string and hands the outcome to a single ResultCallback.
 * doInBackground reads the JSON and keeps the code. It builds typed objects for a few request
 * types and copies the ext fields that paramKeys lists for the type into params as strings.
 * onSuccess then passes results, code and params on. onFailed skips parsing and reports code -1
 * with the error message as the only param.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.Context;

import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.model.PayType;
import cn.egame.terminal.sdk.pay.tv.model.TokenBean;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 平台接口的应答解析。应答为 {"code":0,"msg":"...","ext":{...}}：code 为 0 时按请求类型把 ext
 * 的字段依次交给回调；否则回调拿到服务端的 code，params[0] 为 msg；网络失败时 code 为 -1。
 */
public final class RequestCallback implements StringTubeListener {

    private ResultCallback callback;
    private int type;

    /**
     * results, code and params are written by doInBackground and read by onSuccess, which ignores
     * its own argument.
     */
    private ArrayList results = new ArrayList();
    private int code;
    private Object[] params;

    public RequestCallback(Context context, ResultCallback callback, int type, int tag, boolean cache) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * 各请求类型成功时交给回调的 ext 字段，按顺序
     */
    private static String[] paramKeys(int type) {
        // Keys are copied in this order, so params[0] is the first key listed. For example, type
        // 55 gives correlator then qrcode_url, while type 89 gives the same two the other way
        // round.
        switch (type) {
            case 2:
                return new String[]{"user_id"};
            case 12:
                return new String[]{"cost"};
            case 22:
                return new String[]{"is_success"};
            case 43:
                return new String[]{"ua", "en_name", "terminal_id"};
            case 54:
                return new String[]{"auth_status", "account"};
            case 55:
                return new String[]{"correlator", "qrcode_url"};
            case 59:
                return new String[]{"status", "result", "time"};
            case 65:
                return new String[]{"session_id"};
            case 76:
                return new String[]{"result_code", "result_msg"};
            case 79:
            case 88:
                return new String[]{"content"};
            case 80:
                return new String[]{"title", "bind_info", "bind_id", "card_info", "alipay_info", "alipay_auth_info"};
            case 81:
                return new String[]{"balance"};
            case 82:
                return new String[]{"token", "url", "quality"};
            case 83:
                return new String[]{"check_result"};
            case 84:
                return new String[]{"token", "url"};
            case 86:
                return new String[]{"app_code", "trade_id", "product_code", "notify_url", "price"};
            case 87:
                return new String[]{"check_code", "message"};
            case 89:
                return new String[]{"qrcode_url", "correlator"};
            case 90:
                return new String[]{"status", "account", "correlator"};
            case 91:
            case 98:
                return new String[]{"status"};
            case 92:
                return new String[]{"pay_result", "bind_flag"};
            case 95:
                return new String[]{"unbind_result"};
            case 96:
                return new String[]{"correlator"};
            default:
                // Unlisted types hand on an empty params array, so params[0] would throw
                // ArrayIndexOutOfBoundsException.
                return new String[0];
        }
    }

    /**
     * Adds typed objects for types 1, 2, 74 and 80; every other type leaves results empty. A
     * required field that is missing throws JSONException, which doInBackground catches.
     */
    private void parseList(JSONObject ext) throws Exception {
        if (type == 1) {
            TokenBean token = new TokenBean();
            token.accessToken = ext.getString("access_token");
            token.expiresIn = ext.getLong("expires_in");
            results.add(token);
        } else if (type == 2) {
            UserInfoBean user = new UserInfoBean();
            user.setId(ext.getInt("user_id"));
            user.setPhone(ext.optString("phone"));
            results.add(user);
        } else if (type == 74 && ext.has("url")) {
            AuthInfo info = new AuthInfo();
            info.url = ext.getString("url");
            results.add(info);
        } else if (type == 80) {
            // One PayType per list entry, in list order; a missing list, or a missing id, name or
            // type in any entry, aborts the whole reply.
            JSONArray list = ext.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                PayType payType = new PayType();
                payType.id = list.getJSONObject(i).getInt("id");
                payType.name = list.getJSONObject(i).getString("name");
                payType.type = list.getJSONObject(i).getInt("type");
                results.add(payType);
            }
        }
    }

    @Override
    public Object doInBackground(Object data) {
        try {
            // Non-String data throws ClassCastException and bad JSON throws JSONException; both
            // land in the catch below.
            JSONObject reply = new JSONObject((String) data);
            // Cleared only after the text parses, so items from an earlier reply handled by this
            // instance are not reported again.
            results = new ArrayList();
            code = reply.getInt("code");
            if (code != 0) {
                // optString gives "" when msg is absent, so failure params always hold exactly one
                // string.
                params = new Object[]{reply.optString("msg")};
                return this;
            }
            JSONObject ext = reply.optJSONObject("ext");
            // A missing ext counts as empty, so each listed key becomes "". Types built in
            // parseList still fail on their required fields.
            if (ext == null) {
                ext = new JSONObject();
            }
            parseList(ext);
            String[] keys = paramKeys(type);
            params = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // optString turns numbers and booleans into text and gives "" for missing keys.
                // For example, type 81 with ext {"balance":100} yields params ["100"].
                params[i] = ext.optString(keys[i]);
            }
            return this;
        } catch (Exception e) {
            // Logger.lazy writes only when debug mode is on.
            Logger.lazy("#reply of type " + type + " unreadable: " + data);
            return null;
        }
    }

    @Override
    public void onSuccess(Object result) {
        callback.onResult(results, code, params);
    }

    @Override
    public void onFailed(TubeException e) {
        Logger.lazy("#request type " + type + " failed: " + e.getMessage());
        // A fresh empty list and code -1 are passed on. String.valueOf turns a null message into
        // the text "null", so params[0] is never null.
        callback.onResult(new ArrayList(), -1, String.valueOf(e.getMessage()));
    }
}
