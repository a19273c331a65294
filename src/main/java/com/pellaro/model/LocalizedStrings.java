/*
 * Plain bean with one private field per text and a public setter and getter for each, with no
 * checks or logic. Every text is null and result is false until its setter runs, and setters
 * accept null or empty values without complaint. Fields are listed in name order, so tipT10 and
 * tipT11 sit before tipT2; the order has no effect. Some getters do not follow their field names,
 * so callers, and whatever fills this bean, must use the exact accessor names given.
 */
package com.pellaro.model;

/**
 * The login screens' texts in the server's language, kept by SdkStringLoader.
 */
public class LocalizedStrings {

    /**
     * The only boolean here; it is read through isSuccess rather than a getResult and stays false
     * until setResult(true) is called.
     */
    private boolean result;
    /**
     * Read through getMessage, not getMsg.
     */
    private String msg;
    /**
     * Written by setLonginT1 but read by getIslonginT1, so the setter and getter names differ by
     * more than their prefix.
     */
    private String longinT1;
    private String acoAcPl;
    private String acoPwdP1;
    private String acoSug2T1;
    private String acoSug2T2;
    private String acountBtnT1;
    private String acountPlaceholder;
    private String acountTitle;
    private String adviceT1;
    private String agreementTv;
    private String cancelb1;
    private String centerAT2;
    private String centerBT1;
    private String centerCT1;
    private String centerFT1;
    private String centerPT1;
    private String centerT1;
    private String centerTT1;
    private String fblogin;
    private String fpwdBtnT1;
    private String gameT1;
    private String gameT2;
    private String lgbTitle1;
    private String lgbTitle2;
    private String lgbTitle3;
    private String loginTitle;
    /**
     * Reachable through two getters, getMsgT2 and getRequestErrorMsg, so a single setMsgT2 changes
     * what both return.
     */
    private String msgT1;
    private String msgT2;
    private String msgT3;
    private String msgT4;
    private String msgT5;
    private String msgT6;
    private String phoneBtnT1;
    private String phoneP1;
    private String phoneT1;
    private String pwdPlaceholder;
    private String pwdTitle;
    private String regBtnT1;
    private String regProT1;
    private String sendB1;
    private String sendB2;
    private String sendB3;
    /**
     * tipT1 to tipT11 are eleven separate fields with no shared list or index, so code choosing
     * one by number has to name its own getter.
     */
    private String tipT1;
    private String tipT10;
    private String tipT11;
    private String tipT2;
    private String tipT3;
    private String tipT4;
    private String tipT5;
    private String tipT6;
    private String tipT7;
    private String tipT8;
    private String tipT9;
    private String updateT1;
    private String updateT2;
    private String verBtnT1;
    private String verP1;
    private String verT1;
    private String visitorBtnT1;
    private String yahloging;

