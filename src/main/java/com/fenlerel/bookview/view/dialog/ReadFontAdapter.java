/*
 * Binds font entries to rows, choosing which row widgets to show from each item's in-use flag, its
 * local-availability flag (lable) and its download status. While rows bind, convert records the
 * position of the in-use row in selectPosition. setSelectPosition moves the in-use flag from that
 * row to a new one and rebinds every row. Taps on the status text are registered as child clicks,
 * which the dialog handles to start or cancel downloads.
 */
package com.fenlerel.bookview.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.base.widget.brah.GlideUtils;
import com.fenlerel.bookview.R;
import com.fenlerel.bookview.model.bean.GetFontBean;

public class ReadFontAdapter extends BaseQuickAdapter<GetFontBean, BaseViewHolder> {
    public int selectPosition = 0;

    public ReadFontAdapter() {
        super(R.layout.item_read_font);
    }

    @Override
    public void convert(BaseViewHolder holder, GetFontBean item) {

        holder.setGone(R.id.tv_img, item.isUse);

        // The in-use row shows tv_img, hides the status and progress texts, and writes its
        // position to selectPosition, so that field holds the last in-use row that was bound.
        if (item.isUse) {
            holder.setGone(R.id.tv_img, true);
            holder.setGone(R.id.tv_status, false);
            holder.setGone(R.id.tv_progross, false);
            selectPosition = holder.getLayoutPosition();
        } else {
            holder.setGone(R.id.tv_img, false);
            // Only entries that are not locally available get a download control; when lable is
            // true the font is built in or already downloaded, so status and progress stay hidden.
            if (!item.lable) {
                // DOWNLOADING shows a cancel label and the downloading text followed by the
                // percent, so progress 42 shows that text then "42%". WAIT shows the wait label
                // and the file size, COMPLETE hides both texts, and any other status shows a
                // download label with the size.
                switch (item.downloadStatus) {
                    case DOWNLOADING:
                        holder.setText(R.id.tv_status, holder.itemView.getContext().getResources().getString(R.string.book_cancel));
                        holder.setGone(R.id.tv_status, true);
                        holder.setText(R.id.tv_progross, holder.itemView.getContext().getResources().getString(R.string.book_downloading) + item.downloadProgress + "%");
                        holder.setGone(R.id.tv_progross, true);
                        break;
                    case WAIT:
                        holder.setText(R.id.tv_status, holder.itemView.getContext().getResources().getString(R.string.book_wait));
                        holder.setGone(R.id.tv_status, true);
                        holder.setText(R.id.tv_progross, item.size);
                        holder.setGone(R.id.tv_progross, true);
                        break;
                    case COMPLETE:
                        holder.setGone(R.id.tv_status, false);
                        holder.setGone(R.id.tv_progross, false);
                        break;
                    default:
                        holder.setText(R.id.tv_status, holder.itemView.getContext().getResources().getString(R.string.book_download));
                        holder.setGone(R.id.tv_status, true);
                        holder.setText(R.id.tv_progross, item.size);
                        holder.setGone(R.id.tv_progross, true);
                        break;
                }
            } else {
                holder.setGone(R.id.tv_status, false);
                holder.setGone(R.id.tv_progross, false);
            }


        }
        // localPath "1" marks the system font entry that the dialog creates, which uses a bundled
        // image; every other entry loads its dark or light preview depending on the current night
        // mode.
        if (TextUtils.equals("1", item.localPath))
            holder.setImageResource(R.id.img_font, R.drawable.local_size);
        else
            GlideUtils.setImage(holder.getView(R.id.img_font), ReadFontAdapter.this.isDarkMode(holder.itemView.getContext()) ? item.preview_dark : item.preview);

        // 添加下载点击事件
        holder.addOnClickListener(R.id.tv_status);
    }


    /**
     * Masks the night-mode bits out of the configuration's uiMode, so both UI_MODE_NIGHT_NO and an
     * undefined mode give false.
     */
    private boolean isDarkMode(Context context) {
        // 获取Configuration对象
        Configuration configuration = context.getResources().getConfiguration();
        // 获取UI模式
        int currentNightMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // 判断当前夜间模式状态
        return (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Clears the in-use flag at selectPosition, sets it at pos, then rebinds. A pos past the end
     * is ignored: with 5 fonts, pos 5 returns without any change.
     */
    public void setSelectPosition(int pos) {
        if (pos > getData().size() - 1) {
            return;
        }
        GetFontBean getFontBean = getData().get(selectPosition);
        getFontBean.isUse = false;
        selectPosition = pos;
        getFontBean = getData().get(selectPosition);
        getFontBean.isUse = true;
        notifyDataSetChanged();
    }
}
