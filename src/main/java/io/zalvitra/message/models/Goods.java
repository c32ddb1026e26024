package io.zalvitra.message.models;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Amounts and count are boxed, so fields missing from JSON stay null rather than zero.
 */
@AllArgsConstructor
@Builder
@Data
public class Goods {
    @SerializedName("goodsNm")
    private String goodsNm; //상품명
    @SerializedName("goodsCd")
    private String goodsCd; // 상품 코드
    @SerializedName("goodsCate")
    private String goodsCate; // 카테고리
    @SerializedName("goodsCateNm")
    private String goodsCateNm; //카테고리 명
    @SerializedName("goodsImg")
    private String goodsImg; // 상품 이미지
    /**
     * Nothing here ties the total to price times count, e.g. 2 at 1500 should give 3000.
     */
    @SerializedName("goodsAmt")
    private Long goodsAmt; // 상품 총 금액
    @SerializedName("goodsPrc")
    private Long goodsPrc; // 상품 단가
    @SerializedName("goodsSalePrc")
    private Long goodsSalePrc; // 상품 할인 단가
    @SerializedName("goodsCnt")
    private Integer goodsCnt; // 상품 수량
}
