/*
 * Describes one message button, filled from JSON by Gson or built in code through the Lombok
 * builder; the named JSON keys carry text, styling, link and tracking values, while buttonType and
 * onClickListener have no explicit key.
 */
package io.zalvitra.message.inappmessage.model;

import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.inappmessage.ButtonType;

import lombok.Builder;
import lombok.Data;

@Keep
@Builder
@Data
public class MessageButton {
    @SerializedName("text")
    private String text;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("textStyle")
    private Integer textStyle;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("eventUrl")
    private String eventUrl;
    @SerializedName("deepLinkAS")
    private String deepLinkAS;
    @SerializedName("activityName")
    private String activityName;
    @SerializedName("trackingId")
    private String trackingId;


    private ButtonType buttonType;
    private View.OnClickListener onClickListener;

    /**
     * Lombok's builder calls this constructor with its arguments in field declaration order, so
     * adding or reordering a field means changing this parameter list to match.
     */
    public MessageButton(String text,
                         String textColor,
                         Integer textStyle,
                         String backgroundColor,
                         String eventUrl,
                         String deepLinkAS,
                         String activityName,
                         String trackingId,
                         ButtonType buttonType,
                         View.OnClickListener onClickListener) {
        this.text = text;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.backgroundColor = backgroundColor;
        this.eventUrl = eventUrl;
        this.deepLinkAS = deepLinkAS;
        this.activityName = activityName;
        this.trackingId = trackingId;
        this.buttonType = buttonType;
        this.onClickListener = onClickListener;
    }
}
