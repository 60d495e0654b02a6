/*
 * Shows the final registration message and a login button. newInstance places the user and an
 * identity-type code in the arguments bundle, and onCreateView reads them back the first time the
 * view is built. onHideLoading then picks one of three HTML templates, inserts the nickname and
 * renders the result. Tapping login opens a LoginDialog for the same user.
 */
package com.weldarex.pad.enreader.register;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.weldarex.wb.enreader.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.UserEntity;

import zhl.common.ui.OverlayFragment;

public class RegisterSuccFragment extends OverlayFragment {

    @ViewInject(R.id.text)
    private TextView messageText;

    @ViewInject(com.weldarex.wb.enreader.R.id.login_btn)
    private Button loginButton;

    private View rootView;

    private UserEntity user;

    /**
     * Selects the message: -1 gives the student text, 0 the teacher text pending manual
     * verification, and 1 the teacher text with the coin bonus. Any other value leaves the text
     * view as laid out.
     */
    private int identityType;

    private String studentMessageTemplate = "亲爱的<font color='red'>%s</font>同学，恭喜您注册成功！<br/><br/>赶紧开始学习英语的快乐之旅吧！";

    private String teacherPendingTemplate = "尊敬的<font color='red'>%s</font>老师:<br/><br/>恭喜您注册成功！<br/><br/>为了保障您的权益，我们将人工核实您的教师身份，核实时间为1-2个工作日，核实通过后将发短信通知您。<br/><br/>在教师身份未核实期间，您将可以使用非教师账户的所有功能。<br/><br/>马上开始精彩的英语教学之旅吧！";

    private String teacherBonusTemplate = "尊敬的<font color='red'>%s</font>老师:<br/><br/>恭喜您注册成功！并获得价值200元的金币，可用于购买课本！<br/><br/>马上开始精彩的英语教学之旅吧！";

    /**
     * The values are set on the fields and also in the arguments, because onCreateView overwrites
     * both fields from the arguments when it first builds the view.
     */
    public static RegisterSuccFragment newInstance(UserEntity user, int identityType) {
        RegisterSuccFragment f = new RegisterSuccFragment();
        f.user = user;
        f.identityType = identityType;
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putInt("identityType", identityType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // From the arguments, so a fragment the system rebuilds has them too.
            user = (UserEntity) getArguments().getSerializable("user");
            identityType = getArguments().getInt("identityType");
            rootView = inflater.inflate(com.weldarex.wb.enreader.R.layout.register_succ_fragment, null);
            ViewUtils.inject(this, rootView);
            onShowLoading();
            onHideLoading();
        } else {
            // A reused view is detached from its old parent so it can be returned and added again.
            ViewParent vp = rootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onShowLoading() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onHideLoading() {
        // Html.fromHtml renders the font tag as red text and br as line breaks; %s is replaced by
        // the user's nick_name.
        if (identityType == -1) {
            messageText.setText(Html.fromHtml(String.format(studentMessageTemplate, user.nick_name)));
        } else if (identityType == 0) {
            messageText.setText(Html.fromHtml(String.format(teacherPendingTemplate, user.nick_name)));
        } else if (identityType == 1) {
            messageText.setText(Html.fromHtml(String.format(teacherBonusTemplate, user.nick_name)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.weldarex.wb.enreader.R.id.login_btn:
                // Hands the registered user to LoginDialog and shows the dialog over the current
                // activity.
                LoginDialog.newInstance(user).show(getActivity());
                break;
        }
    }

}
