/*
 * Adds no fields; it only points the inherited JSON request at /msg/remindnew.
 */
package com.elrimex.fleamarket.communication.data;

public class RemindNewRequestData extends JSONRequestData {

    public RemindNewRequestData() {
        setRequestUrl("/msg/remindnew");
    }

}
