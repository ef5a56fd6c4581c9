/*
 * Shows a list of cities and displays the letter heading only on the first city of each letter
 * group.
 */
package com.lk.xuu.ui.tab1.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lk.xuu.R;
import com.lk.xuu.bean.CityBean;

import java.util.List;

public class ChooseCityAdatper extends BaseQuickAdapter<CityBean, BaseViewHolder> {

    public ChooseCityAdatper(@Nullable List<CityBean> data) {
        super(R.layout.item_choose_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {
        int position = helper.getLayoutPosition(); //当前item位置

        helper.setText(R.id.txt_city, item.name);
        // 当前分类首字母
        int section = getSectionForPosition(position - 1);

        // 如果当前位置等于该分类首字母的Position,则认为是第一次出现
        if (position - 1 == getPositionForSection(section)) {
            // The section logic uses data index position-1. With letters A, A, B, index 2 has code
            // 66 and the first B is at 2, so its heading shows. Index 1 has code 65 but the first
            // A is at 0, so setGone hides it.
            helper.setText(R.id.txt_letter, item.letter)
                    .setGone(R.id.txt_letter, true);
        } else {
            helper.setGone(R.id.txt_letter, false);
        }
    }

    public int getSectionForPosition(int position) {
        return getData().get(position).letter.charAt(0);
    }

    public int getPositionForSection(int section) {
        if (getData() == null)
            return -1;
        for (int i = 0; i < getData().size(); i++) {
            // Compares the uppercased first letter and returns the first matching index, or -1
            // when nothing matches or the data is null.
            if (getData().get(i).letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取数据变更刷新界面
     *
     * @param dateList
     */
    public void updateListView(List<CityBean> dateList) {
        setNewData(dateList);
    }
}
