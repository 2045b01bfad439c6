package com.calvelin.xcamera.data.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The project watermark's saved forms, cached whole as "_building_form_name": each form is a list
 * of rows and whether it is the form in use.
 */
public class BuildingInfoContainer implements Serializable {
    private final List<BuildingInfoForm> buildingInfoForms = new ArrayList<>();

    public List<BuildingInfoForm> getBuildingInfoForms() {
        return buildingInfoForms;
    }

    public static class BuildingInfoForm implements Serializable {
        private boolean checked;
        private final List<BuildingInfo> buildingInfos = new ArrayList<>();

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<BuildingInfo> getBuildingInfos() {
            return buildingInfos;
        }
    }
}
