/*
 * Upload request for /product/uploadImage that carries one image File on top of the user data.
 * imagedata stays null until set.
 */
package com.elrimex.fleamarket.communication.data;

import java.io.File;

public class UploadImageRequestData extends JSONRequestData {
    /** 发布图片数据 */
    private File imagedata;

    public UploadImageRequestData() {
        setRequestUrl("/product/uploadImage");
    }

    public File getImagedata() {
        return imagedata;
    }

    public void setImagedata(File imagedata) {
        this.imagedata = imagedata;
    }
}
