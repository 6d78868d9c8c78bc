/*
 * Collects a live session's title, cover image, screen orientation, prices and tutors, then
 * creates it through the presenter either as a scheduled prediction or as an immediate start,
 * chosen by the "isCreatePrediction" intent extra. initParams reads that flag and builds the
 * object storage client. initViews finds the views and registers every listener and presenter
 * callback. In prediction mode the form has two steps: the info panel checks the title and cover,
 * then slides over to a date and time panel whose OK button submits. A cover image goes from the
 * camera or album to the crop page, is uploaded under a generated key, and ends up in coverUrl.
 */
package com.talletia.zgtclive.wdm_live_start.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.KeyboardUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.dorlelor.utils.file.PermissionUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.dorlelor.views.view_dialog.PhotoSourceDialog;
import com.dorlelor.views.view_dialog.PickerDialogHelper;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.AddLive;
import com.talletia.zgtclive.models.MyTutorList;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.wdm_live_start.adapter.CreateLiveTutorAdapter;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.io.File;
import java.util.List;

/**
 * 文件描述：预告创建页面
 */
public class CreatePredictionActivity extends BaseNActivity  implements View.OnClickListener {

	/**
	 * Holds this activity so that anonymous listeners and callbacks can pass it as a context.
	 */
	private Activity activity;
	private LiveStartPresenter presenter;
	private ProgressHelper loadingDialog;
	private PickerDialogHelper dateTimePicker;
	private SoftKeyboardHelper keyboardHelper;

	private RelativeLayout rootLayout;
	private ImageView closeButton;
	private ImageView backButton;

	private LinearLayout addPredictionLayout;
	private ImageView coverImage;
	private EditText titleInput;
	private TextView resetCoverButton;
	private ImageView portraitButton;
	private ImageView landscapeButton;
	private RecyclerView tutorRecyclerView;
	private CreateLiveTutorAdapter tutorAdapter;
	private ImageView addTutorButton;
	private ImageView toTutorListButton;
	private LinearLayout vipPriceLayout;
	private EditText vipPriceInput;
	private LinearLayout onlyVipLayout;
	private LinearLayout commonUserLayout;
	private ImageView commonUserCheck;
	private TextView commonUserLabel;
	private LinearLayout commonPriceLayout;
	private EditText commonPriceInput;

	private LinearLayout addTimeLayout;
	private ImageView coverPreview;
	private TextView predictionTitleView;
	private TextView predictionAuthorView;
	private LinearLayout dateLayout;
	private TextView dateText;
	private ImageView dateArrow;
	private LinearLayout timeLayout;
	private TextView timeText;
	private ImageView timeArrow;
	private LinearLayout shareLayout;
	private ImageView shareMomentsIcon;
	private ImageView shareWechatIcon;
	private ImageView shareQqIcon;
	private ImageView shareWeiboIcon;
	private TextView startTimeButton;
	private TextView okButton;

	/**
	 * Set to true only when the slide to the time step has finished; onKeyDown reads it so that
	 * Back returns to the info step instead of closing the page.
	 */
	private boolean isFormShown;
	/**
	 * Stays false when the intent is null or has no "isCreatePrediction" extra, which gives the
	 * immediate-start flow.
	 */
	private boolean isPredictionMode;

	/**
	 * Filled from the addLive response and passed to the trailer or practise page.
	 */
	private int liveId;
	private int screenWidth;
	private int cornerRadius;
	/**
	 * Orientation value sent to the server: 0 for landscape, 1 for portrait. This is the reverse
	 * of the orientation field's encoding.
	 */
	private int screenOrientation;

	/**
	 * Set at the moment addLive succeeds: true when a share channel was chosen at that point.
	 */
	private boolean isShared;
	private String liveTitle;
	/**
	 * Starts as the user's head image, so a prediction can pass the cover check without an upload;
	 * updateCoverImages replaces it after each successful upload.
	 */
	private String coverUrl;
	/**
	 * Both prices default to "0" in the constructor. They are updated when a price field loses
	 * focus, or by readPrice in immediate mode.
	 */
	private String vipPrice;
	private String commonPrice;
	/**
	 * Start time in whole seconds as a string; an empty value stops a prediction in submitLive.
	 */
	private String startTimestamp;
	private String imageUrl;
	/**
	 * Empty, or one of the four share keys; updateShareSelection selects at most one icon to match
	 * it.
	 */
	private String shareChannel;
	/**
	 * Stored as year-month-day joined by "-", so that appending predictionTime fits the
	 * "yyyy-MM-ddHH:mm" pattern used on submit.
	 */
	private String predictionDate;
	/**
	 * Stored with an ASCII colon for parsing, while timeText shows a full-width colon.
	 */
	private String predictionTime;
	/**
	 * Concatenation of the server's publish_url and publish_para, passed on to the practise page.
	 */
	private String publishUrl;

	private String imageSuffix;
	private String imageName;
	/**
	 * imageName plus ".png"; used both as the camera output file name and as the upload object
	 * key.
	 */
	private String baseFileName;

