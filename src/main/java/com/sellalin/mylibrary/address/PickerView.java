/*
 * A bottom popup that lets the user walk down region levels (province, city, district, then one
 * more) in one grid, one level at a time. The constructor loads the level data into a PickerData,
 * sizes the window, inflates the layout and wires the views. show() then dims the host activity
 * and fills the grid with the first level. Each tap returns through onAddressItemChise, which
 * records the name, advances the shared index and uses UpdateData either to swap in the next
 * level's names or to hand the PickerData to the listener. The back control lowers index, and
 * dismissing resets it to 1 and restores the activity's alpha.
 */
package com.sellalin.mylibrary.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sellalin.mylibrary.R;
import com.sellalin.mylibrary.address.adapter.DataAdapter;
import com.sellalin.mylibrary.address.domian.PickerData;
import com.sellalin.mylibrary.address.listener.OnPickerClickListener;
import com.sellalin.mylibrary.address.utils.AddressUtils;

import java.util.HashMap;
import java.util.Map;

public class PickerView extends PopupWindow implements View.OnClickListener,DataAdapter.AddressSelectLister {

    private OnPickerClickListener listener;
    private Activity context;
    private int height;
    private View view;
    private ImageView pickerConfirm;
    private TextView pickerTitleName;

    /**
     * Current level, 1-based. Every lookup passes it to getCurrDatas, taps raise it, the back
     * control lowers it, and onDismiss sets it back to 1.
     */
    private int index = 1;
    //省市区数据类
    private PickerData pickerData;
    private RecyclerView pickerList;
    /**
     * The array the grid is showing. onAddressItemChise reads the tapped name from it by position,
     * so it must always be the same array the adapter holds.
     */
    private String[] currData;
    /**
     * The first-level list is kept so the back control can restore it without a new lookup.
     */
    private String[] mProvice;
    private String[] mCtitys;
    private String[] mAreas;
    private View backView;
    private DataAdapter adapter;

    public PickerView(Activity context) {
        super(context);
        this.context = context;
        // initPickerData must run first because the next line reads pickerData, and initPicker
        // must run before initView because initView looks up views inside the inflated layout.
        initPickerData();
        // A PickerData height of 0 means half the screen. For example, a 1920 px tall display
        // gives a 960 px popup.
        height = pickerData.getHeight() == 0 ? getScreenH(context) / 2 : pickerData.getHeight();
        //初始化popuwindow
        initPicker();
        initView();
    }

    private void initPickerData() {
        //init datas
        AddressUtils mAddresUtils = new AddressUtils();
        mAddresUtils.initProvinceDatas(context);
        pickerData = new PickerData();
        pickerData.setFirstDatas(mAddresUtils.mProvinceDatas);
        pickerData.setSecondDatas(mAddresUtils.mCitisDatasMap);
        pickerData.setThirdDatas(mAddresUtils.mDistrictDatasMap);
        // The fourth level gets an empty map.
        pickerData.setFourthDatas(new HashMap<String, String[]>());
    }


    public void setOnPickerClickListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化popuwindow
     */
    private void initPicker() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.picker_view, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Semi-transparent black backdrop for the popup content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resetting here makes the next show() start again at the first level. Alpha goes
                // back from the 0.7 that show() set.
                index =1;
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    private void initView() {
        pickerTitleName = (TextView) view.findViewById(R.id.pickerTitleName);
        pickerConfirm = (ImageView) view.findViewById(R.id.pickerConfirm);
        backView = view.findViewById(R.id.tv_back);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        pickerList = (RecyclerView) view.findViewById(R.id.pickerList);
        pickerConfirm.setOnClickListener(this);

        // The title is only taken from PickerData when it is non-empty. show() replaces it with
        // the province title anyway.
        if (!TextUtils.isEmpty(pickerData.getPickerTitleName())) {
            pickerTitleName.setText(pickerData.getPickerTitleName());
        }
    }

    /**
     * 显示控件
     */
    public void show(View rootView) {
        /*设置标题*/
        pickerTitleName.setText("选择省份");

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The host activity is dimmed to 70% while the popup is up.
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);

        initData();

