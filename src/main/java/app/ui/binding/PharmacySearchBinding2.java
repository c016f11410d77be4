/*
 * Holds typed references to the views of a pharmacy search form with a LinearLayout root: a
 * drug-name autocomplete, zip code input, radius and package-size spinners, tablet and liquid
 * quantity fields, people and pet toggles, and the find-price and save buttons. bind looks up
 * twenty-three views by id in a fixed order and throws a NullPointerException naming the first one
 * it cannot find. When all are found, the private constructor stores twenty of them as public
 * final fields. The package-size and radius frames and the zip-code label are checked for presence
 * only.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.melvilia.mybenefitswork.R;

public final class PharmacySearchBinding2 {
  /**
   * Found under R.id.ph_drug_name; an AppCompatAutoCompleteTextView, so a plain EditText at that
   * id would fail the assignment with ClassCastException.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView drugName;

  @NonNull
  public final TextView findPriceButton;

  @NonNull
  public final LinearLayout liquidsLayout;

  @NonNull
  public final EditText noOfPackage;

  /**
   * Bound to R.id.ph_package_no_of_days_supply.
   */
  @NonNull
  public final EditText packageDaysSupply;

  @NonNull
  public final Spinner packageSizeSpinner;

  /**
   * Bound to R.id.ph_people; peopleLayout and peopleSelectedImage come from ph_people_lay and
   * ph_people_selected_img.
   */
  @NonNull
  public final TextView peopleText;

  @NonNull
  public final FrameLayout peopleLayout;

  @NonNull
  public final LinearLayout peoplePetLayout;

  @NonNull
  public final ImageView peopleSelectedImage;

  /**
   * Bound to R.id.ph_pet; petLayout and petSelectedImage come from ph_pet_lay and
   * ph_pet_selected_img.
   */
  @NonNull
  public final TextView petText;

  @NonNull
  public final FrameLayout petLayout;

  @NonNull
  public final ImageView petSelectedImage;

  @NonNull
  public final EditText pillsNoOfDays;

  @NonNull
  public final EditText pillsPerDay;

  @NonNull
  public final Spinner radiusSpinner;

  @NonNull
  public final TextView saveMedicineButton;

  /**
   * Bound to R.id.ph_search_bg.
   */
  @NonNull
  public final LinearLayout searchBackground;

  @NonNull
  public final LinearLayout tabletsLayout;

  @NonNull
  public final EditText zipcode;

  /**
   * Also receives packageSizeLay, radiusLay, zipcodeText and two references to the root, but keeps
   * none of them.
   */
  private PharmacySearchBinding2(@NonNull LinearLayout rootView,
      @NonNull AppCompatAutoCompleteTextView drugName, @NonNull TextView findPriceButton,
      @NonNull LinearLayout liquidsLayout, @NonNull EditText noOfPackage,
      @NonNull EditText packageDaysSupply, @NonNull FrameLayout packageSizeLay,
      @NonNull Spinner packageSizeSpinner, @NonNull TextView peopleText,
      @NonNull FrameLayout peopleLayout, @NonNull LinearLayout peoplePetLayout,
      @NonNull ImageView peopleSelectedImage, @NonNull TextView petText,
      @NonNull FrameLayout petLayout, @NonNull ImageView petSelectedImage,
      @NonNull LinearLayout root, @NonNull EditText pillsNoOfDays, @NonNull EditText pillsPerDay,
      @NonNull FrameLayout radiusLay, @NonNull Spinner radiusSpinner,
      @NonNull TextView saveMedicineButton, @NonNull LinearLayout searchBackground,
      @NonNull LinearLayout tabletsLayout, @NonNull EditText zipcode, @NonNull TextView zipcodeText) {
    this.drugName = drugName;
    this.findPriceButton = findPriceButton;
    this.liquidsLayout = liquidsLayout;
    this.noOfPackage = noOfPackage;
    this.packageDaysSupply = packageDaysSupply;
    this.packageSizeSpinner = packageSizeSpinner;
    this.peopleText = peopleText;
    this.peopleLayout = peopleLayout;
    this.peoplePetLayout = peoplePetLayout;
    this.peopleSelectedImage = peopleSelectedImage;
    this.petText = petText;
    this.petLayout = petLayout;
    this.petSelectedImage = petSelectedImage;
    this.pillsNoOfDays = pillsNoOfDays;
    this.pillsPerDay = pillsPerDay;
    this.radiusSpinner = radiusSpinner;
    this.saveMedicineButton = saveMedicineButton;
    this.searchBackground = searchBackground;
    this.tabletsLayout = tabletsLayout;
    this.zipcode = zipcode;
  }

  

  /**
   * Uses the same labeled-block early exit as other bindings. The lookup order decides which id is
   * reported when several are missing: the first in this order. Example: with both ph_pet and
   * ph_zipcode absent, the break happens at ph_pet, so the message names ph_pet.
   */
  public static PharmacySearchBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ph_drug_name;
      AppCompatAutoCompleteTextView drugName = rootView.findViewById(id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.ph_find_price_btn;
      TextView findPriceButton = rootView.findViewById(id);
      if (findPriceButton == null) {
        break missingId;
      }

      id = R.id.ph_liquids_layout;
      LinearLayout liquidsLayout = rootView.findViewById(id);
      if (liquidsLayout == null) {
        break missingId;
      }

      id = R.id.ph_no_of_package;
      EditText noOfPackage = rootView.findViewById(id);
      if (noOfPackage == null) {
        break missingId;
      }

      id = R.id.ph_package_no_of_days_supply;
      EditText packageDaysSupply = rootView.findViewById(id);
      if (packageDaysSupply == null) {
        break missingId;
      }

      id = R.id.ph_package_size_lay;
      FrameLayout packageSizeLay = rootView.findViewById(id);
      if (packageSizeLay == null) {
        break missingId;
      }

      id = R.id.ph_package_size_spinner;
      Spinner packageSizeSpinner = rootView.findViewById(id);
      if (packageSizeSpinner == null) {
        break missingId;
      }

      id = R.id.ph_people;
      TextView peopleText = rootView.findViewById(id);
      if (peopleText == null) {
        break missingId;
      }

      id = R.id.ph_people_lay;
      FrameLayout peopleLayout = rootView.findViewById(id);
      if (peopleLayout == null) {
        break missingId;
      }

      id = R.id.ph_people_pet_lay;
      LinearLayout peoplePetLayout = rootView.findViewById(id);
      if (peoplePetLayout == null) {
        break missingId;
      }

      id = R.id.ph_people_selected_img;
      ImageView peopleSelectedImage = rootView.findViewById(id);
      if (peopleSelectedImage == null) {
        break missingId;
      }

      id = R.id.ph_pet;
      TextView petText = rootView.findViewById(id);
      if (petText == null) {
        break missingId;
      }

      id = R.id.ph_pet_lay;
      FrameLayout petLayout = rootView.findViewById(id);
      if (petLayout == null) {
        break missingId;
      }

      id = R.id.ph_pet_selected_img;
      ImageView petSelectedImage = rootView.findViewById(id);
      if (petSelectedImage == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException here, before the pills, radius, save, background, tablets and zip-code
      // views are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.ph_pills_no_of_days;
      EditText pillsNoOfDays = rootView.findViewById(id);
      if (pillsNoOfDays == null) {
        break missingId;
      }

      id = R.id.ph_pills_per_day;
      EditText pillsPerDay = rootView.findViewById(id);
      if (pillsPerDay == null) {
        break missingId;
      }

      id = R.id.ph_radius_lay;
      FrameLayout radiusLay = rootView.findViewById(id);
      if (radiusLay == null) {
        break missingId;
      }

      id = R.id.ph_radius_spinner;
      Spinner radiusSpinner = rootView.findViewById(id);
      if (radiusSpinner == null) {
        break missingId;
      }

      id = R.id.ph_save_medicine_btn;
      TextView saveMedicineButton = rootView.findViewById(id);
      if (saveMedicineButton == null) {
        break missingId;
      }

      id = R.id.ph_search_bg;
      LinearLayout searchBackground = rootView.findViewById(id);
      if (searchBackground == null) {
        break missingId;
      }

      id = R.id.ph_tablets_layout;
      LinearLayout tabletsLayout = rootView.findViewById(id);
      if (tabletsLayout == null) {
        break missingId;
      }

      id = R.id.ph_zipcode;
      EditText zipcode = rootView.findViewById(id);
      if (zipcode == null) {
        break missingId;
      }

      id = R.id.ph_zipcode_text;
      TextView zipcodeText = rootView.findViewById(id);
      if (zipcodeText == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; it and root are the same object.
      return new PharmacySearchBinding2((LinearLayout) rootView, drugName, findPriceButton,
          liquidsLayout, noOfPackage, packageDaysSupply, packageSizeLay, packageSizeSpinner,
          peopleText, peopleLayout, peoplePetLayout, peopleSelectedImage, petText, petLayout,
          petSelectedImage, root, pillsNoOfDays, pillsPerDay, radiusLay, radiusSpinner,
          saveMedicineButton, searchBackground, tabletsLayout, zipcode, zipcodeText);
    }
    // getResourceName gives the full package:type/entry form of the id still held in id and throws
    // Resources.NotFoundException if it is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
