/*
 * Holds a styled text block, the title or body of a message, read from JSON by Gson or made
 * through the Lombok builder.
 */
package io.zalvitra.message.inappmessage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Keep
@Data
@Builder
public class MessageText {

    @SerializedName("text")
    private String text;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("textStyle")
    private Integer textStyle;
    @SerializedName("gravity")
    private Integer gravity;

    /**
     * The builder passes its values in field order, so these parameters must follow the field
     * declarations.
     */
    public MessageText(String text, String textColor, Integer textStyle, Integer gravity) {
        this.text = text;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.gravity = gravity;
    }
}
