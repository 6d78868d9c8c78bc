/*
 * Screen for adding a new shipping address or editing an existing one. A serialized address passed
 * under the extra "address" puts it in edit mode, which prefills the fields and keeps the delete
 * button; without that extra the screen adds a new entry. Saving checks the inputs on the device,
 * then sends them through AddressRequester.editAddress. The requester's edit, delete and
 * set-default callbacks decide when the loading dialog goes away and when the screen closes. A
 * newly added address is also made the default before the screen closes.
 */
package com.talvalio.malls.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.view_dialog.AddressSelectDialog;
import com.talvalio.malls.presenter.AddressRequester;
import com.layout.mall.R;
import com.melvolor.models.AddressEditModel;
import com.melvolor.models.AddressModel;

public class AddressEditActivity extends BaseNActivity {

    private Context context;
    private AddressRequester addressPresenter;

    private TitleLayout titleLayout;
    private TextView nameLabel;
    private EditText nameInput;
    private TextView phoneLabel;
    private EditText phoneInput;
    private TextView addressLabel;
    private EditText addressInput;

    private LinearLayout pcdLayout;
    private TextView pcdText, provinceText, cityText, districtText;

    private TextView deleteButton;
    private TextView saveButton;
    //数据
    private AddressModel.DataBean address;

    @Override
    public int getLayoutId() {
        return R.layout.act_address_edit;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        // getSerializableExtra returns null when the extra is absent, which is how a launch for a
        // new address is recognised.
        address = (AddressModel.DataBean) getIntent().getSerializableExtra("address");

    }

    @Override
    public void initViews() {
        // initListeners registers callbacks on this requester and dereferences the views found
        // below, so this method must run before it.
        addressPresenter = new AddressRequester();
        titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitleLayoutContent(null, com.layout.book.R.drawable.fanhuijiantou, "地址编辑", null, 0);

        nameLabel = findViewById(R.id.tv_user_name);
        nameInput = findViewById(R.id.et_user_name);
        phoneLabel = findViewById(R.id.tv_user_phone);
        phoneInput = findViewById(R.id.et_user_phone);
        pcdLayout = findViewById(R.id.ll_pcd);
        pcdText = findViewById(R.id.tv_pcd);
        provinceText = findViewById(R.id.tv_pcd_p);
        cityText = findViewById(R.id.tv_pcd_c);
        districtText = findViewById(R.id.tv_pcd_d);

        addressLabel = findViewById(R.id.tv_user_address);
        addressInput = findViewById(R.id.et_user_address);

        deleteButton = findViewById(com.layout.book.R.id.tv_delete);
        saveButton = findViewById(R.id.tv_save);

        if (address != null) {
            // 地址编辑
            titleLayout.titleText.setText("修改地址");

            nameInput.setText(address.getName());
            addressInput.setText(address.getAddress());
            phoneInput.setText(address.getPhone());
            if (provinceText != null) {
                provinceText.setText(address.getProvince());
            }
            if (cityText != null) {
                cityText.setText(address.getCity());
            }
            if (districtText != null) {
                districtText.setText(address.getDistrict());
            }
        } else {
            //新建地址
            titleLayout.titleText.setText("新增地址");
            // A new address has nothing to delete, so the button is hidden; its click handler also
            // checks for null before deleting.
            deleteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListeners() {
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(0);
            }
        });
        pcdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap. On confirm, its three values overwrite the
                // province, city and district labels, and the save handler later reads the region
                // back from those labels.
                AddressSelectDialog addressDialog = new AddressSelectDialog(context);
                addressDialog.setOnConfirmListener(new AddressSelectDialog.OnAddressConfirmListener() {
                    @Override
                    public void onAddressConfirmed(String province, String city, String district) {
                        if (provinceText != null) {
                            provinceText.setText(province);
                        }
                        if (cityText != null) {
                            cityText.setText(city);
                        }
                        if (districtText != null) {
                            districtText.setText(district);
                        }
                    }
                });
                addressDialog.showFullWidth();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Checks run in this order and stop at the first failure with a single toast:
                // name, phone, street address, then province. City and district are sent as they
                // are, without checks.
                String userName = nameInput.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show("用户名称不能为空");
                    return;
                }
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("电话不能为空");
                    return;
                }
                // This local shadows the address field, which is why the field is reached through
                // AddressEditActivity.this further down.
                String address = addressInput.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show("地址不能为空");
                    return;
                }
                String province = provinceText.getText().toString();
                if (TextUtils.isEmpty(province)) {
                    ToastUtil.show("您还未填写地区信息");
                    return;
                }
                // Province text of one character or less counts as not filled in, the same as
                // empty. A single-character label is rejected, while a two-character name passes.
                if (province.length() <= 1) {
                    ToastUtil.show("您还未填写地区信息");
                    return;
                }
                String city = cityText.getText().toString();
                String district = districtText.getText().toString();

                //判断是新增 还是修改操作
                if (AddressEditActivity.this.address != null) {
                    // An existing id such as 42 is sent as "42", and a new address goes out with
                    // "0" in the other branch. The same editAddress call therefore serves both add
                    // and update.
                    int addressId = AddressEditActivity.this.address.getId();
                    showLoading("修改地址中...", false);
                    addressPresenter.editAddress(String.valueOf(addressId), province, city, district, address, userName, phone);
                } else {
                    showLoading("增加地址中...", false);
                    addressPresenter.editAddress(String.valueOf(0), province, city, district, address, userName, phone);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //知道是删除操作则执行删除
                if (AddressEditActivity.this.address!=null) {
                    showLoading("删除地址中...", false);
                    // The page closes only when the delete succeeds. On failure the dialog is
                    // dismissed and the message is shown, and the page stays open.
                    addressPresenter.deleteAddress(String.valueOf(AddressEditActivity.this.address.getId()));
                }
            }
        });

        // Reached only after a new address was added, through the edit callback below. The screen
        // closes whether or not setting the default worked, because the address was already saved
        // by then.
        addressPresenter.setSetDefaultListener(new AddressRequester.AddressSetDefaultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                exit(0);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                exit(0);
            }
        });
        addressPresenter.setDeleteListener(new AddressRequester.AddressDeleteCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                exit(0);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                ToastUtil.show(message);
            }
        });
        addressPresenter.setEditListener(new AddressRequester.AddressEditCallback() {
            @Override
            public void onSuccess(AddressEditModel.DataBean data) {
                //如果为修改地址 调用
                if (AddressEditActivity.this.address != null) {
                    dismissLoading();
                    exit(0);
                } else {
                    // A new address chains a second request that makes it the default, using the
                    // id the server returned. The loading dialog stays up until the set-default
                    // callback dismisses it. If no data came back, the screen simply closes.
                    if (data != null) {
                        //如果为新增地址 需要调用设为默认
                        addressPresenter.setDefaultAddress(String.valueOf(data.getId()));
                    } else {
                        dismissLoading();
                        exit(0);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the screen keeps the entered values, so the user can correct them and
                // save again.
                dismissLoading();
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen just like the title back button, and returning
        // true consumes the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //关闭当前页面，resultCode 未使用
    private void exit(int resultCode) {
        finish();
    }
}
