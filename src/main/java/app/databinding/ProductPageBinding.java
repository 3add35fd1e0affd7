/*
 * View binding for the product page, rooted in a ScrollView, that stores its child views under the
 * product-page names and again under the upgrade screen's names. The constructor copies each kept
 * argument into its field, then points the second set of fields at the same objects, so each alias
 * and its source are one view. getRoot hands back the ScrollView.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.imageview.ShapeableImageView;

public final class ProductPageBinding implements ViewBinding {
  public final ScrollView rootView;

  public final Button backButton;

  public final Button buyButton;

  public final Button restoreButton;

  public final Button shareButton;

  public final View divider;

  public final ShapeableImageView productImage;

  public final LinearLayout featureList;

  public final LinearLayout footerButtons;

  public final LinearLayout productItemContainer;

  public final RecyclerView productPriceList;

  public final TextView productPriceText;

  public final TextView productTitleCenter;

  public final TextView productTitleText;

  public final TextView productTotalDescriptionText;

  public final TextView productTotalPriceText;

  public final MaterialButtonToggleGroup replaceOptionList;

  public final WebView webView;

  // The views by the names the upgrade screen uses (view id in brackets where it differs).
  public final LinearLayout featuresLayout; // layoutFreeBadge

  public final LinearLayout layoutLoadingPlans;

  public final LinearLayout layoutPremiumBadge;

  public final RecyclerView productList; // recyclerPackages

  public final TextView textDaysLeft;

  public final TextView textExpiresOn;

  public final TextView titleText; // textPlanTitle

  public final TextView textUserEmail;

  public final TextView textUserName;

  public final MaterialButtonToggleGroup toggleButton;

  /**
   * Parameter order differs from field order; for example, shareButton comes before restoreButton.
   * Callers must follow this signature rather than the field list. The subtitleText argument is
   * kept only as titleText.
   */
  public ProductPageBinding(ScrollView rootView, Button backButton, Button buyButton,
      Button shareButton, Button restoreButton, View divider, AppCompatImageView headerImage,
      ShapeableImageView productImage, LinearLayout featureList, LinearLayout footerButtons,
      LinearLayout productItemContainer, ProgressBar progressBar,
      RecyclerView productPriceList, TextView productPriceText, TextView productTitleCenter,
      TextView subtitleText, TextView productTitleText, TextView productTotalDescriptionText,
      TextView productTotalTitleText, TextView productTotalUnitText, TextView captionText,
      TextView noteText, TextView footerText, TextView productTotalPriceText,
      MaterialButtonToggleGroup replaceOptionList, WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buyButton = buyButton;
    this.restoreButton = restoreButton;
    this.shareButton = shareButton;
    this.divider = divider;
    this.productImage = productImage;
    this.featureList = featureList;
    this.footerButtons = footerButtons;
    this.productItemContainer = productItemContainer;
    this.productPriceList = productPriceList;
    this.productPriceText = productPriceText;
    this.productTitleCenter = productTitleCenter;
    this.productTitleText = productTitleText;
    this.productTotalDescriptionText = productTotalDescriptionText;
    this.productTotalPriceText = productTotalPriceText;
    this.replaceOptionList = replaceOptionList;
    this.webView = webView;
    // Aliases are assigned by position: layoutLoadingPlans is footerButtons, layoutPremiumBadge is
    // productItemContainer, textDaysLeft is productPriceText, textExpiresOn is productTitleCenter,
    // textUserEmail is productTitleText, textUserName is productTotalDescriptionText and
    // toggleButton is replaceOptionList. backButton, buyButton, restoreButton, shareButton,
    // divider, productImage, productTotalPriceText and webView have no alias.
    this.featuresLayout = featureList;
    this.layoutLoadingPlans = footerButtons;
    this.layoutPremiumBadge = productItemContainer;
    this.productList = productPriceList;
    this.textDaysLeft = productPriceText;
    this.textExpiresOn = productTitleCenter;
    this.titleText = subtitleText;
    this.textUserEmail = productTitleText;
    this.textUserName = productTotalDescriptionText;
    this.toggleButton = replaceOptionList;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
