package com.pellaro.model;

/**
 * Holds the SDK start-up answer: a success flag and message, an announcement flag and link, and
 * update details. Its getters are named for their use rather than their fields: hasUpdate returns
 * newVersion, getUpdateUrl returns versionUrl and getUpdateMessage returns updateContent.
 */
public class SdkResponse {

    private boolean result;
    private String msg;
    /**
     * The announcement flag and link have setters but no getter in this class.
     */
    private boolean announcementStatus;
    private String announcementUrl;
    private String updateContent;
    private boolean newVersion;
    private String versionUrl;
    /**
     * The update type stays a plain string; this class does not compare it against any known
     * values.
     */
    private String updateType;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public void setAnnouncementStatus(boolean announcementStatus) {
        this.announcementStatus = announcementStatus;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateMessage() {
        return updateContent;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasUpdate() {
        return newVersion;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public String getUpdateUrl() {
        return versionUrl;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getUpdateType() {
        return updateType;
    }
}
