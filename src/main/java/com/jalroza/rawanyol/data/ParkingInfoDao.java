package com.jalroza.rawanyol.data;

import app.data.BaseDao;

import java.util.List;

/**
 * 停车场信息DAO接口
 */
public interface ParkingInfoDao extends BaseDao<ParkingInfo> {

    /**
     * 插入多条停车场记录
     * @param parkingInfos 停车场列表
     */
    @Override
    void insertAll(List<ParkingInfo> parkingInfos);

    /**
     * 根据名称或地址搜索停车场
     * @param keyword 搜索关键词
     * @return 停车场列表
     */
    List<ParkingInfo> findByNameOrAddress(String keyword);

    /**
     * 查询有可用车位的停车场
     * @return 停车场列表
     */
    List<ParkingInfo> findAvailableParking();

    /**
     * 根据经纬度范围查询停车场
     * @param minLon 最小经度
     * @param maxLon 最大经度
     * @param minLat 最小纬度
     * @param maxLat 最大纬度
     * @return 停车场列表
     */
    List<ParkingInfo> findByLocation(double minLon, double maxLon, double minLat, double maxLat);

    /**
     * 根据最大小时费用筛选停车场
     * @param maxFee 最大小时费用
     * @return 停车场列表
     */
    List<ParkingInfo> findByMaxPrice(double maxFee);

    /**
     * Takes no filter: every parking record is removed, not just the ones the searches above would
     * match.
     */
    void deleteAll();
}
