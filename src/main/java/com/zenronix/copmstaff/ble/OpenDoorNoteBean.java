/*
 * Plain data holder for one open-door record: twenty private fields, each with a getter and setter
 * that store and return the value unchanged. fastjson maps each accessor pair to a JSON property,
 * so the accessor names fix the keys used both for the server request and for records kept
 * locally.
 */
package com.zenronix.copmstaff.ble;

/**
 * One open-door attempt as the server takes it (servAddOpenDoorInfo) and as BLEHttpTool keeps it
 * in SP "open_door_note" until it is sent: fastjson writes and reads it by these snake_case
 * properties.
 */
public class OpenDoorNoteBean {

    /**
     * Every field except record_type is a String, so a property absent from the JSON reads back as
     * null.
     */
    private String service_id;
    private String door_id;
    private String door_type;
    private String door_type_name;
    private String door_name;
    private String equipment_id;
    private String physics_add;
    private String equipment_mac;
    private String equipment_type;
    private String equipment_type_name;
    private String equipment_ver;
    private String secret_key;
    /**
     * Kept as text, with no date parsing or format check here: the stored string is whatever the
     * setter received.
     */
    private String open_door_date;
    private String status_cd;
    private String status_name;
    /**
     * The only primitive field, so it can never be null and defaults to 0 when the property is
     * missing from the JSON.
     */
    private int record_type;
    private String record_type_name;
    private String manufacturer_cd;
    private String manufacturer;
    private String note;

    /**
     * Renaming any accessor changes its JSON key, and records saved under the old key would then
     * no longer fill that field when read back.
     */
    public String getService_id() {
        return service_id;
    }

    /**
     * The setters take null and empty values without checks.
     */
    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getDoor_id() {
        return door_id;
    }

    public void setDoor_id(String door_id) {
        this.door_id = door_id;
    }

    public String getDoor_type() {
        return door_type;
    }

    public void setDoor_type(String door_type) {
        this.door_type = door_type;
    }

    public String getDoor_type_name() {
        return door_type_name;
    }

    public void setDoor_type_name(String door_type_name) {
        this.door_type_name = door_type_name;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public String getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public String getPhysics_add() {
        return physics_add;
    }

    public void setPhysics_add(String physics_add) {
        this.physics_add = physics_add;
    }

    public String getEquipment_mac() {
        return equipment_mac;
    }

    public void setEquipment_mac(String equipment_mac) {
        this.equipment_mac = equipment_mac;
    }

    public String getEquipment_type() {
        return equipment_type;
    }

    public void setEquipment_type(String equipment_type) {
        this.equipment_type = equipment_type;
    }

    public String getEquipment_type_name() {
        return equipment_type_name;
    }

    public void setEquipment_type_name(String equipment_type_name) {
        this.equipment_type_name = equipment_type_name;
    }

    public String getEquipment_ver() {
        return equipment_ver;
    }

    public void setEquipment_ver(String equipment_ver) {
        this.equipment_ver = equipment_ver;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getOpen_door_date() {
        return open_door_date;
    }

    public void setOpen_door_date(String open_door_date) {
        this.open_door_date = open_door_date;
    }

    public String getStatus_cd() {
        return status_cd;
    }

    public void setStatus_cd(String status_cd) {
        this.status_cd = status_cd;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * Returns 0 for a record whose JSON had no record_type.
     */
    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public String getRecord_type_name() {
        return record_type_name;
    }

    public void setRecord_type_name(String record_type_name) {
        this.record_type_name = record_type_name;
    }

    public String getManufacturer_cd() {
        return manufacturer_cd;
    }

    public void setManufacturer_cd(String manufacturer_cd) {
        this.manufacturer_cd = manufacturer_cd;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
