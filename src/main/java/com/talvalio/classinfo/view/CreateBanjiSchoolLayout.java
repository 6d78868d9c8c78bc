/*
 * Full-screen step of class creation where the user gives a head count and picks one campus entry
 * from a wheel dialog, then submits both to a SchoolEventListener. The host supplies the choices
 * through setDataToList, which fills campusList and the parallel campusNames list.
 * showCampusDialog opens a WheelPickerDialog over those names, stores the chosen entry in
 * selectedCampus and writes its name into the read-only joinEdit. Text watchers on the two fields
 * copy their text into personCount and joinText and recompute whether submit is enabled. The
 * submit handler validates again before calling onSubmit, while back calls onBackClick and hides
 * the view.
 */
package com.talvalio.classinfo.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.models.MyCampusListModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.WheelPickerDialog;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

public class CreateBanjiSchoolLayout extends RelativeLayout {

    /**
     * Copies of the two fields' text kept by the watchers; joinText becomes non-empty only after a
     * dialog pick has written a name into joinEdit.
     */
    String personCount, joinText;
    private Context context;
    private RelativeLayout rootView, titleLayout, schoolLayout, personLayout;
    private ImageView backButton, schoolIcon, personIcon;
    private TextView jumpText, titlePerson, personInfo;
    private TextView titleJoin, joinInfo;
    private TextView submitButton;
    private View schoolClick;
    private EditText personEdit, joinEdit;
    private WheelPickerDialog dialog;
    /**
     * The entry picked in the dialog; it stays null until the first valid pick and is the object
     * onSubmit receives.
     */
    MyCampusListModel.DataBean selectedCampus;
    /**
     * Names shown in the wheel, index-aligned with campusList so a wheel position can be used
     * directly as a list index.
     */
    ArrayList<String> campusNames = new ArrayList<>();
    List<MyCampusListModel.DataBean> campusList = new ArrayList<>();
    private SchoolEventListener itemListener;
    private String classType;

    public CreateBanjiSchoolLayout(Context context) {
        super(context);
        initView(context);
    }

