/*
 * Compares two pharmacy results by the one field the key names. Names use case-insensitive text
 * order, and prices and distance use numeric order. It is meant for a list sort, where a negative
 * result puts the first argument ahead.
 */
package com.melvilia.mybenefitswork.helper;

import com.melvilia.core.model.pharmacy.PharmacyResults;

import java.util.Comparator;

/**
 * Orders pharmacy price results ascending by the sort key the results list offers: "Brand Name",
 * "Brand Price", "Generic Name", "Generic Price", "Pharmacy" or "Distance".
 */
public class ResultComparator implements Comparator<PharmacyResults> {

    private final String key;

    public ResultComparator(String key) {
        this.key = key;
    }

    @Override
    public int compare(PharmacyResults a, PharmacyResults b) {
        // The key must not be null, since switching on a null String throws NullPointerException;
        // an unknown key makes every pair compare equal.
        switch (key) {
            case "Brand Name":
                return compareText(a.getBrandName(), b.getBrandName());
            case "Brand Price":
                return Double.compare(a.getPrice(), b.getPrice());
            case "Generic Name":
                return compareText(a.getGenericName(), b.getGenericName());
            case "Generic Price":
                return Double.compare(a.getGenericPrice(), b.getGenericPrice());
            case "Pharmacy":
                return compareText(a.getProviderDetails() == null ? null : a.getProviderDetails().getProviderName(),
                        b.getProviderDetails() == null ? null : b.getProviderDetails().getProviderName());
            case "Distance":
                // A result without provider details counts as distance 0 and so sorts ahead: 2.5
                // against a missing value compares greater, putting the missing one first.
                return Double.compare(a.getProviderDetails() == null ? 0 : a.getProviderDetails().getDistance(),
                        b.getProviderDetails() == null ? 0 : b.getProviderDetails().getDistance());
            default:
                return 0;
        }
    }

    /** Case-insensitive; a missing text sorts last. */
    private static int compareText(String a, String b) {
        // For example, "Alpha" against null returns -1, so Alpha comes first; two nulls tie.
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
