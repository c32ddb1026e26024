/*
 * Builds the image-only popup. bindButtons inflates the popup layout and, for a POPUP message,
 * loads the content and close images and wires them to the positive and negative actions. For
 * every message type it then stores the overall click action, attaches it to the root through a
 * ClickBinding, and returns a layout listener that unregisters itself after one layout pass.
 * getRootView returns null until bindButtons has run.
 */
package app.inappmessage.presenter;

import app.inappmessage.click.binding.ClickBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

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

public class PopupPresenter extends MessagePresenter
{
  public View.OnClickListener clickListener;
  public ZalvitraLinearLayout layoutRoot;
  public CardView cardContainer;
  public ImageView imageContent;
  //FOR THE CLOSE IMAGE
  public ImageView closeImage;

  public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupLayoutListener();

  @Inject
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public PopupPresenter(InAppMessage message, LayoutInflater inflater)
  {
    super(message, inflater);
  }

  @NonNull
  @Override
  public ViewTreeObserver.OnGlobalLayoutListener bindButtons(Map<ButtonType, View.OnClickListener> buttonActions, View.OnClickListener clickAction)
  {
    // Inflated with no parent, so this hierarchy is not attached to anything here; each call
    // builds a fresh one and overwrites the view fields.
    final View layout = inflater.inflate(R.layout.popup_image, null);

    layoutRoot = layout.findViewById(R.id.layoutRoot);
    cardContainer = layout.findViewById(R.id.cardContainer);
    imageContent = layout.findViewById(R.id.imgPopupContents);
    //FIND THE CLOSE IMAGE
    closeImage = layout.findViewById(R.id.imgClose);

    // For other message types the views keep their layout defaults, and only the click binding
    // below is applied.
    if (message.getMessageType().equals(MessageType.POPUP)) {
      layout.getResources().getDisplayMetrics();

      loadImage(imageContent, message.getImgUrl());
      loadImage(closeImage, message.getCloseUrl());

      bindClickListener(imageContent, buttonActions.get(ButtonType.POSITIVE));
      bindClickListener(closeImage, buttonActions.get(ButtonType.NEGATIVE));

      // Only an isRound of exactly 1 rounds the card; any other value keeps the layout's corner
      // radius.
      if (1 == message.getIsRound()) {
        cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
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

  public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
  {
    public final PopupPresenter presenter = PopupPresenter.this;

    @Override
    public void onGlobalLayout() {
      // Removing itself makes the callback run once, on the first layout pass after it is
      // registered.
      presenter.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
