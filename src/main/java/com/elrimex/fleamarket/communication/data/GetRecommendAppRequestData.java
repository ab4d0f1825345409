/*
 * Request for the /advise/getRecommendApp path with an int appid that defaults to 1.
 */
package com.elrimex.fleamarket.communication.data;

public class GetRecommendAppRequestData extends JSONRequestData{
	
	/**
	 * Public, so it can be written directly as well as through setAppid.
	 */
	public int appid = 1;
	public GetRecommendAppRequestData(){
		setRequestUrl("/advise/getRecommendApp");
	}
	
	public void setAppid(int appid){
		this.appid = appid;
	}
	


}
