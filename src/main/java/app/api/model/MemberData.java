/*
 * Carries seven member attributes as strings read from and written to short JSON keys. Several
 * keys differ from the field names: id, type, pagr and iagr map to memberId, memberType,
 * personalAgreement and infoAgreement. equals and hashCode cover all seven fields in the same
 * order, and toString prints them under their JSON keys, so the printout lines up with the payload
 * rather than with the Java names.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class MemberData {
    @SerializedName("id") private String memberId;
    @SerializedName("grade") private String grade;  //회원 등급
    @SerializedName("gender") private String gender;    //성별
    /**
     * Held as a String, so it is compared as text. Gson's String reader also accepts a JSON number
     * here and keeps its text, so 30 becomes "30".
     */
    @SerializedName("age") private String age;
    @SerializedName("type") private String memberType;  //회원 유형
    /**
     * Unlike the Boolean flags in AppData, these two are Strings, so whatever text the JSON holds
     * is kept as is and compared exactly, case included.
     */
    @SerializedName("pagr") private String personalAgreement;   //개인정보 활용 동의 여부
    @SerializedName("iagr") private String infoAgreement;   //정보전송 동의 여부

    /**
     * Assigns the seven strings as given, in field order, with no checks; null is accepted for any
     * of them.
     */
    public MemberData(String memberId, String grade, String gender, String age, String memberType, String personalAgreement, String infoAgreement) {
        this.memberId = memberId;
        this.grade = grade;
        this.gender = gender;
        this.age = age;
        this.memberType = memberType;
        this.personalAgreement = personalAgreement;
        this.infoAgreement = infoAgreement;
    }

    /**
     * Compares all seven fields null-safely in field order and returns false at the first
     * difference. null and objects of other classes fail the instanceof test.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof app.api.model.MemberData)) return false;
        final app.api.model.MemberData other = (app.api.model.MemberData)o;
        final java.lang.Object this$memberId = this.memberId;
        final java.lang.Object other$memberId = other.memberId;
        if (this$memberId == null ? other$memberId != null : !this$memberId.equals(other$memberId)) return false;
        final java.lang.Object this$grade = this.grade;
        final java.lang.Object other$grade = other.grade;
        if (this$grade == null ? other$grade != null : !this$grade.equals(other$grade)) return false;
        final java.lang.Object this$gender = this.gender;
        final java.lang.Object other$gender = other.gender;
        if (this$gender == null ? other$gender != null : !this$gender.equals(other$gender)) return false;
        final java.lang.Object this$age = this.age;
        final java.lang.Object other$age = other.age;
        if (this$age == null ? other$age != null : !this$age.equals(other$age)) return false;
        final java.lang.Object this$memberType = this.memberType;
        final java.lang.Object other$memberType = other.memberType;
        if (this$memberType == null ? other$memberType != null : !this$memberType.equals(other$memberType)) return false;
        final java.lang.Object this$personalAgreement = this.personalAgreement;
        final java.lang.Object other$personalAgreement = other.personalAgreement;
        if (this$personalAgreement == null ? other$personalAgreement != null : !this$personalAgreement.equals(other$personalAgreement))
            return false;
        final java.lang.Object this$infoAgreement = this.infoAgreement;
        final java.lang.Object other$infoAgreement = other.infoAgreement;
        if (this$infoAgreement == null ? other$infoAgreement != null : !this$infoAgreement.equals(other$infoAgreement))
            return false;
        return true;
    }

    /**
     * Same fold as the other model classes. With all fields null, the first five steps give 102,
     * 6061, 357642, 21100921 and 1244954382. The sixth step exceeds the int range and wraps
     * around, which is normal for a hash and does not throw.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $memberId = this.memberId;
        result = result * PRIME + ($memberId == null ? 43 : $memberId.hashCode());
        final java.lang.Object $grade = this.grade;
        result = result * PRIME + ($grade == null ? 43 : $grade.hashCode());
        final java.lang.Object $gender = this.gender;
        result = result * PRIME + ($gender == null ? 43 : $gender.hashCode());
        final java.lang.Object $age = this.age;
        result = result * PRIME + ($age == null ? 43 : $age.hashCode());
        final java.lang.Object $memberType = this.memberType;
        result = result * PRIME + ($memberType == null ? 43 : $memberType.hashCode());
        final java.lang.Object $personalAgreement = this.personalAgreement;
        result = result * PRIME + ($personalAgreement == null ? 43 : $personalAgreement.hashCode());
        final java.lang.Object $infoAgreement = this.infoAgreement;
        result = result * PRIME + ($infoAgreement == null ? 43 : $infoAgreement.hashCode());
        return result;
    }

    /**
     * Labels the values with the JSON keys, not the field names, and prints the id and both
     * agreement values in full.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "MemberData(id=" + this.memberId + ", grade=" + this.grade + ", gender=" + this.gender + ", age=" + this.age + ", type=" + this.memberType + ", pagr=" + this.personalAgreement + ", iagr=" + this.infoAgreement + ")";
    }
}
