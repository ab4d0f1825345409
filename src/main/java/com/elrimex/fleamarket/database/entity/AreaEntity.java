/*
 * Entity for the Area table, with getters and setters for area_id, par_id and area_name.
 */
package com.elrimex.fleamarket.database.entity;

/**
 * A row of table Area: a province (par_id 0) or a city of the province par_id.
 */
public class AreaEntity extends Entity {
    private int area_id;
    private int par_id;
    /**
     * Unlike the response classes, area_name starts null, not empty.
     */
    private String area_name;

    public AreaEntity() {
        // Passes the table name and area_id as its only key column to Entity.
        super("Area", new String[] { "area_id" });
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getPar_id() {
        return par_id;
    }

    public void setPar_id(int par_id) {
        this.par_id = par_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
