/*
 * Stores a set of localized SDK texts on the device so other code can read them later without the
 * LocalizedStrings object. Each line takes one getter value and writes it to AccountStore in the
 * "sdklaguage" group. All the calls run in one long sequence inside a single try.
 */
package com.pellaro.utils;

import android.content.Context;

import com.pellaro.model.LocalizedStrings;

public class SdkStringLoader {
	
			
	public static void saveStringsToPrefs(Context context,LocalizedStrings ss){
		// Any exception is swallowed and every key after the failing one is not written. A null ss
		// writes nothing, because the first getter call throws.
		try{
			AccountStore prefs = new AccountStore(context);
			// The key is the getter name without its get prefix, kept letter for letter:
			// getAcountTitle is saved as AcountTitle. Readers must use the same spelling and case.
			prefs.saveValue("sdklaguage", "AcoAcPl", ss.getAcoAcPl());
			prefs.saveValue("sdklaguage", "AcoPwdP1", ss.getAcoPwdP1());
			prefs.saveValue("sdklaguage", "AcoSug2T1", ss.getAcoSug2T1());
			prefs.saveValue("sdklaguage", "AcoSug2T2", ss.getAcoSug2T2());
			prefs.saveValue("sdklaguage", "AcountBtnT1", ss.getAcountBtnT1());
			prefs.saveValue("sdklaguage", "AcountPlaceholder", ss.getAcountPlaceholder());
			prefs.saveValue("sdklaguage", "AcountTitle", ss.getAcountTitle());
			
			prefs.saveValue("sdklaguage", "AgreementTv", ss.getAgreementTv());
			prefs.saveValue("sdklaguage", "Cancelb1", ss.getCancelb1());
			prefs.saveValue("sdklaguage", "CenterAT2", ss.getCenterAT2());
			prefs.saveValue("sdklaguage", "CenterBT1", ss.getCenterBT1());
			prefs.saveValue("sdklaguage", "CenterCT1", ss.getCenterCT1());
			prefs.saveValue("sdklaguage", "CenterFT1", ss.getCenterFT1());
			prefs.saveValue("sdklaguage", "CenterPT1", ss.getCenterPT1());

			prefs.saveValue("sdklaguage", "CenterT1", ss.getCenterT1());
			prefs.saveValue("sdklaguage", "CenterTT1", ss.getCenterTT1());
			prefs.saveValue("sdklaguage", "Fblogin", ss.getFblogin());
			prefs.saveValue("sdklaguage", "FpwdBtnT1", ss.getFpwdBtnT1());
			prefs.saveValue("sdklaguage", "GameT1", ss.getGameT1());
			prefs.saveValue("sdklaguage", "GameT2", ss.getGameT2());
			prefs.saveValue("sdklaguage", "IslonginT1", ss.getIslonginT1());
			prefs.saveValue("sdklaguage", "LoginTitle", ss.getLoginTitle());
			prefs.saveValue("sdklaguage", "MsgT1", ss.getMsgT1());
			prefs.saveValue("sdklaguage", "MsgT2", ss.getMsgT2());
			prefs.saveValue("sdklaguage", "MsgT3", ss.getMsgT3());
			prefs.saveValue("sdklaguage", "MsgT4", ss.getMsgT4());
			prefs.saveValue("sdklaguage", "MsgT5", ss.getMsgT5());
			prefs.saveValue("sdklaguage", "MsgT6", ss.getMsgT6());

			prefs.saveValue("sdklaguage", "PhoneBtnT1", ss.getPhoneBtnT1());
			prefs.saveValue("sdklaguage", "PhoneP1", ss.getPhoneP1());
			prefs.saveValue("sdklaguage", "PhoneT1", ss.getPhoneT1());
			prefs.saveValue("sdklaguage", "PwdPlaceholder", ss.getPwdPlaceholder());
			prefs.saveValue("sdklaguage", "PwdTitle", ss.getPwdTitle());

			prefs.saveValue("sdklaguage", "RegBtnT1", ss.getRegBtnT1());
			prefs.saveValue("sdklaguage", "RegProT1", ss.getRegProT1());
			prefs.saveValue("sdklaguage", "SendB1", ss.getSendB1());
			prefs.saveValue("sdklaguage", "SendB2", ss.getSendB2());
			prefs.saveValue("sdklaguage", "SendB3", ss.getSendB3());
			prefs.saveValue("sdklaguage", "TipT1", ss.getTipT1());
			prefs.saveValue("sdklaguage", "TipT2", ss.getTipT2());
			prefs.saveValue("sdklaguage", "TipT3", ss.getTipT3());

			prefs.saveValue("sdklaguage", "UpdateT1", ss.getUpdateT1());
			prefs.saveValue("sdklaguage", "UpdateT2", ss.getUpdateT2());
			prefs.saveValue("sdklaguage", "VerP1", ss.getVerP1());
			prefs.saveValue("sdklaguage", "VerT1", ss.getVerT1());
			prefs.saveValue("sdklaguage", "VisitorBtnT1", ss.getVisitorBtnT1());
			prefs.saveValue("sdklaguage", "Yahloging", ss.getYahloging());

			prefs.saveValue("sdklaguage", "LgbTitle1", ss.getLgbTitle1());
			prefs.saveValue("sdklaguage", "LgbTitle2", ss.getLgbTitle2());
			prefs.saveValue("sdklaguage", "LgbTitle3", ss.getLgbTitle3());

			prefs.saveValue("sdklaguage", "TipT4", ss.getTipT4());
			prefs.saveValue("sdklaguage", "TipT5", ss.getTipT5());
			// TipT6 and TipT7 are read back by PictureSaver.startDownload as the save success and
			// failure toasts. When they are empty, AppConfig strings are used instead.
			prefs.saveValue("sdklaguage", "TipT6", ss.getTipT6());
			prefs.saveValue("sdklaguage", "TipT7", ss.getTipT7());
			prefs.saveValue("sdklaguage", "TipT8", ss.getTipT8());
			prefs.saveValue("sdklaguage", "TipT9", ss.getTipT9());
			prefs.saveValue("sdklaguage", "TipT10", ss.getTipT10());
			prefs.saveValue("sdklaguage", "TipT11", ss.getTipT11());
			prefs.saveValue("sdklaguage", "VerBtnT1", ss.getVerBtnT1());
			prefs.saveValue("sdklaguage", "AdviceT1", ss.getAdviceT1());
		
			
		} catch (Exception e) {} 
	}
}
