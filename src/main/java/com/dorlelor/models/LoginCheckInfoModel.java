package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：登录信息核对的一行
 */
public class LoginCheckInfoModel implements Serializable {
}
