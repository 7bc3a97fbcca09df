/*
 * Plain data holder for a user's profile with no logic of its own: each field has one getter and
 * one setter that store or return it as is. Accessor names keep the snake_case form of the fields.
 * Nothing checks values, so null, empty or mismatched entries pass through unchanged.
 */
package com.zenronix.copmstaff.entity;

/**
 * No equals, hashCode or toString is overridden. Two instances with equal fields are therefore
 * different objects, and printing one shows only the class name and hash.
 */
public class UserInfo {
    /**
     * The date is kept as a string; nothing here parses it or checks its format.
     */
    private String create_date;
    private String email;
    private String group_id;
    private String head_portrait;
    private String is_accept_order;
    private String mob_no;
    private String nc_user_id;
    private String password;
    private String position;
    /**
     * Each text field and its _cd counterpart are independent strings; nothing keeps a pair such
     * as position and position_cd in step.
     */
    private String position_cd;
    private String skills_label;
    private String skills_label_cd;
    private String staff_name;
    /**
     * Unlike the string fields, which default to null, this int defaults to 0, so an unset level
     * cannot be told apart from a real 0.
     */
    private int star_level;
    private String status_cd;
    private String system_user_code;
    private String system_user_id;
    private String token;
    /**
     * hr_position and hr_position_cd form a second, separate pair beside position and position_cd,
     * each with its own accessors.
     */
    private String hr_position;
    private String hr_position_cd;
    private String user_type;
    private String user_type_name;
    /**
     * Also an int defaulting to 0, so an unset value reads the same as 0.
     */
    private int work_age;

    public String getHr_position() {
        return hr_position;
    }

    public void setHr_position(String hr_position) {
        this.hr_position = hr_position;
    }

    public String getHr_position_cd() {
        return hr_position_cd;
    }

    public void setHr_position_cd(String hr_position_cd) {
        this.hr_position_cd = hr_position_cd;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getIs_accept_order() {
        return is_accept_order;
    }

    public void setIs_accept_order(String is_accept_order) {
        this.is_accept_order = is_accept_order;
    }

    public String getMob_no() {
        return mob_no;
    }

    public void setMob_no(String mob_no) {
        this.mob_no = mob_no;
    }

    public String getNc_user_id() {
        return nc_user_id;
    }

    public void setNc_user_id(String nc_user_id) {
        this.nc_user_id = nc_user_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition_cd() {
        return position_cd;
    }

    public void setPosition_cd(String position_cd) {
        this.position_cd = position_cd;
    }

    public String getSkills_label() {
        return skills_label;
    }

    public void setSkills_label(String skills_label) {
        this.skills_label = skills_label;
    }

    public String getSkills_label_cd() {
        return skills_label_cd;
    }

    public void setSkills_label_cd(String skills_label_cd) {
        this.skills_label_cd = skills_label_cd;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getStar_level() {
        return star_level;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setStar_level(int star_level) {
        this.star_level = star_level;
    }

    public String getStatus_cd() {
        return status_cd;
    }

    public void setStatus_cd(String status_cd) {
        this.status_cd = status_cd;
    }

    public String getSystem_user_code() {
        return system_user_code;
    }

    public void setSystem_user_code(String system_user_code) {
        this.system_user_code = system_user_code;
    }

    public String getSystem_user_id() {
        return system_user_id;
    }

    public void setSystem_user_id(String system_user_id) {
        this.system_user_id = system_user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_type_name() {
        return user_type_name;
    }

    public void setUser_type_name(String user_type_name) {
        this.user_type_name = user_type_name;
    }

    public int getWork_age() {
        return work_age;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setWork_age(int work_age) {
        this.work_age = work_age;
    }
}
