/*
 * Gson model for a campaign key and an algorithm code; Lombok generates getters, equals, hashCode
 * and toString over both fields.
 */
package app.recommend.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class RecommendData {

  @SerializedName("campaignKey")
  private String campaignKey = null;

  @SerializedName("algorithmCd")
  private String algorithmCd = null;

  // 인자는 필드에 저장되지 않는다
  public RecommendData(String campaignKey, String algorithmCd) {}
}
