/*
 * Holds a list of recommended-app entries, each made of six strings for name, description, image
 * and three URLs. All fields are public and also have getters and setters, so the two access paths
 * read the same storage.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendAppResponseData extends JSONResponseData{
	/**
	 * Initialized at declaration, so the list is empty rather than null even though no constructor
	 * is declared; being public, it can be replaced without setList.
	 */
	public List<RecommendAppResponseData>  list = new ArrayList<RecommendAppResponseData>();
	
	public List<RecommendAppResponseData> getList() {
		return list;
	}

	public void setList(List<RecommendAppResponseData> list) {
		this.list = list;
	}
	/**
	 * Non-static inner class bound to an enclosing GetRecommendAppResponseData instance.
	 */
	public class RecommendAppResponseData implements IResponseData{
		/**
		 * Every string field starts empty, so an unset field reads as "" and not null.
		 */
		public String app_name = "";
		public String app_desc = "";
		public String app_image = "";
		public String app_store_url = "";
		public String app_market_url = "";
		public String app_local_url = "";
		public String getApp_name() {
			return app_name;
		}
		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
		public String getApp_desc() {
			return app_desc;
		}
		public void setApp_desc(String app_desc) {
			this.app_desc = app_desc;
		}
		public String getApp_image() {
			return app_image;
		}
		public void setApp_image(String app_image) {
			this.app_image = app_image;
		}
		public String getApp_store_url() {
			return app_store_url;
		}
		public void setApp_store_url(String app_store_url) {
			this.app_store_url = app_store_url;
		}
		public String getApp_market_url() {
			return app_market_url;
		}
		public void setApp_market_url(String app_market_url) {
			this.app_market_url = app_market_url;
		}
		public String getApp_local_url() {
			return app_local_url;
		}
		public void setApp_local_url(String app_local_url) {
			this.app_local_url = app_local_url;
		}
		
	}

}
