/*
 * Describes a value built by calling a constructor of the type named by shortType. Positional
 * arguments are kept in call order in a list, and named setter values are kept in a LinkedHashMap,
 * which also keeps insertion order.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConstructorInitiation extends DataInitiation {
    private String shortType;
    private List<DataInitiation> constructorParams = new ArrayList<>();

    // 函数的形参名 - DataInitiation
    private Map<String, DataInitiation> setterParams = new LinkedHashMap<>();

    public ConstructorInitiation(String varName, String shortType) {
        this.varName = varName;
        this.shortType = shortType;
    }

    public String getShortType() {
        return shortType;
    }

    public List<DataInitiation> getConstructorParams() {
        return constructorParams;
    }

    public Map<String, DataInitiation> getSetterParams() {
        return setterParams;
    }

    public void addConstructorParam(DataInitiation constructorParam) {
        constructorParams.add(constructorParam);
    }

    /**
     * A repeated setter name replaces the earlier value but keeps its first position in the map.
     */
    public void addSetterParam(String setterName, DataInitiation setterParam) {
        setterParams.put(setterName, setterParam);
    }
}
