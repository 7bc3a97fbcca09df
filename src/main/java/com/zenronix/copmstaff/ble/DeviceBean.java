/*
 * Holds one door's BLE lock record: the door and equipment fields, the manufacturer, the secret
 * key and a BleDevice handle. It is a plain mutable bean with a full constructor, a no-arg
 * constructor, and a getter and setter for each field. It does no validation.
 */
package com.zenronix.copmstaff.ble;

import com.maxcloud.bluetoothsdklib.BleDevice;

public class DeviceBean {
    private String manufacturer_cd;

    private String manufacturer;
    /**
     * This is the only field left out of toString; the bean stores a reference to the device
     * object, not a copy.
     */
    private BleDevice bleDevice;

    /**
     * door_id and service_id are ints that default to 0, while equipment_id is a String that
     * defaults to null, so an unset id reads differently depending on its type.
     */
    private int door_id;
    private String door_name;
    private String door_type;
    private String door_type_name;
    private String equipment_id;
    private String equipment_mac;
    private String equipment_type;
    private String equipment_type_name;
    private String equipment_ver;
    private String note;
    private String physics_add;
    private String secret_key;
    private int service_id;

    /**
     * The argument order differs from the field order: door_id comes first and manufacturer_cd
     * second, and manufacturer and bleDevice come last, after service_id. Each argument is stored
     * as given, with no null or range checks, so swapping two String arguments still compiles and
     * goes unnoticed.
     */
    public DeviceBean(int door_id, String manufacturer_cd, String door_name, String door_type, String door_type_name, String equipment_id, String equipment_mac, String equipment_type, String equipment_type_name, String equipment_ver, String note, String physics_add, String secret_key, int service_id, String manufacturer, BleDevice bleDevice) {
        this.door_id = door_id;
        this.manufacturer_cd = manufacturer_cd;
        this.door_name = door_name;
        this.door_type = door_type;
        this.door_type_name = door_type_name;
        this.equipment_id = equipment_id;
        this.equipment_mac = equipment_mac;
        this.equipment_type = equipment_type;
        this.equipment_type_name = equipment_type_name;
        this.equipment_ver = equipment_ver;
        this.note = note;
        this.physics_add = physics_add;
        this.secret_key = secret_key;
        this.service_id = service_id;
        this.manufacturer = manufacturer;
        this.bleDevice = bleDevice;
    }

    /**
     * Leaves every String field and bleDevice null and both ints at 0 until the setters fill them.
     */
    public DeviceBean() {
    }

    /**
     * Returns the stored reference itself, so changes made through it also change this bean's
     * device.
     */
    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "door_id=" + door_id +
                ", door_name='" + door_name + '\'' +
                ", door_type='" + door_type + '\'' +
                ", door_type_name='" + door_type_name + '\'' +
                ", equipment_id='" + equipment_id + '\'' +
                ", equipment_mac='" + equipment_mac + '\'' +
                ", equipment_type='" + equipment_type + '\'' +
                ", equipment_type_name='" + equipment_type_name + '\'' +
                ", equipment_ver='" + equipment_ver + '\'' +
                ", note='" + note + '\'' +
                ", physics_add='" + physics_add + '\'' +
                ", secret_key='" + secret_key + '\'' +
                ", service_id=" + service_id +
                ", manufacturer_cd='" + manufacturer_cd + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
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

    public int getDoor_id() {
        return door_id;
    }

    /**
     * Accepts any int, including 0 and negative values; because 0 is also the default, an unset id
     * cannot be told apart from a real id of 0.
     */
    public void setDoor_id(int door_id) {
        this.door_id = door_id;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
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

    public String getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhysics_add() {
        return physics_add;
    }

    public void setPhysics_add(String physics_add) {
        this.physics_add = physics_add;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    /**
     * service_id is an int here, but uploadOpenDoorNote takes service_id as a String, so a caller
     * passing this value there must convert it first.
     */
    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }
}
