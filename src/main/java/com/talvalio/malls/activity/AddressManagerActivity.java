/*
 * Lists the user's shipping addresses and lets them add one, edit one or pick the default. The
 * list is fetched again from AddressRequester every time the screen resumes, so changes made on
 * the edit screen show up on return. Each adapter action either opens the edit screen with the
 * tapped address or asks for that address to become the default. A successful default change
 * closes this screen. Callbacks registered on the requester dismiss the loading dialog and hand
 * results to the adapter.
 */
package com.talvalio.malls.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.talvalio.malls.adapter.AddressAdapter;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.presenter.AddressRequester;
import com.layout.mall.R;
import com.melvolor.models.AddressModel;

import java.util.List;

public class AddressManagerActivity extends BaseNActivity {

    private Context context;
    private AddressRequester presenter;

    private TitleLayout titleLayout;
    private View bottomView;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private TextView addAddressButton;

    @Override
    public int getLayoutId() {
        return R.layout.act_address_manager;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public void initViews() {
        // Both initListeners and onResume call into this requester.
        presenter = new AddressRequester();

        titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitleLayoutContent(null, com.layout.book.R.drawable.fanhuijiantou, "收货地址管理", null, 0);
        bottomView = findViewById(R.id.v_btm);
        recyclerView = findViewById(R.id.rv_more_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addAddressButton = findViewById(R.id.tv_add_address);
        adapter = new AddressAdapter(context);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after coming back from the edit screen. The result
        // arrives through the list callback registered in initListeners.
        presenter.loadAddressList();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击添加地址 需判断是否为快速点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Passing null as the address opens the edit screen in add mode.
                ActivityLauncher.launchAddressEdit(context, "ama", null, 0);
            }
        });

        adapter.setOnAddressActionListener(new AddressAdapter.OnAddressActionListener() {
            @Override
            public void onAddressAction(AddressModel.DataBean data, int position, String action) {
                //编辑或者设置默认事件 需要判断是否为快速点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Any action other than "edit" is treated as a request to set the default.
                if (CommonUtils.isSameString("edit", action)) {
                    ActivityLauncher.launchAddressEdit(context, "ama", data, 0);
                } else {
                    if (data != null) {
                        // Tapping the address that is already the default (is_default == 1) just
                        // closes the page without sending a request.
                        if (data.getIs_default()==1) {
                            closePage();
                            return;
                        }
                        // The set-default callback dismisses this dialog. Success closes the page,
                        // while failure shows the message and keeps the list open.
                        showLoading("设置默认地址中", false);
                        presenter.setDefaultAddress(String.valueOf(data.getId()));
                    }
                }
            }

        });
        presenter.setSetDefaultListener(new AddressRequester.AddressSetDefaultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                closePage();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                ToastUtil.show(message);
            }
        });

        presenter.setListListener(new AddressRequester.AddressListCallback() {
            @Override
            public void onSuccess(List<AddressModel.DataBean> data) {
                dismissLoading();
                if (adapter != null) {
                    adapter.setAddresses(data);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                if (adapter != null) {
                    // On failure the adapter receives null instead of keeping the previous list;
                    // how an empty result looks is up to AddressAdapter.
                    adapter.setAddresses(null);
                }
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closePage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only closes the screen. The back button, the back key, and the default-address paths all
     * come through here.
     */
    private void closePage() {
        finish();
    }
}
