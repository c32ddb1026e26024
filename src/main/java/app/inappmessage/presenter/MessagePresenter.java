/*
 * Base for the message presenters. It holds the message model and inflater and offers helpers that
 * subclasses call while bindButtons inflates their layout. Subclasses assign their root view only
 * in bindButtons, so getRootView must follow it. Each helper skips blank or null values and leaves
 * the layout's defaults in place.
 */
package app.inappmessage.presenter;

import app.codec.AppUtils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageText;

import java.util.Map;

public abstract class MessagePresenter
{
    public final InAppMessage message;
    public final LayoutInflater inflater;

    public MessagePresenter(InAppMessage message, LayoutInflater inflater) {
        super();
        this.message = message;
        this.inflater = inflater;
    }

    public abstract ViewTreeObserver.OnGlobalLayoutListener bindButtons(Map<ButtonType, View.OnClickListener> buttonActions, View.OnClickListener clickAction);

    @NonNull
    public abstract ViewGroup getRootView();

    /**
     * Applies each part of the text model only when present: blank text or color leaves the view
     * unchanged, and style and gravity must be positive. An unparsable color string makes
     * Color.parseColor throw.
     */
    public void bindText(TextView txtView, MessageText messageText)
    {
        if(!AppUtils.isBlank(messageText.getText())) {
            txtView.setText(messageText.getText());
        }
        if(!AppUtils.isBlank(messageText.getTextColor())) {
            txtView.setTextColor(Color.parseColor(messageText.getTextColor()));
        }
        if(messageText.getTextStyle() != null && messageText.getTextStyle() > 0) {
            txtView.setTypeface(txtView.getTypeface(), messageText.getTextStyle());
        }
        if(messageText.getGravity() != null && messageText.getGravity() > 0) {
            // Vertical centering is always kept. For example, a gravity of 1 (CENTER_HORIZONTAL)
            // becomes 16 | 1 = 17, which is Gravity.CENTER.
            txtView.setGravity(Gravity.CENTER_VERTICAL | messageText.getGravity());
        }
    }

    public void bindClickListener(View itemToClick, View.OnClickListener listener)
    {
        // A null listener hides the view entirely, so an action missing from the map never shows a
        // control that does nothing.
        if(listener == null) {
            itemToClick.setVisibility(View.GONE);
        }
        else {
            itemToClick.setVisibility(View.VISIBLE);
            itemToClick.setOnClickListener(listener);
        }
    }

    public void loadImage(ImageView img, String imageUrl)
    {
        // Glide loads asynchronously into the view; a blank URL leaves whatever drawable the
        // layout defined.
        if(!AppUtils.isBlank(imageUrl)) {
            Glide.with(img.getContext()).load(imageUrl).into(img);
        }
    }
}
