/*
 * Version-check reply with a success flag and a data string, both readable, plus a msg field that
 * has no getter.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * checkServiceVersion.do 的回复，data 为 "0" 时先进服务指南
 */
public class CheckVersionEnity {

    private boolean flag;
    private String msg;
    private String data;

    public boolean isFlag() {
        return flag;
    }

    public String getData() {
        return data;
    }
}
