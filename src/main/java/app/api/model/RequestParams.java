/*
 * Holds the parameters of one API request as a flat record that Gson maps to and from JSON, with
 * nested objects for app, member, category and click data. Lombok generates the constructor,
 * equality and string form; the annotations shown add no getters or setters.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.models.Goods;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The generated constructor takes all 25 fields in declaration order, and most are Strings, so
 * reordering fields silently swaps arguments at call sites.
 */
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class RequestParams {
    /**
     * Each key repeats its field name, so renaming a field leaves the JSON key unchanged.
     */
    @SerializedName("serviceKey")
    private String serviceKey;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("deviceCd")
    private String deviceCd;
    @SerializedName("osCd")
    private String osCd;
    @SerializedName("cookieId")
    private String cookieId;
    @SerializedName("userId")
    private String userId;
    @SerializedName("webCookieId")
    private String webCookieId;
    @SerializedName("webUserId")
    private String webUserId;
    @SerializedName("actionCd")
    private String actionCd;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("screenId")
    private String screenId;
    @SerializedName("searchKwd")
    private String searchKwd;
    @SerializedName("orderNo")
    private String orderNo;
    @SerializedName("appData")
    private AppData appData;
    @SerializedName("memberData")
    private MemberData memberData;
    @SerializedName("goods")
    private List<Goods> goods;
    @SerializedName("category")
    private Category category;
    /**
     * Arbitrary extra values, written as a nested JSON object.
     */
    @SerializedName("customData")
    private Map<String, Object> customData;
    @SerializedName("msgType")
    private String msgType;
    @SerializedName("campaignKey")
    private String campaignKey;
    @SerializedName("campaignTypeCd")
    private String campaignTypeCd;
    @SerializedName("trackingId")
    private String trackingId;
    @SerializedName("algorithmCd")
    private String algorithmCd;
    @SerializedName("clickData")
    private ClickData clickData;
    /**
     * Serialized as a JSON array of string arrays.
     */
    @SerializedName("recentGoodsList")
    private List<List<String>> recentGoodsList;
}
