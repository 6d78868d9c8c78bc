/*
 * Collects five values for a new class and hands them to a DateEventListener. The kb, ks, jd and
 * xq EditTexts are disabled and are filled only by pickers, which open when their overlaid click
 * views are tapped; nameEdit is typed into. Every EditText has a TextWatcher that copies its text
 * into a String field and calls updateSubmitState, which enables submit only when all five fields
 * are non-empty. showSelectDialog opens a WheelPickerDialog, fills the list that matches its type
 * key, and writes the picked item back into the matching EditText. Choosing a new ks clears jd,
 * and the jd picker refuses to open while ks is empty.
 */
package com.talvalio.classinfo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.SelectTime3DDialog;
import com.dorlelor.views.view_dialog.WheelPickerDialog;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CreateBanjiDateLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootView;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView jumpText;
    private TextView kbTitleText;
    private RelativeLayout kbLayout;
    private EditText kbEdit;
    private ImageView kbArrow;
    private View kbClickView;
    private TextView kbInfoText;
    private TextView ksTitleText;
    private RelativeLayout ksLayout;
    private EditText ksEdit;
    private ImageView ksArrow;
    private View ksClickView;
    private TextView ksInfoText;
    private TextView xqTitleText;
    private RelativeLayout xqLayout;
    private EditText xqEdit;
    private ImageView xqArrow;
    private View xqClickView;
    private TextView xqInfoText;
    private TextView jdTitleText;
    private RelativeLayout jdLayout;
    private EditText jdEdit;
    private ImageView jdArrow;
    private View jdClickView;
    private TextView jdInfoText;
    private TextView nameTitleText;
    private RelativeLayout nameLayout;
    private EditText nameEdit;
    private ImageView nameArrow;
    private View nameClickView;
    private TextView nameInfoText;
    private TextView submitButton;

    private WheelPickerDialog listDialog;
    /**
     * These mirror the EditText contents through the watchers; they stay null until the first text
     * change, and TextUtils.isEmpty treats null as empty.
     */
    String ksValue,jdValue,xqValue;
    private SelectTime3DDialog dateDialog;
    String kbDate;
    String className;
    /**
     * Rebuilt each time a picker opens; listDialog receives whichever list matches the open
     * picker.
     */
    ArrayList<String> ksList = new ArrayList<>(),jdList = new ArrayList<>(),xqList = new ArrayList<>();
    private DateEventListener itemEventListener;

    public CreateBanjiDateLayout(Context context) {
        super(context);
        init(context);
    }

    public CreateBanjiDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context _context) {
        context = _context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true returns this layout, so rootView and this are the same
        // object.
        rootView = (RelativeLayout) inflater.inflate(R.layout.layout_create_banji_date, this, true);

        titleLayout = (RelativeLayout) rootView.findViewById(com.layout.login.R.id.rl_title);
        backButton = (ImageView) rootView.findViewById(com.layout.login.R.id.iv_fanhui);
        jumpText = (TextView) rootView.findViewById(com.layout.login.R.id.tv_jump);
        kbTitleText = (TextView) rootView.findViewById(R.id.tv_title_date_kb);
        kbLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_kb);
        kbEdit = (EditText) rootView.findViewById(R.id.et_date_kb);
        // Disabling the picker fields stops typing, so their text, and the fields mirroring it,
        // can come only from the dialogs below.
        kbEdit.setEnabled(false);
        kbArrow = (ImageView) rootView.findViewById(R.id.iv_date_kb);
        kbClickView = rootView.findViewById(R.id.v_date_kb);
        kbInfoText = (TextView) rootView.findViewById(R.id.tv_info_date_kb);
        ksTitleText = (TextView) rootView.findViewById(R.id.tv_title_join);
        ksLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_ks);
        ksEdit = (EditText) rootView.findViewById(R.id.et_date_ks);
        ksEdit.setEnabled(false);
        ksArrow = (ImageView) rootView.findViewById(R.id.iv_date_ks);
        ksClickView = rootView.findViewById(R.id.v_date_ks);
        ksInfoText = (TextView) rootView.findViewById(R.id.tv_date_ks);
        xqTitleText = (TextView) rootView.findViewById(R.id.tv_title_date_xq);
        xqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_xq);
        xqEdit = (EditText) rootView.findViewById(R.id.et_date_xq);
        xqEdit.setEnabled(false);
        xqArrow = (ImageView) rootView.findViewById(R.id.iv_date_xq);
        xqClickView = rootView.findViewById(R.id.v_date_xq);
        xqInfoText = (TextView) rootView.findViewById(R.id.tv_info_date_xq);
        jdTitleText = (TextView) rootView.findViewById(R.id.tv_title_date_jd);
        jdLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_jd);
        jdEdit = (EditText) rootView.findViewById(R.id.et_date_jd);
        jdEdit.setEnabled(false);
        jdArrow = (ImageView) rootView.findViewById(R.id.iv_date_jd);
        jdClickView = rootView.findViewById(R.id.v_date_jd);
        jdInfoText = (TextView) rootView.findViewById(R.id.tv_info_date_jd);
        nameTitleText = (TextView) rootView.findViewById(R.id.tv_title_date_name);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_name);
        nameEdit = (EditText) rootView.findViewById(R.id.et_date_name);
        nameArrow = (ImageView) rootView.findViewById(R.id.iv_date_name);
        nameClickView = rootView.findViewById(R.id.v_date_name);
        nameInfoText = (TextView) rootView.findViewById(R.id.tv_info_date_name);
        submitButton = (TextView) rootView.findViewById(com.layout.login.R.id.tv_sms_login);

        setListeners();
    }

    private void setListeners() {
        // A click listener makes this layout clickable, so taps on its blank areas do not pass
        // through to views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null)
                    itemEventListener.onBack();


                // The listener runs before the layout hides itself, so onBack is called while this
                // view is still visible.
                hide();
            }
        });

        kbEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    kbDate = s.toString();
                } else {
                    kbDate = "";
                }

                // Every watcher ends by calling updateSubmitState, so the submit button follows
                // each change. Before the first change, the button keeps whatever enabled state
                // the layout gives it.
                updateSubmitState();
            }
        });

        ksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    ksValue = s.toString();
                } else {
                    ksValue = "";
                }

                updateSubmitState();
            }
        });

        xqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    xqValue = s.toString();
                } else {
                    xqValue = "";
                }

                updateSubmitState();
            }
        });

        jdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    jdValue = s.toString();
                } else {
                    jdValue = "";
                }

                updateSubmitState();
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    className = s.toString();
                } else {
                    className = "";
                }

                updateSubmitState();
            }
        });


        // 开班日期
        kbClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current kbDate is passed in so the picker opens on the date already chosen,
                // or on today when none is set.
                showDatePicker(kbDate);
            }
        });
        xqClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(xqValue,"xueqi");
            }
        });
        ksClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value goes in as the dialog title; the type key string decides which
                // list fills the dialog and which field receives the pick.
                showSelectDialog(ksValue,"keshi");
            }
        });
        jdClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // jd items run from 1 up to the chosen ks, so without a ks there is nothing to
                // list.
                if (TextUtils.isEmpty(ksValue)) {
                    ToastUtil.showToast("请先选中课时");
                    return;
                }
                showSelectDialog(jdValue,"jingdu");
            }
        });

        // 提交
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the checks of updateSubmitState in a fixed order (ks, jd, kb, xq, name),
                // so only the first missing field gets a toast.
                if (TextUtils.isEmpty(ksValue)) {
                    ToastUtil.showToast("请选择课时");
                    return;
                }
                if (TextUtils.isEmpty(jdValue)) {
                    ToastUtil.showToast("请选择进度");
                    return;
                }
                if (TextUtils.isEmpty(kbDate)) {
                    ToastUtil.showToast("请选择开班日期");
                    return;
                }
                if (TextUtils.isEmpty(xqValue)) {
                    ToastUtil.showToast("请选择学期");
                    return;
                }
                if (TextUtils.isEmpty(className)) {
                    ToastUtil.showToast("请选择班级名称");
                    return;
                }
                if (itemEventListener != null)
                    itemEventListener.onSubmit(kbDate,ksValue,jdValue,xqValue,className);
            }
        });

    }

    /**
     * The button is enabled only when all five values are non-empty; one empty field, such as the
     * jd text cleared after a new ks pick, disables it.
     */
    public void updateSubmitState(){
        if(TextUtils.isEmpty(ksValue)
                || TextUtils.isEmpty(jdValue)
                || TextUtils.isEmpty(kbDate)
                || TextUtils.isEmpty(xqValue)
                || TextUtils.isEmpty(className)){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setDataToksList(){
        // The loop runs while i < 34, so the list holds the 33 strings "1" to "33".
        ksList.clear();
        for (int i = 1; i < 34; i++) {
            ksList.add(i + "");

        }
        // showSelectDialog calls showDialog before calling these fillers. The new list reaches the
        // dialog only while it reports itself showing.
        if(listDialog!=null && listDialog.isShowing())
            listDialog.setItems(ksList);
    }

    public void setDataToJdList(String selectKs){
        // Only a positive ks rebuilds the list; otherwise jdList and the dialog keep their
        // previous items. For example, ks "4" gives the items "1" to "4".
        int ks = CommonUtils.parseIntegerSafe(selectKs);
        if(ks>0){
            jdList.clear();
            for (int i = 1; i <= ks; i++) {
                jdList.add(i+"");
            }
            if(listDialog!=null && listDialog.isShowing())
                listDialog.setItems(jdList);
        }
    }
    public void setDataToxqList(){
        xqList.clear();
        // Produces the 12 strings "1" to "12".
        for (int i = 1; i <= 12; i++) {
            xqList.add(i+"");
        }
        if(listDialog!=null && listDialog.isShowing())
            listDialog.setItems(xqList);
    }

    /**
     * Each call creates a new dialog and stores it in listDialog, which the setDataTo* methods
     * push items into. So the listener is attached and the list filled only after showDialog has
     * run.
     */
    public void showSelectDialog(String title, final String type) {
        listDialog = new WheelPickerDialog(context, title);
        listDialog.showDialog();
        listDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onItemSelected(String name, int position) {
                ToastUtil.printLog("name=" + name);
                // The type keys must match the strings passed from the click listeners exactly; an
                // unknown key opens a dialog that writes nothing and gets no list.
                if(CommonUtils.isSameString(type,"xueqi")){
                    if (xqEdit != null)
                        xqEdit.setText(name);
                }else if(CommonUtils.isSameString(type,"keshi")){
                    if (ksEdit != null){
                        ksEdit.setText(name);
                        // Clearing jdEdit makes its watcher set jdValue to "" and disable submit,
                        // so a jd chosen for an older, larger ks cannot survive a change of ks.
                        if(jdEdit!=null){
                            jdEdit.setText("");
                        }
                    }
                }else if(CommonUtils.isSameString(type,"jingdu")){
                    if(jdEdit != null){
                        jdEdit.setText(name);
                    }
                }
            }
        });

        if(CommonUtils.isSameString(type,"xueqi")){
            setDataToxqList();
        }else if(CommonUtils.isSameString(type,"keshi")){
            setDataToksList();
        }else if(CommonUtils.isSameString(type,"jingdu")){
            // Reads the field ksValue rather than an argument, so the jd list always follows the
            // ks currently in ksEdit.
            setDataToJdList(ksValue);
        }
    }

    public void showDatePicker(String czsj) {

        // define default value
        int defYear = 2000;
        int defMonth = 1;
        int defDay = 1;
        // Today's date replaces the 2000-1-1 fallback only when no date is set. A non-empty string
        // that does not split into exactly three parts keeps the 2000-1-1 fallback instead.
        if (TextUtils.isEmpty(czsj)) {
            Calendar calendar = Calendar.getInstance();
            defYear = calendar.get(Calendar.YEAR);
            defMonth = calendar.get(Calendar.MONTH) + 1;
            defDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        if (CommonUtils.containsString("-", czsj)) {
            String[] czsjs = czsj.split("-");
            if (czsjs.length == 3) {
                // Integer.parseInt throws NumberFormatException on a non-numeric part. kbEdit is
                // filled only by this dialog's own formatted output, so the three parts are
                // numeric.
                defYear = Integer.parseInt(czsjs[0]);
                defMonth = Integer.parseInt(czsjs[1]);
                defDay = Integer.parseInt(czsjs[2]);
            }
        }
        dateDialog = new SelectTime3DDialog(context, SelectTime3DDialog.Type.YEAR_MONTH_DAY);
        dateDialog.showDialog();
        GregorianCalendar calendar = new GregorianCalendar();
        // Calendar months are zero-based, so the one-based defMonth is lowered by one here, just
        // as MONTH + 1 raised it above.
        calendar.set(defYear, defMonth - 1, defDay);
        dateDialog.setDate(new Date(calendar.getTimeInMillis()));
        dateDialog.setOnDateSelectedListener(new SelectTime3DDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                String formatTime = "";
                // Locale.US keeps the digits ASCII whatever the device locale is, and zero padding
                // turns month 3 and day 7 into "03" and "07". The text then splits on "-" into the
                // three parts that showDatePicker parses on the next open.
                formatTime = String.format(Locale.US, "%04d", year) + "-" + String.format(Locale.US, "%02d", month) + "-" + String.format(Locale.US, "%02d", day);

                if (kbEdit != null) {
                    kbEdit.setText(formatTime);
                }
            }
        });
    }


    public void setItemEventListener(DateEventListener listener) {
        itemEventListener = listener;
    }

    public interface DateEventListener {
        void onBack();

        /**
         * The values arrive in the order kbDate, ks, jd, xq, className, which differs from the
         * order in which submit validates them.
         */
        void onSubmit(String kbDate, String ksValue,String jdVale,String xqValue,String className);

    }
}
