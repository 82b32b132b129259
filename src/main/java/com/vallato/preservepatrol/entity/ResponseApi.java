/*
 * Holds the reply to a request: a success marker, a message, and the names of photo and sound
 * files, all as text.
 */
package com.vallato.preservepatrol.entity;

public class ResponseApi {
    /**
     * success is a String rather than a boolean, so callers test it by comparing text with equals.
     */
    private String success;
    private String message;
    /**
     * photoNames and soundNames each hold one String, so several names, if any, share that single
     * value in whatever form the sender used.
     */
    private String photoNames;
    private String soundNames;

    public ResponseApi() {
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhotoNames(String photoNames) {
        this.photoNames = photoNames;
    }

    public void setSoundNames(String soundNames) {
        this.soundNames = soundNames;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getPhotoNames() {
        return photoNames;
    }

    public String getSoundNames() {
        return soundNames;
    }


    /**
     * Takes success, message, photoNames and soundNames in that order; all are Strings, so swapped
     * arguments compile.
     */
    public ResponseApi(String success, String message, String photoNames, String soundNames) {
        this.success = success;
        this.message = message;
        this.photoNames = photoNames;
        this.soundNames = soundNames;
    }
}
