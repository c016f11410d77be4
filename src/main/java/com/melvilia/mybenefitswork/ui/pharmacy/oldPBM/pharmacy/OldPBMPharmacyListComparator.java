/*
 * Orders pharmacy providers by a single criterion fixed at construction, and is used to sort the
 * pharmacy list.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import com.melvilia.core.model.ProviderDetails;

import java.util.Comparator;

public class OldPBMPharmacyListComparator implements Comparator<ProviderDetails> {

  private final Order sortOrder;

  public OldPBMPharmacyListComparator(Order sortOrder) {
    this.sortOrder = sortOrder;
  }

  @Override
  public int compare(ProviderDetails provider1, ProviderDetails provider2) {
    switch (sortOrder) {
      case Name:
        return provider1.getProviderName().compareTo(provider2.getProviderName());
      case Distance:
        return Double.compare(provider1.distance, provider2.distance);
      case Price:
        double price1 = Double.parseDouble(provider1.price);
        double price2 = Double.parseDouble(provider2.price);
        return Double.compare(price1, price2);
      default:
        throw new RuntimeException("Practically unreachable code, can't be thrown");
    }
  }

  /**
   * Declaration order matters, because the activity's sort spinner picks values()[position - 1].
   */
  public enum Order {
    Price,
    Distance,
    Name
  }
}
