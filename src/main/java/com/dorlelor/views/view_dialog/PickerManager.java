/*
 * Creates and shows picker dialogs on behalf of an Activity for a two-option answer, a gender, a
 * date and a province/city address. Each confirmed result is stored as a string, and one
 * PickerCallback is told which value changed so the caller can read it through the matching
 * getter. Each show method builds a new dialog, shows it, then registers a listener that writes a
 * field. Address data is parsed from a bundled JSON asset on a background thread the first time,
 * turned into parallel state and city lists on the UI thread, and reused by later address pickers.
 */
package com.dorlelor.views.view_dialog;

import android.app.Activity;

import com.dorlelor.models.City;
import com.dorlelor.models.CityBean;
import com.dorlelor.utils.CommonUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PickerManager {
    private String selectedAnswer;
    private String selectedGender;
    private String selectedDate;
    private String selectedAddress;
    private String province;
    private String city;
    private Activity activity;
    private PickerCallback callback;

    private ListSelectDialog answerDialog;
    private ListSelectDialog genderDialog;
    private SelectTime3DDialog dateDialog;
    private CascadePickerDialog addressDialog;

    /**
     * Province list for the address dialog; empty until the first load completes, which
     * showAddressPicker uses to decide whether to load.
     */
    ArrayList<City.StateBean> states = new ArrayList<>();
    City cityData;
    /**
     * cityLists.get(i) holds the cities of states.get(i), so both are indexed by the province
     * index the address dialog returns.
     */
    private ArrayList<ArrayList<CityBean>> cityLists = new ArrayList<>();

    public PickerManager(Activity act) {
        activity = act;
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    public void showAnswerDialog(String current) {
        answerDialog = new ListSelectDialog(activity, new String[]{"是", "否"}, current);
        answerDialog.showFullWidth();
        // Registering after showFullWidth still works, because the dialog reads its listener only
        // when it closes.
        answerDialog.setOnSelectListener(new ListSelectDialog.OnStringSelectListener() {
            @Override
            public void onStringSelected(String value) {
                storeAnswer(value);
                if (callback != null) {
                    callback.onAnswerSelected();
                }
            }
        });
    }

    private void storeAnswer(String value) {
        selectedAnswer = value;
    }

    public String getAnswer() {
        return selectedAnswer;
    }

    public void showGenderDialog(String current) {
        genderDialog = new ListSelectDialog(activity, current);
        genderDialog.showFullWidth();
        genderDialog.setOnSelectListener(new ListSelectDialog.OnStringSelectListener() {
            @Override
            public void onStringSelected(String value) {
                storeGender(value);
                if (callback != null) {
                    callback.onGenderSelected();
                }
            }
        });
    }

    public void storeGender(String value) {
        selectedGender = value;
    }

    public String getGender() {
        return selectedGender;
    }

    public void showDatePicker(String current) {
        // Defaults of 2000-01-01 apply when current has no dash or does not split into exactly
        // three parts; e.g. "1990-05-17" gives 1990, 5 and 17.
        int year = 2000, month = 1, day = 1;
        if (CommonUtils.containsString("-", current)) {
            String[] parts = current.split("-");
            if (parts.length == 3) {
                // A non-numeric part makes parseInt throw NumberFormatException, which is not
                // caught here.
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]);
                day = Integer.parseInt(parts[2]);
            }
        }
        dateDialog = new SelectTime3DDialog(activity, SelectTime3DDialog.Type.YEAR_MONTH_DAY);
        dateDialog.showDialog();
        GregorianCalendar cal = new GregorianCalendar();
        // The string's month is 1-based while Calendar months are 0-based, hence the minus one;
        // hour and minute stay at the current time.
        cal.set(year, month - 1, day);
        dateDialog.setDate(new Date(cal.getTimeInMillis()));
        dateDialog.setOnDateSelectedListener(new SelectTime3DDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int yr, int mo, int dy) {
                // Builds a zero-padded year-month-day string, e.g. 1990, 5, 7 gives "1990-05-07",
                // the same form showDatePicker parses.
                String dateStr = String.format(Locale.US, "%04d", yr) + "-" +
                        String.format(Locale.US, "%02d", mo) + "-" +
                        String.format(Locale.US, "%02d", dy);
                storeDate(dateStr);
                if (callback != null) {
                    callback.onDateSelected();
                }
            }
        });
    }

    public void storeDate(String date) {
        selectedDate = date;
    }

    public String getDate() {
        return selectedDate;
    }

    public void showAddressPicker() {
        addressDialog = new CascadePickerDialog(activity);
        addressDialog.showFullWidth();
        // Loaded data is bound at once; otherwise loading runs in the background and binds when
        // done, so the wheels start empty until then.
        if (states.size() > 0) {
            bindCities();
        } else {
            loadCities();
        }
        addressDialog.setOnSelectListener(new CascadePickerDialog.OnPickListener() {
            @Override
            public void onItemsPicked(int provIndex, int cityIndex) {
                // Any failure, such as an index out of range, is printed and the stored address is
                // left unchanged.
                try {
                    String provName = states.get(provIndex).getName();
                    String cityName = cityLists.get(provIndex).get(cityIndex).getName();
                    // Concatenating with "" turns a null name into the text "null".
                    storeAddress("" + provName, "" + cityName);
                    if (callback != null) {
                        callback.onAddressSelected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void storeAddress(String prov, String cty) {
        // Province and city are joined with one space, e.g. "A" and "B" give "A B".
        selectedAddress = prov + " " + cty;
        province = prov;
        city = cty;
    }

    public String getAddress() {
        return selectedAddress;
    }

    private void loadCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = this.getClass().getClassLoader().getResourceAsStream("assets/citychina.json");
                try {
                    // Reading and parsing run off the UI thread; the stream is closed in finally
                    // whether or not that succeeds.
                    String json = readStream(is);
                    cityData = new Gson().fromJson(json, City.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Building the lists and binding the dialog are posted to the UI thread because
                // they touch the dialog's views and the lists the address listener reads.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        states = (ArrayList<City.StateBean>) cityData.getState();
                        // cityLists is appended in state order, keeping its index aligned with
                        // states.
                        for (int i = 0; i < states.size(); i++) {
                            ArrayList<CityBean> cityBeans = new ArrayList<>();
                            cityBeans = (ArrayList<CityBean>) states.get(i).getCity();
                            cityLists.add(cityBeans);
                        }
                        // Binds whichever addressDialog is current when loading finishes.
                        bindCities();
                    }
                });
            }
        }).start();
    }

    private void bindCities() {
        // Does nothing until an address dialog has been created.
        if (addressDialog != null) {
            addressDialog.setItems(states, cityLists, true);
            // Neither wheel wraps around from last entry to first.
            addressDialog.setWheelFlags(false, false, false);
            addressDialog.setCurrentIndex(0, 0);
        }
    }

    /**
     * Each method only signals which value changed; the value itself is read through getAnswer,
     * getGender, getDate or getAddress.
     */
    public interface PickerCallback {
        void onAddressSelected();

        void onDateSelected();

        void onGenderSelected();

        void onAnswerSelected();
    }

    /**
     * Reads the stream one byte at a time until end of stream and decodes the collected bytes with
     * the platform default charset.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c;
        while ((c = is.read()) != -1) {
            baos.write(c);
        }
        return baos.toString();
    }
}
