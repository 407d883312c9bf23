package com.ht.celibacy.model;

/**
 * One item of the content server's lists (article, audio, video or book), also rebuilt from the
 * local tables. Gson fills the fields by these names.
 */
public class CelibacyModel {

    private String id;
    private String clc_category_id;
    private String title;
    private String img_name;
    private String descp;
    private String audio_name;
    private String video_id;
    private String lang;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClc_category_id() {
        return clc_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
