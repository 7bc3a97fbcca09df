/*
 * Collects string paths that are joined to the server address, plus a few standalone values. Most
 * entries are service endpoints; MY_YSZCBM, MY_FWXYBM, myinfoList and homeMessage point to HTML
 * pages. Because the server address lives in App.url and can be changed through CenterDialog's
 * environment choice, the same paths resolve against whichever host is current.
 */
package com.zenronix.copmstaff.util;

/**
 * Server-relative paths (the server address is App.url) and a few constants.
 */
public interface Contants {
    String loginUrl = "/web-common/common/staff/login";
    /**
     * Kept as a string, so it can be sent as a parameter as it stands.
     */
    String deviceType="12";
    String blueToothKey = "/web-bus/mobile/phoneDoorInfManage/queryBlueToothKey";
    String homeUrl = "/web-common/common/staff/home";
    String homeMenuOrderUrl = "/web-common/common/staff/homeMenuOrder";
    String homeTaskUrl = "/web-common/common/staff/homeTask";
    String homeWorkStatusUrl = "/web-common/common/staff/homeWorkStatus";
    /**
     * The query sets backToMain=1 and picks the page through config_code.
     */
    String MY_YSZCBM = "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjyszcbm";
    String MY_FWXYBM = "/web-bus/mobile/proprietor/manualConentConfig/templateConfig.html?backToMain=1&config_code=gjfwxybm";
    String myinfoList = "/web-cust/mobile/staff/Myinfo/MyinfoList.html";
    String logout = "/web-common/mobileLogout/user";//退出登录
    String BYYPP_QUERY_RULES = "/web-cust/mobile/evaluate/evaluateRules";//软度评价-评价明细查询
    String BYYPP_QUERY_LIST = "/web-cust/mobile/evaluate/evaluateList";//软度评价-分值查询页
    String CLOCK = "打卡";

    /**
     * Same value as ButtonUtils.DOUBLE_CLICK_TIME, but the two are separate constants.
     */
    int DOUBLE_CLICK_TIME = 1000;//双击间隔时间
    String UPDATA_PUSH_READ_STATUS = "/web-cust/mobile/informListService/updateReadStatus";//修改消息阅读状态
    String addDoorNote = "/web-cust/mobile/cust/opendoor/servAddOpenDoorInfo";//到访登记

    String queryBuildOrUnit = "/web-bus/build/queryBuildOrUnit";//根据楼宇编码查找楼宇，或者没有楼宇的现场
    String homeMessage = "/web-cust/mobile/staff/Messageyginfo/informyg.html";//消息推送列表按分页查询

    /**
     * The query values are literal tokens such as userCodeParam and latParam, so the string cannot
     * be used until each token is replaced with a real value.
     */
    String ZHYG_CLOCK_POST = "/web-bus/mobile/epiboly/clockIn?system_user_code=userCodeParam&date_time=dateTimeParam&clock_location=clockLocationParam&lat=latParam&lng=lngParam";
    String ZHYG_KEY = "YOUR_ZHYG_KEY";//智慧运管的打卡密钥
    String GET_SPLASH_IMG = "/web-common/staff/queryStartPage.app";//获取闪屏图片地址
    /**
     * Unlike the other paths, this one points directly at a .json resource.
     */
    String stopServer="/stopService.json";//查询服务器是否停止服务（例如服务器宕机）
    String queryElevatorList="/web-bus/mobile/queryElevatorListController/queryElevatorList";
    String addElevatorUseInfo="/web-bus/newElevatorUseInfoController/addElevatorUseInfo";
    String blueDoorCertification="/web-bus/mobile/blueToothOpenDoor/getAuthorization";
}
