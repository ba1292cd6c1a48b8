/*
 * Serializable description of one bus line: names, route points, terminal station names, fare,
 * operator, hours, type, area, local identifiers and two int status values. It also holds a linked
 * Station and a distance in numeric and text form. Each accessor reads or writes one field with no
 * checks or conversion. The fields have package access, so other classes in the same package can
 * read and write them directly without going through the accessors.
 */
package com.fenlazo.javabean;

import java.io.Serializable;

public class BusLine implements Serializable{
	private static final long serialVersionUID = 1L;
	
	int id;
	String lineName;
	String lineNameNumber;
	String description;
	String linePoints;
	String startStationName;
	String stopStationName;
	String tickPrice;
	String busCompany;
	String operationTime;
	long updateTime;
	String updateOwner;
	/**
	 * An int rather than a boolean, 0 until set; the class places no limit on its values.
	 */
	int deleted;
	int lineType;
	/**
	 * An int here, while BusCar stores its area code as a long, so copying one into the other
	 * needs a cast.
	 */
	int areaCode;
	String lineTypeName;
	String localDirection;
	String localLineId;
	String localSubLineId;
	/**
	 * Serializing a line also serializes this Station and, through its lists, the lines and cars
	 * it holds; Java serialization writes an object already in the stream as a back-reference, so
	 * a cycle from the station back to this line does not recurse forever.
	 */
	Station station;
	/**
	 * The numeric distance and its text form are set separately; nothing here derives one from the
	 * other, so they can disagree.
	 */
	double distance;
	String distanceStr;
	int lineOpened;
	
	public int getAreaCode() {
		return areaCode;
	}
	public String getBusCompany() {
		return busCompany;
	}
	public int getDeleted() {
		return deleted;
	}
	public String getDescription() {
		return description;
	}
	public double getDistance() {
		return distance;
	}
	public String getDistanceStr() {
		return distanceStr;
	}
	public int getId() {
		return id;
	}
	public String getLineName() {
		return lineName;
	}
	public String getLineNameNumber() {
		return lineNameNumber;
	}
	public int getLineOpened() {
		return lineOpened;
	}
	public String getLinePoints() {
		return linePoints;
	}
	public int getLineType() {
		return lineType;
	}
	public String getLineTypeName() {
		return lineTypeName;
	}
	public String getLocalDirection() {
		return localDirection;
	}
	public String getLocalLineId() {
		return localLineId;
	}
	public String getLocalSubLineId() {
		return localSubLineId;
	}
	public String getOperationTime() {
		return operationTime;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public Station getStation() {
		return station;
	}
	public String getStopStationName() {
		return stopStationName;
	}
	public String getTickPrice() {
		return tickPrice;
	}
	public String getUpdateOwner() {
		return updateOwner;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
	public void setBusCompany(String busCompany) {
		this.busCompany = busCompany;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public void setLineNameNumber(String lineNameNumber) {
		this.lineNameNumber = lineNameNumber;
	}
	public void setLineOpened(int lineOpened) {
		this.lineOpened = lineOpened;
	}
	public void setLinePoints(String linePoints) {
		this.linePoints = linePoints;
	}
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
	public void setLineTypeName(String lineTypeName) {
		this.lineTypeName = lineTypeName;
	}
	public void setLocalDirection(String localDirection) {
		this.localDirection = localDirection;
	}
	public void setLocalLineId(String localLineId) {
		this.localLineId = localLineId;
	}
	public void setLocalSubLineId(String localSubLineId) {
		this.localSubLineId = localSubLineId;
	}
	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
	public void setStation(Station station) {
		this.station = station;
	}
	public void setStopStationName(String stopStationName) {
		this.stopStationName = stopStationName;
	}
	public void setTickPrice(String tickPrice) {
		this.tickPrice = tickPrice;
	}
	public void setUpdateOwner(String updateOwner) {
		this.updateOwner = updateOwner;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
