/*
 * Plain data holder for one recipe: public text fields, tag and step lists, and a nested immutable
 * ingredient pair of name and amount. Every field is assigned from outside the class.
 */
package com.cyvero.jycpa.model;

import java.util.List;

/** 菜谱，字段由 DataStore 从 recipes.json 填充 */
public class Recipe {
    public String id;
    public String name;
    public String cat;
    public String emoji;
    public String desc;
    public String time;
    public String difficulty;
    public String tips;
    public List<String> tags;
    public List<String> steps;
    public List<Ingredient> ingredients;

    /** 食材及用量 */
    public static class Ingredient {
        public final String name;
        public final String amount;

        public Ingredient(String name, String amount) {
            this.name = name;
            this.amount = amount;
        }
    }
}
