/*
 * Supplies the textbook pager with one BookTypeFragment per sub-category, created from the sub's
 * id as a string. updateFragments builds a new fragment list, and replaceFragments removes the
 * previous fragments from the FragmentManager synchronously before swapping in the new list and
 * notifying the pager. Because getItemPosition reports every page as gone, the pager asks again
 * for each page after every change.
 */
package com.talvalio.book.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.dorlelor.utils.file.LogUtil;
import com.talvalio.book.fragment.BookTypeFragment;
import com.melvolor.models.LibTeachTextBookSubList;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    private ArrayList<BookTypeFragment> fragments;
    private FragmentManager fragmentManager;

    public PageAdapter(FragmentManager fm, List<LibTeachTextBookSubList.DataBean.SubBean> subBeans) {
        super(fm);
        this.fragmentManager = fm;
        fragments = new ArrayList<>();

        if (subBeans != null) {
            int len = subBeans.size();
            for (int i = 0; i < len; i++) {
                // The sub's id is turned into a string for newInstance; fragments follow the order
                // of subBeans.
                BookTypeFragment bookFragment = BookTypeFragment.newInstance(subBeans.get(i).getId() + "");
                fragments.add(bookFragment);
            }
        }

        //更新Fragment数据
        replaceFragments(fragments);
    }

    /**
     * 重新装载Fragment数据
     */
    public void updateFragments(List<LibTeachTextBookSubList.DataBean.SubBean> subBeans) {
        ArrayList<BookTypeFragment> fragments = new ArrayList<>();

        if (subBeans != null) {
            for (int i = 0; i < subBeans.size(); i++) {
                LogUtil.info("FPagerAdapter1", subBeans.get(i).toString());

                BookTypeFragment bookFragment = BookTypeFragment.newInstance("" + subBeans.get(i).getId());
                fragments.add(bookFragment);
            }
        }

        replaceFragments(fragments);
    }

    /**
     * 移除旧Fragment，装载新的Fragment列表
     */
    private void replaceFragments(ArrayList<BookTypeFragment> fragments) {
        if (this.fragments != null) {
            //移除所有旧Fragment
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();//执行等待中的事务
        }

        //装载新的Fragment列表
        this.fragments = fragments;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (fragments == null) return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when there are no fragments; the pager requests only positions below
        // getCount.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * Bounds-checked lookup for the activity: null for an empty list or a position at or past the
     * end, so callers can test before calling refreshIfAtTop.
     */
    public BookTypeFragment getFragmentAt(int position) {
        if (fragments != null && fragments.size() > 0) {
            if (position < fragments.size()) {
                return fragments.get(position);
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so the new
        // fragment list is actually shown.
        return POSITION_NONE;
    }
}
