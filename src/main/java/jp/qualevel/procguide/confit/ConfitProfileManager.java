/*
 * Fetches a user's profile URL from the Confit server, using the token read from user_token at
 * construction. getUrl posts a profile_exist request and returns profileUrl only when the reply is
 * HTTP 200 with state 1. A missing token, any other status or state, or a JSON error yields an
 * empty string.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public final class ConfitProfileManager {
	private Context _context;
	private String _token;

	public ConfitProfileManager(Context context) {
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
		_context = context;
	}

	public String getUrl(String userCode) {
		if (TextUtils.isEmpty(_token)) {
			return "";
		}
		try {
			ConfitParameter param = ConfitParameterBuilder.getProfileExistParameter(_token, AppSetting.confitEventCode(), userCode);
			ConfitResult result = ConfitApi.post(param);
			if (result.getResponseCode() == 200) {
				if (result.getData().getInt("state") == 1) {
					return result.getData().getString("profileUrl");
				}
			}

		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return "";
	}
}
