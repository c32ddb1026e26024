/*
 * Collects the SDK's server addresses as constants copied from DecodedValues. The three base URLs
 * come from its first, third and fifth values, and the path constants from its seventh through
 * twentieth values in that order. All are static final, so they are fixed once this class is
 * initialized.
 */
package app.codec;

/**
 * The server addresses: one base URL of each of the three groups in DecodedValues, and the paths
 * in the order that class lists them.
 */
public class ApiEndpoints {
    public static final String apiUrl = DecodedValues.firstValue;
    public static final String trackingUrl = DecodedValues.thirdValue;
    public static final String webUrl = DecodedValues.fifthValue;

    public static final String appPath = DecodedValues.seventhValue;
    public static final String checkAppPath = DecodedValues.eighthValue;
    public static final String agreedPath = DecodedValues.ninthValue;
    public static final String pushTokenPath = DecodedValues.tenthValue;
    public static final String adidPath = DecodedValues.eleventhValue;
    public static final String etcPath = DecodedValues.twelfthValue;
    public static final String syncPath = DecodedValues.thirteenthValue;
    public static final String syncAgreedPath = DecodedValues.fourteenthValue;
    public static final String pushAgreedPath = DecodedValues.fifteenthValue;

    /**
     * The commerce events and the location event, each marked by its actionCd, are posted to this
     * path.
     */
    public static final String appCampaignPath = DecodedValues.sixteenthValue;
    public static final String customRecommendPath = DecodedValues.seventeenthValue;

    /**
     * In-app message display (DI) and click (CL) reports are posted to this path.
     */
    public static final String procPath = DecodedValues.eighteenthValue;
    public static final String rcpePath = DecodedValues.nineteenthValue;
    public static final String rcpcPath = DecodedValues.twentiethValue;
}
