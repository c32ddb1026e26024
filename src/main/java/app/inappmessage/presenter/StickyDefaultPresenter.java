/*
 * Builds the sticky banner that shows only a body text and a close icon. bindButtons inflates its
 * layout and, for a STICKY_DEFAULT message, applies the background color, body text and close
 * image. It gives the positive action to the body and the negative action to the close icon, and
 * may round the card. For every message type it then stores the click action and attaches it to
 * the root through a ClickBinding. getRootView is null until bindButtons has run.
 */
package app.inappmessage.presenter;

import app.codec.AppUtils;
import app.inappmessage.click.binding.ClickBinding;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.cardview.widget.CardView;

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;

import java.util.Map;

import javax.inject.Inject;

public class StickyDefaultPresenter extends MessagePresenter
{
  public View.OnClickListener clickListener;

  public LinearLayout containerLayout;
  public ZalvitraLinearLayout layoutRoot;
  public CardView cardContainer;

  public TextView bodyText;
  public ImageView closeImage;

  public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StickyDefaultLayoutListener();
  /**
   * Set from the inflated layout's resources only for STICKY_DEFAULT messages; it stays null
   * otherwise.
   */
  public DisplayMetrics displayMetrics;

  {
    displayMetrics = null;
  }

  @Inject
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public StickyDefaultPresenter(InAppMessage message, LayoutInflater inflater)
  {
    super(message, inflater);
  }

  @NonNull
  @Override
  public ViewTreeObserver.OnGlobalLayoutListener bindButtons(Map<ButtonType, View.OnClickListener> buttonActions, View.OnClickListener clickAction) {
    final View layout = inflater.inflate(R.layout.sticky_default, null);

    layoutRoot = layout.findViewById(R.id.layoutRoot);
    containerLayout = layout.findViewById(R.id.layoutContainer);
    cardContainer = layout.findViewById(R.id.cardContainer);
    bodyText = layout.findViewById(R.id.txtStickyBody);
    closeImage = layout.findViewById(R.id.imgClose);
   // Other message types skip all content binding, and their views keep their layout defaults.
   if (message.getMessageType().equals(MessageType.STICKY_DEFAULT)) {
    // USED TO CONVERT DIP VALUES TO PIXELS
    displayMetrics = layout.getResources().getDisplayMetrics();

    if (!AppUtils.isBlank(message.getBackgroundColor())) {
      containerLayout.setBackgroundColor(Color.parseColor(message.getBackgroundColor()));
    }

    loadImage(closeImage, message.getCloseUrl());
    bindText(bodyText, message.getBody());

    // Binding the positive action to the body hides the whole body text when that action is
    // absent, even if text was set.
    bindClickListener(bodyText, buttonActions.get(ButtonType.POSITIVE));
    bindClickListener(closeImage, buttonActions.get(ButtonType.NEGATIVE));

    if (1 == message.getIsRound()) {
      // Converts 10 dp to pixels using the screen density; for example, density 2.0 gives a 20 px
      // radius and 3.0 gives 30 px.
      cardContainer.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics));
    }
   }
    this.clickListener = clickAction;
    layoutRoot.clickBinding = new ClickBinding(layoutRoot, clickAction);
    return layoutListener;
  }

  @NonNull
  @Override
  public ViewGroup getRootView()
  {
    return layoutRoot;
  }

  // LISTENERS
  public class StickyDefaultLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
  {
    public final StickyDefaultPresenter presenter = StickyDefaultPresenter.this;

    @Override
    public void onGlobalLayout() {
       // Unregisters on the first call, so the callback fires for one layout pass only.
       presenter.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
