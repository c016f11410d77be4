package com.melvilia.mybenefitswork.ui.mybenefits.provider;

import androidx.fragment.app.Fragment;

/**
 * The dashboard's "near you" provider tab. The dashboard declares it but never creates it, so it
 * has no content of its own.
 */
public class NearByProviderFragment extends Fragment {
}
