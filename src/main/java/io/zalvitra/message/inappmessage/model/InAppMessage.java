/*
 * Carries one in-app message parsed from JSON by Gson: texts, up to two buttons, image and close
 * links, colors, layout integers and a type; @Keep stops shrinking from removing the fields Gson
 * reads by reflection.
 */
package io.zalvitra.message.inappmessage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.inappmessage.MessageType;

import java.util.Map;

import lombok.Data;

@Keep
@Data
public class InAppMessage {

    @SerializedName("title")
    private MessageText title;
    @SerializedName("body")
    private MessageText body;

    /**
     * The JSON keys are "positive" and "negative", not the field names.
     */
    @SerializedName("positive")
    private MessageButton positiveButton;
    @SerializedName("negative")
    private MessageButton negativeButton;

    @SerializedName("data")
    private Map<String, String> data;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("closeUrl")
    private String closeUrl;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("isRound")
    private Integer isRound;
    @SerializedName("gravity")
    private Integer gravity;
    @SerializedName("messageType")
    private MessageType messageType;


}
