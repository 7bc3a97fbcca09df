/*
 * Plain data holders for a titled group of floor entries. Tungbean pairs a title string with a
 * list of ExamDataBean. Each ExamDataBean carries string fields about one floor's elevator,
 * control hardware and port numbers, plus a selection flag. TungInfoAdapter reads only the floor
 * name and the selection flag. Every accessor here stores or returns its field as given, with no
 * copying, parsing or validation.
 */
package com.zenronix.copmstaff.view.bean;

import java.util.List;

public class Tungbean {

    private String TitleName;
    /**
     * Null until setData is called; getData returns this same list object, so edits made through
     * it change this bean.
     */
    private List<ExamDataBean> Data;

    public String getTitleName() {
        return TitleName;
    }

    public void setTitleName(String TitleName) {
        this.TitleName = TitleName;
    }

    public List<ExamDataBean> getData() {
        return Data;
    }

    public void setData(List<ExamDataBean> Data) {
        this.Data = Data;
    }

    /**
     * One selectable floor entry. Every identifier is kept as a String, so values that look
     * numeric, such as floor and port numbers, are compared and shown as text.
     */
    public static class ExamDataBean {

        private String id;
        private String elevator_name;
        /**
         * The text TungInfoAdapter writes onto the floor button.
         */
        private String oper_hardware_floor_name;
        private String oper_un_floor_no;
        private String oper_output_port_no;
        private String control_unit;
        private String elevator_id;
        private String elevator_index;
        private String equipment_ver;
        private String main_equipment_mac;
        private String manufacturer_cd;
        private String secret_key;
        private String visitor_equipment_mac;

        public String getOper_hardware_floor_name() {
            return oper_hardware_floor_name;
        }

        public void setOper_hardware_floor_name(String oper_hardware_floor_name) {
            this.oper_hardware_floor_name = oper_hardware_floor_name;
        }

        /**
         * Selection state, false for a new instance. TungInfoAdapter uses it to choose highlighted
         * or plain styling, so a change made through setIscheck appears only when that row is
         * bound again.
         */
        private boolean isIscheck;//是否选中

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOper_output_port_no() {
            return oper_output_port_no;
        }

        public void setOper_output_port_no(String oper_output_port_no) {
            this.oper_output_port_no = oper_output_port_no;
        }

        public String getOper_un_floor_no() {
            return oper_un_floor_no;
        }

        public void setOper_un_floor_no(String oper_un_floor_no) {
            this.oper_un_floor_no = oper_un_floor_no;
        }

        public boolean isIscheck() {
            return isIscheck;
        }

        public String getMain_equipment_mac() {
            return main_equipment_mac;
        }

        public void setMain_equipment_mac(String main_equipment_mac) {
            this.main_equipment_mac = main_equipment_mac;
        }

        public void setIscheck(boolean isIscheck) {
            this.isIscheck = isIscheck;
        }

        public String getControl_unit() {
            return control_unit;
        }

        public void setControl_unit(String control_unit) {
            this.control_unit = control_unit;
        }

        public String getElevator_id() {
            return elevator_id;
        }

        public void setElevator_id(String elevator_id) {
            this.elevator_id = elevator_id;
        }

        public String getElevator_index() {
            return elevator_index;
        }

        public void setElevator_index(String elevator_index) {
            this.elevator_index = elevator_index;
        }

        public String getElevator_name() {
            return elevator_name;
        }

        public void setElevator_name(String elevator_name) {
            this.elevator_name = elevator_name;
        }

        public String getEquipment_ver() {
            return equipment_ver;
        }

        public void setEquipment_ver(String equipment_ver) {
            this.equipment_ver = equipment_ver;
        }

        public String getManufacturer_cd() {
            return manufacturer_cd;
        }

        public void setManufacturer_cd(String manufacturer_cd) {
            this.manufacturer_cd = manufacturer_cd;
        }

        public String getSecret_key() {
            return secret_key;
        }

        public void setSecret_key(String secret_key) {
            this.secret_key = secret_key;
        }

        public String getVisitor_equipment_mac() {
            return visitor_equipment_mac;
        }

        public void setVisitor_equipment_mac(String visitor_equipment_mac) {
            this.visitor_equipment_mac = visitor_equipment_mac;
        }
    }
}
