/*
 * Bottom dialog that lists reading fonts: it restores the cached list, marks which entries are
 * usable and which one is the current font, and requests the list from the server when the cache
 * is empty. Tapping a usable row applies the font to the PageLoader and saves it in the settings,
 * while tapping the status text starts or cancels a download. Download callbacks update the entry
 * at the position stored in the download params, cache the list again and rebind that row.
 * Dismissing the dialog stops all download tasks.
 */
package com.fenlerel.bookview.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.text.StringHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.bookview.R;
import com.fenlerel.bookview.model.bean.GetFontBean;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.net.BookApi;
import com.fenlerel.bookview.utils.FileUtils;
import com.fenlerel.bookview.utils.NetworkUtils;
import com.fenlerel.bookview.utils.SharedPreUtils;
import com.fenlerel.bookview.utils.download.DownloadManager;
import com.fenlerel.bookview.view.CommItemDecoration;
import com.fenlerel.bookview.widget.page.PageLoader;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadFontDialog extends Dialog {
    /**
     * Preferences key under which the whole font list, including paths and download statuses, is
     * cached between openings of the dialog.
     */
    public static final String KEY_NET_FONT_LIST = "key_net_font_list";
    public String READFOND = "READFONT";

    @BindView(R.id.recyc_read_font)
    public RecyclerView recyc_read_font;
    public PageLoader mPageLoader;
    public Activity mContext;

    public ReadFontAdapter mAdapter = new ReadFontAdapter();
    /**
     * loadData adds to this list and then notifies the adapter, which relies on the adapter
     * holding this same list after setNewData.
     */
    public List<GetFontBean> fontBeans = new ArrayList<>();

    public ReadFontDialog(Activity context, PageLoader mPageLoader) {
        super(context, R.style.ReadSettingDialog);
        this.mPageLoader = mPageLoader;
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.read_font);
        // Binding has to follow setContentView so that recyc_read_font can be found in the
        // window's decor view.
        ButterKnife.bind(this);
        setUpWindow();

        fontBeans = SharedPreUtils.getInstance().getDataList(KEY_NET_FONT_LIST);
        String local = ReadSettingManager.getInstance().getReadFont();
        boolean mark = false;
        for (GetFontBean getFontBean : fontBeans
        ) {
            // Entries with localPath "1" (the system font) or "2" (the bundled Song font) are
            // always usable; any other entry is usable only when its path names an existing file,
            // and unusable entries are reset to NONE so they show the download control.
            if (TextUtils.equals("1", getFontBean.localPath) || TextUtils.equals("2", getFontBean.localPath)) {
                getFontBean.lable = true;
            } else {
                if (TextUtils.isEmpty(getFontBean.localPath)) {
                    getFontBean.lable = false;
                } else {
                    getFontBean.lable = FileUtils.isFileExists(new File(getFontBean.localPath));
                }
                if (!getFontBean.lable) {
                    getFontBean.downloadStatus = DownloadManager.Status.NONE;
                }
            }
            // Only the first entry whose localPath equals the saved font path is marked in use;
            // once mark is true, later entries with the same path stay unmarked.
            getFontBean.isUse = false;
            if (!mark) {
                mark = TextUtils.equals(local, getFontBean.localPath);
                if (mark)
                    getFontBean.isUse = true;

            }
        }

        recyc_read_font.addItemDecoration(CommItemDecoration.createVertical(this.getContext(), this.getContext().getResources().getColor(R.color.linebg), 1));
        //关闭item变化动画
        if (recyc_read_font.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyc_read_font.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        mAdapter.setNewData(fontBeans);
        recyc_read_font.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetFontBean bean = fontBeans.get(position);
                // Entries that are not usable ignore the row tap and must be downloaded first; a
                // usable one is applied to the page, saved as the setting, and then becomes the
                // in-use row.
                if (bean.lable) {
                    mPageLoader.setTextFont(bean.localPath);
                    ReadSettingManager.getInstance().setReadFont(bean.name, bean.localPath);
                    mAdapter.setSelectPosition(position);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetFontBean bean = (GetFontBean) adapter.getData().get(position);
                DownloadManager.Status downloadStatus = bean.downloadStatus;
                // A download that is waiting or running is cancelled. Otherwise, when the network
                // is connected, the entry is set to WAIT and queued under the file name name plus
                // ".ttf" (name "X" gives "X.ttf") with its row position, which the callbacks later
                // use to find the entry.
                if (downloadStatus == DownloadManager.Status.DOWNLOADING || downloadStatus == DownloadManager.Status.WAIT) {
                    DownloadManager.getInstance().cancelDownload(bean);
                } else {
                    if (NetworkUtils.isConnected()) {

                        bean.downloadStatus = DownloadManager.Status.WAIT;
                        DownloadManager.DownloadParams dp = new DownloadManager.DownloadParams(bean.url, StringHelper.appendTwo(new StringBuilder(), bean.name, ".ttf"), position);
                        DownloadManager.getInstance().download(dp, onDownloadStatusListener);
                        mAdapter.notifyItemChanged(position);

                    } else {
                        ToastUtils.show(ReadFontDialog.this.getContext().getResources().getString(R.string.book_net_work_invalid));
                    }
                }

            }
        });

        // An empty cache starts the network load. Otherwise, if no entry matched the saved font,
        // the first entry becomes in use and is saved as the current font.
        if (fontBeans.isEmpty()) {
            loadData();
        } else {
            if (!mark) {
                fontBeans.get(0).isUse = true;
                ReadSettingManager.getInstance().setReadFont(fontBeans.get(0).name, fontBeans.get(0).localPath);
            }
        }

    }

    /**
     * 请求数据
     */
    private void loadData() {

        // The system font entry, with localPath "1", is added and made current before the request
        // is sent, so the list has one usable entry while loading and the server fonts are
        // appended after it.
        GetFontBean fontBean = new GetFontBean(this.getContext().getResources().getString(R.string.book_system_font), "1", true);
        fontBean.isUse = true;
        ReadSettingManager.getInstance().setReadFont(fontBean.name, fontBean.localPath);
        fontBeans.add(fontBean);
        mAdapter.notifyDataSetChanged();

        // mContext is cast to RxAppCompatActivity for lifecycle binding, and results are observed
        // on the main thread, so the list and adapter updates below run there.
        RetrofitFactory.instance.retrofit.create(BookApi.class)
                .GetFont()
                .subscribeOn(Schedulers.io())
                //生命週期綁定
                .compose(((RxAppCompatActivity) mContext).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<GetFontBean>>() {
                    @Override
                    public void onSuccess(List<GetFontBean> fonts) {
                        for (GetFontBean bean : fonts
                        ) {
                            if (TextUtils.equals(bean.name, ReadFontDialog.this.getContext().getResources().getString(R.string.book_song_cu_font))) {  //宋体本地字体标致为2
                                bean.localPath = "2";
                                bean.lable = true;
                            }
                            fontBeans.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                        // After the fonts are appended, the full list is cached so that the next
                        // opening takes the cached path and does not send the request again.
                        SharedPreUtils.getInstance().putDataList(KEY_NET_FONT_LIST, fontBeans);
                    }

                    // Nothing is cached on failure, so only the system font entry is listed.
                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
    }

    /**
     * Makes the window full width and as tall as its content, pinned to the bottom of the screen.
     */
    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every download task is stopped when the dialog closes.
        DownloadManager.getInstance().stopAllTask();
        onDownloadStatusListener = null;
    }

    /**
     * Both callbacks find the entry through dp.position, so positions must not shift while
     * downloads run. A COMPLETE status also stores the downloaded path and marks the entry usable,
     * and status changes cache the list so the path is kept for the next opening. Each callback
     * rebinds only the affected row.
     */
    public DownloadManager.OnDownloadStatusListener onDownloadStatusListener = new DownloadManager.OnDownloadStatusListener() {
        @Override
        public void onDownloadProgressChange(DownloadManager.DownloadParams dp, int progress) {
            fontBeans.get(dp.position).downloadProgress = progress;
            fontBeans.get(dp.position).downloadStatus = dp.downloadStatus;
            mAdapter.notifyItemChanged(dp.position);
        }

        @Override
        public void onDownloadStatusChange(DownloadManager.DownloadParams dp, DownloadManager.Status status) {
            if (dp.downloadStatus == DownloadManager.Status.COMPLETE) {
                fontBeans.get(dp.position).localPath = dp.localPath;
                fontBeans.get(dp.position).lable = true;
            }
            fontBeans.get(dp.position).downloadStatus = dp.downloadStatus;
            SharedPreUtils.getInstance().putDataList(KEY_NET_FONT_LIST, fontBeans);
            mAdapter.notifyItemChanged(dp.position);
        }
    };
}
