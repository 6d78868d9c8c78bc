/*
 * Shows one book's content as either a list of audio groups or a list of training groups, chosen
 * by the integer stored under "fragPn". onViewCreated reads the arguments, binds the views and
 * then loads, and loading depends on both earlier steps. Each loader sets up its adapter, starts
 * the request through TextBookManager, and then registers the listener that switches between the
 * list and the empty layout. Tapping an audio group opens the audio player. Tapping a training
 * item opens one of two practice screens, depending on its musicXml value.
 */
package com.talvalio.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.IntentLauncher;
import com.talvalio.book.adapter.AudioGroupAdapter;
import com.talvalio.book.adapter.TrainGroupAdapter;
import com.talvalio.manager_common.TextBookManager;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookAudioList;
import com.melvolor.models.LibTeachTextBookTrainList;

import java.util.List;

/**
 * [图书详情]
 */
public class BookDetailFragment extends Fragment {

    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;
    private LinearLayout emptyLayout;

    private Context context;

    private TrainGroupAdapter trainAdapter;
    private AudioGroupAdapter audioAdapter;
    private RecyclerView recyclerView;

    private TextBookManager bookManager;

    /**
     * Stays null when the fragment has no arguments, and string concatenation then sends the text
     * "null" as the id.
     */
    private String bookId;
    /**
     * 1 selects the audio list, and every other value selects the training list, including the
     * default 0.
     */
    private int fragmentType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and returned unattached, and the fragment manager
        // then attaches it to the container.
        return inflater.inflate(R.layout.frag_book_detail, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run first, because loadData uses bookManager and fragmentType, and
        // initView must set recyclerView before an adapter is attached to it.
        initData();
        initView(view);
        loadData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookId = arguments.getString("bookId");
            // A missing key yields 0, so the training list loads.
            fragmentType = arguments.getInt("fragPn", 0);
        }
        bookManager = new TextBookManager();
    }

    private void initView(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(R.id.tv_no_data_btn);
        // The empty layout stays hidden until the first response decides what is shown.
        emptyLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_c);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void loadData() {
        if (fragmentType == 1) {
            loadAudioList();
        } else {
            loadTrainList();
        }
    }

    private void loadAudioList() {
        audioAdapter = new AudioGroupAdapter(context);
        recyclerView.setAdapter(audioAdapter);

        if (bookManager != null) {
            // The id is turned into a string by concatenation, so a null bookId is sent as "null".
            bookManager.loadAudioList("" + bookId);
        }

        // The listener is registered only after loadAudioList has been called.
        bookManager.setAudioListener(new TextBookManager.AudioListener() {
            @Override
            public void onSuccess(List<LibTeachTextBookAudioList.DataBean> data) {
                // A null or zero-size list shows the empty layout and hides the list, and the
                // adapter still receives the same data, including null.
                if (data != null && data.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                audioAdapter.setGroups(data);
            }

            @Override
            public void onFailure(String message) {
                // Failure shows the empty layout but leaves the RecyclerView's visibility
                // unchanged, so both can be visible at once.
                emptyLayout.setVisibility(View.VISIBLE);
                ToastUtil.show(message);
            }
        });

        audioAdapter.setOnGroupListener(new AudioGroupAdapter.OnAudioGroupListener() {
            @Override
            public void onAudioSelected(int cid) {
                // Passes the group id and book id as strings, together with the source tag, a 0
                // and false.
                IntentLauncher.openBAPlayer(context, "bookDetailAudioList", String.valueOf(cid), String.valueOf(bookId), 0, false);
            }
        });
    }

    private void loadTrainList() {
        trainAdapter = new TrainGroupAdapter(context);
        recyclerView.setAdapter(trainAdapter);

        if (bookManager != null) {
            bookManager.loadTrainList("" + bookId);
        }

        bookManager.setTrainListListener(new TextBookManager.TrainListListener() {
            @Override
            public void onSuccess(List<LibTeachTextBookTrainList.DataBean> data) {
                if (data != null && data.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // As in the audio path, the adapter gets the list even when it is null or empty.
                trainAdapter.setGroups(data);
            }

            @Override
            public void onFailure(String message) {
                emptyLayout.setVisibility(View.VISIBLE);
                ToastUtil.show(message);
            }
        });

        trainAdapter.setOnGroupListener(new TrainGroupAdapter.OnTrainGroupListener() {
            @Override
            public void onChildSelected(int trainId, int musicXml) {
                // A train item with musicXML 0 opens the standard practice screen; any other value
                // opens the X variant.
                if (musicXml == 0) {
                    IntentLauncher.openFollowTimePractise(context, "bookDetailTrainList", "" + trainId, 0);
                } else {
                    IntentLauncher.openFollowTimePractiseX(context, "bookDetailTrainList", "" + trainId, 0);
                }
            }
        });
    }

    /**
     * Stores pn and bookid under the same keys that initData reads, "fragPn" and "bookId". A pn of
     * 1 gives the audio list.
     */
    public static BookDetailFragment newInstance(int pn, String bookid) {
        
        Bundle args = new Bundle();
        BookDetailFragment fragment = new BookDetailFragment();
        args.putInt("fragPn", pn);
        args.putString("bookId", bookid);
        fragment.setArguments(args);
        return fragment;
    }
}