    public void setResult(boolean result) { this.result = result; }
    public boolean isSuccess() { return result; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getMessage() { return msg; }
    /** The text shown when a request fails. */
    public String getRequestErrorMsg() { return msgT2; }
    public void setLonginT1(String longinT1) { this.longinT1 = longinT1; }
    public String getIslonginT1() { return longinT1; }
    public void setAcoAcPl(String acoAcPl) { this.acoAcPl = acoAcPl; }
    public String getAcoAcPl() { return acoAcPl; }
    public void setAcoPwdP1(String acoPwdP1) { this.acoPwdP1 = acoPwdP1; }
    public String getAcoPwdP1() { return acoPwdP1; }
    public void setAcoSug2T1(String acoSug2T1) { this.acoSug2T1 = acoSug2T1; }
    public String getAcoSug2T1() { return acoSug2T1; }
    public void setAcoSug2T2(String acoSug2T2) { this.acoSug2T2 = acoSug2T2; }
    public String getAcoSug2T2() { return acoSug2T2; }
    public void setAcountBtnT1(String acountBtnT1) { this.acountBtnT1 = acountBtnT1; }
    public String getAcountBtnT1() { return acountBtnT1; }
    public void setAcountPlaceholder(String acountPlaceholder) { this.acountPlaceholder = acountPlaceholder; }
    public String getAcountPlaceholder() { return acountPlaceholder; }
    public void setAcountTitle(String acountTitle) { this.acountTitle = acountTitle; }
    public String getAcountTitle() { return acountTitle; }
    public void setAdviceT1(String adviceT1) { this.adviceT1 = adviceT1; }
    public String getAdviceT1() { return adviceT1; }
    public void setAgreementTv(String agreementTv) { this.agreementTv = agreementTv; }
    public String getAgreementTv() { return agreementTv; }
    public void setCancelb1(String cancelb1) { this.cancelb1 = cancelb1; }
    public String getCancelb1() { return cancelb1; }
    public void setCenterAT2(String centerAT2) { this.centerAT2 = centerAT2; }
    public String getCenterAT2() { return centerAT2; }
    public void setCenterBT1(String centerBT1) { this.centerBT1 = centerBT1; }
    public String getCenterBT1() { return centerBT1; }
    public void setCenterCT1(String centerCT1) { this.centerCT1 = centerCT1; }
    public String getCenterCT1() { return centerCT1; }
    public void setCenterFT1(String centerFT1) { this.centerFT1 = centerFT1; }
    public String getCenterFT1() { return centerFT1; }
    public void setCenterPT1(String centerPT1) { this.centerPT1 = centerPT1; }
    public String getCenterPT1() { return centerPT1; }
    public void setCenterT1(String centerT1) { this.centerT1 = centerT1; }
    public String getCenterT1() { return centerT1; }
    public void setCenterTT1(String centerTT1) { this.centerTT1 = centerTT1; }
    public String getCenterTT1() { return centerTT1; }
    public void setFblogin(String fblogin) { this.fblogin = fblogin; }
    public String getFblogin() { return fblogin; }
    public void setFpwdBtnT1(String fpwdBtnT1) { this.fpwdBtnT1 = fpwdBtnT1; }
    public String getFpwdBtnT1() { return fpwdBtnT1; }
    public void setGameT1(String gameT1) { this.gameT1 = gameT1; }
    public String getGameT1() { return gameT1; }
    public void setGameT2(String gameT2) { this.gameT2 = gameT2; }
    public String getGameT2() { return gameT2; }
    public void setLgbTitle1(String lgbTitle1) { this.lgbTitle1 = lgbTitle1; }
    public String getLgbTitle1() { return lgbTitle1; }
    public void setLgbTitle2(String lgbTitle2) { this.lgbTitle2 = lgbTitle2; }
    public String getLgbTitle2() { return lgbTitle2; }
    public void setLgbTitle3(String lgbTitle3) { this.lgbTitle3 = lgbTitle3; }
    public String getLgbTitle3() { return lgbTitle3; }
    public void setLoginTitle(String loginTitle) { this.loginTitle = loginTitle; }
    public String getLoginTitle() { return loginTitle; }
    public void setMsgT1(String msgT1) { this.msgT1 = msgT1; }
    public String getMsgT1() { return msgT1; }
    public void setMsgT2(String msgT2) { this.msgT2 = msgT2; }
    public String getMsgT2() { return msgT2; }
    public void setMsgT3(String msgT3) { this.msgT3 = msgT3; }
    public String getMsgT3() { return msgT3; }
    public void setMsgT4(String msgT4) { this.msgT4 = msgT4; }
    public String getMsgT4() { return msgT4; }
    public void setMsgT5(String msgT5) { this.msgT5 = msgT5; }
    public String getMsgT5() { return msgT5; }
    public void setMsgT6(String msgT6) { this.msgT6 = msgT6; }
    public String getMsgT6() { return msgT6; }
    public void setPhoneBtnT1(String phoneBtnT1) { this.phoneBtnT1 = phoneBtnT1; }
    public String getPhoneBtnT1() { return phoneBtnT1; }
    public void setPhoneP1(String phoneP1) { this.phoneP1 = phoneP1; }
    public String getPhoneP1() { return phoneP1; }
    public void setPhoneT1(String phoneT1) { this.phoneT1 = phoneT1; }
    public String getPhoneT1() { return phoneT1; }
    public void setPwdPlaceholder(String pwdPlaceholder) { this.pwdPlaceholder = pwdPlaceholder; }
    public String getPwdPlaceholder() { return pwdPlaceholder; }
    public void setPwdTitle(String pwdTitle) { this.pwdTitle = pwdTitle; }
    public String getPwdTitle() { return pwdTitle; }
    public void setRegBtnT1(String regBtnT1) { this.regBtnT1 = regBtnT1; }
    public String getRegBtnT1() { return regBtnT1; }
    public void setRegProT1(String regProT1) { this.regProT1 = regProT1; }
    public String getRegProT1() { return regProT1; }
    public void setSendB1(String sendB1) { this.sendB1 = sendB1; }
    public String getSendB1() { return sendB1; }
    public void setSendB2(String sendB2) { this.sendB2 = sendB2; }
    public String getSendB2() { return sendB2; }
    public void setSendB3(String sendB3) { this.sendB3 = sendB3; }
    public String getSendB3() { return sendB3; }
    public void setTipT1(String tipT1) { this.tipT1 = tipT1; }
    public String getTipT1() { return tipT1; }
    public void setTipT10(String tipT10) { this.tipT10 = tipT10; }
    public String getTipT10() { return tipT10; }
    public void setTipT11(String tipT11) { this.tipT11 = tipT11; }
    public String getTipT11() { return tipT11; }
    public void setTipT2(String tipT2) { this.tipT2 = tipT2; }
    public String getTipT2() { return tipT2; }
    public void setTipT3(String tipT3) { this.tipT3 = tipT3; }
    public String getTipT3() { return tipT3; }
    public void setTipT4(String tipT4) { this.tipT4 = tipT4; }
    public String getTipT4() { return tipT4; }
    public void setTipT5(String tipT5) { this.tipT5 = tipT5; }
    public String getTipT5() { return tipT5; }
    public void setTipT6(String tipT6) { this.tipT6 = tipT6; }
    public String getTipT6() { return tipT6; }
    public void setTipT7(String tipT7) { this.tipT7 = tipT7; }
    public String getTipT7() { return tipT7; }
    public void setTipT8(String tipT8) { this.tipT8 = tipT8; }
    public String getTipT8() { return tipT8; }
    public void setTipT9(String tipT9) { this.tipT9 = tipT9; }
    public String getTipT9() { return tipT9; }
    public void setUpdateT1(String updateT1) { this.updateT1 = updateT1; }
    public String getUpdateT1() { return updateT1; }
    public void setUpdateT2(String updateT2) { this.updateT2 = updateT2; }
    public String getUpdateT2() { return updateT2; }
    public void setVerBtnT1(String verBtnT1) { this.verBtnT1 = verBtnT1; }
    public String getVerBtnT1() { return verBtnT1; }
    public void setVerP1(String verP1) { this.verP1 = verP1; }
    public String getVerP1() { return verP1; }
    public void setVerT1(String verT1) { this.verT1 = verT1; }
    public String getVerT1() { return verT1; }
    public void setVisitorBtnT1(String visitorBtnT1) { this.visitorBtnT1 = visitorBtnT1; }
    public String getVisitorBtnT1() { return visitorBtnT1; }
    public void setYahloging(String yahloging) { this.yahloging = yahloging; }
    public String getYahloging() { return yahloging; }
}
