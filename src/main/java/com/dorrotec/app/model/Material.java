/*
 * Home page material made of a type string and a list, ordered by its sort value.
 */
package com.dorrotec.app.model;

import java.util.List;

/**
 * 首页素材基类
 */
public class Material<T> implements Comparable<Material> {

    public Integer sort;
    public String type;

    public List<T> mList;

    /**
     * Sorts ascending by sort; for example, 1 against 3 gives a negative result, and a null other
     * returns -1, placing this one before it.
     */
    @Override
    public int compareTo(Material another) {

        return another == null ? -1 : sort.compareTo(another.sort);
    }

}
