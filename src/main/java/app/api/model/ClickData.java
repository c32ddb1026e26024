/*
 * Holds a click's type and URL as two strings mapped to JSON keys of the same names, with equality
 * and hashing over both fields in order.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class ClickData {
    @SerializedName("clickType") private String clickType;          //클릭의 종류
    /**
     * Kept as a plain String: nothing here checks that it parses as a URL, and null is accepted.
     */
    @SerializedName("clickUrl") private String clickUrl;

    public ClickData(String clickType, String clickUrl) {
        this.clickType = clickType;
        this.clickUrl = clickUrl;
    }

    /**
     * Both fields must match, null-safely, and o must be a ClickData, so null and other classes
     * give false.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof app.api.model.ClickData)) return false;
        final app.api.model.ClickData other = (app.api.model.ClickData)o;
        final java.lang.Object this$clickType = this.clickType;
        final java.lang.Object other$clickType = other.clickType;
        if (this$clickType == null ? other$clickType != null : !this$clickType.equals(other$clickType)) return false;
        final java.lang.Object this$clickUrl = this.clickUrl;
        final java.lang.Object other$clickUrl = other.clickUrl;
        if (this$clickUrl == null ? other$clickUrl != null : !this$clickUrl.equals(other$clickUrl)) return false;
        return true;
    }

    /**
     * Both fields null give 6061, the same as an all-null Category. That is harmless, because
     * equals rejects objects of another class.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $clickType = this.clickType;
        result = result * PRIME + ($clickType == null ? 43 : $clickType.hashCode());
        final java.lang.Object $clickUrl = this.clickUrl;
        result = result * PRIME + ($clickUrl == null ? 43 : $clickUrl.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "ClickData(clickType=" + this.clickType + ", clickUrl=" + this.clickUrl + ")";
    }
}
