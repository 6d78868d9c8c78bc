/*
 * Drives up to three cascading option wheels found in a root view: the second level's list depends
 * on the first selection, and the third level's list depends on the first two. setPicker must be
 * called first. It stores the nested lists, fills each wheel from index 0 of its parent level and
 * hides the wheels whose data is null. When linking is on, it also adds listeners: a change on
 * wheel one refills wheel two and then wheel three, and a change on wheel two refills wheel three.
 * The selection is read and written as a triple of indexes through getCurrentItems and
 * setCurrentItems.
 */
package com.dorlelor.views.view_common.wheelviews;

import android.view.View;

import com.dorlelor.R;

import java.util.ArrayList;

public class WheelOptionsPicker<T> {
    /**
     * 第1页
     */
    private ArrayList<T> items1;
    /**
     * 第2页
     */
    private ArrayList<ArrayList<T>> items2;
    /**
     * 第3页
     */
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    /**
     * 第一级联动控件
     */
    private WheelView options1;
    /**
     * 第二级联动控件
     */
    private WheelView options2;
    /**
     * 第三级联动控件
     */
    private WheelView options3;

    /**
     * Refills the second wheel from items2 at the chosen first index, then calls linkage2 so the
     * third wheel follows.
     */
    private OnItemSelectedListener linkage1;
    /**
     * Refills the third wheel from items3 for the current first index and the given second index.
     */
    private OnItemSelectedListener linkage2;

    /**
     * 是否联动
     */
    private boolean linked = false;

    /**
     * 绑定的父控件
     */
    private View rootView;

    public WheelOptionsPicker(View view) {
        super();
        this.rootView = view; //界面布局view
        setView(view); //绑定
    }

    public void setView(View view) {
        this.rootView = view;
    }

    /**
     * 设置选项数据
     */
    public void setPicker(ArrayList<T> optionsItems,
                          ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items,
                          boolean linked) {
        this.linked = linked;
        this.items1 = optionsItems;
        this.items2 = options2Items;
        this.items3 = options3Items;
        int len; //每一页显示的文字个数

        // The value given to the first wheel's adapter shrinks as more wheels share the row: 12
        // when items2 is null, 8 when only items3 is null, and 4 when all three levels have data.
        if (this.items3 == null) {
            len = 8;
        }
        else {
            len = 4;
        }

        if (this.items2 == null) {
            len = 12; //两项的看起来舒服点
        }

        //第一页
        options1 = (WheelView) rootView.findViewById(R.id.options1);
        options1.setAdapter(new ArrayWheelAdapter(this.items1, len));// 设置显示数据
        options1.setCurrentItem(0);// 初始化时显示的数据

        //第二页
        options2 = (WheelView) rootView.findViewById(R.id.options2);
        if (this.items2 != null) {
            // Starts from the first parent's children, so a non-null items2 must hold at least one
            // list.
            options2.setAdapter(new ArrayWheelAdapter(this.items2.get(0))); // 设置显示数据
        }
        options2.setCurrentItem(options1.getCurrentItem());

        //第三页
        options3 = (WheelView) rootView.findViewById(R.id.options3);
        if (this.items3 != null) {
            // Uses the children of the first entry at both outer levels, so items3.get(0).get(0)
            // must exist.
            options3.setAdapter(new ArrayWheelAdapter(this.items3.get(0).get(0))); // 设置显示数据
        }
        options3.setCurrentItem(options3.getCurrentItem());

        //设置当前页面文字大小
        options1.setTextSize(25);
        options2.setTextSize(25);
        options3.setTextSize(25);

        // A level with null data keeps its wheel in the layout but gone, and getCurrentItems still
        // reads that wheel's index.
        if (this.items2 == null) {
            options2.setVisibility(View.GONE);
        }
        if (this.items3 == null) {
            options3.setVisibility(View.GONE);
        }


        linkage1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int item2 = 0;
                //对第二页设置
                if (items2 != null) {
                    // Keeps the second wheel's position across a parent change but clamps it to
                    // the new list; with 5 children and a position of 7, item2 becomes 4.
                    item2 = options2.getCurrentItem();  //获取第二页当前页面的位置
                    // 开始显示的位置大于数据源位置，则
                    if (item2 >= items2.get(index).size() - 1) {
                        item2 = items2.get(index).size() - 1;
                    }
                    options2.setAdapter(new ArrayWheelAdapter(items2.get(index)));  //第一页选中后，第二页应有的数据
                    options2.setCurrentItem(item2);
                }
                //对第三页设置
                if (items3 != null) {
                    // Passes the clamped second index on, so the third level is rebuilt from that
                    // same position.
                    linkage2.onItemSelected(item2);
                }

            }
        };

        linkage2 = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                int item1 = 0;
                int item2 = 0;
                int item3 = 0;
                if (items3 != null) {
                    item1 = options1.getCurrentItem();
                    // Each index is clamped to the last entry of its list before it is used; for
                    // example, a third-wheel position of 6 over a list of 3 becomes 2.
                    item1 = (item1 >= items3.size() - 1) ? items3.size() - 1
                            : item1;

                    item2 = (index >= items2.get(item1).size() - 1) ? items2
                            .get(item1).size() - 1 : index;

                    item3 = options3.getCurrentItem();
                    item3 = (item3 >= items3.get(item1).get(item2).size() - 1) ? items3
                            .get(item1).get(item2).size() - 1 : item3;

                    options3.setAdapter(new ArrayWheelAdapter(items3.get(
                            options1.getCurrentItem()).get(item2)));
                    options3.setCurrentItem(item3);
                }
            }
        };


        // 设置联动监听器
        if (options2Items != null && linked) {
            // Listeners are attached only when linked is true and the level they drive has data;
            // with linked false, each wheel keeps the list it got from index 0.
            options1.setOnItemSelectedListener(linkage1);
        }
        if (options3Items != null && linked) {
            options2.setOnItemSelectedListener(linkage2);
        }
    }


    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // Requires setPicker to have run, because the wheels are assigned there.
        options1.setCyclic(cyclic1);
        options2.setCyclic(cyclic2);
        options3.setCyclic(cyclic3);
    }

    /**
     * 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。 * @return
     */
    public int[] getCurrentItems() {
        // A wheel that was never looked up reports index 0.
        int[] currentItems = new int[3];
        try {
            if (options1 != null) {
                currentItems[0] = options1.getCurrentItem();
            } else {
                currentItems[0] = 0;
            }

            if (options2 != null) {
                currentItems[1] = options2.getCurrentItem();
            } else {
                currentItems[1] = 0;
            }

            if (options3 != null) {
                currentItems[2] = options3.getCurrentItem();
            } else {
                currentItems[2] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentItems;
    }

    /**
     * 设置选项的默认位置
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        // With linking on, the lower wheels are refilled for the given parents before the
        // positions are set, so option2 and option3 index the lists that belong to option1 and
        // option2.
        if (linked) {
            updateAdapters(option1, option2, option3);
        }

        options1.setCurrentItem(option1);
        options2.setCurrentItem(option2);
        options3.setCurrentItem(option3);
    }



    //按给定位置刷新第二、三级数据
    private void updateAdapters(int option1, int option2, int option3) {

        // option1, and for the third level option2, must be valid indexes into items2 and items3,
        // or get throws.
        if (items2 != null) {
            options2.setAdapter(new ArrayWheelAdapter(items2.get(option1)));
            options2.setCurrentItem(option2);
        }

        if (items3 != null) {
            options3.setAdapter(new ArrayWheelAdapter(items3.get(option1).get(option2)));
            options3.setCurrentItem(option3);
        }
    }

}