    public CreateBanjiSchoolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_create_banji_school, this, true);
        //title
        titleLayout = (RelativeLayout) rootView.findViewById(com.layout.login.R.id.rl_title);
        backButton = (ImageView) rootView.findViewById(com.layout.login.R.id.iv_fanhui);
        jumpText = (TextView) rootView.findViewById(com.layout.login.R.id.tv_jump);
        //人数
        titlePerson = (TextView) rootView.findViewById(R.id.tv_title_person);
        personLayout = (RelativeLayout) rootView.findViewById(R.id.rl_person);
        personEdit = (EditText) rootView.findViewById(R.id.et_person);
        personIcon = (ImageView) rootView.findViewById(R.id.iv_person);
        personInfo = (TextView) rootView.findViewById(R.id.tv_info_person);
        //加入课程
        titleJoin = (TextView) rootView.findViewById(R.id.tv_title_join);
        schoolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_school);
        joinEdit = (EditText) rootView.findViewById(R.id.et_join);
        // With no input type and the field disabled, joinEdit cannot be typed into, so its text
        // comes only from the dialog's setText call.
        joinEdit.setInputType(InputType.TYPE_NULL);
        joinEdit.setEnabled(false);
        // schoolClick is the tap target that opens the picker for the read-only course row.
        schoolClick = (View) rootView.findViewById(R.id.v_school_click);
        schoolIcon = (ImageView) rootView.findViewById(R.id.iv_school_join);
        joinInfo = (TextView) rootView.findViewById(R.id.tv_info_join);
        //确定
        submitButton = (TextView) rootView.findViewById(com.layout.login.R.id.tv_sms_login);
        // Listeners are attached only after every view is found, since each handler uses these
        // fields.
        setListeners();
    }

    private void setListeners() {
        // consume clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onBackClick();
                }
                // hide runs whether or not a listener is set, so back always takes the view out of
                // the layout.
                hide();
            }
        });
        personEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Every edit re-evaluates the submit state; a null Editable is stored as an
                    // empty string rather than null.
                    personCount = s.toString();
                } else {
                    personCount = "";
                }
                updateSubmitState();
            }
        });
        joinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    joinText = s.toString();
                } else {
                    joinText = "";
                }
                updateSubmitState();
            }
        });
        schoolClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new dialog with a fixed title on each tap; its choices are whatever
                // setDataToList last stored.
                showCampusDialog("ceshi");
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For class type "1对1" the head count is forced to "1" without reading the field;
                // for any other type the parsed count must be positive, so a count such as 0 or -2
                // stops submission with a toast.
                if (!CommonUtils.isSameString(classType, "1对1")) {
                    if (CommonUtils.parseIntegerSafe(personCount) <= 0) {
                        ToastUtil.show("请输入正确的人数");
                        return;
                    }
                } else {
                    personCount = "1";
                }
                // Both checks are needed: joinText shows a name was written, and selectedCampus
                // holds the object that onSubmit passes on.
                if (TextUtils.isEmpty(joinText) || (selectedCampus == null)) {
                    ToastUtil.show("请选择课程");
                    return;
                }
                if (itemListener != null) {
                    itemListener.onSubmit(personCount, selectedCampus);
                }
            }
        });
    }

    /**
     * Enables submit only when the needed fields have text: for "1对1" just the course field,
     * otherwise both fields. Only emptiness is checked here; the positive-number check happens in
     * the click handler.
     */
    public void updateSubmitState() {
        if (CommonUtils.isSameString(classType, "1对1")) {
            if (!TextUtils.isEmpty(joinText)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(joinText) && !TextUtils.isEmpty(personCount)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setDataToList(List<MyCampusListModel.DataBean> campusList) {
        // A null list is ignored and the previous data stays.
        if (campusList != null) {
            this.campusList = campusList;
            campusNames.clear();
            // Each entry adds its name, or the literal "null" for a null entry, so campusNames
            // keeps the length and order of campusList; three entries with the middle one null
            // give a middle wheel row reading "null".
            for (int i = 0; i < campusList.size(); i++) {
                MyCampusListModel.DataBean campus = campusList.get(i);
                if (campus != null) {
                    campusNames.add(campus.getName());
                } else {
                    campusNames.add("null");
                }
            }
            // If the picker is already open its rows are replaced, so data that arrives after
            // opening still shows.
            if (dialog != null && dialog.isShowing()) {
                dialog.setItems(campusNames);
            }
        }
    }

    public void showCampusDialog(String title) {
        // Each call builds a new dialog and replaces the field, so setDataToList refreshes only
        // the latest one.
        dialog = new WheelPickerDialog(context, title);
        dialog.showDialog();
        dialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onItemSelected(String text, int position) {
                // The wheel position indexes campusList directly, relying on the alignment made in
                // setDataToList; an index past the end or a null entry shows a warning toast and
                // leaves the previous selection in place.
                if (campusList != null && position < campusList.size()) {
                    MyCampusListModel.DataBean campus = campusList.get(position);
                    if (campus != null) {
                        if (joinEdit != null) {
                            // Setting the text fires joinEdit's watcher, which updates joinText
                            // and the submit button state.
                            joinEdit.setText(campus.getName());
                        }
                        selectedCampus = campus;
                    } else {
                        ToastUtil.showWarning("数据错误");
                    }
                } else {
                    ToastUtil.showWarning("数据错误");
                }
            }
        });
        // Items are set only when names exist; with no data yet the dialog opens empty until
        // setDataToList fills it.
        if (campusNames != null && campusNames.size() > 0) {
            dialog.setItems(campusNames);
        }
    }

    public void setItemEventListener(SchoolEventListener listener) {
        this.itemListener = listener;
    }

    /**
     * Callbacks to the host; the personCount given to onSubmit is the field text, or "1" for class
     * type "1对1".
     */
    public interface SchoolEventListener {
        public void onBackClick();

        public void onSubmit(String personCount, MyCampusListModel.DataBean campus);
    }


}
