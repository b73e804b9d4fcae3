package com.bravanor.homeplus.sq.car.model;

/**
 * 车型. A row with isYearModel 1 is a year heading that only has yearModel.
 */
public class CarModel {

	private int isYearModel;
	private String yearModel;
	private String modelName;
	private String modelCommnet;

	public int getIsYearModel() {
		return isYearModel;
	}

	public String getYearModel() {
		return yearModel;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelCommnet() {
		return modelCommnet;
	}

}
