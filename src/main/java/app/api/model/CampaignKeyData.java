/*
 * Holds one campaign entry of three strings that Gson maps to JSON keys of the same names. AppData
 * keeps a list of these, and its equals and hashCode use this class's field-by-field versions for
 * each element.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class CampaignKeyData {
    @SerializedName("campaignKey") private String campaignKey;
    @SerializedName("pushMsgType") private String pushMsgType;
    /**
     * Typed String, so values are compared and hashed as text: "01" and "1" are different values.
     */
    @SerializedName("pushMsgCnt") private String pushMsgCnt;

    public CampaignKeyData(String campaignKey, String pushMsgType, String pushMsgCnt) {
        this.campaignKey = campaignKey;
        this.pushMsgType = pushMsgType;
        this.pushMsgCnt = pushMsgCnt;
    }

    /**
     * Null-safe comparison of the three fields in declaration order. It returns false for null,
     * for other classes and at the first differing field.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof app.api.model.CampaignKeyData)) return false;
        final app.api.model.CampaignKeyData other = (app.api.model.CampaignKeyData)o;
        final java.lang.Object this$campaignKey = this.campaignKey;
        final java.lang.Object other$campaignKey = other.campaignKey;
        if (this$campaignKey == null ? other$campaignKey != null : !this$campaignKey.equals(other$campaignKey)) return false;
        final java.lang.Object this$pushMsgType = this.pushMsgType;
        final java.lang.Object other$pushMsgType = other.pushMsgType;
        if (this$pushMsgType == null ? other$pushMsgType != null : !this$pushMsgType.equals(other$pushMsgType)) return false;
        final java.lang.Object this$pushMsgCnt = this.pushMsgCnt;
        final java.lang.Object other$pushMsgCnt = other.pushMsgCnt;
        if (this$pushMsgCnt == null ? other$pushMsgCnt != null : !this$pushMsgCnt.equals(other$pushMsgCnt)) return false;
        return true;
    }

    /**
     * With all three fields null, this yields ((1*59+43)*59+43)*59+43 = 357642. A non-null field
     * adds its String hash instead of 43.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $campaignKey = this.campaignKey;
        result = result * PRIME + ($campaignKey == null ? 43 : $campaignKey.hashCode());
        final java.lang.Object $pushMsgType = this.pushMsgType;
        result = result * PRIME + ($pushMsgType == null ? 43 : $pushMsgType.hashCode());
        final java.lang.Object $pushMsgCnt = this.pushMsgCnt;
        result = result * PRIME + ($pushMsgCnt == null ? 43 : $pushMsgCnt.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "CampaignKeyData(campaignKey=" + this.campaignKey + ", pushMsgType=" + this.pushMsgType + ", pushMsgCnt=" + this.pushMsgCnt + ")";
    }
}
