package com.melvilia.core.model;

/**
 * One filter pill of the provider search bar: its name, whether a filter is applied, the
 * value chosen, the image tag of its icon, and whether it is selected or its window is open.
 */
public class Pills extends BaseModel {

    private String pillName;

    private boolean enabled;

    private String selectedPillValue;

    private String imageTag;

    private boolean pillSelected;

    private boolean windowAvailable;

    public Pills(String pillName, boolean enabled, String imageTag) {
        this.pillName = pillName;
        this.enabled = enabled;
        this.imageTag = imageTag;
    }

    public String getPillName() {
        return pillName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSelectedPillValue() {
        return selectedPillValue;
    }

    public String getImageTag() {
        return imageTag;
    }

    public boolean isPillSelected() {
        return pillSelected;
    }

    public boolean isWindowAvailable() {
        return windowAvailable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectedPillValue(String selectedPillValue) {
        this.selectedPillValue = selectedPillValue;
    }

    public void setPillSelected(boolean pillSelected) {
        this.pillSelected = pillSelected;
    }

    public void setWindowAvailable(boolean windowAvailable) {
        this.windowAvailable = windowAvailable;
    }
}
