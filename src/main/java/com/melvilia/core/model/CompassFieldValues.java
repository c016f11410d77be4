/*
 * Groups a list of CompassFieldValue entries for each plan field, read from JSON. The keys are
 * singular, such as "dentalPlanName", while the fields are plural. A list stays null when its key
 * is absent.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompassFieldValues extends BaseModel {

    @SerializedName("dentalPlanName")
    private ArrayList<CompassFieldValue> dentalPlanNames;

    @SerializedName("medicalPlanName")
    private ArrayList<CompassFieldValue> medicalPlanNames;

    @SerializedName("medicalPlanTier")
    private ArrayList<CompassFieldValue> medicalPlanTiers;

    @SerializedName("visionPlanName")
    private ArrayList<CompassFieldValue> visionPlanNames;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public ArrayList<CompassFieldValue> getDentalPlanNames() {
        return dentalPlanNames;
    }

    public ArrayList<CompassFieldValue> getMedicalPlanNames() {
        return medicalPlanNames;
    }

    public ArrayList<CompassFieldValue> getMedicalPlanTiers() {
        return medicalPlanTiers;
    }

    public ArrayList<CompassFieldValue> getVisionPlanNames() {
        return visionPlanNames;
    }

    public void setDentalPlanNames(ArrayList<CompassFieldValue> dentalPlanNames) {
        this.dentalPlanNames = dentalPlanNames;
    }

    public void setMedicalPlanNames(ArrayList<CompassFieldValue> medicalPlanNames) {
        this.medicalPlanNames = medicalPlanNames;
    }

    public void setMedicalPlanTiers(ArrayList<CompassFieldValue> medicalPlanTiers) {
        this.medicalPlanTiers = medicalPlanTiers;
    }

    public void setVisionPlanNames(ArrayList<CompassFieldValue> visionPlanNames) {
        this.visionPlanNames = visionPlanNames;
    }
}