	/**
	 * Remains null if initOssClient throws.
	 */
	private OSS ossClient;


	private File tempFile;//拍照生成的路径
	private File storageDir;//照片存储的路径
	private final int REQUEST_CAMERA = 300;
	private final int REQUEST_ALBUM = 302;
	private final int REQUEST_CROP = 303;

	/**
	 * UI selection code: 0 means portrait, 1 means landscape. selectOrientation turns it into
	 * screenOrientation.
	 */
	private int orientation = 1;//默认为横屏

	/**
	 * Default prices of "0" apply until the user enters a value. Photos are written to the root of
	 * external storage.
	 */
	public CreatePredictionActivity() {
		commonPrice = "0";
		vipPrice = "0";
		storageDir = Environment.getExternalStorageDirectory();
		imageSuffix = ".png";
		tempFile = null;
	}

	@Override
	public void initParams() {
		// Screen width drives the slide distance between the two steps, and the 6 dp radius rounds
		// the top corners of both cover views.
		activity = this;
		screenWidth = ScreenUtils2.getScreenWidth(activity);
		cornerRadius = DensityUtil.dip2px(activity, 6.0F);
		Intent intent = getIntent();
		if (intent!=null){
			isPredictionMode = intent.getBooleanExtra("isCreatePrediction",false);
		}
		initOssClient();//初始化oss服务器
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_create_prediction;
	}

	@Override
	public void initViews() {
		loadingDialog = new ProgressHelper(activity);
		dateTimePicker = new PickerDialogHelper(activity);
		presenter = new LiveStartPresenter();
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		closeButton = (ImageView) findViewById(R.id.iv_close_page);
		backButton = (ImageView) findViewById(R.id.iv_back);

		addPredictionLayout = (LinearLayout) findViewById(R.id.ll_add_prediction_info);
		coverImage = (ImageView) findViewById(R.id.iv_live_cover);
		titleInput = (EditText) findViewById(R.id.et_live_title);
		resetCoverButton = (TextView) findViewById(R.id.tv_reset_cover);
		portraitButton = (ImageView) findViewById(R.id.iv_portrait_screen);
		landscapeButton = (ImageView) findViewById(R.id.iv_landscape_screen);
		tutorRecyclerView = (RecyclerView) findViewById(R.id.rv_my_tutor);
		addTutorButton = (ImageView) findViewById(R.id.iv_add_tutor);
		toTutorListButton = (ImageView) findViewById(R.id.iv_to_tutor_list);
		vipPriceLayout = (LinearLayout) findViewById(R.id.ll_vip_et);
		vipPriceInput = (EditText) findViewById(R.id.et_vip_price);
		onlyVipLayout = (LinearLayout) findViewById(R.id.ll_only_vip);
		commonUserLayout = (LinearLayout) findViewById(R.id.ll_common_user);
		commonUserCheck = (ImageView) findViewById(R.id.iv_check_common_user);
		commonUserLabel = (TextView) findViewById(R.id.tv_common_user);
		commonPriceLayout = (LinearLayout) findViewById(R.id.ll_common_et);
		commonPriceInput = (EditText) findViewById(R.id.et_common_user_price);

		addTimeLayout = (LinearLayout) findViewById(R.id.ll_add_prediction_time);
		coverPreview = (ImageView) findViewById(R.id.iv_live_cover_show);
		predictionTitleView = (TextView) findViewById(R.id.tv_prediction_title);
		predictionAuthorView = (TextView) findViewById(R.id.tv_prediction_author);
		dateLayout = (LinearLayout) findViewById(R.id.ll_prediction_date);
		dateText = (TextView) findViewById(R.id.tv_prediction_date);
		dateArrow = (ImageView) findViewById(R.id.iv_prediction_date);
		timeLayout = (LinearLayout) findViewById(R.id.ll_prediction_time);
		timeText = (TextView) findViewById(R.id.tv_prediction_time);
		timeArrow = (ImageView) findViewById(R.id.iv_prediction_time);
		shareLayout = (LinearLayout) findViewById(R.id.ll_share_info);
		shareMomentsIcon = (ImageView) findViewById(R.id.iv_share_pengyouquan);
		shareWechatIcon = (ImageView) findViewById(R.id.iv_share_wechat);
		shareQqIcon = (ImageView) findViewById(R.id.iv_share_qq);
		shareWeiboIcon = (ImageView) findViewById(R.id.iv_share_weibo);
		shareQqIcon.setVisibility(View.GONE);
		startTimeButton = (TextView) findViewById(R.id.tv_set_start_time);
		okButton = (TextView) findViewById(R.id.tv_set_ok);


		// Tutors scroll horizontally with spacing between items. Passing null shows the add button
		// until the first list loads.
		tutorRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		tutorAdapter = new CreateLiveTutorAdapter(activity);
		tutorRecyclerView.setAdapter(tutorAdapter);
		tutorRecyclerView.addItemDecoration(new SpaceItemDecoration(activity, 20, 0));
		updateTutorButtons(null);

		keyboardHelper = new SoftKeyboardHelper(rootLayout);

		// resetViews hides the share row, so the mode branch after it has to set that row's
		// visibility again for the immediate mode.
		resetViews();
		bindListeners();
		if (isPredictionMode){
			shareLayout.setVisibility(View.INVISIBLE);
			startTimeButton.setText("设定直播时间");
			// Only a prediction shows the author line, because only that mode reaches the preview
			// panel.
			String trueName = UserPrefs.getInstance().getName();
			predictionAuthorView.setText("主播：" + trueName);
		}else {
			shareLayout.setVisibility(View.VISIBLE);
			startTimeButton.setText("开始直播");
		}

		coverUrl = UserPrefs.getInstance().getHeadImg();
		ImageLoader.loadCornerImage(activity, coverImage, coverUrl, cornerRadius, RdCTransformation.CornerType.TOP, coverImage.getWidth(), R.drawable.zhanwei_juxing);
		updateCoverButtonText();
	}

