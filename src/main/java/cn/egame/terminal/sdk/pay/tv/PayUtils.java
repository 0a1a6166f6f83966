/*
 * Static helpers for the pay flow, plus an instance role as the result callback for the Guangdong
 * pay order. The helpers read the platform API level and resolve resource ids by a numeric type
 * code. They also decode a binary fee table into FeeInfo and keep tokens and user fields in the
 * default SharedPreferences. Further helpers sign request data by DES-encrypting it and
 * MD5-hashing the Base64 result, and read a MAC address from sysfs. saveToken, getToken and
 * clearToken share two preference keys, one for the client token and one for the SDK token, so a
 * key change must be made in all three.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PayUtils implements ResultCallback {

    private EgamePayViewCore core;

    PayUtils(EgamePayViewCore core) {
        this.core = core;
    }

    /**
     * Build.VERSION.SDK is a string, so it is parsed. If parsing throws, the default of 15 is
     * returned.
     */
    public static int getApiLevel() {
        int level = 15;
        try {
            level = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
        }
        Logger.d("ApiLevel", "obtainApiLevel()=" + level);
        return level;
    }

    /**
     * Maps a numeric kind to a resource type name (0 id, 1 string, 2 layout, 3 dimen, 4 drawable)
     * and looks the name up in the app's own package. getIdentifier returns 0 when nothing
     * matches, and an unknown resType leaves the type null.
     */
    public static int getResourceId(Context context, String name, int resType) {
        String type = null;
        switch (resType) {
        case 4:
            type = "drawable";
            break;
        case 2:
            type = "layout";
            break;
        case 0:
            type = "id";
            break;
        case 3:
            type = "dimen";
            break;
        case 1:
            type = "string";
            break;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id;
    }

    /**
     * Reads a big-endian binary record in a fixed order. First come the app id, name, game code,
     * CP code and game type. Then come a count followed by that many fee points, a count of
     * package names, the SDK type, the minimum version, and a count of channel strings. Strings
     * use DataInput's modified UTF-8 with a two-byte length prefix. Any exception is logged and
     * leaves feeInfo unset, so the method returns null.
     */
    public static FeeInfo parseFeeInfo(byte[] feeInfoData) {
        FeeInfo feeInfo = null;
        DataInputStream mDataInputStream = null;
        try {
            mDataInputStream = new DataInputStream(new ByteArrayInputStream(
                    feeInfoData));
            Logger.lazy("start 解析");

            int appId = mDataInputStream.readInt();

            String appName = mDataInputStream.readUTF();

            String gameCode = mDataInputStream.readUTF();

            String cpCode = mDataInputStream.readUTF();

            int gameType = mDataInputStream.readInt();

            int size = mDataInputStream.readInt();

            Logger.lazy("feeInfo= " + appId + " " + appName + " " + gameCode + " " + cpCode + " "
                    + gameType + " " + size);

            List<FeePoint> list = new ArrayList();
            for (int i = 0; i < size; ++i) {
                long id = mDataInputStream.readLong();
                int fee = mDataInputStream.readInt();
                String toolsName = mDataInputStream.readUTF();
                String toolsFlag = mDataInputStream.readUTF();
                String alias = mDataInputStream.readUTF();
                // payFlag has to be read so that the stream moves past its four bytes to the next
                // fee point.
                int payFlag = mDataInputStream.readInt();

                // The fee is divided by 100 in integer arithmetic, so 650 becomes 6 and 99 becomes
                // 0. toolsFlag must be a decimal number, or Long.parseLong throws and the whole
                // parse returns null.
                FeePoint feePoint = new FeePoint(id, fee / 100, Long.parseLong(toolsFlag), toolsName, alias);
                list.add(feePoint);
            }

            int nameSize = mDataInputStream.readInt();
            Logger.lazy("nameSize = " + nameSize);

            List<String> packageNames = new ArrayList();

            for (int k = 0; k < nameSize; ++k) {
                String name = mDataInputStream.readUTF();
                // Empty names are skipped, so packageNames can end up shorter than nameSize.
                if (!TextUtils.isEmpty(name)) {
                    packageNames.add(name);
                }
                Logger.lazy("-------------------------------------------");
                Logger.lazy(" name =" + name);
            }

            int sdkType = mDataInputStream.readInt();

            int minVersion = mDataInputStream.readInt();

            Logger.lazy(" " + sdkType + " v= " + minVersion);

            int channelLength = mDataInputStream.readInt();
            Logger.lazy(" channel size =" + channelLength);
            long[] channels = new long[channelLength];
            for (int k = 0; k < channelLength; ++k) {
                // A channel string that is not a number is logged and stored as 0, so one bad
                // channel does not stop the parse.
                long channel = 0;
                try {
                    String read = mDataInputStream.readUTF();
                    channel = Long.parseLong(read);
                } catch (Exception e) {
                    Logger.erro(e);
                }
                channels[k] = channel;
                Logger.lazy(" channel = " + channel);
            }


            // packageNames.get(0) throws when no non-empty name was read, which also makes the
            // method return null.
            feeInfo = new FeeInfo(cpCode, packageNames.get(0), appId, appName, gameCode,
                    gameType, list, channels, packageNames);
            feeInfo.sdkType = sdkType;
            feeInfo.minVersion = minVersion;
        } catch (Exception e) {
            Logger.lazy("read feeInfo exception");
            Logger.erro(e);
        } finally {
            // The stream is closed whether or not parsing succeeded.
            if (mDataInputStream != null) {
                try {
                    mDataInputStream.close();
                } catch (IOException e) {
                    Logger.erro(e);
                }
            }

        }
        return feeInfo;
    }

    public static String getToken(Context context,boolean isClient) {
        // isClient picks the client token key or the SDK token key. A missing key yields an empty
        // string. The log shows only whether the value is empty, never the token itself.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        String token;
        if (isClient) {
            Logger.lazy("#preference token client = "
                    + (TextUtils.isEmpty(pref.getString("egame_tv_token", "")) ? "empty" : "present"));
            token = pref.getString("egame_tv_token", "");
        } else {
            Logger.lazy("#preference token sdk = "
                    + (TextUtils.isEmpty(pref.getString("egame_tv_token_sdk", "")) ? "empty" : "present"));
            token = pref.getString("egame_tv_token_sdk", "");
        }

        return token;
    }

    /**
     * Returns the MD5 digest of the string, encoded with the platform default charset, as 32
     * lowercase hex digits. Null or empty input, or a missing MD5 algorithm, yields null.
     */
    public static String md5Hex(String str) {
        String mOutHex = null;
        if (str == null || str.length() == 0) {
            System.err.println("警告 ： 空字符串不可以作MD5加密 !");
        } else {
            byte[] secretBytes;
            StringBuffer buf = new StringBuffer();
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                secretBytes = md.digest();
                for (int i = 0; i < secretBytes.length; i++) {
                    // Bytes below 0x10 are padded so that each byte gives exactly two digits: 0x0a
                    // becomes "0a", not "a".
                    if ((secretBytes[i] & 0xff) < 0x10)
                        buf.append("0" + Integer.toHexString(secretBytes[i] & 0xff));
                    else
                        buf.append(Integer.toHexString(secretBytes[i] & 0xff));
                }
                mOutHex = buf.toString();
            } catch (NoSuchAlgorithmException e) {
                System.err.println("当请求特定的加密算法<MD5>而它在该环境中不可用时抛出此异常");
            }
        }
        return mOutHex;
    }

    /**
     * DES加密算法
     * 
     * @param plainText 要加密的值
     * @return 加密后的值
     */
    public static String encryptDes(final String plainText, final String key) {
        // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer. The bare
        // "DES" name selects the provider's default mode and padding, and the Base64 output has no
        // line breaks.
        String DES = "DES";
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks;
        try {
            dks = new DESKeySpec(key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(DES);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            byte[] data = plainText.getBytes("UTF-8");
            byte[] encryptedData = cipher.doFinal(data);


            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            // sneakyThrow never returns normally. The throw keyword only lets this branch end
            // without a return value, and the original exception reaches the caller unchanged and
            // unwrapped.
            throw PayUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * 平台请求的校验码：字段串接 fromer 后 DES 加密，再取 MD5
     */
    public static String sign(String data, String key) {
        // The result is the 32-digit hex MD5 of the Base64 ciphertext. Even empty data gives a
        // non-empty input to encrypt, because of the appended suffix.
        return md5Hex(encryptDes(data + "10000001", key));
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is erased at runtime, so the cast never fails and any Throwable is thrown as is.
        throw (T) t;
    }

    /**
     * 保存token
     * 
     * @param token
     */
    public static void saveToken(Context context, String token) {
        // Only the SDK token key is written; the client key read by getToken(context, true) is
        // left as it is. commit() writes synchronously.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("egame_tv_token_sdk", token);

        editor.commit();
        Logger.lazy("#setToken");
    }

    public static void saveUserInfo(Context context, String userId, String name,
            String nickName, String phoneNum, int passwordStatus) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Each field is committed in its own edit, so these are five separate writes. Readers must
        // use the keys exactly as spelled here, including "nikeName".
        pref.edit().putString("userId", userId).commit();
        pref.edit().putString("name", name).commit();
        pref.edit().putString("nikeName", nickName).commit();
        pref.edit().putString("phoneNum", phoneNum).commit();
        pref.edit().putInt("passwordStatus", passwordStatus).commit();
    }

    /**
     * Reads the first line of the given file, or of the wlan0 file when path is empty. Colons are
     * stripped, and the value is kept only if exactly 12 characters remain, with "eth" put in
     * front: "00:11:22:33:44:55" gives "eth001122334455". Returns an empty string when nothing
     * usable is read.
     */
    public static String getMacAddress(String path) {
        String macAddress = "";
        String filepath = "/sys/class/net/wlan0/address";
        if (!TextUtils.isEmpty(path)) {
            filepath = path;
        }

        try {
            RandomAccessFile file = new RandomAccessFile(new File(filepath),
                    "r");
            String mac = file.readLine();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.replace(":", "");
                if (mac.length() == 12) {
                    macAddress = "eth" + mac;
                }
            }
            file.close();
        } catch (Exception e) {
            Logger.d("EGAME_LOG", "fetch mac address error.");
        }

        // The eth0 fallback runs only after a failed default read. It passes a non-empty path, so
        // the recursion stops after one retry.
        if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(path)) {
            macAddress = getMacAddress("/sys/class/net/eth0/address");
        }

        return macAddress;
    }

    /**
     * 清除token
     */
    public static void clearToken(Context context, boolean isClient) {
        // Clears a token by storing an empty string instead of removing the key. getToken returns
        // the same empty string for both.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (isClient) {
            Logger.lazy("#clear clent token");
            pref.edit().putString("egame_tv_token", "").commit();
        } else {
            Logger.lazy("#clear sdk token");
            pref.edit().putString("egame_tv_token_sdk", "").commit();
        }
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... datas) {
        Logger.d("EgamePayViewCore", " dg url == " + code + " szie = " + results.size());

        if (code == 0) {
            core.loginSuccess(true);
            String token = (String) datas[0];
            String url = (String) datas[1];
            String quality = (String) datas[2];
            
          // The empty check covers null. Any value other than exactly "HD" opens the page in
          // non-HD mode.
          boolean hd = !TextUtils.isEmpty(quality) && quality.equals("HD");
          EgamePayViewCore.token = token;
          core.isPaying = true;
          Logger.d("EgamePayViewCore", " dg url == " + url);
          
              if (!TextUtils.isEmpty(core.userToken)) {
                  if (ApiUrls.guangdongNew) {
                      url += "&UserToken=" + core.userToken;
                  } else {
                      url += "&userToken=" + core.userToken;
                  }
              }          
          
          // The logged URL has the user token replaced by *** so that it does not appear in logs.
          Logger.d("EgamePayViewCore", " dg url == " + (TextUtils.isEmpty(core.userToken)
                  ? url : url.replace(core.userToken, "***")));
          core.openGuangdongPage(url,hd);
        } else if (code == -1002) {
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(core), "对不起，暂不支持该计费点金额。");
            EgamePayViewCore.onPayFailed(core, code);
        } else {
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(core), "广东宽带支付失败，请稍后再试。");
            EgamePayViewCore.onPayFailed(core, code);
        }
    }

}
