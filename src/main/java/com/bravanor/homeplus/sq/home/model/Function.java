/*
 * Plain data holder for one function entry from the community response: a code, an icon and an int
 * flag, each with a getter and setter and no validation or logic.
 */
package com.bravanor.homeplus.sq.home.model;

/**
 * 功能节点信息
 */
public class Function {

    /** 功能code */
    private String functionCode;

    /** 功能图标 */
    private String functionIc;

    /** 是否开通 */
    private int isCov;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionIc() {
        return functionIc;
    }

    public void setFunctionIc(String functionIc) {
        this.functionIc = functionIc;
    }

    /**
     * Returned as the raw int; this class gives no meaning to its values.
     */
    public int getIsCov() {
        return isCov;
    }

    public void setIsCov(int isCov) {
        this.isCov = isCov;
    }

}