	/**
	 * Labels the cover button "upload" while there is no cover, and "change" once coverUrl is set.
	 */
	private void updateCoverButtonText() {
		if (TextUtils.isEmpty(coverUrl)) {
			resetCoverButton.setText("上传封面");
		} else {
			resetCoverButton.setText("更换封面");
		}
	}

	/**
	 * Puts the page into its first-step state: the info panel is shown, the time panel and OK
	 * button are hidden, the remembered orientation is reselected and the common-user price is
	 * turned off.
	 */
	private void resetViews() {
		backButton.setVisibility(View.INVISIBLE);
		addPredictionLayout.setVisibility(View.VISIBLE);
		addTimeLayout.setVisibility(View.INVISIBLE);
		shareLayout.setVisibility(View.INVISIBLE);
		startTimeButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);

		selectOrientation(orientation);
		setCommonUserChecked(false);
		setSubmitButtonVisible(false);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		startTimeButton.setOnClickListener(this);
		resetCoverButton.setOnClickListener(this);
		portraitButton.setOnClickListener(this);
		landscapeButton.setOnClickListener(this);
		addTutorButton.setOnClickListener(this);
		toTutorListButton.setOnClickListener(this);
		commonUserLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		shareMomentsIcon.setOnClickListener(this);
		shareWechatIcon.setOnClickListener(this);
		shareQqIcon.setOnClickListener(this);
		shareWeiboIcon.setOnClickListener(this);

