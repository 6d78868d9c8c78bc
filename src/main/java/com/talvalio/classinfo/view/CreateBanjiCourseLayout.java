/*
 * Shows a form with two tag grids and sends back the tag chosen in each. setData fills the first
 * grid's adapter (stuAdapter) and setCourseData fills the second (typeAdapter). Neither setter
 * checks whether the view is shown. When the submit button is clicked, it reads the selected tag
 * from stuAdapter and then from typeAdapter. At the first empty one it shows a toast and stops;
 * otherwise it passes both tags to the CourseEventListener's onSubmit. The back button only calls
 * onBack, and both buttons do nothing visible when no listener has been set.
 */
package com.talvalio.classinfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.NoScrollGridView;
import com.talvalio.classinfo.adapter.TagSelectAdapter;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.List;

public class CreateBanjiCourseLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootView;
    private TextView bottomText;
    private TextView titleText;
    private NoScrollGridView stuGridView;
    private TextView infoText;
    private TextView typeTitleText;
    private NoScrollGridView typeGridView;
    private TextView typeInfoText;
    private TextView submitButton;
    private ImageView backButton;
    private TextView jumpText;
    /**
     * stuAdapter shows the list given to setData and typeAdapter shows the list given to
     * setCourseData, so the selection submitted as teaType comes from stuAdapter.
     */
    private TagSelectAdapter
            stuAdapter,typeAdapter;
    private CourseEventListener itemEventListener;
    /**
     * Both lists start empty, and the setters only replace them with non-null lists, so neither is
     * null when submit tests them.
     */
    private List<String> typeList = new ArrayList<>(),courseList = new ArrayList<>();

    public CreateBanjiCourseLayout(Context context) {
        super(context);
        init(context);
    }

    public CreateBanjiCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context _context){
        context = _context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root passed in, so rootView is this layout
        // itself, and the cast holds because this class extends RelativeLayout.
        rootView = (RelativeLayout) inflater.inflate(R.layout.layout_create_banji_course,this,true);
        
        
        // 底部按钮
        bottomText = (TextView)rootView.findViewById(R.id.tv_btm);
        titleText = (TextView)rootView.findViewById(com.layout.book.R.id.tv_title);
        stuGridView = (NoScrollGridView)rootView.findViewById(R.id.nsgv_stu);
        stuAdapter = new TagSelectAdapter(context,true);
        stuGridView.setAdapter(stuAdapter);
        infoText = (TextView)rootView.findViewById(com.layout.book.R.id.tv_info);
        
        typeTitleText = (TextView)rootView.findViewById(R.id.tv_title_type);
        typeGridView = (NoScrollGridView)rootView.findViewById(R.id.nsgv_type);
        typeAdapter = new TagSelectAdapter(context,true);
        typeGridView.setAdapter(typeAdapter);
        typeInfoText = (TextView)rootView.findViewById(R.id.tv_info_type);
        submitButton = (TextView)rootView.findViewById(com.layout.login.R.id.tv_sms_login);
        backButton = (ImageView)rootView.findViewById(com.layout.login.R.id.iv_fanhui);
        jumpText = (TextView)rootView.findViewById(com.layout.login.R.id.tv_jump);
        
        setListeners();
    }

    private void setListeners(){
        // Setting a click listener makes this layout clickable, so taps on its empty areas stop
        // here instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemEventListener!=null)
                    itemEventListener.onBack();
            }
        });

        // 提交
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String teaType = "";
                // The type is checked before the course, so when both are empty only the type
                // toast appears and the click ends there.
                if(stuAdapter != null && typeList != null){
                    teaType = stuAdapter.getSelectedTag();
                }
                if(TextUtils.isEmpty(teaType)){
                    ToastUtil.showToast("请选择类型");
                    return;
                }

                String course = "";
                if(typeAdapter != null && courseList != null){
                    course = typeAdapter.getSelectedTag();
                }
                if(TextUtils.isEmpty(course)){
                    ToastUtil.showToast("请选择课程");
                    return;
                }

                // With no listener set, a click with both selections made passes validation and
                // then has no effect.
                if(itemEventListener!=null)
                    itemEventListener.onSubmit(teaType,course);
            }
        });
    }

    /**
     * A null list keeps the previous one. The caller's list is kept by reference and is handed
     * to the adapter straight away, whether or not the view is shown yet.
     */
    public void setData(List<String> gerenTypeList){
        if(gerenTypeList != null){
            typeList = gerenTypeList;
            if(stuAdapter != null){
                stuAdapter.setTags(gerenTypeList);
            }
        }
    }

    /**
     * The courses for the second grid; a null list keeps the previous one, as in setData.
     */
    public void setCourseData(List<String> courses){
        if(courses != null){
            courseList = courses;
            if(typeAdapter != null){
                typeAdapter.setTags(courses);
            }
        }
    }

    public void setItemEventListener(CourseEventListener listener){
        itemEventListener = listener;
    }
    public interface CourseEventListener{
        void onBack();
        void onSubmit(String teaType, String course);
    }
}
