/*
 * View binding for one product row rooted in a ConstraintLayout. It exposes the row's views under
 * their own names and again under the plan list's names, and each pair of fields holds the same
 * view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProductItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button actionButton;

  public final View divider;

  public final TextView itemDetailText;

  public final TextView itemPriceText;

  public final TextView itemStatusText;

  public final TextView itemSubtitleText;

  public final TextView itemUnitText;

  // The views by the names the plan list uses (view id in brackets where it differs).
  public final TextView textTitle;

  public final TextView subtitleText; // textDescription

  public final TextView textPriceUnit;

  public final TextView priceText; // textPrice

  public final TextView textDecimalPrice;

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
    // Pairing crosses over by position: textTitle is itemUnitText, subtitleText is itemPriceText,
    // textPriceUnit is itemSubtitleText, priceText is itemStatusText and textDecimalPrice is
    // itemDetailText. actionButton and divider have no alias.
    this.textTitle = itemUnitText;
    this.subtitleText = itemPriceText;
    this.textPriceUnit = itemSubtitleText;
    this.priceText = itemStatusText;
    this.textDecimalPrice = itemDetailText;
  }

  /**
   * Returns the ConstraintLayout the row was built with.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
