/*
 * Builds the sticky banner with a thumbnail, title, body, close icon and one action button.
 * bindButtons inflates the layout and, only for a STICKY_BUTTON message, applies colors, images
 * and text from the model, styles the positive button, and binds the negative action to the close
 * icon. For every message type it then stores the overall click action and attaches it to the root
 * through a ClickBinding. The returned listener removes itself after one layout pass, and
 * getRootView is null before bindButtons runs.
 */
package app.inappmessage.presenter;

import app.codec.AppUtils;
import app.inappmessage.click.binding.ClickBinding;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.cardview.widget.CardView;

import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraImageView;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.MessageButton;

import java.util.Map;

import javax.inject.Inject;

public class StickyButtonPresenter extends MessagePresenter
{
  public View.OnClickListener clickListener;

  public LinearLayout containerLayout;
  public ZalvitraLinearLayout layoutRoot;
  public CardView buttonCard;

  public ZalvitraImageView thumbnail;
  public TextView titleText;
  public TextView bodyText;
  public ImageView closeImage;
  public Button actionButton;
  //CARDVIEW THAT CONTAINS CONTENT
  public CardView cardContainer;

  public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StickyButtonLayoutListener();

  @Inject
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public StickyButtonPresenter(InAppMessage message, LayoutInflater inflater)
  {
    super(message, inflater);
  }

  @NonNull
  @Override
  public ViewTreeObserver.OnGlobalLayoutListener bindButtons(Map<ButtonType, View.OnClickListener> buttonActions, View.OnClickListener clickAction)
  {
    // Each call inflates a fresh hierarchy and overwrites every view field below, so references
    // from an earlier call end up pointing at detached views.
    final View layout = inflater.inflate(R.layout.sticky_button, null);

    layoutRoot = layout.findViewById(R.id.layoutRoot);
    containerLayout = layout.findViewById(R.id.layoutContainer);
    cardContainer = layout.findViewById(R.id.cardContainer);
    buttonCard = layout.findViewById(R.id.cardButton);
    thumbnail = layout.findViewById(R.id.imgThumbnail);
    actionButton = layout.findViewById(R.id.btnEventAction);
    titleText = layout.findViewById(R.id.txtStickyTitle);
    bodyText = layout.findViewById(R.id.txtStickyBody);
    closeImage = layout.findViewById(R.id.imgClose);

    if (message.getMessageType().equals(MessageType.STICKY_BUTTON)) {
      layout.getResources().getDisplayMetrics();

      // A blank background color keeps the layout's own color; an unparsable one makes
      // Color.parseColor throw.
      if (!AppUtils.isBlank(message.getBackgroundColor())) {
        containerLayout.setBackgroundColor(Color.parseColor(message.getBackgroundColor()));
      }

      loadImage(thumbnail, message.getImgUrl());
      loadImage(closeImage, message.getCloseUrl());

      bindText(titleText, message.getTitle());
      bindText(bodyText, message.getBody());

      //POSITIVE BUTTON
      final MessageButton button = message.getPositiveButton();
      final View.OnClickListener positiveClick = buttonActions.get(ButtonType.POSITIVE);

      // Without a positive button model, the action button keeps its layout text, visibility and
      // styling.
      if (button != null) {
        // Visibility is decided only when the button has text. Text with no POSITIVE action hides
        // the button, while blank text leaves visibility and listener untouched even when an
        // action exists.
        if (!AppUtils.isBlank(button.getText())) {
          actionButton.setText(button.getText());

          if (positiveClick == null) {
            actionButton.setVisibility(View.GONE);
          }
          else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(positiveClick);
          }
        }

        // Color and style are applied whenever the button model exists, whether or not text or an
        // action was set.
        if (!AppUtils.isBlank(button.getTextColor())) {
          actionButton.setTextColor(Color.parseColor(button.getTextColor()));
        }

        if (!AppUtils.isBlank(button.getBackgroundColor())) {
          // The background color goes on the enclosing card rather than on the Button itself.
          buttonCard.setCardBackgroundColor(Color.parseColor(button.getBackgroundColor()));
        }

        if (button.getTextStyle() != null && button.getTextStyle() > 0) {
          actionButton.setTypeface(actionButton.getTypeface(), button.getTextStyle());
        }
      }

      // The close icon is hidden when the map holds no NEGATIVE action.
      bindClickListener(closeImage, buttonActions.get(ButtonType.NEGATIVE));

      // With isRound exactly 1, the content card, the button card and the thumbnail each take
      // their own dimension resource as a radius in pixels; any other value keeps the layout's
      // corners.
      if (1 == message.getIsRound()) {
        cardContainer.setRadius(cardContainer.getResources().getDimension(R.dimen.round_10));
        buttonCard.setRadius(buttonCard.getResources().getDimension(R.dimen.round_4));
        thumbnail.setCornersRadiusPx(buttonCard.getResources().getDimension(R.dimen.round_5));
      }
    }

    this.clickListener = clickAction;
    layoutRoot.clickBinding = new ClickBinding(layoutRoot, clickAction);
    return layoutListener;
  }

  @NonNull
  @Override
  public ViewGroup getRootView() {

    return layoutRoot;
  }


  public class StickyButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
  {
    public final StickyButtonPresenter presenter = StickyButtonPresenter.this;

    @Override
    public void onGlobalLayout() {
      // Runs once: the listener unregisters itself on the first global layout.
      presenter.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
