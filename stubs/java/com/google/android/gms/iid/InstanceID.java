// Stand-in for the push provider (GCM instance ID + the server's push endpoint registration), which no
// registry serves: the token is made from the device and app, and the endpoint is derived from the token.
package com.google.android.gms.iid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class InstanceID {

    private final Context _context;

    private InstanceID(Context context) {
        _context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** 端末とアプリから作る登録トークン */
    public String getToken() {
        String androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + ":" + _context.getPackageName()).getBytes()).toString();
    }

    /** トークンに対応するエンドポイント */
    public String getEndpoint(String token) {
        return "endpoint/GCM/" + _context.getPackageName() + "/" + UUID.nameUUIDFromBytes(token.getBytes());
    }
}
