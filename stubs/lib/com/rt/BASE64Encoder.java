/*
 * Replacement for the BASE64Encoder the signatures use: it hands on to the platform's Base64.
 */
package com.rt;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
