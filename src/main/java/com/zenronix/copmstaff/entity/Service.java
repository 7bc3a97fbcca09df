/*
 * Data holder for one service-centre entry with id, name and code strings. The field names match
 * the keys that CacheHelper.getCurrentObjectService reads from the cached services JSON.
 */
package com.zenronix.copmstaff.entity;

/**
 * 服务中心(登录及首页接口返回的 services 数组中的一项)
 */
public class Service {
    private String service_id;
    private String service_name;
    private String service_code;

    /**
     * Returns null when the entry was built without a service_id.
     */
    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }
}
