/*
 * Holds the list part of a reply, each entry pairing a keyword title with an image string. Entries
 * use an inner, non-static class, so each one can only be made through an existing outer instance.
 * returnList starts empty, so a reply with no entries still gives a list, and its setter stores
 * the caller's list as is.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetSpecialSubListResponseData extends JSONResponseData {
    private List<SpecialSubListResponseData> returnList = new ArrayList<SpecialSubListResponseData>();

    public class SpecialSubListResponseData implements IResponseData {
        /** 精选专辑关键词标题 */
        private String topicKeywords = "";
        /** 精选专辑Url */
        private String topicImage = "";

        public String getTopicKeywords() {
            return topicKeywords;
        }

        public void setTopicKeywords(String topicKeywords) {
            this.topicKeywords = topicKeywords;
        }

        public String getTopicImage() {
            return topicImage;
        }

        public void setTopicImage(String topicImage) {
            this.topicImage = topicImage;
        }
    }

    public List<SpecialSubListResponseData> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<SpecialSubListResponseData> returnList) {
        this.returnList = returnList;
    }

}
