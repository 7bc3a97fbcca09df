/*
 * Serializable value object for a xiaoQu entry whose id, name, parent id, type, pinyin and
 * distance are all kept as strings, with no validation in any setter.
 */
package com.zenronix.copmstaff.entity;

import java.io.Serializable;

public class ObjXiaoQu implements Serializable {

    /**
     * A fixed version id stops Java serialization from deriving one from the class shape, so
     * adding a field does not by itself break reading older streams.
     */
    private static final long serialVersionUID = 1L;
    private String xiaoQuId;
    private String xiaoQuName;
    private String parentId;
    private String xiaoQuType;
    private String pinYin;
    private String xiaoDistance;

    public ObjXiaoQu() {
    }

    /**
     * 构造器
     * @param xiaoQuId 小区id
     * @param xiaoQuName 小区名称
     * @param pinYin 拼音缩写
     */
    public ObjXiaoQu(String xiaoQuId,String xiaoQuName,String pinYin){
        // Only id, name and pinYin are set; parentId, xiaoQuType and xiaoDistance stay null until
        // their setters run.
        this.xiaoQuId = xiaoQuId;
        this.xiaoQuName = xiaoQuName;
        this.pinYin = pinYin;
    }

    public String getXiaoDistance() {
        return xiaoDistance;
    }

    public void setXiaoDistance(String xiaoDistance) {
        this.xiaoDistance = xiaoDistance;
    }

    public String getXiaoQuId() {
        return xiaoQuId;
    }

    public void setXiaoQuId(String xiaoQuId) {
        this.xiaoQuId = xiaoQuId;
    }

    public String getXiaoQuName() {
        return xiaoQuName;
    }

    public void setXiaoQuName(String xiaoQuName) {
        this.xiaoQuName = xiaoQuName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getXiaoQuType() {
        return xiaoQuType;
    }

    public void setXiaoQuType(String xiaoQuType) {
        this.xiaoQuType = xiaoQuType;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    @Override
    public String toString() {
        // Only id and name are printed, e.g. {xiaoQuId='7', xiaoQuName='A'}; a null field prints
        // as null.
        return "{" +
                "xiaoQuId='" + xiaoQuId + '\'' +
                ", xiaoQuName='" + xiaoQuName + '\'' +
                '}';
    }


}
