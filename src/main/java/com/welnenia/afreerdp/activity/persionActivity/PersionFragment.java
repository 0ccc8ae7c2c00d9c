/*
 * Personal-centre fragment. It binds five menu rows through ButterKnife, shows the phone number
 * and real name saved in preferences, and refreshes both from the server. lazyLoad sends the
 * user-info request only when isPrepared and isVisible are both true. onCreateView sets both flags
 * and calls it, and setUserVisibleHint calls it again each time the fragment becomes visible. All
 * row taps go through the one onClick, while the message icon opens NoticeListMessageActivity.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.response.GetUserInfoReponse;
import com.welnenia.afreerdp.network.servers.GetUserInfoService;
import com.welnenia.afreerdp.notarization.myFragment.AccoutSaftActivity;
import com.welnenia.afreerdp.notarization.myFragment.FeedBackActivity;
import com.welnenia.afreerdp.notarization.myFragment.SettingActivity;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersionFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.rel1)
    RelativeLayout accout_details;//账户安全
    private Intent intent;
    @BindView(R.id.rel_setting)
    RelativeLayout setting_details;
    @BindView(R.id.rel3)
    RelativeLayout problem_details;
    @BindView(R.id.rel4)
    RelativeLayout feedback_details;
    @BindView(R.id.rel5)
    RelativeLayout service_phone_details;//客服热线
    private CircleImageView head_pic;
    private ImageView message;
    private TextView user_phone;
    private TextView user_name;

    /**
     * Starts as "无" and is replaced by the server's real name on a 200 reply.
     */
    String RealName = "无";
    private boolean isVisible = false;
    /**
     * Set once in onCreateView and never cleared, so once the view exists every visible hint sends
     * a new request.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_fragment_layout, container, false);
        // Binding must come before init, because init sets listeners on the bound row fields.
        ButterKnife.bind(this, v);
        init();
        head_pic = (CircleImageView) v.findViewById(R.id.head_pic);
        message = (ImageView) v.findViewById(R.id.message);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), NoticeListMessageActivity.class);
                startActivity(intent);
            }
        });
        user_phone = (TextView) v.findViewById(R.id.user_phone);
        // The views show the saved values first; getuserinfo may later overwrite them with server
        // values.
        user_phone.setText(sharePreferenceUtil.getPhonenumber());
        user_name = (TextView) v.findViewById(R.id.user_name);
        user_name.setText(sharePreferenceUtil.getRealName());
        isPrepared = true;
        // isVisible is forced true here whatever the current hint, so the first load runs as soon
        // as the view is created.
        isVisible = true;
        lazyLoad();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this runs before onCreateView, isPrepared is still false and lazyLoad returns without
        // touching the unset views.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            // Becoming hidden only clears the flag; a request already queued still updates the
            // views.
            if (isVisible) {
                isVisible = false;
            }
        }
    }

    private void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        getuserinfo();
    }

    private void getuserinfo() {
        Retrofit retrofit= RetrofitInstance.getNoVInstance();
        GetUserInfoService service=retrofit.create(GetUserInfoService.class);
        // The request carries the stored uid, which must parse as a long, and the fixed string
        // "XHCZ".
        Call<GetUserInfoReponse> rep=service.getuserinfo(new GetUserInfoRequest(Long.parseLong(sharePreferenceUtil.getUid()),"XHCZ"));
        rep.enqueue(new Callback<GetUserInfoReponse>() {
            @Override
            public void onResponse(Response<GetUserInfoReponse> response, Retrofit retrofit) {
                // On 200 the server's name and mobile replace the values read from preferences;
                // other codes and failures keep them.
                if (response.code()==200){
                    RealName = response.body().getRealName();
                    user_name.setText(RealName);
                    user_phone.setText(response.body().getMobile());
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * The five rows share this fragment as their listener, so onClick has to tell them apart by
     * view id.
     */
    private void init() {
        accout_details.setOnClickListener(this);
        setting_details.setOnClickListener(this);
        problem_details.setOnClickListener(this);
        feedback_details.setOnClickListener(this);
        service_phone_details.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id: rel_setting opens SettingActivity and rel4 opens
        // FeedBackActivity.
        switch (v.getId()) {
            case R.id.rel1://账户安全
                intent = new Intent(getActivity(), AccoutSaftActivity.class);
                startActivity(intent);
                // overridePendingTransition applies to the startActivity just before it, so it has
                // to follow that call.
                pushLeftTransition();
                break;
            case R.id.rel_setting://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                pushLeftTransition();
                break;
            case R.id.rel3:
                // rel3 and rel5 open no screen; they only show a status popup.
                SVProgressHUD.showSuccessWithStatus(getActivity(), "正在研发...！");
                break;
            case R.id.rel4://我的反馈
                intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                pushLeftTransition();
                break;
            case R.id.rel5://客服热线
                SVProgressHUD.showSuccessWithStatus(getActivity(), "正在研发...！");
                break;
        }

    }


    private void pushLeftTransition() {
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
