/*
 * Turns an error code into display text: looks up string resource error_<code> (404 gives
 * error_404), falls back to error_unknown, then appends "(404)".
 */
package com.bravanor.kazhu.util;

import android.content.Context;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;

public class ErrorCodeUtills {
	public static String getErrorMessage(int code){
		Context ct=KaZhuApplication.getContext();
		String locName="error_"+code;
		int resid=ct.getResources().getIdentifier(locName,"string", Utils.getPackageName());
		String msg;
		if(resid>0)
			msg= ct.getString(resid);
		else
			msg= ct.getString(R.string.error_unknown);
		return msg+"("+code+")";
	}
}