		// Tapping the VIP row focuses the field and removes the "金币" suffix, so the user edits
		// only the number.
		vipPriceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vipPriceInput.requestFocus();
				KeyboardUtils.showKeyboard(vipPriceInput, activity);
				String price = vipPriceInput.getText().toString();
				// the focus listener may already have removed the "金币" suffix
				if (!TextUtils.isEmpty(price) && price.contains("金币")) {
					int index = price.indexOf("金币");
					String temp = price.substring(0, index);
					vipPriceInput.setText(temp);
					vipPriceInput.setSelection(temp.length());
				}
			}
		});
		// When the field gains focus the suffix is removed. When it loses focus the plain text
		// goes into vipPrice and the suffix is added back. For example, typing "30" and leaving
		// the field sets vipPrice to "30" and shows "30金币". An empty field leaves vipPrice as it
		// was.
		vipPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int index;
				String price = vipPriceInput.getText().toString();
				if (!TextUtils.isEmpty(price)) {
					if (hasFocus) {
						vipPriceInput.requestFocus();
						KeyboardUtils.showKeyboard(vipPriceInput, activity);
						index = price.indexOf("金币");
						String temp = price.substring(0, index);
						vipPriceInput.setText(temp);
						vipPriceInput.setSelection(temp.length());
					} else {
						vipPrice = price;
						vipPriceInput.setText(price + "金币");
					}
				}
			}
		});
		// Same behaviour as the VIP row, for the common-user price field.
		commonPriceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonPriceInput.requestFocus();
				KeyboardUtils.showKeyboard(commonPriceInput, activity);
				String temp = commonPriceInput.getText().toString();
				// the focus listener may already have removed the "金币" suffix
				if (!TextUtils.isEmpty(temp) && temp.contains("金币")) {
					int index = temp.indexOf("金币");
					String p = temp.substring(0, index);
					commonPriceInput.setText(p);
					commonPriceInput.setSelection(p.length());
				}
			}
		});
		// Mirrors the VIP focus logic. On focus loss commonPrice stores the plain number and the
		// field shows it with the suffix.
		commonPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int P;
				String temp = commonPriceInput.getText().toString();
				if (!TextUtils.isEmpty(temp)) {
					if (hasFocus) {
						commonPriceInput.requestFocus();
						KeyboardUtils.showKeyboard(commonPriceInput, activity);
						P = temp.indexOf("金币");
						String price = temp.substring(0, P);
						commonPriceInput.setText(price);
						commonPriceInput.setSelection(price.length());
					} else {
						commonPrice = temp;
						commonPriceInput.setText(temp + "金币");
					}
				}
			}
		});
		// On focus loss a non-empty title is copied into liveTitle and into the preview title. An
		// empty title is ignored here and is rejected later at the start button.
		titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String title = titleInput.getText().toString();
				if (!TextUtils.isEmpty(title)) {
					if (hasFocus) {
						titleInput.setSelection(title.length());
					} else {
						liveTitle = title;
						predictionTitleView.setText(title);
					}
				}
			}
		});

		keyboardHelper.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
			@Override
			public void onKeyboardOpened(int keyboardHeight) {

			}

			@Override
			public void onKeyboardClosed() {
				// Clearing focus on all three inputs when the keyboard closes runs their
				// focus-loss handlers, so typed prices and titles are saved without another tap.
				// Focus then moves to the form container.
				commonPriceInput.clearFocus();
				vipPriceInput.clearFocus();
				titleInput.clearFocus();
				addPredictionLayout.requestFocus();
			}
		});
		dateTimePicker.setYmdListener(new PickerDialogHelper.YmdListener() {
			@Override
			public void onYmdSelected(String ymdDate, String month, String day) {
				// For example, the parts Y, M and D become "Y-M-D". This string is both shown and
				// saved, and the date row later splits it back on "-" to prefill the picker.
				String temp = ymdDate + "-" + month + "-" + day;
				predictionDate = temp;
				dateText.setText(temp);
				dateArrow.setVisibility(View.GONE);
			}
		});
		dateTimePicker.setTimeListener(new PickerDialogHelper.TimeListener() {
			@Override
			public void onTimeSelected(String hour, String minute) {
				// The full-width colon is for display only. The time row splits on that same
				// character to prefill the picker, so the two must stay the same.
				String temp = hour + "：" + minute;
				predictionTime = hour + ":" + minute;
				timeText.setText(temp);
				timeArrow.setVisibility(View.GONE);

			}
		});
		presenter.setTutorListCallback(new LiveStartPresenter.TutorListCallback() {
			@Override
			public void onLoaded(List<MyTutorList.DataBean> list) {
				// Button visibility is updated before the adapter. An empty list is handed to the
				// adapter as null, the same as on error.
				updateTutorButtons(list);
				if (list != null && list.size() > 0) {
					tutorAdapter.setTutorList(list);
				} else {
					tutorAdapter.setTutorList(null);
				}
			}

			@Override
			public void onError(String message) {
				updateTutorButtons(null);
				tutorAdapter.setTutorList(null);
				LogUtil.info("tag", "我的助教列表获取失败:" + message);
			}
		});
		presenter.setAddLiveCallback(new LiveStartPresenter.AddLiveCallback() {
			@Override
			public void onSuccess(AddLive.DataBean liveDataBean) {
				if (liveDataBean != null) {
					liveId = liveDataBean.getId();
					String url = liveDataBean.getPublish_url();
					String param = liveDataBean.getPublish_para();
					publishUrl = url + param;
					// The share choice is saved through LiveUserPrefs as the channel key, or as ""
					// when none was chosen.
					if (TextUtils.isEmpty(shareChannel)) {
						isShared = false;
						LiveUserPrefs.setCreateShareWay("");
					} else {
						isShared = true;
						LiveUserPrefs.setCreateShareWay(shareChannel);
					}
					// A prediction ends here by opening the trailer page. An immediate start calls
					// startLive first, and the start callback opens the practise page. In that path
					// the loading dialog stays up until startLive fails or the page finishes.
					if (isPredictionMode) {
						loadingDialog.dismiss();
						LiveNavigator.openTrailerWithShare(activity, liveId, isShared);
						finish();
					} else {
						if (presenter != null) {
							presenter.startLive(String.valueOf(liveId));
						}
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.show("直播添加失败！");
				}
			}

			@Override
			public void onError(String message) {
				loadingDialog.dismiss();
				ToastUtil.show(message);
			}
		});
		presenter.setStartCallback(new LiveStartPresenter.LiveStopCallback() {
			@Override
			public void onSuccess() {
				LiveNavigator.openPractisePage(activity, liveId, 1, publishUrl, isShared);
				finish();
			}

			@Override
			public void onError(String message) {
				loadingDialog.dismiss();
				ToastUtil.show(message);
			}
		});
		tutorAdapter.setOnAddClickListener(new CreateLiveTutorAdapter.OnAddClickListener() {
			@Override
			public void onAddClick() {
				// The adapter's add item opens the tutor list with the same arguments as the list
				// button, after a 500 ms repeat-click check.
				if (!CommonUtils.isRapidClickA(500)) {
					LiveNavigator.openTutorList(activity, 0, false);
				}
			}
		});
	}

	/**
	 * Three or more tutors hide the add button and show the list button; fewer tutors, none, or
	 * null show the add button. For example, two tutors leave the add button visible.
	 */
	private void updateTutorButtons(List<MyTutorList.DataBean> list) {
		if (list != null && list.size() > 0) {
			if (list.size() >= 3) {
				addTutorButton.setVisibility(View.GONE);
				toTutorListButton.setVisibility(View.VISIBLE);
			} else {
				addTutorButton.setVisibility(View.VISIBLE);
				toTutorListButton.setVisibility(View.GONE);
			}
		} else {
			addTutorButton.setVisibility(View.VISIBLE);
			toTutorListButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

	}

	/**
	 * The tutor list is reloaded every time the page comes back to the front, so changes made on
	 * the tutor list page appear here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	private void refreshData() {
		if (presenter != null) {
			presenter.loadMyTutorList();
		}
	}

	/**
	 * Converts the UI code into the server code: 0 selects portrait and sets screenOrientation to
	 * 1, and 1 selects landscape and sets it to 0. Any other value deselects both buttons and
	 * leaves screenOrientation unchanged, but is still stored in orientation.
	 */
	private void selectOrientation(int orientation) {
		if (orientation == 0) {
			//竖屏
			portraitButton.setSelected(true);
			landscapeButton.setSelected(false);
			screenOrientation = 1;//0是横屏，1是竖屏
		} else if (orientation == 1) {
			//横屏
			portraitButton.setSelected(false);
			landscapeButton.setSelected(true);
			screenOrientation = 0;//0是横屏，1是竖屏

		} else {
			portraitButton.setSelected(false);
			landscapeButton.setSelected(false);
		}
		this.orientation = orientation;
	}

	/**
	 * Unchecking clears the price text, but commonPrice keeps its last value; submit sends "-1"
	 * instead while the box is unchecked.
	 */
	private void setCommonUserChecked(boolean isChecked) {
		if (isChecked) {
			commonUserCheck.setSelected(true);
			commonUserLabel.setText("普通用户：");
			commonPriceLayout.setVisibility(View.VISIBLE);
		} else {
			commonUserCheck.setSelected(false);
			commonUserLabel.setText("普通用户");
			commonPriceLayout.setVisibility(View.INVISIBLE);
			commonPriceInput.getText().clear();
		}
	}

	/**
	 * The two buttons take turns in the same place: the start or next button on the first step,
	 * and OK on the second.
	 */
	private void setSubmitButtonVisible(boolean showOkButton) {
		if (showOkButton) {
			startTimeButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
		} else {
			startTimeButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that come within 500 ms of the previous one, as judged by
		// CommonUtils.isRapidClickA, are dropped before any branch runs.
		if (CommonUtils.isRapidClickA(500)) return;
		if (v.getId() == R.id.iv_close_page) {
			finish();
		} else if (v.getId() == R.id.iv_back) {
			animateToInfoStep();
		} else if (v.getId() == R.id.tv_set_ok) {
			//提交创建
			String date = predictionDate + predictionTime;
			String format = "yyyy-MM-ddHH:mm";
			long millis = CommonUtils.parseDateToMillis(date, format);
			startTimestamp = millis == 0 ? "" : String.valueOf(millis / 1000);
			submitLive();

		} else if (v.getId() == R.id.tv_set_start_time) {
			if (isPredictionMode){
				// Prediction mode copies the title to the preview, then requires a title and then
				// a cover before sliding to the time step. Prices are kept from the focus
				// handlers.
				String title = titleInput.getText().toString();
				if (!TextUtils.isEmpty(title)){
					liveTitle = title;
					predictionTitleView.setText(title);
				}
				if (TextUtils.isEmpty(title)){
					ToastUtil.show("直播标题不能为空！");
					return;
				}
				if (TextUtils.isEmpty(coverUrl)){
					ToastUtil.show("直播封面不能为空！");
					return;
				}
				animateToTimeStep();
			}else {
				// Immediate mode checks only the title. Prices are read straight from the fields
				// because a field may still have focus and so its handler has not saved the value.
				// The start time is the current time in seconds.
				String title = titleInput.getText().toString();
				if (!TextUtils.isEmpty(title)){
					liveTitle = title;
				}
				if (TextUtils.isEmpty(title)){
					ToastUtil.show("直播标题不能为空！");
					return;
				}
				vipPrice = readPrice(vipPriceInput, vipPrice);
				commonPrice = readPrice(commonPriceInput, commonPrice);
				startTimestamp = String.valueOf((System.currentTimeMillis() / 1000));//时间戳
				submitLive();
			}
		} else if (v.getId() == R.id.tv_reset_cover) {
			showCoverSourceDialog();
		} else if (v.getId() == R.id.iv_portrait_screen) {
			selectOrientation(0);
		} else if (v.getId() == R.id.iv_landscape_screen) {
			selectOrientation(1);
		} else if (v.getId() == R.id.ll_common_user) {
			setCommonUserChecked(!commonUserCheck.isSelected());
		} else if (v.getId() == R.id.ll_prediction_date) {

			// The picker opens at today's date, unless the row already shows a picked date that
			// splits into three parts.
			CharSequence date = dateText.getText();
			int year = CommonUtils.parseIntegerSafe(CommonUtils.getYearString());
			int month = CommonUtils.parseIntegerSafe(CommonUtils.getMonth());
			int day = CommonUtils.parseIntegerSafe(CommonUtils.getDay());
			if (!TextUtils.isEmpty(date)) {
				String[] threeParts = CommonUtils.splitThreeParts(date.toString(), "-");
				if (threeParts != null) {
					year = CommonUtils.parseIntegerSafe(threeParts[0]);
					month = CommonUtils.parseIntegerSafe(threeParts[1]);
					day = CommonUtils.parseIntegerSafe(threeParts[2]);
				}
			}

			dateTimePicker.showYmdPicker(year, month, day);
		} else if (v.getId() == R.id.ll_prediction_time) {
			// Prefills with the current hour and minute, or with the shown time split on the
			// full-width colon.
			CharSequence time = timeText.getText();
			int hour = CommonUtils.parseIntegerSafe(CommonUtils.getHour());
			int minute = CommonUtils.parseIntegerSafe(CommonUtils.getMinute());
			if (!TextUtils.isEmpty(time)) {
				String[] twoParts = CommonUtils.splitTwoParts(time.toString(), "：");
				if (twoParts != null) {
					hour = CommonUtils.parseIntegerSafe(twoParts[0]);
					minute = CommonUtils.parseIntegerSafe(twoParts[1]);
				}
			}
			dateTimePicker.showTimePicker(hour, minute);
		} else if (v.getId() == R.id.iv_share_pengyouquan) {
			//分享朋友圈
			if (shareMomentsIcon.isSelected()) {

				shareChannel = "";
			} else {
				shareChannel = "share_pengyouquan";
			}
			updateShareSelection();
		} else if (v.getId() == R.id.iv_share_wechat) {
			//分享微信好友
			if (shareWechatIcon.isSelected()) {
				shareChannel = "";
			} else {
				shareChannel = "share_weixin";
			}
			updateShareSelection();
		} else if (v.getId() == R.id.iv_share_qq) {
			//分享qq
			if (shareQqIcon.isSelected()) {
				shareChannel = "";
			} else {
				shareChannel = "share_qq";
			}
			updateShareSelection();
		} else if (v.getId() == R.id.iv_share_weibo) {
			//分享微博
			if (shareWeiboIcon.isSelected()) {
				shareChannel = "";
			} else {
				shareChannel = "share_weibo";
			}
			updateShareSelection();
		} else if (v.getId() == R.id.iv_add_tutor) {
			LiveNavigator.openTutorList(activity, 0, true);
		} else if (v.getId() == R.id.iv_to_tutor_list) {

			LiveNavigator.openTutorList(activity, 0, false);
		}
	}

	/**
	 * Only a prediction requires a start timestamp. The loading dialog opened here is closed by
	 * the addLive and start callbacks on failure, or by the page closing.
	 */
	private void submitLive() {
		if (isPredictionMode){
			if (TextUtils.isEmpty(startTimestamp)) {
				ToastUtil.show("开播日期与时间不能为空！");
				return;
			}
			loadingDialog.show("直播添加中...");
		}else {
			loadingDialog.show("直播开启中...");
		}
		// If the common-user box is unchecked, "-1" is sent as the common price. Otherwise the
		// last saved price is sent, and that value defaults to "0".
		String price = commonPrice;
		if (!commonUserCheck.isSelected()) {
			price = "-1";
		}

		if (presenter != null) {
			// Orientation goes out as the server code, and the common price goes out as "-1" when
			// that tier is off.
			presenter.addLive(liveTitle, coverUrl, startTimestamp, String.valueOf(screenOrientation), price, vipPrice);
		}
	}

	/**
	 * Removes any "金币" suffix and falls back to the current value when nothing is left. For
	 * example, "25金币" gives "25", and an empty field returns current.
	 */
	private String readPrice(EditText input, String current) {
		String text = input.getText().toString();
		int index = text.indexOf("金币");
		if (index >= 0) {
			text = text.substring(0, index);
		}
		return TextUtils.isEmpty(text) ? current : text;
	}

	/**
	 * Each icon is selected only if its key equals shareChannel, so choosing one channel deselects
	 * the others.
	 */
	private void updateShareSelection() {
		shareMomentsIcon.setSelected(CommonUtils.isSameString(shareChannel, "share_pengyouquan"));
		shareWechatIcon.setSelected(CommonUtils.isSameString(shareChannel, "share_weixin"));
		shareQqIcon.setSelected(CommonUtils.isSameString(shareChannel, "share_qq"));
		shareWeiboIcon.setSelected(CommonUtils.isSameString(shareChannel, "share_weibo"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the time step is showing, Back slides to the info step and consumes the key;
		// otherwise default handling closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFormShown) {
			animateToInfoStep();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	//第一步信息，切换到第二步，直播时间与前两步信息结果确认
	private void animateToTimeStep() {
		// The info panel moves left by one screen width while the time panel enters from the
		// right, both over 250 ms. Both panels stay visible during the move, and the cover button
		// is disabled until it ends.
		ObjectAnimator infoOut = ObjectAnimator.ofFloat(addPredictionLayout, "translationX", 0, -screenWidth);
		ObjectAnimator timeIn = ObjectAnimator.ofFloat(addTimeLayout, "translationX", screenWidth, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(infoOut).with(timeIn);
		animatorSet.setDuration(250);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				backButton.setVisibility(View.INVISIBLE);
				addPredictionLayout.setVisibility(View.VISIBLE);
				addTimeLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.INVISIBLE);
				okButton.setVisibility(View.GONE);
				startTimeButton.setVisibility(View.VISIBLE);
				resetCoverButton.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				backButton.setVisibility(View.VISIBLE);
				addTimeLayout.setVisibility(View.VISIBLE);
				addPredictionLayout.setVisibility(View.INVISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
				startTimeButton.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
				resetCoverButton.setEnabled(true);
				isFormShown = true;
			}
		});
		animatorSet.start();
	}

	//从第二步到第一步
	private void animateToInfoStep() {
		// Reverse slide over the same 250 ms. isFormShown is cleared at the start, so a Back press
		// during the animation is not taken as another step back.
		ObjectAnimator infoIn = ObjectAnimator.ofFloat(addPredictionLayout, "translationX", -screenWidth, 0);
		ObjectAnimator timeOut = ObjectAnimator.ofFloat(addTimeLayout, "translationX", 0, screenWidth);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(infoIn).with(timeOut);
		animatorSet.setDuration(250);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				backButton.setVisibility(View.INVISIBLE);
				addPredictionLayout.setVisibility(View.VISIBLE);
				addTimeLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.INVISIBLE);
				okButton.setVisibility(View.VISIBLE);
				startTimeButton.setVisibility(View.GONE);
				resetCoverButton.setEnabled(false);
				isFormShown = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				backButton.setVisibility(View.INVISIBLE);
				addTimeLayout.setVisibility(View.INVISIBLE);
				addPredictionLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.INVISIBLE);
				startTimeButton.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.GONE);
				resetCoverButton.setEnabled(true);
				isFormShown = false;
			}
		});
		animatorSet.start();
	}


	private void showCoverSourceDialog() {
		// The choice is matched on the label text. Without camera permission, only the request is
		// made, with code 1, and the camera is not opened, so the user has to pick again.
		PhotoSourceDialog dialog = new PhotoSourceDialog(this, "更换封面,请选择图片来源");
		dialog.showFullWidth();
		dialog.setOnPhotoSelectListener(new PhotoSourceDialog.OnPhotoSourceListener() {
			@Override
			public void onPhotoSourceSelected(String text, String value) {
				if (CommonUtils.isSameString(text, "拍照")) {
					if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
						launchCamera();
					} else {
						PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, 1);
					}
				} else if (CommonUtils.isSameString(text, "从相册中选择")) {
					openAlbum();
				}
			}
		});
	}

	private void launchCamera() {
		// A new name is generated for each shot. The camera writes to tempFile, whose path the
		// REQUEST_CAMERA result reads.
		imageName = generateImageName();
		baseFileName = imageName + imageSuffix;
		tempFile = new File(storageDir, baseFileName);
		LogUtil.info("msgmsg", "toCamera():" + tempFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private String generateImageName() {
		// Name is the MD5 of the current time in milliseconds as text, which changes from one pick
		// to the next.
		return Md5Util.md5((System.currentTimeMillis() + "").getBytes());
	}

	private void openAlbum() {
		// baseFileName is also set here, so the upload key always comes from the most recent
		// camera or album choice.
		imageName = generateImageName();
		baseFileName = imageName + imageSuffix;
		Intent it;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
		} else {
			it = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// If no app can handle the intent, a toast is shown instead of starting it.
		if (it.resolveActivity(getPackageManager()) != null)
			startActivityForResult(it, REQUEST_ALBUM);
		else
			CommonUtils.showToast(this, "无法打开相册！");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The whole dispatch sits in a try, so an exception in any branch is only printed. super
		// runs after the switch.
		try {
			switch (requestCode) {
				case REQUEST_CAMERA://直播拍照
					String photoPath = "";
					if (tempFile != null) {
						photoPath = tempFile.getPath();
					}
					LogUtil.info("msg", "拍照结果：" + photoPath +
							"  :" + resultCode +
							" tempFile:" + tempFile);
					// A cancelled shot or a missing file path ends here. Otherwise the photo goes
					// to the crop page with ratio 2.
					if (TextUtils.isEmpty(photoPath) || resultCode != Activity.RESULT_OK) {
						ToastUtil.show("图片未加载成功");
						break;
					}
					LiveNavigator.openPicCrop(activity, REQUEST_CROP, photoPath, 2F);
					break;
				case REQUEST_ALBUM://从相册选取
					LogUtil.info("msgmsg", "xiangce" + requestCode + "request" + requestCode);
					if (resultCode != Activity.RESULT_OK || data == null) {
						LogUtil.debug("msg", "no load pic fh");
						ToastUtil.show("图片未加载成功");
						break;
					}
					Uri uri = data.getData();
					String path = "";
					// The album URI is resolved to a file path by querying the DATA column. A null
					// cursor falls back to the URI's own path, and an empty path shows a failure
					// toast.
					if (!TextUtils.isEmpty(MediaStore.Images.Media.DATA) && uri != null) {
						String dataColumn = MediaStore.Images.Media.DATA;
						try {
							String[] proj = {dataColumn};
							LogUtil.info("TAG", "图片裁剪：" + dataColumn.toString());
							LogUtil.info("TAG", "图片裁剪：" + uri.toString());
							Cursor mCursor = getContentResolver().query(uri, proj, null, null, null);
							if (mCursor != null) {
								if (mCursor.moveToFirst()) {
									int columnIndex = mCursor.getColumnIndex(proj[0]);
									path = mCursor.getString(columnIndex);
								}
								mCursor.close();
							} else {
								path = uri.getPath();
							}
							LogUtil.debug("msg", "Photo Path:" + path);
							if (TextUtils.isEmpty(path)) {
								ToastUtil.show("图片未加载成功");
							} else {
								LiveNavigator.openPicCrop(activity, REQUEST_CROP, path, 2F);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show("图片未加载成功");
						}
					} else {
						ToastUtil.show("图片未加载成功");
					}
					break;
				case REQUEST_CROP:
					// Only result code 200 with a "picUrl" extra starts an upload; any other crop
					// result is ignored without a message.
					if (resultCode == 200 && data != null) {
						String picPath = data.getStringExtra("picUrl");
						if (!TextUtils.isEmpty(picPath)) {
							uploadImage(picPath);
						} else {
							ToastUtil.show("加载图片失败");
						}
					}
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uploads the cropped file to the configured bucket under baseFileName.
	 */
	public void uploadImage(String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show("正在保存图片中...");
			}
		});
		PutObjectRequest put = new PutObjectRequest(ConfigManager.getInstance().getConfig().getBucketName(), baseFileName, url);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				LogUtil.debug("tag", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// The dialog is closed on both success and failure, and the failure path also shows a
		// toast.
		ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				loadingDialog.dismiss();
				LogUtil.debug("TAG", "imgNam2：" + baseFileName);
				imageUrl = baseFileName;
				if (!(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
					imageUrl = ConfigManager.getInstance().getConfig().getImageHost() + imageUrl;
				}
				updateCoverImages();
				LogUtil.debug("ETag", result.getETag());
				LogUtil.debug("RequestId", result.getRequestId());
				LogUtil.debug("ReturnBody", result.getServerCallbackReturnBody());
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				LogUtil.info("msgmsg", "oss error");
				loadingDialog.dismiss();
				if (clientExcepion != null) {
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					LogUtil.info("ErrorCode", serviceException.getErrorCode());
					LogUtil.info("RequestId", serviceException.getRequestId());
					LogUtil.info("HostId", serviceException.getHostId());
					LogUtil.info("RawMessage", serviceException.getRawMessage());
				}
				ToastUtil.show("上传图片失败");
			}
		});
	}

	/**
	 * Runs on the UI thread. It sets coverUrl, which lets the prediction cover check pass, then
	 * loads the image into both the form cover and the preview.
	 */
	private void updateCoverImages() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(imageUrl)) {
					coverUrl = imageUrl;
					ImageLoader.loadCornerImage(activity, coverImage, imageUrl, cornerRadius, RdCTransformation.CornerType.TOP, coverImage.getWidth(), R.drawable.zhanwei_juxing);
					ImageLoader.loadCornerImage(activity, coverPreview, imageUrl, cornerRadius, RdCTransformation.CornerType.TOP, coverPreview.getWidth(), R.drawable.zhanwei_juxing);

				}
				updateCoverButtonText();
			}
		});
	}


	/**
	 * @explain 初始化oss服务器
	 */
	private void initOssClient() {
		// Client settings: 15 s connection and socket timeouts, at most 5 requests at once and 2
		// retries. Any exception is only printed, which leaves ossClient null.
		try {
			OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ConfigManager.getInstance().getConfig().getAccessKeyId(), ConfigManager.getInstance().getConfig().getAccessKeySecret());
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
			conf.setSocketTimeout(15 * 1000); // socket超时15秒
			conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
			conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
			OSSLog.enableLog();
			ossClient = new OSSClient(activity.getApplicationContext(), ConfigManager.getInstance().getConfig().getEndpoint(), credentialProvider, conf);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public void finish() {
		super.finish();
		LogUtil.verbose("tag","finish()");
		if (presenter != null) {
			presenter.cancelAddLiveRequests();
			presenter.cancelAssistListRequests();
			presenter.cancelStartLiveRequests();
		}
		presenter = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.verbose("tag","onDestroy()");
		if (presenter != null) {
			presenter.cancelAddLiveRequests();
			presenter.cancelAssistListRequests();
			presenter.cancelStartLiveRequests();
		}
		presenter = null;
	}
}
