/*
 * Serializable record of one bus vehicle's reported position and status: identifiers, coordinates,
 * GPS and update timestamps, speed, heading, plate, area code, and integer station index, arrival,
 * direction and state values. It holds no logic, since each accessor reads or writes exactly one
 * field, and nothing checks ranges or nulls.
 */
package com.fenlazo.javabean;

import java.io.Serializable;

public class BusCar implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String busId;
	private String lineId;
	private double latitude;
	private double longitude;
	private long gpsTime;
	/**
	 * Speed and azimuth are held as strings, so any arithmetic on them needs parsing by the
	 * caller, and they stay null until set.
	 */
	private String speed;
	private String azimuth;
	private long areaCode;
	private String busPlate;
	private long updateTime;
	private int id;
	private int stationIndex;
	private int arriveState;
	
	public long getAreaCode() {
		return areaCode;
	}
	public int getArriveState() {
		return arriveState;
	}
	public String getAzimuth() {
		return azimuth;
	}
	public String getBusId() {
		return busId;
	}
	public String getBusPlate() {
		return busPlate;
	}
	public int getDirection() {
		return direction;
	}
	public long getGpsTime() {
		return gpsTime;
	}
	public int getId() {
		return id;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getLineId() {
		return lineId;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getSpeed() {
		return speed;
	}
	public int getState() {
		return state;
	}
	public int getStationIndex() {
		return stationIndex;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setAreaCode(long areaCode) {
		this.areaCode = areaCode;
	}
	public void setArriveState(int arriveState) {
		this.arriveState = arriveState;
	}
	public void setAzimuth(String azimuth) {
		this.azimuth = azimuth;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusPlate(String busPlate) {
		this.busPlate = busPlate;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public void setGpsTime(long gpsTime) {
		this.gpsTime = gpsTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setStationIndex(int stationIndex) {
		this.stationIndex = stationIndex;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Declared after the accessors but ordinary instance fields all the same; like the other ints
	 * they default to 0 and are serialized with the rest.
	 */
	private int direction;
	private int state;
	
}
