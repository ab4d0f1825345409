/*
 * Adds no fields; it only points the inherited JSON request at /advise/updateVersion.
 */
package com.elrimex.fleamarket.communication.data;

public class UpdateVersionRequestData extends JSONRequestData {

    public UpdateVersionRequestData() {
        setRequestUrl("/advise/updateVersion");
    }
}
