package com.zenronix.copmstaff.view.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A building of the current service for the building and unit picker; its units are kept beside
 * it in a parallel list of {@link unit}.
 */
public class Tung implements IPickerViewData {

    private String build_id;
    private String build_name;

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    @Override
    public String getPickerViewText() {
        return build_name;
    }

    /**
     * One unit of a building: unit_cd is sent as "unit" when its elevators are queried.
     */
    public static class unit implements IPickerViewData {

        private String unit_cd;
        private String unit_name;

        public String getUnit_cd() {
            return unit_cd;
        }

        public void setUnit_cd(String unit_cd) {
            this.unit_cd = unit_cd;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        @Override
        public String getPickerViewText() {
            return unit_name;
        }
    }
}
