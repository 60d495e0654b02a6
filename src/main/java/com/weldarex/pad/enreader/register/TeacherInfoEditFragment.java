/*
 * Collects a teacher's registration profile and submits it. Each row opens a picker: a date
 * dialog, SelectManager lists for teaching year, title, city and school, and dialogs for sex and
 * grade/class. Listeners such as TeacherPostListener write the choice into the shared user and the
 * row's text. Sex and grade/class are applied when a UserInfoEvent arrives on the EventBus. The
 * school list comes from a CityBranchHandler request answered in onRequestSuccess. Submit checks
 * the required fields, sends ValidateRegisterHandler, and on success opens RegisterSuccFragment
 * with the returned result code.
 */
package com.weldarex.pad.enreader.register;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.api.RegionData;
import com.weldarex.pad.enreader.entity.DistanceEntity;
import com.weldarex.pad.enreader.entity.GradeClassInfoEn;
import com.weldarex.pad.enreader.entity.SchoolInfoEntity;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment;
import com.weldarex.pad.enreader.h.request.CityBranchHandler;
import com.weldarex.pad.enreader.h.request.ValidateRegisterHandler;
import com.weldarex.pad.enreader.ui.normal.RoundAngleImageView;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectManager;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayFragment;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;

public class TeacherInfoEditFragment extends OverlayFragment implements
        RequestManager.RequestListener {
    private static final String DEFAULT_PROVINCE_NAME = "福建省";
    /**
     * Region code passed to RegionData.getCities to list the cities offered in the area picker.
     */
    private static final String DEFAULT_CITY_CODE = "350000";

    /**
     * Fields without private are package-visible so listener classes in this package can update
     * them, as TeacherPostListener does with teacherPostText.
     */
    @ViewInject(R.id.head_sculpture)
    RoundAngleImageView headImage;

    @ViewInject(R.id.head_modify)
    private TextView headModifyText;

    @ViewInject(R.id.account_tv)
    private TextView accountText;

    @ViewInject(R.id.nickname_eidt)
    private EditText nicknameEdit;

    @ViewInject(R.id.name_eidt)
    private EditText nameEdit;

    @ViewInject(R.id.sex_linear)
    private LinearLayout sexLayout;

    @ViewInject(R.id.sex_tv)
    private TextView sexText;

    @ViewInject(R.id.birthday_linear)
    private LinearLayout birthdayLayout;

    @ViewInject(R.id.born_date_eidt)
    TextView birthdayText;

    @ViewInject(R.id.qq_eidt)
    private EditText qqEdit;

    @ViewInject(R.id.teacher_year_linear)
    private LinearLayout teacherYearLayout;

    @ViewInject(R.id.teacher_year_tv)
    TextView teacherYearText;

    @ViewInject(R.id.teacher_post_linear)
    private LinearLayout teacherPostLayout;

    @ViewInject(R.id.teacher_post_tv)
    TextView teacherPostText;

    @ViewInject(R.id.area_edit_linear)
    private LinearLayout areaLayout;

    @ViewInject(R.id.area_tv)
    TextView areaText;

    @ViewInject(R.id.school_edit_linear)
    private LinearLayout schoolLayout;

    @ViewInject(R.id.school_tv)
    TextView schoolText;

    @ViewInject(R.id.grade_edit_linear)
    private LinearLayout gradeLayout;

    @ViewInject(R.id.grade_class_tv)
    private TextView gradeClassText;

    @ViewInject(R.id.submit)
    private Button submitButton;

    private View rootView;

    /**
     * The profile being built. Pickers and events fill its fields, and submitTeacherInfo sends it.
     * A zero or empty value means not chosen yet.
     */
    UserEntity user;

    private AvatarUploadHelper avatarPicker;
    /**
     * Result of an avatar upload, or null if there was none. On submit its image_id becomes
     * user.avatar.
     */
    UploadAvatarEntity uploadAvatar;

    public static TeacherInfoEditFragment newInstance(UserEntity userEntity) {
        TeacherInfoEditFragment f = new TeacherInfoEditFragment();
        f.user = userEntity;
        Bundle args = new Bundle();
        args.putSerializable("user", userEntity);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From the arguments, so a fragment the system rebuilds has its user too.
        user = (UserEntity) getArguments().getSerializable("user");
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread for the
        // fragment's whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // avatarPicker is created in onHideLoading, so this assumes the view was built before any
        // result arrives.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.register_teacher_edit_fragment, null);
            ViewUtils.inject(this, rootView);
            // Listeners need the injected views, so injection runs first. onHideLoading then
            // creates the avatar helper and fills in the account name.
            onShowLoading();
            onHideLoading();
        } else {
            // A reused view is detached from its old parent before it is returned again.
            ViewParent vp = rootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onHideLoading() {
        initAvatarPicker();
        // The account is shown only when user_name is present; otherwise the layout's text stays.
        if (!DialogUtils.isEmpty(user.user_name)) {
            accountText.setText(user.user_name);
        }
    }

    @Override
    public void onShowLoading() {
        headModifyText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        teacherPostLayout.setOnClickListener(this);
        teacherYearLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitTeacherInfo();
                break;
            case R.id.head_sculpture:
            case R.id.head_modify:
                avatarPicker.showChooseDialog(this);
                break;
            case R.id.sex_linear:
                // Passes the current sex so the dialog can start from it. The new value is applied
                // when a SEX UserInfoEvent arrives.
                ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.CHOOSE_SEX, user.sex).show(getActivity());
                break;
            case R.id.birthday_linear:
                showBirthdayPicker();
                break;
            case R.id.area_edit_linear:
                showAreaPicker();
                break;
            case R.id.school_edit_linear:
                showSchoolPicker();
                break;
            case R.id.grade_edit_linear:
                // Starts from the current class list. A GRADE_CLASS UserInfoEvent replaces it.
                GradeClassDialog.newInstance(user.class_list).show(getActivity());
                break;
            case R.id.teacher_year_linear:
                showTeacherYearPicker();
                break;
            case R.id.teacher_post_linear:
                showTeacherPostPicker();
                break;
        }
    }

    /**
     * 初始化
     */
    private void initAvatarPicker() {
        avatarPicker = new AvatarUploadHelper(this);
        avatarPicker.setUploadListener(new AvatarUploadCallback(this));
    }

    /**
     * These listener instances are created with the fragment and reused each time a list opens.
     * Each picker sets its own listener on the shared SelectManager just before showing, so the
     * choice goes to the matching handler.
     */
    com.pelbelor.select.SelectListener seniorityListener = new TeacherSeniorityListener(
            this);

    /**
     * 显示出生日期选择
     */
    private void showBirthdayPicker() {
        // Opens the dialog on the date already shown as year-month-day. If the text does not split
        // into exactly three parts, as with empty text, today's date is used. For example,
        // "1985-3-7" opens on 7 March 1985; the month becomes zero-based through the - 1 below.
        String hasText = birthdayText.getText() + "";
        String[] text = hasText.split("-");
        if (text.length != 3) {
            text = new String[3];
            Date d = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            text[0] = c.get(Calendar.YEAR) + "";
            text[1] = (c.get(Calendar.MONTH) + 1) + "";
            text[2] = c.get(Calendar.DAY_OF_MONTH) + "";
        }
        DatePickerDialog mDialog = new DatePickerDialog(getActivity(),
                new BirthdayPickerListener(this),
                Integer.parseInt(text[0]),
                Integer.parseInt(text[1]) - 1,
                Integer.parseInt(text[2]));
        mDialog.setTitle("出生日期设置");
        mDialog.show();
    }

    SelectListener postListener = new TeacherPostListener(this);

    /**
     * 显示从教年份选择
     */
    private void showTeacherYearPicker() {
        // Lists the current year and the 59 years before it, newest first. Each item's id is the
        // year itself, so in year Y the ids run from Y down to Y-59.
        List<SelectItem> items = new ArrayList<SelectItem>();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        for (int a = 0; a < 60; a++) {
            SelectItem item = new SelectItem(year - a, (year - a) + "年", 0);
            item.setEnabled(true);
            items.add(item);
            // The year equal to user.seniority is preselected, so a reopened list shows the
            // earlier pick.
            if (item.getId() == user.seniority) {
                item.setSelected(true);
            }
        }
        SelectManager.getInstance().setListener(seniorityListener);
        SelectManager.getInstance().show(getActivity(),
                new SelectParams(items, "请选择从教时间"));
    }

    /**
     * 显示从教职称选择
     */
    private void showTeacherPostPicker() {
        // Ids are 1-based positions in the teacher_post_spinner array. This leaves 0 to mean no
        // title, which submitTeacherInfo checks for.
        String[] posts = getResources().getStringArray(R.array.teacher_post_spinner);
        List<SelectItem> items = new ArrayList<SelectItem>();
        for (int a = 0; a < posts.length; a++) {
            SelectItem item = new SelectItem(a + 1, posts[a], 0);
            item.setEnabled(true);
            items.add(item);
            if (item.getId() == user.post) {
                item.setSelected(true);
            }
        }
        SelectManager.getInstance().setListener(postListener);
        SelectManager.getInstance().show(getActivity(),
                new SelectParams(items, "请选择职称"));
    }

    SelectListener areaListener = new RegionSelectListener(this);

    /**
     * 显示所在市
     */
    private void showAreaPicker() {
        // Each city's code string c is parsed as the item id. The item is preselected when that
        // id, as text, equals user.city_code.
        ArrayList<DistanceEntity> distances = RegionData.getCities(getActivity(), DEFAULT_CITY_CODE);
        List<SelectItem> items = new ArrayList<SelectItem>();
        for (int a = 0; a < distances.size(); a++) {
            SelectItem item = new SelectItem(Long.parseLong(distances.get(a).c), distances.get(a).n, 1);
            items.add(item);
            if (!DialogUtils.isEmpty(user.city_code)
                    && (item.getId() + "").equals(user.city_code)) {
                item.setSelected(true);
            }
        }
        SelectManager.getInstance().setListener(areaListener);
        SelectManager.getInstance().show(getActivity(),
                new SelectParams(items, "请选择所在市"));
    }

    /**
     * 显示所在学校
     */
    private void showSchoolPicker() {
        // Schools are fetched for the chosen city and area, so both must be set first. The list
        // itself is built later in onRequestSuccess.
        if (DialogUtils.isEmpty(user.area_code)
                || DialogUtils.isEmpty(user.city_code)) {
            DialogUtils.showToast(getActivity(), "请您先选择所在的地区");
        } else {
            // With this as the listener, the reply reaches onRequestSuccess, whose school-list
            // branch shows the picker.
            sendRequest(CityBranchHandler.newRequest(user.city_code, user.area_code, 1), this);
        }
    }

    SelectListener schoolListener = new SchoolSelectListener(this);

    /**
     * Copies the three text fields into user first. It then checks the required fields in a fixed
     * order and shows a toast only for the first missing one; 0 or empty counts as unset.
     */
    private void submitTeacherInfo() {
        user.nick_name = nicknameEdit.getText().toString();
        user.real_name = nameEdit.getText().toString();
        user.qq = qqEdit.getText().toString();
        if (DialogUtils.isEmpty(user.nick_name)) {
            showToast("请填写昵称");
        } else if (DialogUtils.isEmpty(user.real_name)) {
            showToast("请填写姓名");
        } else if (user.sex == 0) {
            showToast("请选择性别");
        } else if (user.birthday == 0) {
            showToast("请选择出生日期");
        } else if (user.seniority == 0) {
            showToast("请选择从教年份");
        } else if (user.post == 0) {
            showToast("请选择职称");
        } else if (DialogUtils.isEmpty(user.area_code)
                || DialogUtils.isEmpty(user.city_code)) {
            showToast("请选择所在的地区");
        } else if (user.school_id == 0) {
            showToast("请选择学校");
        } else if (user.class_list == null || user.class_list.size() == 0) {
            showToast("请选择班级、年级");
        } else {
            // With no upload, the avatar id is sent as 0.
            if (uploadAvatar != null) {
                user.avatar = uploadAvatar.image_id;
            } else {
                user.avatar = 0;
            }
            // 2 is the same value ChooseIdentityFragment stores for the teacher choice.
            sendRequest(ValidateRegisterHandler.newRequest(user, 2), this);
        }
    }



	/*EVENTBUS********************************************************/

    @SuppressWarnings("unchecked")
    public void onEventMainThread(Object event) {
        // EventBus delivers every posted object here on the main thread, so only UserInfoEvent is
        // acted on and everything else is ignored. A sex value other than 1 or 2 changes nothing.
        if (event instanceof UserInfoEvent) {
            UserInfoEvent e = (UserInfoEvent) event;
            if (e.type == UserInfoEvent.Type.SEX) {
                if ((Integer) e.data == 1) {
                    sexText.setText("男");
                    user.sex = 1;
                } else if ((Integer) e.data == 2) {
                    sexText.setText("女");
                    user.sex = 2;
                }
            } else if (e.type == UserInfoEvent.Type.GRADE_CLASS) {
                // Replaces the whole class list. The text is built as "grade(class) " for each
                // entry, ending with a space; an empty list brings back the prompt.
                List<GradeClassInfoEn> info = (List<GradeClassInfoEn>) e.data;
                user.class_list = info;
                String text = "";
                for (GradeClassInfoEn i : info) {
                    text += i.grade_name + "(" + i.class_name + ")" + " ";
                }
                if (text.equals("")) {
                    gradeClassText.setText("请选择您所教的年级班级");
                } else {
                    gradeClassText.setText(text);
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Request request, Bundle resultData,
                                 ApiResponse response) {
        // Every path ends in hideLoading. A response that is not a success only shows its message.
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 10:
                    // 获取学校列表
                    List<SchoolInfoEntity> items = (List<SchoolInfoEntity>) response.getData();
                    // Each school's id becomes the item id, and the item matching the current
                    // school_id is preselected.
                    List<SelectItem> selectItems = new ArrayList<SelectItem>();
                    for (int a = 0; a < items.size(); a++) {
                        SelectItem item = new SelectItem(
                                items.get(a).id, items.get(a).name, 0);
                        item.setEnabled(true);
                        selectItems.add(item);
                        if (user.school_id == item.getId()) {
                            item.setSelected(true);
                        }
                    }
                    SelectManager.getInstance().setListener(schoolListener);
                    SelectManager.getInstance().show(getActivity(),
                            new SelectParams(selectItems, "请选择所在学校"));
                    break;
                case 7:
                    showToast(response.getMessage());
                    // The result code becomes identityType in RegisterSuccFragment, which chooses
                    // its message from -1, 0 or 1.
                    int identityType = ((VerificationEntity) response.getData()).result;
                    FragmentContainer.getInstance(getActivity()).show(RegisterSuccFragment.class.getSimpleName(), RegisterSuccFragment.newInstance(user, identityType));
                    break;
                default:
                    break;
            }
        } else {
            showToast(response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String message,
                                Exception exception) {
        // Failure and cancellation both clear the loading state; a failure also shows the message.
        hideLoading();
        showToast(message);
    }

    @Override
    public void onRequestCancelled(Request request) {
        hideLoading();
    }

}
