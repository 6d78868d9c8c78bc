/*
 * Static helpers that open each mall screen (commodity detail, commodity order, address manager,
 * address edit, payment) with an explicit Intent carrying string-keyed extras. Every helper puts a
 * "from" extra alongside its own keys. Every helper picks the start method the same way: a
 * requestCode of 0 calls startActivity on the given Context. Any other value casts that Context to
 * Activity and calls startActivityForResult, so callers that want a result must pass an Activity.
 */
package com.talvalio.malls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvalio.malls.activity.AddressEditActivity;
import com.talvalio.malls.activity.AddressManagerActivity;
import com.talvalio.malls.activity.CommodityDetailActivity;
import com.talvalio.malls.activity.CommodityOrderActivity;
import com.talvalio.malls.activity.MallPayActivity;
import com.melvolor.models.AddressModel;
import com.melvolor.models.LibShoppingCarList;

import java.util.ArrayList;

public class ActivityLauncher {
    /**
     * 商品详情页面
     * @param requestCode 0 starts without result, otherwise startActivityForResult
     */
    public static void launchCommodityDetail(Context context,String from,String goodsId,int requestCode) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("from",from);
        intent.putExtra("id",goodsId);
        // 0 is the marker for a plain start with no result, so 0 can never be used as a real
        // request code here. With a non-zero code and a Context that is not an Activity, the cast
        // below throws ClassCastException.
        if (requestCode == 0) {
            context.startActivity(intent);
        } else  {
            ((Activity)context).startActivityForResult(intent,requestCode);
        }
    }

    /**
     * 商品订单界面
     */
    public static void launchCommodityOrder(Context context, String from,
                                            ArrayList<LibShoppingCarList.DataBean> latestCarDatas, double totalPrice
            , double fright ,int requestCode) {
        Intent orderIntent = new Intent(context, CommodityOrderActivity.class);
        orderIntent.putExtra("from", from);
        // The ArrayList goes in through the Serializable overload of putExtra. Every DataBean in
        // it must therefore be serializable when the Intent is delivered.
        orderIntent.putExtra("goods", latestCarDatas);
        // Both amounts are stored as doubles, so the order screen has to read them as double
        // extras, not strings.
        orderIntent.putExtra("totalPrice", totalPrice);
        orderIntent.putExtra("fright",fright);
        if (requestCode == 0) {
            context.startActivity(orderIntent);
        } else  {
            ((Activity)context).startActivityForResult(orderIntent,requestCode);
        }
    }

    /**
     * 地址管理界面
     */
    public static void launchAddressManager(Context context, String from,int requestCode) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("from",from);
        if (requestCode == 0) {
            context.startActivity(intent);
        } else  {
            ((Activity)context).startActivityForResult(intent,requestCode);
        }
    }

    /**
     * 地址编辑界面
     */
    public static void launchAddressEdit(Context context, String from, AddressModel.DataBean addressModel,
                                         int requestCode) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra("from",from);
        intent.putExtra("address", addressModel);
        if (requestCode == 0) {
            context.startActivity(intent);
        } else  {
         ((Activity)context).startActivityForResult(intent,requestCode);
        }
    }

    /**
     * Opens the payment screen. The trade number goes under the key "goosId", the amount under
     * "price" and the title under "checkstand_title". A reader must use exactly these spellings or
     * it gets nothing back.
     */
    public static void launchMallPay(Context context, String from, String outTradeNo, double total, String checkstandTitle
            , int requestCode) {
        Intent orderIntent = new Intent(context, MallPayActivity.class);
        orderIntent.putExtra("from",from);
        orderIntent.putExtra("goosId",outTradeNo);
        // The total is stored as a double extra, unlike the formatted string that OrderAdapter
        // passes to its pay callback.
        orderIntent.putExtra("price",total);
        orderIntent.putExtra("checkstand_title",checkstandTitle);
        if (requestCode == 0) {
            context.startActivity(orderIntent);
        } else  {
            ((Activity)context).startActivityForResult(orderIntent,requestCode);
        }
    }
}
