/*
 * Response type whose payload is a bare String; it declares nothing beyond that BaseNetModel type
 * argument.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

public class JPLiveRequestLinkModel extends BaseNetModel<String> {
}
