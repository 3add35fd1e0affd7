package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds direct references to one product row. a() returns its ConstraintLayout root.
 */
public final class ProductItemBinding implements i.c0.a {
  public final ConstraintLayout rootView;

  public final Button actionButton;

  public final View divider;

  public final TextView itemDetailText;

  public final TextView itemPriceText;

  public final TextView itemStatusText;

  public final TextView itemSubtitleText;

  public final TextView itemUnitText;

  /**
   * Arguments must follow the declared order. Five TextViews in a row mean a swap still compiles.
   */
  public ProductItemBinding(ConstraintLayout rootView, Button actionButton,
      View divider, TextView itemDetailText, TextView itemPriceText,
      TextView itemStatusText, TextView itemSubtitleText,
      TextView itemUnitText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.itemDetailText = itemDetailText;
    this.itemPriceText = itemPriceText;
    this.itemStatusText = itemStatusText;
    this.itemSubtitleText = itemSubtitleText;
    this.itemUnitText = itemUnitText;
  }

  @Override
  public View a() {
    return rootView;
  }
}
