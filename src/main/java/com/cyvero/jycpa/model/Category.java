/*
 * Plain data holder for one recipe category: id, name and emoji.
 */
package com.cyvero.jycpa.model;

/** 菜谱分类，字段由 DataStore 从 categories.json 填充 */
public class Category {
    public String id;
    public String name;
    public String emoji;
}
