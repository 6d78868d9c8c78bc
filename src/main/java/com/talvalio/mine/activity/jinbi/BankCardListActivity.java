/*
 * Shows the user's bound bank cards as a list and returns the tapped card to the screen that
 * opened it. initParams reads the preselected card id, and initViews creates the
 * WithdrawalManager, title bar and adapter. initListeners wires the load and tap callbacks, and
 * initData shows progress and starts the fetch, so the manager and adapter must exist before
 * initData runs. A loaded list replaces the empty view and marks the preselected card again. A tap
 * finishes with result 321 and the card under "backData", while a card added through the add
 * screen finishes with result 110.
 */
package com.talvalio.mine.activity.jinbi;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.talvalio.IntentLauncher;
import com.talvalio.mine.adapter.BankCardAdapter;
import com.talvalio.mine.presenter.WithdrawalManager;
import com.layout.mine.R;
import com.melvolor.models.BindCardListModel;

import java.util.List;

public class BankCardListActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Id of the card to mark once the list loads; it stays 0 when the launching intent has no
     * "cardId" extra.
     */
    private int selectedCardId;
    private WithdrawalManager cardManager;

    private LinearLayout contentLayout;

    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private RecyclerView cardRecyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTextOne;
    private TextView emptyTextTwo;
    private TextView emptyButton;

    private BankCardAdapter cardAdapter;

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedCardId = intent.getIntExtra("cardId", 0);
        }
    }

    @Override
    public void initViews() {
        cardManager = new WithdrawalManager();

        contentLayout = (LinearLayout) findViewById(R.id.activity_bank_card_list);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        cardRecyclerView = (RecyclerView) findViewById(R.id.rv_card);

        emptyLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyIcon = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        emptyTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Starts hidden; only the list callbacks show it, on an empty, null or failed result.
        emptyLayout.setVisibility(View.GONE);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, "选择银行卡",
                rightText, null, rightIcon, com.layout.book.R.drawable.tianjia,
                statusBarView, ScreenSize.statusBarHeight);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new BankCardAdapter(this);
        cardRecyclerView.setAdapter(cardAdapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        // Both outcomes close the progress opened in initData. A null or empty list is handled
        // like an error: the empty view is shown, the list is hidden and the adapter is cleared.
        cardManager.setBindCardsCallback(new WithdrawalManager.BindCardsCallback() {
            @Override
            public void onBindCardListLoaded(List<BindCardListModel.DataBean> cards) {
                cardManager.dismissProgress();
                if (cards != null && cards.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    cardRecyclerView.setVisibility(View.VISIBLE);
                    cardAdapter.setCards(cards);
                    // Runs after setCards so the mark is applied to the cards just set.
                    cardAdapter.selectCard(selectedCardId);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    cardRecyclerView.setVisibility(View.GONE);
                    cardAdapter.setCards(null);
                }
            }

            @Override
            public void onBindCardListError() {
                cardManager.dismissProgress();
                emptyLayout.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
                cardAdapter.setCards(null);
            }
        });
        cardAdapter.setOnCardClickListener(new BankCardAdapter.CardClickListener() {
            @Override
            public void onCardClicked(BindCardListModel.DataBean card, int position) {
                // Marks the tapped card, then returns it with result code 321 and closes the
                // screen.
                int cardId = card.getId();
                cardAdapter.selectCard(cardId);
                setResultAndFinish(321, card);
            }
        });
    }

    @Override
    public void initData() {
        cardManager.showProgress(this, "数据加载中...");
        cardManager.fetchBindCardList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // Ignored for repeat taps that isRapidClickA(500) reports; code 0 makes
                // setResultAndFinish skip setResult, so the caller gets the default cancelled
                // result.
                if (!CommonUtils.isRapidClickA(500)) {
                    setResultAndFinish(0, null);
                }
                break;
            case com.layout.book.R.id.iv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Opens the add-card screen with request code 222; its reply is handled in
                    // onActivityResult.
                    IntentLauncher.openTiXianAdd(this, "bankCardList", 222);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only positive codes are set: with a card the intent carries it as "backData", otherwise only
     * the code goes back. Any other code, such as 0 from the back icon, finishes without calling
     * setResult.
     */
    private void setResultAndFinish(int resultCode, BindCardListModel.DataBean data) {
        if (resultCode > 0) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("backData", data);
                setResult(resultCode, intent);
            } else {
                setResult(resultCode);
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reply 111 to request 222 is acted on, and it is passed on as 110 with no card, so
        // setResultAndFinish calls setResult(110) and finishes; other replies leave this screen
        // open.
        if (requestCode == 222 && resultCode == 111) {
            setResultAndFinish(110, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    public View createContentView() {
        // Returns no view; the layout id above is the only content this class supplies.
        return null;
    }
}
