/*
 * Answers whether a feature code is enabled by loading the JSON saved in shared preferences under
 * Cst.FUNCTION_CODE, mapping it to a CommunityResponse and searching the community's
 * comma-separated code list; a null response or an empty list means not enabled.
 */
package com.bravanor.homeplus.sq.common.utils;

import android.content.Context;

import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.response.CommunityResponse;

public class FunctionCodeUtil {


	/**
	 * check the Function Code
	 *
	 * @param functionCode Function Code
	 * @return check pass ,return true, otherwise return false
	 */
	public static boolean checkFunctionCode(Context context, String functionCode) {

		String jsonStr = SharedUtil.getString(context, Cst.FUNCTION_CODE);
		CommunityResponse response = JacksonUtil.toObject(jsonStr, CommunityResponse.class);
		if (null != response) {
			String functionCodes = response.getCommunity().getFunctionCodes();
			if (!StringUtil.isNullOrEmpty(functionCodes)) {
				String[] codes = functionCodes.split(",");
				for (String code : codes) {
					// Each entry is trimmed before comparing, so the list "a, b" matches "b";
					// matching is exact and case-sensitive.
					if (functionCode.equals(code.trim())) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
}
