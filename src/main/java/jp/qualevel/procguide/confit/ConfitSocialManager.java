/*
 * Reads social counts for subjects and exhibitors, and posts or deletes subject comments, on the
 * Confit server. Count lookups build a GET action with a query string; the matching, comment and
 * delete calls build their requests with ConfitParameterBuilder and post them. Each public method
 * logs JSON errors and falls back to a neutral result: 0, an empty or partial list, false, or
 * ERROR.
 */
package jp.qualevel.procguide.confit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSocialManager {
	public enum SocialType {
		Bookmark, Schedule, Comment
	}

	public enum PostCommentResultState {
		SUCCESS, ERROR, NOT_SHARE
	}

	/**
	 * Returns 0 on any non-200 reply or JSON error, so a failure looks the same as a real count of
	 * zero.
	 */
	public int getSocialCount(SocialType type, String subjectCode, String eventCode) {
		try {
			String action = getAction(type, subjectCode, eventCode);
			ConfitResult result = ConfitApi.get(action);

			if (result.getResponseCode() == 200) {
				return result.getData().getInt("count");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}

	private String getAction(SocialType type, String subjectCode, String eventCode) {
		String action = "";
		switch (type)
		{
			case Bookmark:
			{
				action = "subject_bookmark_count";
				break;
			}
			case Schedule:
			{
				action = "subject_entry_count";
				break;
			}
			case Comment:
			{
				action = "subject_comment_count";
				break;
			}
		}
		// The codes are inserted as-is, without URL encoding. For example, Bookmark with S1 and E1
		// gives subject_bookmark_count?subjectCode=S1&eventCode=E1.
		return MessageFormat.format("{0}?subjectCode={1}&eventCode={2}", action, subjectCode, eventCode);
	}

	public int getExhibitorCount(String exhibitorCode, String eventCode) {
		try {
			String action = MessageFormat.format("exhibitor_bookmark_count?exhibitorCode={0}&eventCode={1}", exhibitorCode, eventCode);
			ConfitResult result = ConfitApi.get(action);

			if (result.getResponseCode() == 200) {
				return result.getData().getInt("count");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}

	public List<String> getMatchingFlg(String exhibitorCode, String eventCode, String userToken, String locale) {
		List<String> result = new ArrayList<>();
		try {
			ConfitParameter param = ConfitParameterBuilder.getExhibitorMatchingFlgParameter(userToken, eventCode, exhibitorCode, locale);
			ConfitResult confitResult = ConfitApi.post(param);

			if (confitResult.getResponseCode() == 200) {
				JSONArray matchinglistJSON = confitResult.getData().getJSONArray("matchinglist");
				// A JSON error partway through returns the names already added, so the list can be
				// partial.
				for (int i = 0; i < matchinglistJSON.length(); i++) {
					JSONObject exhibitor = matchinglistJSON.getJSONObject(i);
					result.add(exhibitor.getString("name"));
				}
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return result;
	}
	/**
	 * コメントを削除
	 */
	public final boolean deleteSubjectComment(String userToken, String eventCode, String commentID) {
		try {
			ConfitParameter confitParameter = ConfitParameterBuilder.getPostDeleteSubjectCommentParameter(userToken, eventCode, commentID);
			ConfitResult result = ConfitApi.post(confitParameter);

			if (result.getResponseCode() == 200) {
				// Only a state of "1" counts as deleted; any other state or HTTP status returns
				// false.
				if (result.getData().getString("state").equals("1")) {
					return true;
				}
			}

		} catch (JSONException e) {
			Logger.error(("Unknown error=" + e));
		}
		return false;
	}

	public final PostCommentResultState postSubjectComment(String userToken, String eventCode, String subjectCode, String message) {
		try {
			// The builder takes the subject code and message before the event code, so the
			// arguments are reordered here.
			ConfitParameter confitParameter = ConfitParameterBuilder.getPostSubjectCommentParameter(userToken, subjectCode, message, eventCode);
			ConfitResult result = ConfitApi.post(confitParameter);

			if (result.getResponseCode() == 200) {
				// State 1 maps to SUCCESS and 9 to NOT_SHARE. Any other state, a non-200 reply or
				// a JSON error ends as ERROR.
				int state = result.getData().getInt("state");
				if (state == 1) {
					return PostCommentResultState.SUCCESS;
				}

				if(state == 9){
					return PostCommentResultState.NOT_SHARE;
				}
			}

		} catch (JSONException e) {
			Logger.error(("Unknown error=" + e));
		}
		return PostCommentResultState.ERROR;
	}
}
