/*
 * Holds a table name and an array of key names, both set once in the constructor and returned
 * exactly as given.
 */
package com.elrimex.fleamarket.database.entity;

public class Entity {
    
    private String   tableName;
    
    private String[] keys;
    
    public Entity(String table, String[] keys){
        this.tableName = table;
        this.keys = keys;
    }
    
    public String getTableName(){
        return tableName;
    }
    
    public String[] getKeys(){
        return keys;
    }
}
