/*
 * Serializable tree node that refers to its parent by id and holds child, airport and
 * train-station lists of its own type. It also carries name, id and depth fields, all filled
 * through setters. compareTo orders nodes by shortName, the same field the adapter upper-cases to
 * build its section keys.
 */
package com.obdevo.yueshu.city;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class StateZone implements Comparable<StateZone>, Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -6876832338748160903L;
    private String code;
    private String name;
    private String shortName;
    private String allName;
    private String childrenId; // 子节点的id集合
    private String parentId; // 上级节点id
    private String id; // 唯一标识
    private String category; // 分类
    private String enName;
    private String depth; // 深度
    private String depthPath; // 路径
    /**
     * The adapter reads this as a comma-separated path and shows everything before the last comma.
     */
    private String depthName; // 中间深度的相关名称
    private int level;
    /**
     * The list getters return these fields directly, so changes made through them alter this node.
     */
    private ArrayList<StateZone> child; // 下级区域
    private ArrayList<StateZone> airport; // 机场
    private ArrayList<StateZone> trainStation; // 火车站

    /**
     * Both shortNames must be non-null, or a NullPointerException is thrown. The order is
     * case-sensitive: "Chengdu" sorts before "beijing" because 'C' (67) is below 'b' (98), while
     * the adapter files them under C and B.
     */
    @Override
    public int compareTo(@NonNull StateZone other) {
        return this.shortName.compareTo(other.shortName);
    }

    public ArrayList<StateZone> getAirport() {
        return airport;
    }

    public String getAllName() {
        return allName;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<StateZone> getChild() {
        return child;
    }

    public String getChildrenId() {
        return childrenId;
    }

    public String getCode() {
        return code;
    }

    public String getDepth() {
        return depth;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getEnName() {
        return enName;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<StateZone> getTrainStation() {
        return trainStation;
    }

    public void setAirport(ArrayList<StateZone> airport) {
        this.airport = airport;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChild(ArrayList<StateZone> child) {
        this.child = child;
    }

    public void setChildrenId(String childrenId) {
        this.childrenId = childrenId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTrainStation(ArrayList<StateZone> trainStation) {
        this.trainStation = trainStation;
    }

    /**
     * Includes the child, airport and train-station lists, which print each nested node in turn,
     * so the output grows with the size of the subtree.
     */
    @Override
    public String toString() {
        return "StateZone{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", allName='" + allName + '\'' +
                ", childrenId='" + childrenId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", id='" + id + '\'' +
                ", category='" + category + '\'' +
                ", enName='" + enName + '\'' +
                ", depth='" + depth + '\'' +
                ", depthPath='" + depthPath + '\'' +
                ", depthName='" + depthName + '\'' +
                ", level=" + level +
                ", child=" + child +
                ", airport=" + airport +
                ", trainStation=" + trainStation +
                '}';
    }
}
