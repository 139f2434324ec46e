/*
 * Keeps one shared, mutable record of an order being prepared: booking details, course counts,
 * prices, addresses, technician and project data. Each value has a plain getter and setter, with
 * no validation and no derived values. getOrder creates the single instance on its first call and
 * returns that same object afterwards, so any code that sets a field changes what every later
 * reader sees. Nothing in the class clears the fields, so values from an earlier order stay in
 * place until they are overwritten.
 */
package com.talnemex.tbt.client.util;

public class ReservationPrestore {
    /**
     * Null until the first getOrder call; from then on it always points to the same object.
     */
    private static ReservationPrestore mReservationPrestore = null;

    /**
     * Private so that other classes cannot create instances and must go through getOrder.
     */
    private ReservationPrestore(){}
    /**order form number*/
    private int number;
    /**
     * These three course values are held as Strings even where they represent counts; the class
     * never parses or compares them, so callers must convert them before doing arithmetic.
     */
    private String liaocheng;//疗程
    private String liaochengtotal;//疗程总次数
    private String liaochengshengyu;//疗程剩余次数
    /**paying money*/
    private int allmoney;
    /**the date paying money*/
    private String checktime;
    /**
     * Explicitly null, the same as the field default; setJsons stores whatever String it is given,
     * including null.
     */
    private String jsons=null;
    /**order form id*/
    private int cannelordid=-1;

    /**修改项目传进来的项目名*/
    private String fushuxianmgushow;
    private String yuyue;
    /**修改项目传进来的该项目的价格*/
    private int otherMoney;
    public String getYuyue() {
        return yuyue;
    }

    public void setYuyue(String yuyue) {
        this.yuyue = yuyue;
    }

    /**
     * Amounts use mixed types: allmoney, otherMoney and projectMoney are int while fushuheji and
     * total are double, so a sum of them is widened to double and the int fields cannot hold
     * fractional amounts.
     */
    private  double fushuheji;

    public String getLiaocheng() {
        return liaocheng;
    }

    public void setLiaocheng(String liaocheng) {
        this.liaocheng = liaocheng;
    }

    public String getLiaochengtotal() {
        return liaochengtotal;
    }

    public void setLiaochengtotal(String liaochengtotal) {
        this.liaochengtotal = liaochengtotal;
    }

    public String getLiaochengshengyu() {
        return liaochengshengyu;
    }

    public void setLiaochengshengyu(String liaochengshengyu) {
        this.liaochengshengyu = liaochengshengyu;
    }

    public String getJsons() {
        return jsons;
    }

    public void setJsons(String jsons) {
        this.jsons = jsons;
    }


    public String getFushuxianmgushow() {
        return fushuxianmgushow;
    }

    public void setFushuxianmgushow(String fushuxianmgushow) {
        this.fushuxianmgushow = fushuxianmgushow;
    }

    public double getFushuheji() {
        return fushuheji;
    }

    public void setFushuheji(double fushuheji) {
        this.fushuheji = fushuheji;
    }

    public int getCannelordid() {
        return cannelordid;
    }

    public void setCannelordid(int cannelordid) {
        this.cannelordid = cannelordid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(int allmoney) {
        this.allmoney = allmoney;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    private  String hhmm=null;

    public String getHhmm() {
        return hhmm;
    }

    public void setHhmm(String hhmm) {
        this.hhmm = hhmm;
    }

    /**
     * Both bounds start at 0 and are set independently; no setter checks that min_reserve stays at
     * or below max_reserve.
     */
    private int min_reserve;

    public int getMin_reserve() {
        return min_reserve;
    }

    public void setMin_reserve(int min_reserve) {
        this.min_reserve = min_reserve;
    }

    public int getMax_reserve() {
        return max_reserve;
    }

    public void setMax_reserve(int max_reserve) {
        this.max_reserve = max_reserve;
    }

    private int max_reserve;

    private String userAddress;
    private String shopAddress;
    private int serviceCount;		//项目总次数
    private int userId;
    /**
     * Also starts at -1 rather than 0, so an unset project can be told apart from a project id of
     * 0.
     */
    private int projectId=-1;
    private int technicianId;
    private int addressId; 			//地址id
    private String reserve_time;
    private String remark;
    private double total;			//订单总价
    private String name;			//地址名称
    private String projectImage;

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(int technicianId) {
        this.technicianId = technicianId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getReserve_time() {
        return reserve_time;
    }

    public void setReserve_time(String reserve_time) {
        this.reserve_time = reserve_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectImage() {
        return projectImage;
    }

    public void setProjectImage(String projectImage) {
        this.projectImage = projectImage;
    }

    private String technicianName;
    /**
     * gender and serviceWay are plain ints with no range check; any value a caller passes is kept
     * as given.
     */
    private int gender;				//技师性别
    private int orders;				//订单编号
    private String projectName;
    private int projectTime;		//预约分钟数
    private int projectMoney;		//项目价格

    private int serviceWay;
    private String orderingInformation; //下单须知

    public String getTechnicianName() {
        return technicianName;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    public int getProjectMoney() {
        return projectMoney;
    }

    public void setProjectMoney(int projectMoney) {
        this.projectMoney = projectMoney;
    }

    public int getServiceWay() {
        return serviceWay;
    }

    public void setServiceWay(int serviceWay) {
        this.serviceWay = serviceWay;
    }

    public String getOrderingInformation() {
        return orderingInformation;
    }

    public void setOrderingInformation(String orderingInformation) {
        this.orderingInformation = orderingInformation;
    }


    public int getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(int otherMoney) {
        this.otherMoney = otherMoney;
    }


    /**
     * Lazily creates the instance on the first call, and every later call returns that same
     * object, so this class offers no way to start a fresh, empty order.
     */
    public static ReservationPrestore getOrder() {
        if (mReservationPrestore == null)
            mReservationPrestore = new ReservationPrestore();
        return mReservationPrestore;
    }

}
