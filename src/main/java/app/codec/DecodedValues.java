/*
 * Holds twenty String constants, each produced by passing a Base64 literal through
 * AppUtils.decodeBase64 when the class is first initialized. After that, reads cost nothing and
 * every caller sees the same decoded text. The constants fall into four blocks of six, nine, two
 * and three. Because decoding runs in the static initializer, a literal that failed to decode
 * would make class loading fail with ExceptionInInitializerError rather than fail at the point of
 * use.
 */
package app.codec;

public class DecodedValues {
    public static final String firstValue = AppUtils.decodeBase64("aHR0cHM6Ly9nMi1hdXRoLWFwcC5ncm9vYmVlLmlv");
    public static final String secondValue = AppUtils.decodeBase64("aHR0cHM6Ly9nYXUuZ3Jvb2JlZS5pbw==");
    public static final String thirdValue = AppUtils.decodeBase64("aHR0cHM6Ly9nMi1zZXJ2aWNlLWFwcC5ncm9vYmVlLmlv");
    public static final String fourthValue = AppUtils.decodeBase64("aHR0cHM6Ly9nc2UuZ3Jvb2JlZS5pbw==");
    public static final String fifthValue = AppUtils.decodeBase64("aHR0cHM6Ly9nMi1zdGF0cy5ncm9vYmVlLmlv");
    public static final String sixthValue = AppUtils.decodeBase64("aHR0cHM6Ly9nc3QuZ3Jvb2JlZS5pbw==");

    public static final String seventhValue = AppUtils.decodeBase64("L2F1dGgvYXBw");
    public static final String eighthValue = AppUtils.decodeBase64("L2F1dGgvY2hlY2thcHA=");
    public static final String ninthValue = AppUtils.decodeBase64("L2F1dGgvYWdyZWVk");
    public static final String tenthValue = AppUtils.decodeBase64("L2F1dGgvcHVzaHRva2Vu");
    public static final String eleventhValue = AppUtils.decodeBase64("L2F1dGgvYWRpZA==");
    public static final String twelfthValue = AppUtils.decodeBase64("L2F1dGgvZXRj");
    public static final String thirteenthValue = AppUtils.decodeBase64("L2F1dGgvc3luYw==");
    public static final String fourteenthValue = AppUtils.decodeBase64("L2F1dGgvc3luYy9hZ3JlZWQ=");
    public static final String fifteenthValue = AppUtils.decodeBase64("L2F1dGgvdXNlcmFncmVlZA==");

    public static final String sixteenthValue = AppUtils.decodeBase64("L2FwcGNhbXBhaWdu");
    public static final String seventeenthValue = AppUtils.decodeBase64("L2N1c3RvbS9yZWNvbW1lbmQ=");

    public static final String eighteenthValue = AppUtils.decodeBase64("L2RhdGEvcHJvY00=");
    public static final String nineteenthValue = AppUtils.decodeBase64("L2RhdGEvcmNwZQ==");
    public static final String twentiethValue = AppUtils.decodeBase64("L2RhdGEvcmNwYw==");
}
