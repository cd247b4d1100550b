/*
 * Payment result codes shared with PayCallback: zero means success, each negative value a failure
 * kind.
 */
package com.fenvabex.liboppogame;

public interface IAPCode {
    int PAY_SUCCESS = 0;
    int PAY_CANCLE = -1;
    int PAY_OTHER_ERROR = -2;
    int PAY_PARAM_ERROR = -3;
    int PAY_GET_ORDER_ERROR = -4;
    int PAY_CHECK_ORDER_ERROR = -5;
    int PAY_DATA_ERROR = -6;
}
