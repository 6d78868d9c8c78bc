/*
 * Chat input bar that shows an add button while its text field is empty and a send button once the
 * field has text. Clicks on either button go to the ChatCallback set by setChatView. It also
 * tracks whether the field is the active input (TEXT) or not (NONE), showing the soft keyboard on
 * entering TEXT and hiding it on leaving.
 */
package com.talvalio.conversation.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.KeyboardUtils;
import com.talvalio.conversation.callback.ChatCallback;
import com.galmemex.sdmarimba.R;

public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {
	
	public enum InputMode {TEXT, NONE}

	/**
	 * Mirrors whether the field holds text; updateButtons reads it to choose which button is
	 * visible.
	 */
	private boolean hasText;

	private ChatCallback chatCallback;
	private EditText inputEdit;
	private TextView sendButton;
	private LinearLayout textPanel;
	private ImageView addButton;
	/**
	 * Starts as NONE, so the first time the field gains focus the view switches to TEXT and opens
	 * the keyboard.
	 */
	private InputMode inputMode = InputMode.NONE;

	public ChatInput(Context context) {
		this(context, null);
	}
	
	public ChatInput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ChatInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chat_input, this);
		initViews();
	}

	public void setChatView(ChatCallback chatCallback) {
		this.chatCallback = chatCallback;
	}
	
	private void initViews() {

		textPanel = (LinearLayout) findViewById(R.id.ll_text_panel);
		inputEdit = (EditText) findViewById(R.id.et_input);
		
		addButton = (ImageView) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		// Seeded from the freshly inflated field so the right button shows before any typing.
		hasText = (inputEdit.getText().length() != 0);

		bindListeners();
		updateButtons();
	}

	private void bindListeners() {

		inputEdit.addTextChangedListener(this);

		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					switchMode(InputMode.TEXT);
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including setText and clearInput, so clearing the field brings the
		// add button back.
		hasText = s != null && s.length() > 0;
		updateButtons();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void updateButtons() {
		if (hasText) {
			addButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		}
	}

	public Editable getText() {
		return inputEdit.getText();
	}

	public void clearInput() {
		if (inputEdit != null) {
			inputEdit.getText().clear();
		}
	}

	public void setText(String str) {
		if (inputEdit != null) {
			inputEdit.setText(str);
		}
	}

	public void setInputMode(InputMode inputMode) {
		this.switchMode(inputMode);
	}

	@Override
	public void onClick(View v) {

		// Clicks that CommonUtils.isRapidClickA reports for its 500 interval are dropped.
		// setChatView must have been called before any click gets past this point.
		if (CommonUtils.isRapidClickA(500)) {
			return;
		}

		int id = v.getId();
		if (id == R.id.btn_add) {
			// Hides the keyboard but leaves inputMode as TEXT, so a later focus on the field does
			// not go through switchMode again.
			hideKeyboard();
			chatCallback.onAddClick();

		} else if (id == R.id.btn_send) {
			chatCallback.onSendClick();
		}
	}
	
	/**
	 * hideKeyboard runs while inputMode still holds the old mode, so it only acts when leaving
	 * TEXT; the new mode is stored afterwards.
	 */
	private void switchMode(InputMode newMode) {

		if (newMode == inputMode) {
			return;
		}
		
		hideKeyboard();
		inputMode = newMode;

		switch (inputMode) {
		case TEXT:
			// The keyboard is shown only if the field actually takes focus.
			if (inputEdit.requestFocus()) {
				//在editext上添加软键盘的控制
				KeyboardUtils.showKeyboard(inputEdit, getContext());
			}
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {

		switch (inputMode) {
		case TEXT:
			InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The cast needs the view's context to be an Activity; any other context makes it
			// fail.
			View currentFocus = ((Activity)getContext()).getCurrentFocus();
			if (currentFocus != null) {
				inputMgr.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			
			inputEdit.clearFocus();
			break;
		case NONE:
			break;
		default:
			break;
		}
	}
}
