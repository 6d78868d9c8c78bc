/*
 * A vertical LinearLayout container meant for check-info rows, holding a list of
 * LoginCheckInfoModel entries and a map from integer keys to LoginCheckInfoItemLaout row views.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorlelor.models.LoginCheckInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginCheckInfoLaout extends LinearLayout {
    private Context context;

    List<LoginCheckInfoModel> models = new ArrayList<LoginCheckInfoModel>();

    Map<Integer, LoginCheckInfoItemLaout> itemViews = new HashMap<Integer, LoginCheckInfoItemLaout>();

    public LoginCheckInfoLaout(Context context) {
        super(context);
        initLayout(context);
    }

    public LoginCheckInfoLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Runs after super has read the XML attributes, so the vertical orientation overrides any
     * orientation set in XML.
     */
    public void initLayout(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
    }


}
