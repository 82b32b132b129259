/*
 * Holds one user's profile and login fields as six mutable Strings, filled either all at once by
 * the six-argument constructor or piece by piece through setters after the empty one. Getters
 * return the stored references unchanged and toString lists every field.
 */
package com.vallato.preservepatrol.model;

public class UserInfo {

    private String userName;
    private String userId;
    private String department;
    private String phoneNumber;
    private String portraitUrl;
    private String passWord;


    /**
     * Leaves every field null until a setter runs.
     */
    public UserInfo() {
    }

    /**
     * Arguments are positional and all Strings, so passing department and phoneNumber swapped
     * compiles and stores them in the wrong fields; order is userName, userId, department,
     * phoneNumber, portraitUrl, passWord.
     */
    public UserInfo(String userName, String userId, String department, String phoneNumber, String portraitUrl, String passWord) {
        this.userName = userName;
        this.userId = userId;
        this.department = department;
        this.phoneNumber = phoneNumber;
        this.portraitUrl = portraitUrl;
        this.passWord = passWord;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDepartment() {
        return department;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getPassWord() {
        return passWord;
    }

    /**
     * Prints all six fields, passWord included, each in single quotes with null shown as 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", department='" + department + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", passWord='" + passWord + '\'' +
                '}';
    }
}
