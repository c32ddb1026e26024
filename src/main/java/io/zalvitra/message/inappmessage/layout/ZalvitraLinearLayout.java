package io.zalvitra.message.inappmessage.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.inappmessage.click.binding.ClickBinding;

/**
 * Root of the in-app message layouts: a tap on it that no child takes goes to the listener of its
 * click binding.
 */
public class ZalvitraLinearLayout extends LinearLayout {
    public ClickBinding clickBinding;

    public ZalvitraLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Binding and listener may be unset, and then a tap does nothing.
            if (clickBinding != null && clickBinding.listener != null) {
                clickBinding.listener.onClick(v);
            }
        });
    }
}
