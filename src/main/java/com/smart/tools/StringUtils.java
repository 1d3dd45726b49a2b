package com.smart.tools;

import com.smart.cvms.SmartContent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具：判空、输入校验、手机号隐藏、JSON、日期
 */
public class StringUtils {

	/**
	 * matches() requires the whole string to fit, and \w covers only ASCII letters, digits and
	 * underscore.
	 */
	private final static Pattern EMAIL = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Exactly 11 digits starting with 1, with nothing before or after.
	 */
	private final static Pattern PHONE = Pattern.compile("1\\d{10}");

	/**
	 * True for null, "" or only blanks.
	 */
	public static boolean isEmpty(String input) {
		// trim drops spaces and control characters, so "  " counts as empty.
		return input == null || input.trim().length() == 0;
	}

	/**
	 * The parsed object, or null when the text is not a JSON object.
	 */
	public static JSONObject toJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Milliseconds as "yyyy-MM-dd HH:mm".
	 */
	public static String getDateFromLongTime(long time) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. The device's
		// default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Masks the middle four digits of an 11-digit mobile number (13812345678 -> 138****5678);
	 * anything else is returned unchanged.
	 */
	public static String hidePhoneNumber(String username) {
		if (PHONE.matcher(username).matches()) {
			// This keeps the first three and the last four digits.
			return username.substring(0, 3) + "****" + username.substring(7);
		}
		return username;
	}

	/**
	 * Groups digits by thousands: 12345 -> "12,345".
	 */
	public static String addNumber(int number) {
		// The grouping separator follows the default locale. Negatives keep their sign, for
		// example "-12,345".
		return new DecimalFormat("#,##0").format(number);
	}

	/**
	 * 6-16 characters; otherwise a toast tells the rule.
	 */
	public static boolean isPaswordOk(String password) {
		// length counts UTF-16 units, so a character outside the BMP counts as two.
		if (password.length() < SmartContent.PASSWORD_MIN_LENGTH
				|| password.length() > SmartContent.PASSWORD_MAX_LENGTH) {
			ToastHelper.showToastShort("密码长度为" + SmartContent.PASSWORD_MIN_LENGTH + "-"
					+ SmartContent.PASSWORD_MAX_LENGTH + "位");
			return false;
		}
		return true;
	}

	/**
	 * 2-10 characters; otherwise a toast tells the rule.
	 */
	public static boolean isNicknameOk(String nickname) {
		if (nickname.length() < SmartContent.NICKNAME_MIN_LENGTH
				|| nickname.length() > SmartContent.NICKNAME_MAX_LENGTH) {
			ToastHelper.showToastShort("昵称长度为" + SmartContent.NICKNAME_MIN_LENGTH + "-"
					+ SmartContent.NICKNAME_MAX_LENGTH + "个字符");
			return false;
		}
		return true;
	}

	/**
	 * An e-mail address such as a@b.cn; otherwise a toast says the format is wrong.
	 */
	public static boolean isEmailOk(String email) {
		if (!EMAIL.matcher(email).matches()) {
			ToastHelper.showToastShort("邮箱格式不正确");
			return false;
		}
		return true;
	}
}
