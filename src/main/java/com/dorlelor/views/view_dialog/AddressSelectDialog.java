/*
 * Shows a full-screen dialog with three linked wheels for province, city and district, and reports
 * the chosen names to a listener on confirm. onCreate inflates the layout, binds the wheels and
 * button, registers this object as change and click listener, then fills the wheels from the
 * shared AddressData singleton. A province change refills the city wheel and cascades into the
 * district wheel. A city change refills only the district wheel, and a district change updates the
 * current district and its code. Each step writes the current selection into AddressData fields,
 * which onConfirm later reads; back or a background tap closes without reporting.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.util_address.AddressData;
import com.dorlelor.views.view_common.kankanwheelviews.OnWheelChangedListener;
import com.dorlelor.views.view_common.kankanwheelviews.WheelView;
import com.dorlelor.views.view_common.kankanwheelviews.adapters.ArrayWheelAdapter;

public class AddressSelectDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private Context context;
    private RelativeLayout rootLayout;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private Button confirmButton;
    /**
     * Receives the three names on confirm; it may stay null, in which case confirm only closes the
     * dialog.
     */
    private OnAddressConfirmListener listener;

    public AddressSelectDialog(Context ctx) {
        super(ctx, R.style.MyDialogbg);
        this.context = ctx;
        init();
    }

    private void init() {
    }

    private void setupWindow() {
        // Window type and fullscreen flag are applied only on KITKAT and later; older releases
        // keep what the dialog style gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = this.getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            int flagFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setFlags(flagFullscreen, flagFullscreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_address_select_n);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root_das);
        // Views must be bound before the next two calls, since both dereference the wheel, button
        // and root fields directly.
        bindViews();
        bindListeners();
        setupAdapters();
    }

    private void bindViews() {
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void bindListeners() {
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        confirmButton.setOnClickListener(this);
        // A tap that reaches the root layout rather than the wheels or button closes the dialog
        // through onClick.
        rootLayout.setOnClickListener(this);
    }

    private void setupAdapters() {
        // initData runs before the provinces array is read, because every wheel below is built
        // from the arrays it fills.
        AddressData.getInstance().initData(context);
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, AddressData.getInstance().provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // updateCityWheel ends by refreshing the district wheel itself, so after these calls the
        // current province, city, district and district code all match the wheels' current items.
        updateCityWheel();
        updateDistrictWheel();
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes are told apart by wheel identity; the province branch cascades through city into
        // district, so one province change rewrites all four current fields.
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            // The district name is looked up by index in the current city's array, and its code by
            // the key city name followed directly by district name, e.g. city "A" with district
            // "B" gives the key "AB".
            AddressData.getInstance().currentDistrict = AddressData.getInstance().districtsByCity
                    .get(AddressData.getInstance().currentCity)[newValue];
            AddressData.getInstance().currentDistrictCode = AddressData.getInstance().districtCodes
                    .get(AddressData.getInstance().currentCity + AddressData.getInstance().currentDistrict);
        }
    }

    private void updateDistrictWheel() {
        // The city index is applied to the current province's array, so currentProvince must
        // already be set, as updateCityWheel does before calling here.
        int cityIndex = cityWheel.getCurrentItem();
        String[] cities = AddressData.getInstance().citiesByProvince.get(AddressData.getInstance().currentProvince);
        // A province without cities shows one empty entry, so the current city is empty too.
        AddressData.getInstance().currentCity = cities == null || cities.length == 0 ? "" : cities[cityIndex];
        String[] districts = AddressData.getInstance().districtsByCity.get(AddressData.getInstance().currentCity);
        // A city with no entry in the map gets a single empty item, so the wheel has content and
        // districts[0] below always exists.
        if (districts == null) districts = new String[]{""};
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, districts));
        districtWheel.setCurrentItem(0);
        // setCurrentItem reports no change when the wheel was already on 0, so the shown district is taken here.
        AddressData.getInstance().currentDistrict = districts[0];
        AddressData.getInstance().currentDistrictCode = AddressData.getInstance().districtCodes.get(AddressData.getInstance().currentCity + districts[0]);
    }

    private void updateCityWheel() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // The province wheel's current item indexes the provinces array directly, so that array
        // must not be empty.
        AddressData.getInstance().currentProvince = AddressData.getInstance().provinces[provinceIndex];
        String[] cities = AddressData.getInstance().citiesByProvince.get(AddressData.getInstance().currentProvince);
        // A missing or empty city list becomes one empty entry, matching the empty current city
        // chosen in updateDistrictWheel.
        if (cities == null || cities.length == 0) cities = new String[]{""};
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // The city wheel returns to its first entry; the explicit call below then refreshes
        // districts for that city, whether or not setCurrentItem reported a change.
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog without notifying the listener, unlike the confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismissDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is shown first and its window attributes replaced afterwards; height is the
     * usable height before KITKAT and the full screen height from KITKAT on, where setupWindow
     * sets the fullscreen flag.
     */
    public void showFullWidth() {
        this.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            lp.height = ScreenSize.usableHeight;
        } else {
            lp.height = ScreenSize.screenHeight;
        }
        lp.width = ScreenSize.screenWidth;
        this.getWindow().setAttributes(lp);
    }

    public void setOnConfirmListener(OnAddressConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_root_das) {
            dismissDialog();
        } else if (id == R.id.btn_confirm) {
            onConfirm();
        }
    }

    /**
     * Reports the names last written into AddressData by the wheel updates rather than reading the
     * wheels, then closes.
     */
    private void onConfirm() {
        if (listener != null) {
            listener.onAddressConfirmed(AddressData.getInstance().currentProvince,
                    AddressData.getInstance().currentCity, AddressData.getInstance().currentDistrict);
        }
        dismissDialog();
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface OnAddressConfirmListener {
        void onAddressConfirmed(String province, String city, String district);
    }
}
