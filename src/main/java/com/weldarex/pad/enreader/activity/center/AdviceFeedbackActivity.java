/*
 * Lets a signed-in user send free-text feedback. The submit click trims the text, rejects it when
 * empty, and sends a FeedbackHandler request of type 33 with this screen as listener. The success
 * callback confirms and clears the input. The failure, cancel and non-success paths show a message
 * and hide the loading view. When nobody is signed in, onResume hides the input, the submit button
 * and the third contact line.
 */
package com.weldarex.pad.enreader.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.h.request.FeedbackHandler;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class AdviceFeedbackActivity extends OverlayActivity implements RequestManager.RequestListener {
    @ViewInject(R.id.back) private View backButton;
    @ViewInject(R.id.et_text) private EditText feedbackInput;
    @ViewInject(R.id.submit_rela) private View submitLayout;
    @ViewInject(R.id.method_three) private TextView methodThreeView;


    public static AdviceFeedbackActivity newInstance() {
        return new AdviceFeedbackActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_advice_activity);
        ViewUtils.inject(this);
        initListener();
        initData();
    }

    public void initListener() {
        submitLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, but the views are only ever hidden here and never shown again.
        if (!OwnApplication.isLoggedIn()){
            feedbackInput.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            methodThreeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                return;
            case R.id.submit_rela:
                String feedback = feedbackInput.getText().toString().trim();
                // Because of the trim, input made only of spaces is rejected the same way as empty
                // input.
                if (feedback.length() == 0) {
                    showToast("请输入您要反馈的问题");
                    return;
                }
                // The type 33 given here must match the case in onRequestSuccess, or a success
                // is never reported.
                sendRequest(FeedbackHandler.newRequest(33, Logger.encode(feedback)), this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 33:
                    hideLoading();
                    showToast("发送成功。感谢您的反馈，我们会认真听取您的反馈意见。");
                    // The input is cleared only on success, so after a failure the user can resend
                    // the same text.
                    feedbackInput.setText("");
                    break;

                default:
                    break;
            }
        } else {
            // A response that is not a success shows the server's message, and the input is kept.
            showToast(response.getMessage());
            hideLoading();
        }
    }

    @Override
    public void onRequestFailed(Request request, String message, Exception e) {
        showToast(message);
        hideLoading();
    }

    @Override
    public void onRequestCancelled(Request request) {
        hideLoading();
    }
}
