/*
 * Serializable description of one network request: a function name, an address, an HTTP method
 * name, and a payload as a Serializable, a Gson JsonObject or a File, plus a key and a reflective
 * Type. Most setters return this so calls can chain, for example new TestNetEntity("f",
 * "addr").setData(json).setType(t). setFile returns void and so ends a chain. copySelf produces a
 * shallow copy, so a caller can change fields for one request without altering a shared template.
 */
package com.peldevia.paypkg;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;

public class TestNetEntity implements Serializable {
    public String fileOnlyKey;
    public String fuctionName;
    public String netAddress;
    public String methodName;
    public Serializable serilData;
    public JsonObject data;
    public File file;
    public Type type;

    /**
     * Only copySelf uses this no-argument constructor, so outside callers must supply at least a
     * function name and an address.
     */
    private TestNetEntity(){}

    public TestNetEntity(String fuctionName, String netAddress, String methodName){
        this.fuctionName = fuctionName;
        this.netAddress = netAddress;
        this.methodName = methodName;
    }
    public TestNetEntity(String fuctionName, String netAddress){
        this.fuctionName = fuctionName;
        this.netAddress = netAddress;
        // The two-argument form defaults the method name to "post".
        this.methodName = "post";
    }

    public TestNetEntity copySelf(){
        // The copy is shallow: the JsonObject, File, Serializable and Type objects are shared, so
        // mutating tmp.data also changes this.data.
        TestNetEntity tmp = new TestNetEntity();
        tmp.fileOnlyKey = fileOnlyKey;
        tmp.fuctionName = fuctionName;
        tmp.netAddress = netAddress;
        tmp.methodName = methodName;
        tmp.serilData = serilData;
        tmp.data = data;
        tmp.file = file;
        tmp.type = type;
        return tmp;
    }

    public String getFuctionName() {
        return fuctionName;
    }

    public TestNetEntity setFuctionName(String fuctionName) {
        this.fuctionName = fuctionName;
        return this;
    }

    public String getNetAddress() {
        return netAddress;
    }

    public TestNetEntity setNetAddress(String netAddress) {
        this.netAddress = netAddress;
        return this;
    }

    public String getMethodName() {
        return methodName;
    }

    public TestNetEntity setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public Serializable getSerilData() {
        return serilData;
    }

    public TestNetEntity setSerilData(Serializable serilData) {
        this.serilData = serilData;
        return this;
    }

    public JsonObject getData() {
        return data;
    }

    public TestNetEntity setData(JsonObject data) {
        this.data = data;
        return this;
    }

    public File getFile() {
        return file;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit in the middle of a chain.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public Type getType() {
        return type;
    }

    public TestNetEntity setType(Type type) {
        this.type = type;
        return this;
    }

    public String getFileOnlyKey() {
        return fileOnlyKey;
    }

    public TestNetEntity setFileOnlyKey(String fileOnlyKey) {
        this.fileOnlyKey = fileOnlyKey;
        return this;
    }

    /**
     * Returns this object itself, not a copy; use copySelf to get an independent object.
     */
    public TestNetEntity getNetEntity() {
        return this;
    }
}
