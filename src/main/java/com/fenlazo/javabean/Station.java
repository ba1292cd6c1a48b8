/*
 * Serializable station record holding a name, indexes, two pairs of coordinates and a distance in
 * numeric and text form. It also holds lists of the BusLine and BusCar objects linked to the
 * station. Accessors read or write one field each without checks, and the fields have package
 * access.
 */
package com.fenlazo.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class Station implements Serializable {
	private static final long serialVersionUID = 1L;
	
	int id;
	int localStationId;
	double latitude;
	double longitude;
	int lineId;
	String stationName;
	int stationIndex;
	String upDownName;
	int localStationIndex;
	int localStationSubIndex;
	/**
	 * A single string, unlike the int lineId; its format is not parsed here.
	 */
	String localLineIds;
	/**
	 * A coordinate pair kept apart from latitude and longitude above; nothing in this class
	 * converts between the two pairs.
	 */
	double tengxunLatitude;
	double tengxunLongitude;
	/**
	 * Both lists start empty, so a fresh Station never returns null from their getters unless a
	 * setter has replaced them with null.
	 */
	ArrayList<BusLine> busLines = new ArrayList<BusLine>();
	ArrayList<BusCar> busCars = new ArrayList<BusCar>();
	double distance;
	String distanceStr;
	
	/**
	 * Returns the live list rather than a copy, so adding or removing through the result changes
	 * this station's contents.
	 */
	public ArrayList<BusCar> getBusCars() {
		return busCars;
	}
	public ArrayList<BusLine> getBusLines() {
		return busLines;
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
	public double getLatitude() {
		return latitude;
	}
	public int getLineId() {
		return lineId;
	}
	public String getLocalLineIds() {
		return localLineIds;
	}
	public int getLocalStationId() {
		return localStationId;
	}
	public int getLocalStationIndex() {
		return localStationIndex;
	}
	public int getLocalStationSubIndex() {
		return localStationSubIndex;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getStationIndex() {
		return stationIndex;
	}
	public String getStationName() {
		return stationName;
	}
	public double getTengxunLatitude() {
		return tengxunLatitude;
	}
	public double getTengxunLongitude() {
		return tengxunLongitude;
	}
	public String getUpDownName() {
		return upDownName;
	}
	/**
	 * Replaces the list reference outright; later changes the caller makes to the passed list show
	 * up here too.
	 */
	public void setBusCars(ArrayList<BusCar> busCars) {
		this.busCars = busCars;
	}
	public void setBusLines(ArrayList<BusLine> busLines) {
		this.busLines = busLines;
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
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLineId(int lineId) {
		this.lineId = lineId;
	}
	public void setLocalLineIds(String localLineIds) {
		this.localLineIds = localLineIds;
	}
	public void setLocalStationId(int localStationId) {
		this.localStationId = localStationId;
	}
	public void setLocalStationIndex(int localStationIndex) {
		this.localStationIndex = localStationIndex;
	}
	public void setLocalStationSubIndex(int localStationSubIndex) {
		this.localStationSubIndex = localStationSubIndex;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setStationIndex(int stationIndex) {
		this.stationIndex = stationIndex;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setTengxunLatitude(double tengxunLatitude) {
		this.tengxunLatitude = tengxunLatitude;
	}
	public void setTengxunLongitude(double tengxunLongitude) {
		this.tengxunLongitude = tengxunLongitude;
	}
	public void setUpDownName(String upDownName) {
		this.upDownName = upDownName;
	}
	
}
