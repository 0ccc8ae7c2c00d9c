/*
 * Shows two child list pages under fixed tabs and a header button that works as a two-state toggle
 * for bulk actions. In state "0", tapping the button fills three option strings and opens a
 * TakePhotoPopWinDialog. The dialog reports the chosen index to getCallback, which switches to
 * state "1", updates MainActivity and tells the saved-files child which action to run. Tapping
 * again in state "1" cancels: it resets the child, the flag and MainActivity to "0". The button
 * and flag are static, so setSelect can reset them from outside without an instance.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.adapter.EvdienceFragmentAdapter;
import com.welnenia.afreerdp.dialog.TakePhotoPopWinDialog;
import com.welnenia.afreerdp.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EnvidenceFragment extends BaseFragment implements View.OnClickListener, TakePhotoPopWinDialog.ReturnType {

    @ViewInject(R.id.proptyTab)
    TabLayout proptyTab;
    @ViewInject(R.id.vp_FindFragment_pager)
    CustomViewPager vp_FindFragment_pager;
    private ToSavedFragment toSavedFragment;
    private SavedEvidenceFragment savedEvidenceFragment;
    private FragmentPagerAdapter adapter;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    /**
     * Static so the static setSelect can reach it; it holds the view from whichever instance last
     * ran onCreateView.
     */
    static TextView tv_select;
    /**
     * "0" means no bulk action is active and "1" means one is in progress; shared by every
     * instance.
     */
    public static String tv_select_flag = "0";
    /**
     * Cleared and refilled each time the dialog opens, so its order matches the positions the
     * dialog reports back.
     */
    private List<String> str_setect = new ArrayList<>();//操作选项

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.envidence_fragment, container, false);
        // Injection must run before setdata, which uses proptyTab and the pager that it fills in.
        x.view().inject(this, v);
        tv_select = (TextView) v.findViewById(R.id.tv_select);
        setdata();
        return v;
    }

    /**
     * Both lists keep the same order, so index 0 is the saved-files page and its title, and index
     * 1 is the to-save page.
     */
    private void setdata() {
        savedEvidenceFragment = new SavedEvidenceFragment();
        toSavedFragment = new ToSavedFragment();
        list_fragment = new ArrayList<>();
        list_fragment.add(savedEvidenceFragment);
        list_fragment.add(toSavedFragment);
        list_title = new ArrayList<>();
        list_title.add("已存证文件");
        list_title.add("待存证文件");

        proptyTab.setTabMode(TabLayout.MODE_FIXED);
        proptyTab.addTab(proptyTab.newTab().setText(list_title.get(0)));
        proptyTab.addTab(proptyTab.newTab().setText(list_title.get(1)));

        adapter = new EvdienceFragmentAdapter(getChildFragmentManager(), list_fragment, list_title);
        vp_FindFragment_pager.setAdapter(adapter);
        // Links the tabs to the pager so that swiping and tab taps stay in step.
        proptyTab.setupWithViewPager(vp_FindFragment_pager);

        tv_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                if ("0".equals(tv_select_flag)) {
                    str_setect.clear();
                    str_setect.add("多选出证");
                    str_setect.add("多选下载");
                    str_setect.add("多选删除");
                    String str_tiele = "请选择操作";
                    showPopFormBottom(view, str_tiele);
                } else if ("1".equals(tv_select_flag)) {
                    tv_select.setText("多选");
                    savedEvidenceFragment.selectButtonCancel();
                    tv_select_flag = "0";
                    MainActivity.setliner("0");
                }
                break;
        }
    }

    /**
     * Only "0" is acted on; other values are ignored. It needs onCreateView to have run first,
     * because tv_select is null until then.
     */
    public static void setSelect(String str) {
        if ("0".equals(str)) {
            tv_select_flag = "0";
            tv_select.setText("多选");
        }
    }

    private void showPopFormBottom(View view, String str_tiele) {
        // Passing this as the ReturnType sends the user's choice back to getCallback.
        TakePhotoPopWinDialog takePhotoPopWin = new TakePhotoPopWinDialog(getActivity(), str_setect, str_tiele, this);
        //显示窗口
        takePhotoPopWin.showAtLocation((View) view.findViewById(R.id.tv_select), //设置layout在PopupWindow中显示的位置
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void getCallback(int position, String str_item) {
        tv_select.setText("取消");
        tv_select_flag = "1";
        MainActivity.setliner("1");
        if (position==0){
            savedEvidenceFragment.selectButton("0");
        }else if (position==1){
            savedEvidenceFragment.selectButton("1");
        }else if (position==2){
            savedEvidenceFragment.selectButton("2");
        }
    }
}
