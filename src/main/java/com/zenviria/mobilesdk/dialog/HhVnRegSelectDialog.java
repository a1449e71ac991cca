/*
 * Lists either Vietnamese province names or three gender labels, chosen by isGender, in a dialog.
 * The row equal to selectString has its radio button checked. onCreate copies the static arrays
 * into instance lists and builds a CommonAdapter over the chosen list. Tapping a row passes its
 * text to SelectListener and dismisses the dialog. initAdapter sets the adapter on mListView, so
 * initView must have assigned it before initData runs.
 */
package com.zenviria.mobilesdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenviria.mobilesdk.custom.BaseDialog;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HhVnRegSelectDialog extends BaseDialog {

    private ListView mListView;
    /**
     * Shared static source data, copied into the per-instance lists by initData.
     */
    private static String[] cardCityArr = {"Hà Nội", "TP HCM", "An Giang",
            "Bà Rịa - Vũng Tàu", "Bắc Giang", "Bắc Kạn", "Bạc Liêu",
            "Bắc Ninh", "Bến Tre", "Bình Định", "Bình Dương",
            "Bình Phước", "Bình Thuận", "Cà Mau", "Cao Bằng",
            "Đắk Lắk", "Đắk Nông", "Điện Biên", "Đồng Nai",
            "Đồng Tháp", "Gia Lai", "Hà Giang", "Hà Nam",
            "Hà Tĩnh", "Hải Dương", "Hậu Giang", "Hòa Bình",
            "Hưng Yên", "Khánh Hòa", "Kiên Giang", "Kon Tum",
            "Lâm Đồng", "Lạng Sơn", "Lào Cai", "Lai Châu",
            "Long An", "Nam Định", "Nghệ An", "Ninh Bình",
            "Ninh Thuận", "Phú Thọ", "Quảng Bình", "Quảng Nam",
            "Quảng Ngãi", "Quảng Ninh", "Quảng Trị", "Sóc Trăng",
            "Sơn La", "Tây Ninh", "Thái Nguyên", "Thái Bình",
            "Thanh Hóa", "Thừa Thiên Huế", "Tiền Giang", "Trà Vinh",
            "Tuyên Quang", "Vĩnh Long", "Vĩnh Phúc", "Yên Bái",
            "Phú Yên", "Cần Thơ", "Đà Nẵng", "Hải Phòng"};

    private static String[] genderArr = {"Nam", "Nữ", "Không xác định"};

    private List<String> cardCityList = new ArrayList<>();
    private List<String> genderList = new ArrayList<>();

    /**
     * Set once in the constructor, this flag picks which list the adapter shows: true for genders,
     * false for provinces.
     */
    private boolean isGender;
    /**
     * The current value to mark as checked. Null or empty leaves every row unchecked.
     */
    private String selectString;

    private Context context;
    private List<String> list = new ArrayList<>();
    private CommonAdapter<String> commonAdapter;

    public HhVnRegSelectDialog(Context context, String selectString, boolean isGender, SelectListener selectListener) {
        super(context);
        this.context = context;
        this.selectString = selectString;
        this.isGender = isGender;
        this.selectListener = selectListener;
    }

    @Override
    protected int getResID() {
        return UtilCom.getIdByName("layout", "hh_main_vncheck_reg_select");
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mListView = mBaseView.findViewById(UtilCom.getIdByName("id", "hh_listview"));

        // Lets a back press or a touch outside the list close the dialog without reporting a
        // choice.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public interface SelectListener {
        void select(String selectString);
    }

    @Override
    public void setDisplay() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    /**
     * Copies both arrays in full, even though only one list is displayed.
     */
    private void initData() {
        for (String key : cardCityArr) {
            cardCityList.add(key);
        }

        for (String key : genderArr) {
            genderList.add(key);
        }

        initAdapter();
        // Passes the same list that initAdapter already gave the adapter's constructor.
        commonAdapter.setDatas(isGender ? genderList : cardCityList);
    }


    /**
     * Comes from the constructor and can be replaced with setSelectListener. When null, a tap only
     * dismisses the dialog.
     */
    private SelectListener selectListener;

    private void initAdapter() {
        commonAdapter = new CommonAdapter<String>(context,
                isGender ? genderList : cardCityList, UtilCom.getIdByName("layout", "hh_main_vncheck_select_item")) {
            @Override
            public void convert(ViewHolder holder, final String s, int position, View view) {
                TextView tvItem = holder.getView(UtilCom.getIdByName("id", "hh_tv_item"));
                tvItem.setText(s);

                RadioButton rbItem = holder.getView(UtilCom.getIdByName("id", "hh_rb_item"));
                // Exact string match only. For example, a selectString of "Nam" checks the first
                // gender row, while "nam" checks none.
                rbItem.setChecked(!TextUtils.isEmpty(selectString) && selectString.equals(s));

                // The listener is set again on each bind, so a recycled row reports the string it
                // currently shows, not the one it showed before.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.select(s);
                        }

                        dismiss();
                    }
                });

            }
        };

        mListView.setAdapter(commonAdapter);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