        // The back control stays hidden until a first choice is made; onAddressItemChise makes it
        // visible.
        backView.setVisibility(View.GONE);
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initData() {
        // index is 1 here, either its initial value or reset by onDismiss, so this fetches the
        // first-level names, with no parent name.
        currData = pickerData.getCurrDatas(index,"");
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(5);
        gridLayoutHelper.setPadding(50,0,50,0);
        adapter = new DataAdapter(context,currData, gridLayoutHelper,this);
        // The grid shows four columns through GridLayoutManager. The GridLayoutHelper is only
        // handed to the adapter.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        pickerList.setLayoutManager(manager);
        pickerList.setAdapter(adapter);
        // With index still 1 and empty text, UpdateData repeats the first-level lookup. mProvice
        // becomes that list. If the second-level map or the result is empty, the listener is
        // called and mProvice is an empty array instead.
        mProvice = new UpdateData("", pickerData.getSecondDatas()).invoke();
    }

    /*控件点击事件，或者回调传递*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm only closes the popup when a listener is set.
        if (id == R.id.pickerConfirm && listener != null) {
            dismiss();
        }
        if (id == R.id.tv_back) {
            // index never drops below 1. For example, with districts showing (index 3), back gives
            // 2 and shows the cached city list; from 2, back gives 1 and shows the provinces.
            if (index > 1) {
                index--;
            }
            if (index == 1) {
                pickerTitleName.setText("选择省份");
                adapter.setList(mProvice);
                currData = mProvice;
            } else if (index == 2) {
                pickerTitleName.setText("选择城市");
                currData = mCtitys;
                adapter.setList(mCtitys);
            }
        }
    }

    private int mPosition;

    @Override
    public void onAddressItemChise(int position, boolean isXia) {
        // The name is read before index moves, while currData still holds the level that was
        // tapped.
        String selectContent = currData[position];
        mPosition = position;
        pickerData.clearSelectText(index);
        // The new index picks the branch. For example, tapping a province at level 1 gives 2,
        // which stores it as the first text and loads the cities keyed by that name.
        index++;
        backView.setVisibility(View.VISIBLE);
        if (index == 2) {
            pickerTitleName.setText("选择城市");
            pickerData.setFirstText(selectContent);
            mCtitys = new UpdateData(selectContent, pickerData.getSecondDatas()).invoke();
        } else if (index == 3) {
            pickerTitleName.setText("选择区");
            pickerData.setSecondText(selectContent);
            mAreas = new UpdateData(selectContent, pickerData.getSecondDatas()).invoke();
        } else if (index == 4) {
            pickerData.setThirdText(selectContent);
            new UpdateData(selectContent, pickerData.getSecondDatas()).invoke();
        } else if (index == 5) {
            pickerData.setFourthText(selectContent);
            if (listener != null) {
                listener.OnPickerClick(pickerData);
            }
        }
    }

    /**
     * Looks up the names for the current index under the parent name text. If a non-empty list
     * comes back, it becomes currData and is pushed to the adapter. Otherwise the listener
     * receives PickerData, an empty array is returned and the grid keeps its old list. It reads
     * the outer index, so it must be invoked after index has been advanced.
     */
    private class UpdateData {

        private Map<String, String[]> dataMap;
        private String text;

        public UpdateData(String text, Map<String, String[]> dataMap) {
            this.text = text;
            this.dataMap = dataMap;
        }

        public String[] invoke() {
            String[] list = new String[0];
            if (!dataMap.isEmpty()) {
                String[] currenArray = null;
                currenArray = pickerData.getCurrDatas(index, text);
                if (currenArray != null&&currenArray.length>0) {
                    // The returned list and currData are the same array, which keeps tap positions
                    // matching the grid.
                    list = currData = currenArray;
                    adapter.setList(currData);
                } else {
                    if (listener != null) {
                        listener.OnPickerClick(pickerData);
                    }
                }
            } else {
                if (listener != null) {
                    listener.OnPickerClick(pickerData);
                }
            }
            return list;
        }
    }

    private void RemoveData() {

    }

    /*获取屏幕宽*/
    public int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /*获取屏幕高*/
    public int getScreenH(Context context) {
        // Display height in pixels, used for the default popup height.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
