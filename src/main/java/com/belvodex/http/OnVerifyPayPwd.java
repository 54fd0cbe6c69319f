package com.belvodex.http;

/**
 * Called once the server has accepted the pay password.
 */
public interface OnVerifyPayPwd {

    void verifyPayPwdSuccess();
}
