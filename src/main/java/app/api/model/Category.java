/*
 * Pairs a code and a name read from the JSON keys cateCd and cateNm. Because the Java field names
 * differ from those keys, Gson uses the annotation values, not the field names, for both reading
 * and writing.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("cateCd") private String categoryCode;
    @SerializedName("cateNm") private String categoryName;

    public Category(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    /**
     * Equal only to another Category, or a subclass, whose code and name both match, with null
     * matching only null.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof app.api.model.Category)) return false;
        final app.api.model.Category other = (app.api.model.Category)o;
        final java.lang.Object this$categoryCode = this.categoryCode;
        final java.lang.Object other$categoryCode = other.categoryCode;
        if (this$categoryCode == null ? other$categoryCode != null : !this$categoryCode.equals(other$categoryCode)) return false;
        final java.lang.Object this$categoryName = this.categoryName;
        final java.lang.Object other$categoryName = other.categoryName;
        if (this$categoryName == null ? other$categoryName != null : !this$categoryName.equals(other$categoryName)) return false;
        return true;
    }

    /**
     * Both fields null give 1*59+43 = 102, then 102*59+43 = 6061.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $categoryCode = this.categoryCode;
        result = result * PRIME + ($categoryCode == null ? 43 : $categoryCode.hashCode());
        final java.lang.Object $categoryName = this.categoryName;
        result = result * PRIME + ($categoryName == null ? 43 : $categoryName.hashCode());
        return result;
    }

    /**
     * Labels the values with the JSON keys cateCd and cateNm rather than the field names, so the
     * printout reads like the wire format.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "Category(cateCd=" + this.categoryCode + ", cateNm=" + this.categoryName + ")";
    }
}
