/*
 * Holds account12306, pwd12306 and a verification code as three independent strings, each null
 * until set. No serialVersionUID is declared, so Java derives one from the class shape and any
 * field change alters it.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class LoginCredentials implements Serializable {

    private String account12306;
    private String pwd12306;

    /**
     * 验证码
     */
    private String verificationCode;


    public String getAccount12306() {
        return account12306;
    }

    public String getPwd12306() {
        return pwd12306;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setAccount12306(String account12306) {
        this.account12306 = account12306;
    }

    public void setPwd12306(String pwd12306) {
        this.pwd12306 = pwd12306;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

}
