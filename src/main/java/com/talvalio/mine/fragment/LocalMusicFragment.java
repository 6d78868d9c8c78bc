/*
 * Lists downloaded content from local storage: music pieces for the "乐曲" tab, or textbook audio
 * for any other tab name. On every onStart it builds a fresh adapter, swaps in a new divider and
 * reloads rows by parsing JSON stored in a database (LocalMusicDatabase for music, LocalMusicDao
 * for audio). Deleting an item removes its database row, then its entry in the in-memory lists,
 * then its files on disk. The empty view is toggled to match what remains. The empty view's button
 * and the analytics page names also depend on the tab.
 */
package com.talvalio.mine.fragment;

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

import com.dorlelor.models.LocalNBMusicModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.talvalio.IntentLauncher;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;
import com.talvalio.mine.adapter.LocalMusicAdapter;
import com.talvalio.mine.adapter.LocalMusicAdapter2;
import com.google.gson.Gson;
import com.layout.mine.R;
import com.melvolor.models.BuyMusicModel;
import com.melvolor.models.LibTeachTextBookAudioDetail;
import com.melvolor.models.LocalMusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 我的下载音乐/音频列表界面
 */
public class LocalMusicFragment extends Fragment {

    private Context context;
    /**
     * Read from the arguments in onViewCreated. The value "乐曲" selects the music list, its
     * analytics keys and its empty-button target; anything else selects textbook audio.
     */
    private String tabName;

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;

