/*
 * Carries one JSON payload of app, device, screen, consent, push, location and campaign values,
 * with Gson mapping each private field to the key in its @SerializedName annotation. The
 * constructor sets all 24 fields in one call. equals, hashCode and toString each walk those same
 * fields in declaration order. A field added to the class must be added to all three and to the
 * constructor, or equal objects may stop hashing alike.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppData {
    /**
     * Every key string here matches its field name, so renaming a field leaves the JSON unchanged
     * as long as the annotation stays, while editing the annotation changes the wire key.
     */
    @SerializedName("packageName") private String packageName;
    @SerializedName("agreedType") private String agreedType;
    @SerializedName("token") private String token;
    @SerializedName("adid") private String adid;
    @SerializedName("appName") private String appName;         //앱 이름
    @SerializedName("appVersion") private String appVersion;    //앱 버전
    @SerializedName("firmwareName") private String firmwareName;    //펌웨어명
    @SerializedName("deviceOS") private String deviceOS;
    @SerializedName("deviceModel") private String deviceModel;
    @SerializedName("deviceId") private String deviceId;
    @SerializedName("screenAct") private String screenAct;
    @SerializedName("screenData") private String screenData;
    @SerializedName("screenName") private String screenName;     //화면이름
    /**
     * Boxed Integer rather than int, so an absent value stays null instead of becoming 0, and
     * equals and hashCode treat null as a distinct value.
     */
    @SerializedName("deviceSDK") private Integer deviceSDK;
    @SerializedName("zalvitraSDK") private String zalvitraSDK;

    /**
     * These flags are Boolean objects, so each has three states: true, false, or null when absent
     * from the JSON or passed as null. equals tells null apart from false.
     */
    @SerializedName("agreedAP") private Boolean agreedAP;
    @SerializedName("agreedAA") private Boolean agreedAA;
    @SerializedName("agreedAN") private Boolean agreedAN;
    @SerializedName("pushOpened") private Boolean pushOpened;
    /**
     * The key is matched exactly as written, capital M included, because Gson compares JSON keys
     * case-sensitively.
     */
    @SerializedName("terMinated") private Boolean terMinated;

    /**
     * Compared with Double.equals, which treats two NaN values as equal and 0.0 and -0.0 as
     * different, unlike the == operator.
     */
    @SerializedName("latitude") private Double latitude;
    @SerializedName("longitude") private Double longitude;

    /**
     * Elements are compared with CampaignKeyData.equals, and List.equals compares position by
     * position, so the same keys in a different order make two AppData unequal.
     */
    @SerializedName("campaignKeyList") private List<CampaignKeyData> campaignKeyList;
    /**
     * The element type is Object, so Gson fills this on reading with generic maps, lists, strings,
     * numbers and booleans, and equality rests on those elements' own equals.
     */
    @SerializedName("touchInfo") private List<Object> touchInfo;


    /**
     * Stores each argument as given, with no null checks and no copies. The two lists are kept by
     * reference, so a caller that later changes them changes what equals, hashCode and toString
     * see.
     */
    public AppData(String packageName, String agreedType, String token, String adid, String appName, String appVersion, String firmwareName, String deviceOS, String deviceModel, String deviceId, String screenAct, String screenData, String screenName, Integer deviceSDK, String zalvitraSDK, Boolean agreedAP, Boolean agreedAA, Boolean agreedAN, Boolean pushOpened, Boolean terMinated, Double latitude, Double longitude, List<CampaignKeyData> campaignKeyList, List<Object> touchInfo)
    {
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
        this.adid = adid;
        this.appName = appName;
        this.appVersion = appVersion;
        this.firmwareName = firmwareName;
        this.deviceOS = deviceOS;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.screenAct = screenAct;
        this.screenData = screenData;
        this.screenName = screenName;
        this.deviceSDK = deviceSDK;
        this.zalvitraSDK = zalvitraSDK;

        this.agreedAP = agreedAP;
        this.agreedAA = agreedAA;
        this.agreedAN = agreedAN;
        this.pushOpened = pushOpened;
        this.terMinated = terMinated;

        this.latitude = latitude;
        this.longitude = longitude;

        this.campaignKeyList = campaignKeyList;
        this.touchInfo = touchInfo;
    }

    /**
     * Returns true when o is an AppData, or a subclass, whose 24 fields each match: both null, or
     * equal by that field type's equals. It returns false at the first mismatch, checking fields
     * in declaration order.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof app.api.model.AppData)) return false;
        // The cast cannot fail after the instanceof test, and other's private fields are readable
        // here because Java grants private access per class, not per object.
        final app.api.model.AppData other = (app.api.model.AppData)o;
        final java.lang.Object this$packageName = this.packageName;
        final java.lang.Object other$packageName = other.packageName;
        // Null-safe test: if this side is null the other side must also be null. Otherwise the
        // other side goes to equals, which returns false for null.
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName)) return false;
        final java.lang.Object this$agreedType = this.agreedType;
        final java.lang.Object other$agreedType = other.agreedType;
        if (this$agreedType == null ? other$agreedType != null : !this$agreedType.equals(other$agreedType)) return false;
        final java.lang.Object this$token = this.token;
        final java.lang.Object other$token = other.token;
        if (this$token == null ? other$token != null : !this$token.equals(other$token)) return false;
        final java.lang.Object this$adid = this.adid;
        final java.lang.Object other$adid = other.adid;
        if (this$adid == null ? other$adid != null : !this$adid.equals(other$adid)) return false;
        final java.lang.Object this$appName = this.appName;
        final java.lang.Object other$appName = other.appName;
        if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName)) return false;
        final java.lang.Object this$appVersion = this.appVersion;
        final java.lang.Object other$appVersion = other.appVersion;
        if (this$appVersion == null ? other$appVersion != null : !this$appVersion.equals(other$appVersion)) return false;
        final java.lang.Object this$firmwareName = this.firmwareName;
        final java.lang.Object other$firmwareName = other.firmwareName;
        if (this$firmwareName == null ? other$firmwareName != null : !this$firmwareName.equals(other$firmwareName)) return false;
        final java.lang.Object this$deviceOS = this.deviceOS;
        final java.lang.Object other$deviceOS = other.deviceOS;
        if (this$deviceOS == null ? other$deviceOS != null : !this$deviceOS.equals(other$deviceOS)) return false;
        final java.lang.Object this$deviceModel = this.deviceModel;
        final java.lang.Object other$deviceModel = other.deviceModel;
        if (this$deviceModel == null ? other$deviceModel != null : !this$deviceModel.equals(other$deviceModel)) return false;
        final java.lang.Object this$deviceId = this.deviceId;
        final java.lang.Object other$deviceId = other.deviceId;
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId)) return false;
        final java.lang.Object this$screenAct = this.screenAct;
        final java.lang.Object other$screenAct = other.screenAct;
        if (this$screenAct == null ? other$screenAct != null : !this$screenAct.equals(other$screenAct)) return false;
        final java.lang.Object this$screenData = this.screenData;
        final java.lang.Object other$screenData = other.screenData;
        if (this$screenData == null ? other$screenData != null : !this$screenData.equals(other$screenData)) return false;
        final java.lang.Object this$screenName = this.screenName;
        final java.lang.Object other$screenName = other.screenName;
        if (this$screenName == null ? other$screenName != null : !this$screenName.equals(other$screenName)) return false;
        final java.lang.Object this$deviceSDK = this.deviceSDK;
        final java.lang.Object other$deviceSDK = other.deviceSDK;
        if (this$deviceSDK == null ? other$deviceSDK != null : !this$deviceSDK.equals(other$deviceSDK)) return false;
        final java.lang.Object this$zalvitraSDK = this.zalvitraSDK;
        final java.lang.Object other$zalvitraSDK = other.zalvitraSDK;
        if (this$zalvitraSDK == null ? other$zalvitraSDK != null : !this$zalvitraSDK.equals(other$zalvitraSDK)) return false;
        final java.lang.Object this$agreedAP = this.agreedAP;
        final java.lang.Object other$agreedAP = other.agreedAP;
        if (this$agreedAP == null ? other$agreedAP != null : !this$agreedAP.equals(other$agreedAP)) return false;
        final java.lang.Object this$agreedAA = this.agreedAA;
        final java.lang.Object other$agreedAA = other.agreedAA;
        if (this$agreedAA == null ? other$agreedAA != null : !this$agreedAA.equals(other$agreedAA)) return false;
        final java.lang.Object this$agreedAN = this.agreedAN;
        final java.lang.Object other$agreedAN = other.agreedAN;
        if (this$agreedAN == null ? other$agreedAN != null : !this$agreedAN.equals(other$agreedAN)) return false;
        final java.lang.Object this$pushOpened = this.pushOpened;
        final java.lang.Object other$pushOpened = other.pushOpened;
        if (this$pushOpened == null ? other$pushOpened != null : !this$pushOpened.equals(other$pushOpened)) return false;
        final java.lang.Object this$terMinated = this.terMinated;
        final java.lang.Object other$terMinated = other.terMinated;
        if (this$terMinated == null ? other$terMinated != null : !this$terMinated.equals(other$terMinated)) return false;
        final java.lang.Object this$latitude = this.latitude;
        final java.lang.Object other$latitude = other.latitude;
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude)) return false;
        final java.lang.Object this$longitude = this.longitude;
        final java.lang.Object other$longitude = other.longitude;
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude)) return false;
        final java.lang.Object this$campaignKeyList = this.campaignKeyList;
        final java.lang.Object other$campaignKeyList = other.campaignKeyList;
        if (this$campaignKeyList == null ? other$campaignKeyList != null : !this$campaignKeyList.equals(other$campaignKeyList)) return false;
        final java.lang.Object this$touchInfo = this.touchInfo;
        final java.lang.Object other$touchInfo = other.touchInfo;
        if (this$touchInfo == null ? other$touchInfo != null : !this$touchInfo.equals(other$touchInfo)) return false;
        // Reached only when all 24 field pairs matched.
        return true;
    }

    /**
     * Folds the fields in the order equals checks them. result starts at 1, and each step sets it
     * to result * 59 plus the field's hash, with 43 standing in for null. With every field null,
     * the first two steps give 1*59+43 = 102, then 102*59+43 = 6061. int arithmetic wraps on
     * overflow without throwing.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $packageName = this.packageName;
        // A null field contributes 43, matching the null rule in equals, so objects that equals
        // treats as equal get the same hash, provided each field type keeps its own equals and
        // hashCode contract.
        result = result * PRIME + ($packageName == null ? 43 : $packageName.hashCode());
        final java.lang.Object $agreedType = this.agreedType;
        result = result * PRIME + ($agreedType == null ? 43 : $agreedType.hashCode());
        final java.lang.Object $token = this.token;
        result = result * PRIME + ($token == null ? 43 : $token.hashCode());
        final java.lang.Object $adid = this.adid;
        result = result * PRIME + ($adid == null ? 43 : $adid.hashCode());
        final java.lang.Object $appName = this.appName;
        result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
        final java.lang.Object $appVersion = this.appVersion;
        result = result * PRIME + ($appVersion == null ? 43 : $appVersion.hashCode());
        final java.lang.Object $firmwareName = this.firmwareName;
        result = result * PRIME + ($firmwareName == null ? 43 : $firmwareName.hashCode());
        final java.lang.Object $deviceOS = this.deviceOS;
        result = result * PRIME + ($deviceOS == null ? 43 : $deviceOS.hashCode());
        final java.lang.Object $deviceModel = this.deviceModel;
        result = result * PRIME + ($deviceModel == null ? 43 : $deviceModel.hashCode());
        final java.lang.Object $deviceId = this.deviceId;
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final java.lang.Object $screenAct = this.screenAct;
        result = result * PRIME + ($screenAct == null ? 43 : $screenAct.hashCode());
        final java.lang.Object $screenData = this.screenData;
        result = result * PRIME + ($screenData == null ? 43 : $screenData.hashCode());
        final java.lang.Object $screenName = this.screenName;
        result = result * PRIME + ($screenName == null ? 43 : $screenName.hashCode());
        final java.lang.Object $deviceSDK = this.deviceSDK;
        // Integer.hashCode is the value itself, so a deviceSDK of 30 adds 30 at this step.
        result = result * PRIME + ($deviceSDK == null ? 43 : $deviceSDK.hashCode());
        final java.lang.Object $zalvitraSDK = this.zalvitraSDK;
        result = result * PRIME + ($zalvitraSDK == null ? 43 : $zalvitraSDK.hashCode());
        final java.lang.Object $agreedAP = this.agreedAP;
        // A true flag adds 1231, false adds 1237 and null adds 43, so the three states of each
        // Boolean hash differently.
        result = result * PRIME + ($agreedAP == null ? 43 : $agreedAP.hashCode());
        final java.lang.Object $agreedAA = this.agreedAA;
        result = result * PRIME + ($agreedAA == null ? 43 : $agreedAA.hashCode());
        final java.lang.Object $agreedAN = this.agreedAN;
        result = result * PRIME + ($agreedAN == null ? 43 : $agreedAN.hashCode());
        final java.lang.Object $pushOpened = this.pushOpened;
        result = result * PRIME + ($pushOpened == null ? 43 : $pushOpened.hashCode());
        final java.lang.Object $terMinated = this.terMinated;
        result = result * PRIME + ($terMinated == null ? 43 : $terMinated.hashCode());
        final java.lang.Object $latitude = this.latitude;
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final java.lang.Object $longitude = this.longitude;
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        // List.hashCode depends on each element's hash and its position, which agrees with the
        // ordered List.equals. An empty list hashes to 1, not the 43 used for null, so empty and
        // null lists differ in both hash and equality.
        final java.lang.Object $campaignKeyList = this.campaignKeyList;
        result = result * PRIME + ($campaignKeyList == null ? 43 : $campaignKeyList.hashCode());
        final java.lang.Object $touchInfo = this.touchInfo;
        result = result * PRIME + ($touchInfo == null ? 43 : $touchInfo.hashCode());
        return result;
    }

    /**
     * Prints every field under its Java name by string concatenation, so nulls show as the text
     * null and the lists print through their own toString, which uses CampaignKeyData.toString for
     * each entry. token, adid and deviceId appear in full in the result.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "AppData(packageName=" + this.packageName + ", agreedType=" + this.agreedType + ", token=" + this.token + ", adid=" + this.adid + ", appName=" + this.appName + ", appVersion=" + this.appVersion + ", firmwareName=" + this.firmwareName + ", deviceOS=" + this.deviceOS + ", deviceModel=" + this.deviceModel + ", deviceId=" + this.deviceId + ", screenAct=" + this.screenAct + ", screenData=" + this.screenData + ", screenName=" + this.screenName + ", deviceSDK=" + this.deviceSDK + ", zalvitraSDK=" + this.zalvitraSDK + ", agreedAP=" + this.agreedAP + ", agreedAA=" + this.agreedAA + ", agreedAN=" + this.agreedAN + ", pushOpened=" + this.pushOpened + ", terMinated=" + this.terMinated + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", campaignKeyList=" + this.campaignKeyList + ", touchInfo=" + this.touchInfo + ")";
    }
}