    private Gson gson = new Gson();
    /**
     * Parsed audio rows, in the order getDownloadedList returns them. It is null when nothing is
     * downloaded, and the delete handler checks for that.
     */
    private List<LibTeachTextBookAudioDetail> audioDetails = null;
    private LocalMusicAdapter audioAdapter;
    /**
     * Parsed music rows. authors holds the matching author string at the same index, so the two
     * lists must change together.
     */
    private List<BuyMusicModel> nbMusicList = null;
    private List<String> authors;
    private LocalMusicAdapter2 nbMusicAdapter;
    /**
     * Kept so that the previous divider can be removed before a new one is added.
     */
    private ColorDividerDecoration dividerDecoration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_local_music, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabName = args.getString("tabName");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_local_music);
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        // The empty view starts hidden while its button is shown, so the button appears whenever
        // the empty view is later made visible.
        emptyLayout.setVisibility(View.GONE);
        emptyButton.setVisibility(View.VISIBLE);
        //设置空界面相关设置
        emptyTitle.setText("还没有本地音乐");
        emptyButton.setText("去逛逛");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens when CommonUtils.isRapidClickA(500) returns true. Otherwise the
                // music tab calls openNineBeatsMusic and any other tab calls openLocalMusic.
                if (!CommonUtils.isRapidClickA(500))
                    if (CommonUtils.isSameString(tabName, "乐曲")) {
                        IntentLauncher.openNineBeatsMusic(context, "localNBM", 0);
                    } else IntentLauncher.openLocalMusic(context, "localAudio", 0);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen rebuilds the adapter and re-reads the
        // database.
        if (CommonUtils.isSameString(tabName, "乐曲")) {
            showNbMusicList();
        } else showAudioList();
    }

    //显示乐曲列表
    private void showNbMusicList() {
        nbMusicAdapter = new LocalMusicAdapter2(context);
        recyclerView.setAdapter(nbMusicAdapter);
        // Without removing the old divider, each onStart would add one more decoration to the
        // list.
        if (dividerDecoration != null) recyclerView.removeItemDecoration(dividerDecoration);
        dividerDecoration = new ColorDividerDecoration(context, 0.5f, 0xFFE0DBDB);
        recyclerView.addItemDecoration(dividerDecoration);

        loadNbMusicData();

        nbMusicAdapter.setItemClickListener(new LocalMusicAdapter2.MusicItemListener() {
            @Override
            public void onMusicClick(int nbAlbumId, int nbMusicId) {//播放音乐
                // The album and music ids are passed as strings; the remaining arguments are fixed
                // values for this entry point.
                IntentLauncher.openNBMPlayer(context, "localMusic", 0, String.valueOf(nbAlbumId), String.valueOf(nbMusicId), 0, 0, null, true, "", "");
            }

            @Override
            public void onDeleteClick(View view, int position) {//删除音乐
                //开始删除本地数据
                if (nbMusicList != null && nbMusicList.size() > 0) {
                    // The database key joins the album id and the music id with a hyphen; for
                    // example, album 12 and music 34 give "12-34".
                    BuyMusicModel.DataBean dataBean = nbMusicList.get(position).getData();
                    String dataIds = dataBean.getAlbum_id() + "-" + dataBean.getId();
                    LocalNBMusicModel localNBMusicModel = LocalMusicDatabase.getInstance(context).findByTag(dataIds);
                    // Both file paths are read before deleteByTag removes the row that holds them,
                    // so the files can still be deleted afterwards.
                    String originPath = localNBMusicModel.getOrigin_path();
                    String apPath = localNBMusicModel.getAp_path();
                    //数据库中删除数据
                    LocalMusicDatabase.getInstance(context).deleteByTag(dataIds);
                    //内存中删除数据
                    nbMusicList.remove(position);
                    // Removing the author at the same position keeps authors aligned with
                    // nbMusicList. The size check skips this when authors is null or too short.
                    if (authors != null && position < authors.size()) authors.remove(position);
                    //刷新UI
                    nbMusicAdapter.setData(nbMusicList);
                    // The empty view appears once the last item has been deleted. The files are
                    // removed only after the database and the UI are updated.
                    if (nbMusicList != null && nbMusicList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    //删除文件
                    FileCheck.deleteFile(originPath);
                    FileCheck.deleteFile(apPath);
                }
            }
        });
    }

    //显示音频列表
    private void showAudioList() {
        // Uses the same setup order as the music list: new adapter, divider swapped, data loaded,
        // then listeners wired.
        audioAdapter = new LocalMusicAdapter(context);
        recyclerView.setAdapter(audioAdapter);
        if (dividerDecoration != null) recyclerView.removeItemDecoration(dividerDecoration);
        dividerDecoration = new ColorDividerDecoration(context, 0.5f, 0xFFE0DBDB);
        recyclerView.addItemDecoration(dividerDecoration);

        loadAudioData();

        audioAdapter.setListener(new LocalMusicAdapter.OnLocalMusicListener() {
            @Override
            public void onPlayClick(int textbookId, int audioId) {//播放音频
                // Playback opens only when isRapidClickA(500) returns false, and the final
                // argument is true for this local entry point.
                if (!CommonUtils.isRapidClickA(500))
                    IntentLauncher.openBAPlayer(context, "localmusic", String.valueOf(audioId), String.valueOf(textbookId), 0, true);
            }

            @Override
            public void onDeleteClick(View view, int position) {//删除音频
                if (audioDetails != null && audioDetails.size() > 0) {
                    LibTeachTextBookAudioDetail.DataBean dataBean = audioDetails.get(position).getData();
                    // The record key joins the textbook id and the audio id; for example, textbook
                    // 5 and audio 9 give "5-9".
                    String recordId = dataBean.getTextbook_id() + "-" + dataBean.getId();
                    LocalMusicModel localMusicModel = LocalMusicDao.getInstance(context).getDownloadedData(recordId);
                    // The path is read before deleteDownloadData so that the audio file can still
                    // be removed after its record is gone.
                    String audioPath = localMusicModel.getAudio_path();
                    LocalMusicDao.getInstance(context).deleteDownloadData(recordId);
                    audioDetails.remove(position);
                    // replaceDataList receives the same, now shorter, list, and the empty view is
                    // shown once that list is empty.
                    audioAdapter.replaceDataList(audioDetails);
                    if (audioDetails != null && audioDetails.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    //删除文件
                    FileCheck.deleteFile(audioPath);
                }
            }
        });
    }

    //获取音频数据
    private void loadAudioData() {
        // Each stored record carries the audio detail as JSON, which Gson parses into one row. A
        // null or empty result sets audioDetails to null instead of an empty list.
        List<LocalMusicModel> LocalMusicModels = LocalMusicDao.getInstance(context).getDownloadedList();
        if (LocalMusicModels != null && LocalMusicModels.size() > 0) {
            audioDetails = new ArrayList<>();
            for (int index = 0; index < LocalMusicModels.size(); index++) {
                LocalMusicModel localMusicModel = LocalMusicModels.get(index);
                LibTeachTextBookAudioDetail audioDetail = gson.fromJson(localMusicModel.getJson_data(), LibTeachTextBookAudioDetail.class);
                audioDetails.add(audioDetail);
            }
        } else {
            audioDetails = null;
        }
        // The adapter receives null when there are no rows, which matches the empty view being
        // shown.
        if (audioDetails != null && audioDetails.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            audioAdapter.setDataList(audioDetails);
        } else {
            //设置空界面相关设置
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            audioAdapter.setDataList(null);
        }
    }

    //加载本地数据
    private void loadNbMusicData() {
        // Each record yields a music model from its JSON and an author string, added in step so
        // that index i in both lists refers to the same item.
        List<LocalNBMusicModel> listNBMData = LocalMusicDatabase.getInstance(context).queryByUser();
        if (listNBMData != null && listNBMData.size() > 0) {
            nbMusicList = new ArrayList<>();
            authors = new ArrayList<>();
            for (int index = 0; index < listNBMData.size(); index++) {
                BuyMusicModel musicModel = gson.fromJson(listNBMData.get(index).getJson_data(), BuyMusicModel.class);
                nbMusicList.add(musicModel);
                authors.add(listNBMData.get(index).getJson_author());
            }
            LogUtil.debug("tag", "listNBMData:" + nbMusicList.size());
        } else {
            nbMusicList = null;
            authors = null;
            LogUtil.debug("tag", "listNBMData:null");
        }
        // Uses the same visibility rule as the audio list, with authors passed to the adapter
        // alongside the rows.
        if (nbMusicList != null && nbMusicList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            nbMusicAdapter.setDataWithNames(nbMusicList, authors);
        } else {
            //设置空界面相关设置
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            nbMusicAdapter.setDataWithNames(null, null);
        }
    }

    /**
     * The tab name stored here is read in onViewCreated, and "乐曲" selects the music list.
     */
    public static LocalMusicFragment newInstance(String tabName) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        args.putString("tabName", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计界面打开
        if (CommonUtils.isSameString(tabName, "乐曲")) {
            // Start and end pick their key from tabName in the same way, so each page session is
            // opened and closed under one name.
            UmengAnalytics.onPageStart("localmusic_music_page");
        } else UmengAnalytics.onPageStart("localmusic_textbook_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计界面关闭
        if (CommonUtils.isSameString(tabName, "乐曲")) {
            UmengAnalytics.onPageEnd("localmusic_music_page");
        } else UmengAnalytics.onPageEnd("localmusic_textbook_page");
    }

}
